/*
 * Builds the profile tab. Its header shows the stored nickname, account and head image, and its
 * buttons lead to QR scanning, a web game page, feedback and settings. initView wires the title
 * and buttons and registers the fragment with the default EventBus; onDestroy unregisters it. The
 * scan button starts CustomCaptureActivity2 with request code 11. onActivityResult then passes
 * either a camera scan or a picked album image to QRcodeSearch. QRcodeSearch's outcomes return as
 * MessageEventOld events, which eventBusCallback turns into toasts, navigation to the group or
 * friend result screens, or a header reload.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData;

import com.dorroza.renvetix.APPNetConfig;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvetix.cmdStruct.dataPacket.friend.ResponseFriendDP;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.common.component.WebActivityOld;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButtonNoBack;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseFragment;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.CustomCaptureActivity2;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.SearchGroupResult;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.feedback.MyFeedbackView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView.MySetView;
import com.dorroza.renvetix.newMVP.viewImpl.setMyData.myPersonalInformation.MyPersonalInformationView;
import com.dorroza.renvetix.tools.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDataView extends OldBaseFragment {
    /**
     * Static reference set in initView. The scan listener passes the fragment itself to
     * CustomCaptureActivity2 through it, so the scan result comes back to this fragment's
     * onActivityResult.
     */
    private static MyDataView self = null;
    private PluginTitleLeftTextRightImageButtonNoBack title = null;
    private View headLayout = null;
    private ImageView headImage = null;
    private TextView nicknameText = null;
    private TextView accountText = null;

    private View saoyisaoButton = null;
    private View gameButton = null;
    private View feedbackButton = null;
    private View setButton = null;

    @Override
    public OldBasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_data_view;
    }

    @Override
    public void initView() {
        self = this;
        initTitle();
        initButton();
        // The check avoids a second registration if initView runs again, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTitle() {
        title = (PluginTitleLeftTextRightImageButtonNoBack) findViewById(R.id.viewSetMyDataViewTitle);
        title.setTitle("我的");
        title.getRightBtn().setVisibility(View.GONE);
    }

    private void initButton() {
        headLayout = findViewById(R.id.viewSetMyDataViewHeadLayout);
        headImage = (ImageView) findViewById(R.id.viewSetMyDataViewHeadImage);
        nicknameText = (TextView) findViewById(R.id.viewSetMyDataViewNickname);
        accountText = (TextView) findViewById(R.id.viewSetMyDataViewAccount);
        // Called right after the header views are found, because it writes into them.
        initMyData();
        saoyisaoButton = findViewById(R.id.viewSetMyDataViewButtonSaoYiSao);
        gameButton = findViewById(R.id.viewSetMyDataViewButtonGame);
        feedbackButton = findViewById(R.id.viewSetMyDataViewButtonFeedback);
        setButton = findViewById(R.id.viewSetMyDataViewButtonSet);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(MyPersonalInformationView.class, false);
            }
        });
        saoyisaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Request code 11 must match the checks in onActivityResult.
               CustomCaptureActivity2.start(self, 11,R.style.XQRCodeTheme_Custom);
            }
        });
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivityOld.goWeb(mContext,APPNetConfig.GameURL);
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(MySetView.class, false);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(MyFeedbackView.class, false);
            }
        });

    }

    private void initMyData() {
        MyAccountDB myAccountDB = App.getInstance().getMyAccountDB();
        // With no stored account the header keeps its layout defaults.
        if (myAccountDB == null) {
            return;
        }
        nicknameText.setText(myAccountDB.getNickname());
        accountText.setText("猫语帐号: " + myAccountDB.getAccount());
        // Both caches are skipped, so each reload fetches the head image again instead of reusing
        // a cached copy. The default head is used if loading fails.
        Glide.with(mContext).load(myAccountDB.getHeadImage()).error(R.mipmap.default_head2).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(headImage);//设置当前的加载列表图的错误图像
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 has two outcomes. RESULT_OK carries a camera scan to decode.
        // RESULT_ALBUM carries the Uri of a picked image to analyse, and that branch needs data to
        // be non-null because it reads data.getData().
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            QRcodeSearch.handleScanResult(data, getActivity());
        } else if (requestCode == 11 && resultCode == CustomCaptureActivity2.RESULT_ALBUM && data != null) {
            // 获取选中图片的路径
            Uri selectedImage = data.getData();
            QRcodeSearch.getAnalyzeQRCodeResult(getActivity(), selectedImage);
        }

    }

    /**
     * Runs on the main thread, so toasts and navigation can start here directly. The refresh flag
     * selects the branch. For the success flags the data is JSON for the target type, and a null
     * parse result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {
        if ("SearchGroupErrorData".equals(messageEvent.getRefreshFlag()) || "SearchFriendErrorData".equals(messageEvent.getRefreshFlag())) {
            ToastUtil.makeText(mContext, messageEvent.getData());
        } else if ("SearchGroupSuccessData".equals(messageEvent.getRefreshFlag())) {//搜索到群
            SearchGroupResult data = JSON.parseObject(messageEvent.getData(), SearchGroupResult.class);

            if (data != null) {
                QRcodeSearch.goGroupSearchResult(data.getGroupAccount(), data.getGroupName(), getActivity());
            }
        } else if ("SearchFriendSuccessData".equals(messageEvent.getRefreshFlag())) {//搜索到好友
            ResponseFriendDP data = JSON.parseObject(messageEvent.getData(), ResponseFriendDP.class);
            if (data != null) {
                QRcodeSearch.goFriendSearchResult(data, getActivity());
            }
        }else if ("MyDataFlag_MyDataUpdateFlag".equals(messageEvent.getRefreshFlag()) || "MyDataFlag_MyDataUpdateFlag".equals(messageEvent.getData())) {
            // Profile update event (a server sync sets refreshFlag, the edit screens set data):
            // reload the header from the stored account.
            initMyData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void eventSticky(MessageEventOld messageEvent) {

    }

}
