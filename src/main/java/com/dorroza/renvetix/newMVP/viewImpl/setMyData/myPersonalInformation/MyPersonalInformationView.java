/*
 * Shows the signed-in user's account, nickname, phone, gender and head image from the cached
 * MyAccountDB record. Each editable row opens its own edit screen. createPresenter stores the
 * record from App in myAccountDB; initView then binds the title and rows and calls loadData, which
 * copies the record into the views. Because the edit screens are separate activities, the views
 * are filled again in onResume. They are also refilled whenever a MessageEventOld carrying the
 * update flag arrives, which first re-reads the record from App.
 */
package com.dorroza.renvetix.newMVP.viewImpl.setMyData.myPersonalInformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.MyQrcodeView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyGenderView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyHeadView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyNicknameView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyUpdatePhone1View;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.setMyData.myPersonalInformation.MyPersonalInformationContract;
import com.dorroza.renvetix.newMVP.presenter.setMyData.myPersonalInformation.MyPersonalInformationPresenter;
import com.renvetix.Const.Const;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPersonalInformationView extends BaseActivity<MyPersonalInformationContract.IMyPersonalInformationView, MyPersonalInformationPresenter>implements MyPersonalInformationContract.IMyPersonalInformationView {
    @Override
    public String getTag() {
        return null;
    }

    public int getLayoutID() {
        return R.layout.view_set_my_my_personal_information_view;
    }

    //===========================================ui================================================
    private PluginTitleLeftTextRightTextButton title = null;
    private View headButton = null;
    private ImageView headImage = null;
    private View phoneButton = null;
    private View nicknameButton = null;
    private View myQRCodeButton = null;
    private View genderButton = null;
    private TextView accountText = null;
    private TextView nicknameText = null;
    private TextView phoneText = null;
    private TextView genderText = null;

    /**
     * Binds the rows and gives each clickable row a listener that starts its screen through
     * startToActivity. It then fills the views through loadData, so it must run after the title is
     * set up and after myAccountDB is loaded.
     */
    public void init() {
        accountText=findViewById(R.id.viewSetMyMyPersonalInformationViewAccountText);
        nicknameText=findViewById(R.id.viewSetMyMyPersonalInformationViewNicknameText);
        phoneText=findViewById(R.id.viewSetMyMyPersonalInformationViewPhoneText);
        genderText=findViewById(R.id.viewSetMyMyPersonalInformationViewGenderText);
        headButton=findViewById(R.id.viewSetMyMyPersonalInformationViewHeadLayout);
        headImage=findViewById(R.id.viewSetMyMyPersonalInformationViewHeadImage);
        phoneButton=findViewById(R.id.viewSetMyMyPersonalInformationViewPhoneLayout);
        nicknameButton=findViewById(R.id.viewSetMyMyPersonalInformationViewNicknameLayout);
        myQRCodeButton=findViewById(R.id.viewSetMyMyPersonalInformationViewMyQRCodeLayout);
        genderButton=findViewById(R.id.viewSetMyMyPersonalInformationViewGenderLayout);
        headButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // 打开设置头像界面
                    startToActivity(MyHeadView.class,null,false);
            }
        });
        myQRCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(MyQrcodeView.class,null,false);
            }
        });
        genderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startToActivity(MyGenderView.class,null,false);
            }
        });
        nicknameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // 打开昵称编辑界面
                    startToActivity(MyNicknameView.class,null,false);
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //手机 变更 打开界面
                    startToActivity(MyUpdatePhone1View.class,null,false);

            }
        });
        // Fills the views as soon as they are bound; loadData reads from myAccountDB, so it needs
        // createPresenter to have run first.
        loadData();


    }

    //=============================================================================================
    private MyAccountDB myAccountDB = null;
    /**
     * Stores the account record here instead of building a presenter; the method returns null, and
     * nothing in this class uses mPresenter.
     */
    @Override
    public MyPersonalInformationPresenter createPresenter() {
        myAccountDB = App.getInstance().getMyAccountDB();
        return null;
    }

    /**
     * 束缚UI
     */
    @Override
    public void initView() {
        // The title is bound before the rows; init ends in loadData, so all views are filled when
        // this returns.
        initTitle();
        init();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        //设置UI
        accountText.setText(myAccountDB.getAccount());
        nicknameText.setText(myAccountDB.getNickname());
        phoneText.setText(myAccountDB.getPhone());
        // 1 gender
        if(myAccountDB.getSex()==Const.SexMan) {
            genderText.setText("男");
        }else{
            genderText.setText("女");
        }
        // 2 head image
        RequestOptions requestOptions = new RequestOptions();
        // Both the memory and disk caches are skipped, so each load fetches the image again and a
        // new head image at the same address shows up; if loading fails, default_head2 is shown.
        requestOptions.skipMemoryCache(true);// 跳过内存缓存
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestOptions myOptions = requestOptions.error(R.mipmap.default_head2);
        Glide.with(mContext).load(myAccountDB.getHeadImage()).apply(myOptions).into(headImage);
    }

    /**
     * Logic
     */
    @Override
    public void viewLogic() {

    }

    /**
     * EventBus
     *
     * @param event
     */
    @Override
    public void eventBusCallback(BusEventMessage event) {

    }
    /**
     * 刷新数据
     *
     * @param data
     */
    @Override
    public void refresh(List<?> data) {

    }

    /**
     * Empty override of the Activity pointer-capture callback; nothing here uses pointer capture.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 返回按照・键
     */
    private void backLogic(){
        finish();
    }
    /**
     * Reloads on every resume, so edits made in the screens opened from the rows show when the
     * user comes back; this runs in addition to the first load from init.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }


    //===============================title==========================================================

    /**
     * Title
     */
    private void initTitle() {
        title = findViewById(R.id.viewSetMyMyPersonalInformationViewTitle);
        title.setTitle("个人信息");
        title.getRightBtn().setVisibility(View.GONE);
        // Tapping the title's back view finishes the activity, the same as the back key.
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    /**
     * EventBus message: reloads the account data when it has been updated
     *
     * @param MessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld MessageEvent) {
        String data = MessageEvent.getData();

        // The edit screens put the flag in data, a server sync puts it in refreshFlag.
        if ("MyDataFlag_MyDataUpdateFlag".equals(data) || "MyDataFlag_MyDataUpdateFlag".equals(MessageEvent.getRefreshFlag())) {
            // Re-reads the record from App instead of reusing the stored reference, so loadData
            // shows whatever App now holds.
            myAccountDB = App.getInstance().getMyAccountDB();
            loadData();
        }

    }

}
