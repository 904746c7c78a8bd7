/*
 * A screen for writing and sending a friend request to the account passed under Flag. A counter
 * shows the message length out of 100 as the user types. Sending wraps the ChatSDK friend request
 * in serverInteractionHaveLoading. Each result is handed to the UI thread: success calls
 * ActivityManager with MainBodyView and this class and then finishes this screen, while failure
 * closes the loading indicator and shows the returned text.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.searchFriend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class SearchRequestAddFriendView extends OldBaseActivity {

  /**
   * The fully qualified class name serves as the extra key, and SearchPersonalResultView puts the
   * account under it.
   */
  public static final String Flag = SearchRequestAddFriendView.class.getName();

  /* Declare global variables. */
  private String friendAccount = null;
  private PluginTitleLeftTextRightTextButton title = null;
  private EditText messageEdit = null;
  private TextView messagePrompt = null;
  private Button sendButton = null;

  @Override
  public OldBasePresenter createPresenter() {
    Bundle bundle = getBundle();
    if (bundle != null) {
      // Without a bundle, friendAccount stays null and is sent to the SDK unchanged.
      friendAccount = bundle.getString(Flag);
    }
    return null;
  }

  @Override
  public int setLayout() {
    return R.layout.view_search_request_add_friend_view;
  }

  @Override
  public void onBackPressed() {
    backLogic();
  }

  /**
   * The return event is used for logical processing.
   *
   */
  private void backLogic() {
    finish();
  }

  @Override
  public void initView() {
    initTitle();
    initEdit();
  }

  private void initTitle() {
    title = findViewById(R.id.viewSearchRequestAddFriendViewTitle);
    title.setTitle("添加好友");
    title.getRightBtn().setVisibility(View.GONE);
    title.callBackView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        backLogic();
      }
    });
  }

  private void initEdit() {
    messageEdit = findViewById(R.id.viewSearchRequestAddFriendViewMessage);
    messagePrompt = findViewById(R.id.viewSearchRequestAddFriendViewMessagePrompt);
    sendButton = findViewById(R.id.viewSearchRequestAddFriendViewSendButton);
    messageEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() >= 1) {
          // Counts the raw characters, so "hi " shows 3/100 even though the trimmed message sent
          // has 2.
          messagePrompt.setText(s.length() + "/100");
        } else {
          messagePrompt.setText("0/100");
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
          @Override
          public void serverCallback() {
            // Sends the current user's account from App, the target account and the trimmed
            // message text.
            ChatSDK.getInstance().friend_applyToBeAFriend(App.getInstance().myAccount(), friendAccount, messageEdit.getText().toString().trim(), new IMessageCallback() {
              @Override
              public void succeed(String s) {
                // Both callbacks go through runOnUiThread so that closing the loading indicator
                // and changing screens happen on the main thread.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    closeLoading();
                    // Runs before backLogic, so that ActivityManager acts while this screen is
                    // still open; this screen then finishes.
                    ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class, SearchRequestAddFriendView.class);
                    backLogic();
                  }
                });
              }

              @Override
              public void failure(String s) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    closeLoading();
                    // On failure the screen stays open with its text kept, so the user can tap
                    // send again.
                    showMessage(s);
                  }
                });
              }
            });
          }
        });
      }
    });
  }
}
