/*
 * Lets the user write a short note and send a request to join a group. The group account arrives
 * in the bundle under Flag, the class's own name. A TextWatcher keeps a character counter beside
 * the editor, and the send button wraps the ChatSDK join request in serverInteractionHaveLoading.
 * Both SDK outcomes switch to the UI thread and close the loading indicator. On success the
 * activity stack is cleared down to MainBodyView and this screen, which then finishes; on failure
 * the server's message is shown and the screen stays open.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.searchGroup;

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

public class SearchRequestAddGroupView extends OldBaseActivity {
    /**
     * The fully qualified class name makes the bundle key unique; SearchGroupResultView writes the
     * account under this key.
     */
    public static final String Flag = SearchRequestAddGroupView.class.getName();
    private PluginTitleLeftTextRightTextButton title = null;
    private EditText messageEdit = null;
    private TextView messagePrompt = null;
    private Button sendButton = null;

    private String groupAccount = null;

    @Override
    public OldBasePresenter createPresenter() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            // groupAccount stays null when no bundle is passed.
            groupAccount = bundle.getString(Flag);
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_search_request_add_group_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    @Override
    public void initView() {
        initTitle();
        initEdit();
    }

    private void initTitle() {
        title = findViewById(R.id.viewSearchRequestAddGroupViewTitle);
        title.setTitle("申请加群");
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void initEdit() {
        messageEdit = findViewById(R.id.viewSearchRequestAddGroupViewMessage);
        messagePrompt = findViewById(R.id.viewSearchRequestAddGroupViewMessagePrompt);
        sendButton = findViewById(R.id.viewSearchRequestAddGroupViewSendButton);
        messageEdit.addTextChangedListener(new TextWatcher() {
            //编辑框内容改变之前的回调方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //编辑框内容正在改变的回调方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over a fixed 20, so typing "hello" gives 5/20 and an
                // empty box shows 0/20. This only updates the counter; it does not block input.
                if (s.length() >= 1) {
                    messagePrompt.setText(s.length() + "/20");
                } else {
                    messagePrompt.setText("0/20");
                }
            }

            //编辑框内容改变之后的回调方法
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // serverInteractionHaveLoading runs the callback below. Each SDK outcome calls
                // closeLoading so the indicator does not stay on screen.
                serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                    @Override
                    public void serverCallback() {
                        // The note is trimmed first, so a note of only spaces is sent as an empty
                        // string.
                        ChatSDK.getInstance().group_applyForIntoGroup(App.getInstance().myAccount(), groupAccount, messageEdit.getText().toString().trim(), new IMessageCallback() {
                            @Override
                            public void succeed(String data) {
                                // The SDK callback may not arrive on the main thread, so view work
                                // is posted with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        // Finishes every activity except MainBodyView and this
                                        // one; backLogic then finishes this screen, leaving the
                                        // user on MainBodyView.
                                        ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class, SearchRequestAddGroupView.class);
                                        backLogic();
                                    }
                                });
                            }

                            @Override
                            public void failure(String error_msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        // The screen stays open so the user can edit the note and
                                        // send again.
                                        showMessage(error_msg);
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
