/*
 * Shows a QR-code card for one group, loaded from the local group table by the group account
 * passed in the launching Bundle and the logged-in account. initView fills the title bar, card and
 * QR image, then registers for event-bus messages, which onDestroy unregisters. The QR bitmap
 * encodes a string built from the group account, with the group head image as the centre logo. The
 * title's right button opens a drop-down whose save button screenshots the card layout into the
 * photo album. Delete or kick events for this group send the user back to the main screen.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.RenveTixQRcode;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;
import com.xuexiang.xqrcode.XQRCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupQRcodeView extends OldBaseActivity {

    // 携带参数的Flag
    public static final String Flag = GroupQRcodeView.class.getName();

    // 标题栏
    private PluginTitleLeftTextRightImageButton title = null;

    // 头像
    private ImageView headImage = null;
    // 名字
    private TextView nameText = null;
    // 账号
    private TextView accountText = null;
    // 二维码
    private ImageView qrcodeImage = null;
    // 要被截图的区域
    private LinearLayout mViewGroupQRcodeViewLayout = null;

    // 下拉窗
    private DownPopUpWindows mDownPopUpWindows = null;

    // 当前操作的群
    private GroupDB curGroupDB = null;

    // 创建并返回相应的Presenter，这里若有Data则初始化
    @Override
    public OldBasePresenter createPresenter() {
        // 接收上个Activity传入的参数
        Bundle bundle = getBundle();
        // The Bundle under key Flag carries the group account; without it curGroupDB stays null
        // and the card shows no name, account or QR code.
        if(bundle != null){
            String groupAccount = bundle.getString(Flag);
            if(groupAccount != null){
                // 初始化群数据
                curGroupDB = GroupDBProcessor.getInstance().selectOne(groupAccount,App.getInstance().myAccount());
            }
        }

        // No presenter is returned; this screen uses the hook only to load curGroupDB, which every
        // later step null-checks.
        return null;
    }

    // 对应此Activity的layout文件
    @Override
    public int setLayout() {
        return R.layout.view_group_qrcode_view;
    }

    // 按下返回
    @Override
    public void onBackPressed() {
        backLogic();
    }
    // 返回逻辑
    private void backLogic(){
        // Back only closes this screen; there is no state to hand back.
        finish();
    }

    // 初始化控件
    @Override
    public void initView() {
        // 标题栏初始化
        initTitle();

        // 二维码部分(有可能存在群数据为空，所以逻辑里要判空)
        initQRcode();

        // 实例化下拉窗对象
        mDownPopUpWindows = new DownPopUpWindows(this);

        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    // 界面关闭时，解注册
    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call at the end of initView, so the bus stops
        // delivering to a destroyed activity.
        super.onDestroy();

        // 解注册事件总线
        EventBus.getDefault().unregister(this);
    }

    // 初始化标题栏
    private void initTitle(){
        title = findViewById(R.id.viewGroupQRcodeViewTitle);

        // 设置中央textview文字
        title.setTitle("群聊二维码名片");

        // 返回
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回逻辑
                backLogic();
            }
        });

        // 右上角弹出
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出下拉窗
                mDownPopUpWindows.popUpWindows(v, R.layout.view_group_qrcode_view_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                    // The button ids bound in popUpWindowsLogic belong to the layout passed to
                    // popUpWindows here, so the binding is done from this callback.
                    @Override
                    public void callback() {
                        // 下拉窗逻辑
                        popUpWindowsLogic();
                    }
                });
            }
        });

    }

    // 生成二维码
    private void initQRcode(){
        // 生成二维码的外层Layout
        mViewGroupQRcodeViewLayout = findViewById(R.id.viewGroupQRcodeViewLayout);

        // 群头像
        headImage = findViewById(R.id.viewGroupQRcodeViewHeadImage);
        // 群名字
        nameText = findViewById(R.id.viewGroupQRcodeViewName);
        // 群账号
        accountText = findViewById(R.id.viewGroupQRcodeViewAccount);
        // 群二维码
        qrcodeImage = findViewById(R.id.viewGroupQRcodeViewQRcodeImage);

        // 有群数据才设置
        if(curGroupDB != null){
            // Name and account are filled only when the group row was found, leaving the layout
            // defaults otherwise.
            nameText.setText(curGroupDB.getGroupName());
            accountText.setText("帐号: "+curGroupDB.getGroupAccount());
        }

        // 获取头像位图
        Bitmap logo = AndroidTools.getImageViewBitmap(headImage);
        // The logo is whatever bitmap the head ImageView holds at this point; the QR image is
        // 500×500 and only generated when a group row exists.
        if(curGroupDB != null){
            // 根据字符串，生成二维码，并附带logo
            Bitmap qrBitmap = XQRCode.createQRCodeWithLogo(RenveTixQRcode.getGroupQRcodeString(curGroupDB.getGroupAccount()),500,500,logo);

            // 为ImageView赋值二维码位图
            qrcodeImage.setImageBitmap(qrBitmap);
        }

    }

    // 下拉窗逻辑
    private void popUpWindowsLogic(){
        // 设定取消按钮
        mDownPopUpWindows.setButtonLogic(R.id.viewGroupQRCodeViewDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel just closes the drop-down.
                mDownPopUpWindows.closeWindows();
            }
        });

        // 设定保存图片到手机相册按钮
        mDownPopUpWindows.setButtonLogic(R.id.viewGroupQRCodeViewDownPopUpWindowsButtonSave, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDownPopUpWindows.closeWindows();

                // 保存二维码，使用手机截图的方式
                if(curGroupDB != null){
                    // The whole card layout is captured, not just the QR image, so the saved
                    // picture also shows head, name and account; the file is named after the
                    // group, e.g. a group "Team" becomes "Team二维码.jpg".
                    boolean result = AndroidTools.saveImageToPhotoAlbum(mContext,AndroidTools.captureView(mViewGroupQRcodeViewLayout),curGroupDB.getGroupName()+"二维码.jpg");

                    // 反馈结果
                    if(result == true){
                        showMessage("保存成功");
                    } else{
                        showMessage("保存失败");
                    }
                }
            }
        });
    }

    // 事件总线回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event){
        // Only events whose data equals this group's account act here; either case clears every
        // activity except MainBodyView and then shows a toast.
        if("GroupDelete".equals(event.getRefreshFlag())){
            if(curGroupDB != null && event.getData().equals(curGroupDB.getGroupAccount())){
                // 回到主页
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }

        if("GroupMemberBeDeleted".equals(event.getRefreshFlag())){
            if(curGroupDB != null && event.getData().equals(curGroupDB.getGroupAccount())){
                // 回到主页
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
    }

}
