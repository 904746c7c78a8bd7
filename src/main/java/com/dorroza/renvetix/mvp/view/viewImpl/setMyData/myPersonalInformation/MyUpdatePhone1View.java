/*
 * First step of changing the account's phone number. It shows the number held in the cached
 * account record and opens the second step when the submit button is tapped. initView reads
 * myAccountDB, so createPresenter must already have loaded it when initView runs. This screen is
 * not finished on the way forward: after a successful change, MyUpdatePhone2View removes it by
 * class through ActivityManager, and then neither step is left on the stack. Both the back key and
 * the title's back view only finish this activity.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;

/**
 * 更换手机号
 */
public class MyUpdatePhone1View extends OldBaseActivity {

    private PluginTitleLeftTextRightTextButton title = null;  // 标题栏
    private MyAccountDB myAccountDB = null;     // 我的信息
    private TextView phoneNumber = null;        // 我目前的手机号
    private Button submit = null;               // 下一步按钮

    @Override
    public OldBasePresenter createPresenter() {
        // The account is fetched here, not in initView. initView uses it without a null check, so
        // it must be set before the label is filled.
        myAccountDB = App.getInstance().getMyAccountDB();
        return null;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_my_personal_information_update_phone1_view;
    }

    @Override
    public void initView() {
        initTitle();
        phoneNumber = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone1ViewCurPhone);
        phoneNumber.setText("您当前手机号:\t" + myAccountDB.getPhone());
        submit = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone1ViewSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open. The second step closes it by class once the server
                // accepts the new number.
                startToActivity(MyUpdatePhone2View.class, false);
            }
        });
    }

    private void initTitle() {
        title = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone1ViewTitle);
        title.setTitle("更换手机号码");
        // The right title button is hidden, so only the back view in the title responds to taps.
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

}
