/*
 * Displays a QR code built from the signed-in account and offers a menu to save the whole card to
 * the photo album. The account record is read in createPresenter, which returns no presenter, and
 * initData then encodes that account into a 500 by 500 bitmap. The title's right button opens a
 * drop-down window whose callback binds its close and save buttons.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList;

import android.view.View;
import android.widget.ImageView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.RenveTixQRcode;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;
import com.xuexiang.xqrcode.XQRCode;

public class MyQrcodeView extends OldBaseActivity{

    private PluginTitleLeftTextRightImageButton title = null;                           // 标题
    private ImageView headImage = null;
    private ImageView qrcodeImage = null;

    private DownPopUpWindows mDownPopUpWindows = null;                                  // 向下弹窗
    private View mViewMyQrcodeViewLayout = null;

    private MyAccountDB myAccountDB = null;

    @Override
    public OldBasePresenter createPresenter() {
        // Here only for the side effect: myAccountDB must be set because initData and the save
        // button read it without a null check, and the null return means this screen has no
        // presenter.
        myAccountDB = App.getInstance().getMyAccountDB();
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_my_qrcode_view;
    }

    @Override
    public void initView() {
        initTitle();
        initData();

        // Only the title's right-button click uses this window.
        mDownPopUpWindows = new DownPopUpWindows(MyQrcodeView.this);
    }

    private void initTitle(){
        title = findViewById(R.id.viewMyQrcodeViewTitle);
        title.setTitle("我的二维码");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });

        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popUpWindowsLogic is run through the callback, and it binds both menu buttons by
                // their ids in this popup layout.
                mDownPopUpWindows.popUpWindows(view, R.layout.view_personal_qrcode_view_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                    @Override
                    public void callback() {
                        popUpWindowsLogic();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic(){
        this.finish();
    }


    private void initData(){
        mViewMyQrcodeViewLayout = findViewById(R.id.viewMyQrcodeViewLayout);
        headImage = findViewById(R.id.viewMyQrcodeViewHeadImage);
        qrcodeImage = findViewById(R.id.viewMyQrcodeViewQRcodeImage);

        // The account is turned into the app's personal QR payload and drawn at 500 by 500 pixels
        // with no logo image.
        qrcodeImage.setImageBitmap(XQRCode.createQRCodeWithLogo(RenveTixQRcode.getPersonalQRcodeString(myAccountDB.getAccount()),500,500,null));

    }

    private void popUpWindowsLogic(){

        mDownPopUpWindows.setButtonLogic(R.id.viewPersonalQRCodeViewDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
            }
        });

        mDownPopUpWindows.setButtonLogic(R.id.viewPersonalQRCodeViewDownPopUpWindowsButtonSave, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed before the capture, and the whole card layout is captured,
                // head image included, not just the QR bitmap. For a nickname "Amy" the file is
                // named "Amy二维码.jpg", and the returned flag picks which message is shown.
                mDownPopUpWindows.closeWindows();
                boolean result = AndroidTools.saveImageToPhotoAlbum(mContext,
                        AndroidTools.captureView(mViewMyQrcodeViewLayout),
                        myAccountDB.getNickname()+"二维码.jpg");
                if(result){
                    showMessage("保存成功");
                }else{
                    showMessage("保存失败");
                }
            }
        });
    }

}
