/*
 * Lets the user pick a gender from two rows and save it. The stored account is read in
 * createPresenter; initButton records its sex as oldSex and marks the matching row through
 * setGender, which also keeps the confirm button enabled only while the choice differs from
 * oldSex. Confirm sends the new value through ChatSDK, writes it into the account object and
 * SQLite, posts a MessageEventOld carrying the update flag, and finishes. initTitle must run
 * before initButton because setGender toggles the title's confirm button.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;

import org.greenrobot.eventbus.EventBus;

import sdk.ChatSDK;

public class MyGenderView extends OldBaseActivity {

    private PluginTitleLeftTextRightTextButton title = null;
    private TextView man = null;
    private TextView woman = null;
    private MyAccountDB myAccountDB = null;
    /**
     * oldSex holds the value loaded from the account and curSelectSex the current choice; the man
     * row sets 1 and the woman row sets 2.
     */
    private int oldSex = 0;
    private int curSelectSex = 0;

    @Override
    public OldBasePresenter createPresenter() {
        // The account is cached here, and initButton reads its sex, so createPresenter must have
        // run before initView.
        myAccountDB = App.getInstance().getMyAccountDB();
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_my_personal_information_gender_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 退回逻辑(界面)
     */
    private void backLogic() {
        finish();
    }

    @Override
    public void initView() {
        initTitle();
        initButton();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        title = findViewById(R.id.viewSetMyMyPersonalInformationGenderViewTitle);
        title.setTitle("设置性别");
        title.setRight("确定");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLogic();
            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curSelectSex == oldSex) {
                    showMessage("性别未改变!");
                    return;
                }
                // 更新性别
                serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                    @Override
                    public void serverCallback() {
                        // 更新服务器数据
                        ChatSDK.getInstance().personalData_updateSex(myAccountDB.getAccount(), curSelectSex, null);
                        // 更新本地数据库
                        myAccountDB.setSex(curSelectSex);
                        // setSex changes the account object first so the row written here carries
                        // the new value; the event is posted only after the database update.
                        MyAccountDBProcessor.getInstance().update(myAccountDB);
                        // 更新其他界面相关数据
                        MessageEventOld megEventBus = new MessageEventOld();
                        megEventBus.setData("MyDataFlag_MyDataUpdateFlag");
                        EventBus.getDefault().post(megEventBus);

                        backLogic();
                    }
                });

            }
        });
        // Starts disabled; the setGender call in initButton applies the same rule again once the
        // stored sex is known.
        title.setRightClickable(false);
    }

    private void initButton() {
        man = findViewById(R.id.viewSetMyMyPersonalInformationGenderViewMan);
        woman = findViewById(R.id.viewSetMyMyPersonalInformationGenderViewWoman);

        oldSex = myAccountDB.getSex();
        setGender(myAccountDB.getSex());

        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGender(1);
            }
        });
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGender(2);
            }
        });
    }

    private void setGender(int type) {
        // With a stored sex of 1, tapping woman gives 2 != 1 and enables confirm; tapping man
        // again gives 1 == 1 and disables it.
        if (type != oldSex) {
            title.setRightClickable(true);
        } else {
            title.setRightClickable(false);
        }
        curSelectSex = type;
        // Any type other than 1, including 0, puts the check mark on the woman row.
        if (1 == type) {
            // Clearing the other row first leaves exactly one row marked.
            woman.setCompoundDrawables(null, null, null, null);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_blue_select2);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            man.setCompoundDrawables(null,null,drawable,null);
        } else {
            man.setCompoundDrawables(null, null, null, null);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_blue_select2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            woman.setCompoundDrawables(null,null,drawable,null);
        }
    }
}
