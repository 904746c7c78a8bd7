/*
 * A result page for one searched account. createPresenter reads the account, name and sex from the
 * extras, and initContent then looks the account up in the local friend data. If a record is
 * found, the page shows that record's remark, account and sex, and its button opens
 * ChatMessageView for that account. If none is found, it shows the passed name and sex, and its
 * button opens SearchRequestAddFriendView. Leaving through backLogic clears
 * QRcodeSearch.goFriendFlag.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.searchFriend;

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
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;

public class SearchPersonalResultView extends OldBaseActivity {

  /* Declare global variables. */
  private PluginTitleLeftTextRightImageButton title = null;

  private ImageView headImageView = null;
  private TextView remarkView = null;
  private ImageView sexView = null;
  private TextView accountNumberView = null;

  private Button btnMessage = null;

  @Override
  public OldBasePresenter createPresenter() {
    // The extras are read here because these fields are needed later by initContent. Without a
    // bundle, friendAccount stays null and is passed to select unchanged.
    Bundle bundle = getBundle();
    if (bundle != null) {
      friendAccount = bundle.getString(AccountFlag);
      friendName = bundle.getString(NameFlag);
      // Bundle.getInt returns 0 for a missing key, which the 1/0 rule below reads as female.
      sex = bundle.getInt(SexFlg);
    }
    return null;
  }

  @Override
  public int setLayout() {
    return R.layout.view_search_personal_result_view;
  }

  @Override
  public void initView() {
    initTitle();
    initHeadView();
    initButton();
    initContent();
  }

  @Override
  public void onBackPressed() {
    backLogic();
  }

  /**
   * The return event is used for logical processing.
   *
   */
  public void backLogic() {
    // The static flag is reset on both the back key and the title back button before the page
    // finishes.
    QRcodeSearch.goFriendFlag = false;
    finish();
  }

  private void initTitle() {
    title = findViewById(R.id.viewSearchPersonalResultViewTitle);
    title.getRightBtn().setVisibility(View.GONE);
    title.setTitle("搜查结果");
    title.callBackView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        backLogic();
      }
    });
  }

  private void initHeadView() {
    headImageView = findViewById(R.id.viewSearchPersonalResultViewHeadImage);
    remarkView = findViewById(R.id.viewSearchPersonalResultViewAccountRemark);
    sexView = findViewById(R.id.viewSearchPersonalResultViewAccountSex);
    accountNumberView = findViewById(R.id.viewSearchPersonalResultViewAccountNumber);
  }

  private void setSexView(boolean isMan) {
    if (isMan) {
      // Loads a local mipmap icon into sexView with Glide; called again to replace the icon
      // whenever the sex changes.
      Glide.with(mContext).load(R.mipmap.icon_man).into(sexView);
    } else {
      Glide.with(mContext).load(R.mipmap.icon_woman).into(sexView);
    }
  }

  private void initButton() {
    btnMessage = findViewById(R.id.viewSearchPersonalResultViewMessageButton);
  }

  private void setButtonText(String text) {
    btnMessage.setText(text);
  }

  //好友账户
  private String friendAccount = null;
  //好友名称
  private String friendName = null;
  //1：男 0：女
  private int sex;

  private void initContent() {
    FriendData data = FriendDataPresenter.getInstance().select(friendAccount);
    if (data != null) {
      // A known friend's own stored remark is shown in place of the passed name, and the record's
      // sex is compared with 1.
      setData(null, data.getMyRemark(), data.getAccount(), data.getSex() == 1 ? true : false);
      setButtonText("发送消息");
      btnMessage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Bundle bundle = new Bundle();
          // Plain string keys that the chat screen must read under exactly these names.
          bundle.putString("FriendAccountFlag", friendAccount);
          bundle.putBoolean("IsGroupChatFlag", false);
          startToActivity(ChatMessageView.class, bundle, true);
        }
      });
    } else {
      // true is only a placeholder here; setSexView on the next lines loads over it with the
      // passed sex.
      setData(null, friendName, friendAccount, true);
      setButtonText("添加到通讯录");
      setSexView(sex == 1 ? true : false);
      btnMessage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Bundle bundle = new Bundle();
          // The key is the target class's Flag constant, which that class reads back in its
          // createPresenter.
          bundle.putString(SearchRequestAddFriendView.Flag, friendAccount);
          startToActivity(SearchRequestAddFriendView.class, bundle, true);
        }
      });
    }
  }

  private void setData(String headImage, String remark, String account, boolean isMan) {
    remarkView.setText(remark);
    setSexView(isMan);
    // Adds a fixed label prefix before the account text.
    accountNumberView.setText("帐号: " + account);
  }

  /**
   * Extra keys that callers must use when starting this page.
   */
  public static final String NameFlag = "NameFlag";
  public static final String AccountFlag = "AccountFlag";
  public static final String SexFlg = "SexFlg";
}
