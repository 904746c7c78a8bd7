/*
 * Feedback screen that checks typed text: a button reads the text field, trims it, and shows
 * either a success or an empty-content message. The title bar's left view and the system back key
 * both close the activity through backLogic, and the title's right button is hidden. Two EventBus
 * subscriber methods for MessageEventOld are declared, and onDestroy unregisters the activity only
 * if it is currently registered.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFeedbackView extends OldBaseActivity {

    private PluginTitleLeftTextRightTextButton title = null;
    private Button button = null;
    private EditText editText = null;

    @Override
    public OldBasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_feedback_view;
    }

    @Override
    public void initView() {
        initTitle();
        initButton();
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
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check lets teardown run whether or not the activity was ever registered
        // with the default bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 订阅粘性事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventSticky(MessageEventOld event) {

    }

    // 订阅普通事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {

    }

    private void initTitle() {
        title = findViewById(R.id.viewFeedbackViewTitle);
        title.setTitle("反馈界面");
        // Hiding the right button leaves back as the only title action.
        title.getRightBtn().setVisibility(View.GONE);
        // The title's back view shares backLogic with the system back key, so both just finish the
        // activity.
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLogic();
            }
        });
    }

    private void initButton() {
        button = findViewById(R.id.viewFeedbackButton);
        editText = findViewById(R.id.viewFeedbackViewText);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input, such as "   ", count as empty and take the
                // else branch.
                String feedbackText = editText.getText().toString().trim();
                if (feedbackText.length() >= 1) {
                    showMessage("反馈成功");
                } else {
                    showMessage("没有反馈内容");
                }
            }
        });
    }
}
