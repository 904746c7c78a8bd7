/*
 * Shows a user's detail card from an EnterPersonalParam read from the launch bundle. initContent
 * fills the head image, remark, sex icon, nickname and account. For entries from the address list
 * or a friend chat, it also wires the buttons to open the chat, the remark editor or the QR
 * screen, passing the account in a bundle. initContent reruns in onResume and whenever an EventBus
 * event carrying the address-list update flag arrives, so a remark saved in the editor shows up on
 * return. EventBus registration happens in initView and is undone in onDestroy.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.detailInfo.personal.EnterPersonalParam;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.tools.FriendHeadURL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalView extends OldBaseActivity {
    private PluginTitleLeftTextRightImageButton title = null;
    private ImageView headImageView = null;
    private TextView remarkView = null;
    private ImageView sexView = null;
    private TextView nickNameView = null;
    private TextView accountNumberView = null;
    private TextView btnSetRemark = null;
    private TextView btnShowQRcode = null;
    private Button btnMessage = null;
    /**
     * Null when the bundle is missing or lacks the serializable entry; initContent then does
     * nothing.
     */
    private EnterPersonalParam param = null;

    @Override
    public OldBasePresenter createPresenter() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            param = (EnterPersonalParam) bundle.getSerializable(EnterPersonalParam.Flag);
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_detailinfo_personal_view;
    }

    @Override
    public void initView() {
        initTitle();
        initHeadView();
        initButton();
        initContent();

        //注册 eventBus-----------------------------
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销 eventBus-----------------------------
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the friend record each time the screen comes to the front, for example after the
        // remark editor finishes.
        initContent();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    public void backLogic() {
        finish();
    }

    private void initTitle() {
        title = findViewById(R.id.viewDetailInfoPersonalViewTitle);
        title.getRightBtn().setVisibility(View.GONE);
        title.setTitle("详细信息");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void initHeadView() {
        headImageView = findViewById(R.id.viewDetailInfoPersonalViewHeadImage);
        remarkView = findViewById(R.id.viewDetailInfoPersonalViewAccountRemark);
        sexView = findViewById(R.id.viewDetailInfoPersonalViewAccountSex);
        nickNameView = findViewById(R.id.viewDetailInfoPersonalViewAccountNickName);
        accountNumberView = findViewById(R.id.viewDetailInfoPersonalViewAccountNumber);
    }

    private void setSexView(boolean flag) {
        // true selects the male icon and false the female icon.
        if (flag) {
            //true 男
            Glide.with(mContext)
                    .load(R.mipmap.icon_man)
                    .into(sexView);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.icon_woman)
                    .into(sexView);
        }
    }

    private void initButton() {
        btnSetRemark = findViewById(R.id.viewDetailInfoPersonalViewBtnSetRemark);
        btnShowQRcode = findViewById(R.id.viewDetailInfoPersonalViewBtnHerQRcode);
        btnMessage = findViewById(R.id.viewDetailInfoPersonalViewMessageButton);
    }

    private void setButtonText(String text) {
        btnMessage.setText(text);
    }

    private void initContent() {
        // Without a launch parameter the screen keeps its empty layout.
        if (param == null) {
            return;
        }

        Glide.with(mContext)
                .load(FriendHeadURL.getURL(param.getAccount()))
                .error(R.mipmap.default_head_img)
                .into(headImageView);

        // Only these two entry sources fill the text fields and wire the buttons; with any other
        // enter flag only the head image is loaded.
        if (param.getEnterFlag() == EnterPersonalParam.EnterSrc_AddressList || param.getEnterFlag() == EnterPersonalParam.EnterSrc_FriendChat) {
            FriendData data = FriendDataPresenter.getInstance().select(param.getAccount());
            // If the friend is not in the local store, the text fields and button handlers are
            // left as they were.
            if (data == null) {
                return;
            }
            // Only sex value 1 maps to the male icon; 0 or any other code shows the female icon.
            setData(null, data.getMyRemark(), data.getNickname(), data.getAccount(), data.getSex() == 1);
            setButtonText("发送消息");

            // Each run of initContent replaces these listeners, so repeated refreshes don't stack
            // handlers.
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FriendAccountFlag", param.getAccount());
                    bundle.putBoolean("IsGroupChatFlag", false);
                    startToActivity(ChatMessageView.class, bundle, true);
                }
            });

            btnSetRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", param.getAccount());
                    startToActivity(PersonalSetRemarkView.class, bundle, true);
                }
            });

            btnShowQRcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", param.getAccount());
                    startToActivity(HerQrcodeView.class, bundle, true);
                }
            });
        }
    }

    /**
     * Nickname and account get the "昵称: " and "帐号: " label prefixes, while the remark is shown
     * bare.
     */
    private void setData(String headImage, String remark, String nickname, String account, boolean sex) {
        remarkView.setText(remark);
        setSexView(sex);
        nickNameView.setText("昵称: " + nickname);
        accountNumberView.setText("帐号: " + account);
    }

    /**
     * Delivered on the main thread, so initContent can update views directly; events with any
     * other refresh flag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {
        if ("AddressListFlag_UpdateFlag".equals(messageEvent.getRefreshFlag())) {
            initContent();
        }
    }

}
