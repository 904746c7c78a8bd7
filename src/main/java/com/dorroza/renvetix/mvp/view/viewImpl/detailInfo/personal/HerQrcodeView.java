/*
 * Shows another user's QR code screen. The launch bundle's "account" entry is looked up as a
 * FriendData record. That record's head image and remark fill the header, and its account is
 * turned into a personal QR string drawn as a 500x500 bitmap. When no record is found, a
 * placeholder QR and a "no account" label are shown instead. The back key and the title's back
 * view both just finish the activity.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.tools.FriendHeadURL;
import com.dorroza.renvetix.tools.RenveTixQRcode;
import com.xuexiang.xqrcode.XQRCode;

public class HerQrcodeView extends OldBaseActivity {
    private PluginTitleLeftTextRightImageButton title = null;
    private ImageView headImage = null;
    private TextView name = null;
    private ImageView qrcodeImage = null;
    /**
     * Set only in createPresenter. It stays null when the bundle or its "account" entry is missing
     * or the lookup finds nothing, and initData handles that case.
     */
    FriendData curData = null;


    @Override
    public OldBasePresenter createPresenter() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            String account = (String) bundle.get("account");
            if (account != null) {
                curData = FriendDataPresenter.getInstance().select(account);
            }
        }
        // No presenter is used; this override only reads the launch bundle.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_her_qrcode_view;
    }

    @Override
    public void initView() {
        initTitle();
        initData();
    }

    private void initTitle() {
        title = findViewById(R.id.viewMyQrcodeViewTitle);
        title.setTitle("二维码");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        title.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    private void initData() {
        headImage = findViewById(R.id.viewHerQrcodeViewHeadImage);
        name = findViewById(R.id.viewHerQrcodeViewName);
        qrcodeImage = findViewById(R.id.viewHerQrcodeViewQRcodeImage);

        // The head image is loaded only for a known friend, and Glide falls back to the default
        // head image when loading fails.
        if (curData != null) {
            Glide.with(mContext)
                    .load(FriendHeadURL.getURL(curData.getAccount()))
                    .error(R.mipmap.default_head_img)
                    .into(headImage);
        }

        Bitmap bitmap = null;
        if (curData == null) {
            // A null logo gives a plain QR code; the placeholder text encodes "wrong account", so
            // scanning it never yields a real account.
            bitmap = XQRCode.createQRCodeWithLogo("帐号不对", 500, 500, null);
            name.setText("无账号");
        } else {
            name.setText(curData.getMyRemark());
            bitmap = XQRCode.createQRCodeWithLogo(RenveTixQRcode.getPersonalQRcodeString(curData.getAccount()), 500, 500, null);
        }
        // Both branches assign a bitmap, so the image view is always given one here.
        qrcodeImage.setImageBitmap(bitmap);
    }

}
