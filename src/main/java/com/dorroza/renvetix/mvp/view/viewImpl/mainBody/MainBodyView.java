/*
 * Hosts the app's main screen: a ViewPager of fragments paired with a four-tab TabLayout whose
 * custom tab views each carry a badge TextView for an unread count. onCreate builds the pager
 * first, then the tabs, and links tab and page selection both ways. It then restores saved badge
 * counts from AssistDataPresenter and finally registers itself with MainBodyViewUpdatePresenter,
 * so other screens can push badge changes through setPromptNumber. Pressing back asks for
 * confirmation and then logs out, wipes the stored login data and ends the process.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.mainBody;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;

import sdk.ChatSDK;

public class MainBodyView extends AppCompatActivity {
    private ViewPager mViewPager = null;
    private PagerAdapter mViewPagerAdapter = null;
    private TabLayout mTabLayout = null;



    /**
     * Badge views for tabs 0 to 3, filled in onCreate from each tab's inflated layout;
     * setPromptNumber and applyPromptNumberNow both index into this array.
     */
    private TextView[] tabText = new TextView[4];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_body_view);
        // The pager must exist before the tabs are linked at the end of onCreate, which
        // dereferences mViewPager.
        initViewPager();
        mTabLayout = findViewById(R.id.viewMainBodyViewTabLayout);
        TabLayout.Tab tab1 = mTabLayout.newTab();
        View tabView1 = getLayoutInflater().inflate(R.layout.view_main_body_view_tab_1,null);
        tabText[0] = tabView1.findViewById(R.id.viewMainBodyViewTab1Text);
        tab1.setCustomView(tabView1);
        mTabLayout.addTab(tab1);

        TabLayout.Tab tab2 = mTabLayout.newTab();
        View tabView2 = getLayoutInflater().inflate(R.layout.view_main_body_view_tab_2,null);
        tabText[1] = tabView2.findViewById(R.id.viewMainBodyViewTab2Text);
        tab2.setCustomView(tabView2);
        mTabLayout.addTab(tab2);

        TabLayout.Tab tab3 = mTabLayout.newTab();
        View tabView3 = getLayoutInflater().inflate(R.layout.view_main_body_view_tab_3,null);
        tabText[2] = tabView3.findViewById(R.id.viewMainBodyViewTab3Text);
        tab3.setCustomView(tabView3);
        mTabLayout.addTab(tab3);

        TabLayout.Tab tab4 = mTabLayout.newTab();
        View tabView4 = getLayoutInflater().inflate(R.layout.view_main_body_view_tab_4,null);
        tabText[3] = tabView4.findViewById(R.id.viewMainBodyViewTab4Text);
        tab4.setCustomView(tabView4);
        mTabLayout.addTab(tab4);

        // Swiping pages moves the tab highlight, and the listener below does the reverse, so the
        // two stay in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches pages without the smooth-scroll animation.
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        AssistDataPresenter.getInstance();
        // Restores badges for indices 0, 1 and 2 only, since the bound is tabText.length - 1; the
        // direct variant is used because onCreate already runs on the UI thread.
        for(int i = 0; i < tabText.length -1; i ++){
            applyPromptNumberNow(i, AssistDataPresenter.getInstance().getMainBody(i));
        }


        // Registered last, so pushed badge updates only arrive once every badge view exists.
        MainBodyViewUpdatePresenter.getInstance().init(this);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.viewMainBodyViewViewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page's fragment resumed,
        // while off-screen pages stay merely started.
        mViewPagerAdapter = new MainBodyViewViewPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * Can be called from any thread: out-of-range indices are dropped at once, and the view
     * changes are posted to the UI thread.
     */
    public void setPromptNumber(final int index, final int number){
        if(index < 0 || index > tabText.length -1 ){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zero or a negative count hides the badge, and a positive count shows it with
                // capped text: 5 shows "5", while 99 and 150 both show "99+".
                if(number <= 0){
                    if(tabText[index].getVisibility() != View.GONE) {
                        tabText[index].setVisibility(View.GONE);
                    }
                }else{
                    if(tabText[index].getVisibility() != View.VISIBLE) {
                        tabText[index].setVisibility(View.VISIBLE);
                    }
                    if(number >= 99) {
                        tabText[index].setText("99+");
                    }else{
                        tabText[index].setText(number + "");
                    }
                }
            }
        });
    }

    /**
     * Applies the same badge rules as setPromptNumber, but immediately on the calling thread, for
     * use inside onCreate; it also skips a tab whose badge view was not found.
     */
    private void applyPromptNumberNow(final int index, final int number){
        if(index < 0 || index > tabText.length -1 || tabText[index] == null){
            return;
        }

        if(number <= 0){
            if(tabText[index].getVisibility() != View.GONE) {
                tabText[index].setVisibility(View.GONE);
            }
        }else{
            if(tabText[index].getVisibility() != View.VISIBLE) {
                tabText[index].setVisibility(View.VISIBLE);
            }
            if(number >= 99) {
                tabText[index].setText("99+");
            }else{
                tabText[index].setText(number + "");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back never navigates away from here; it only opens an exit confirmation dialog, whose
        // "否" button just dismisses it.
        final MyDialog.Builder  builder = new MyDialog.Builder(this);
        builder.setMessage("是否要退出应用?");
        builder.setNoButton( "否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
        builder.setYesButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        builder.dismiss();
                        ChatSDK.getInstance().exit();
                        // The account is read before the stored login entries are removed, because
                        // afterwards it could no longer be fetched for the database delete below.
                        String deleteAccount = PhoneSharedDataConst.getLoginAccount(getApplicationContext());
                        PhoneSharedDataConst.removeLoginAccount(getApplicationContext());
                        PhoneSharedDataConst.removeLoginPassword(getApplicationContext());
                        PhoneSharedDataConst.removeLoginPhone(getApplicationContext());
                        MyAccountDBProcessor.getInstance().delete(deleteAccount);
                        // Every tracked activity and this one are closed, the home screen is
                        // brought to the front and the process is then terminated.
                        ActivityManager.getInstance().killAllActivity();
                        finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.exit(0);
                    }
                });
        builder.create().show();
    }

}
