/*
 * Lists the contacts in the phone's address book and lets the user send any of them an SMS
 * invitation with a download link. initView sets the title and then, 100 ms later, asks for
 * permission to read contacts. Contacts are loaded and the list is built only when permission is
 * granted. The list reaches initData through the presenter's shared instance, and the adapter that
 * initData creates is attached afterwards. Tapping a row's request button opens the system SMS
 * composer, prefilled for that contact's number.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.pushItToSomeone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited.PhoneInvitedRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited.PhoneInvitedRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.pushItToSomeone.PhoneInvited;
import com.dorroza.renvetix.mvp.presenter.pushItToSomeone.PhoneInvitedPresenterOld;
import com.dorroza.renvetix.mvp.view.viewInterface.pushItToSomeone.IPhoneInvitedView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PhoneInvitedView extends OldBaseActivity<IPhoneInvitedView, PhoneInvitedPresenterOld> implements IPhoneInvitedView
{
    private RecyclerView mPhoneInvitedRecycler = null;
    private PhoneInvitedRecyclerAdapter mPhoneInvitedRecyclerAdapter = null;
    private PluginTitleLeftTextRightImageButton title = null;

    @Override
    public PhoneInvitedPresenterOld createPresenter()
    {
        // Returns the presenter's shared single instance rather than a new one, so loadPhoneData
        // and initData below act on the same object.
        return PhoneInvitedPresenterOld.getInstance();
    }

    @Override
    public int setLayout()
    {
        return R.layout.view_phone_invited_view;
    }

    @Override
    public void initView()
    {
        initTitle();

        // The permission request is posted on the title view to run 100 ms later instead of
        // running immediately inside initView.
        title.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AndPermission.with(mContext)
                        .runtime()
                        .permission("android.permission.READ_CONTACTS")
                        .onGranted(new Action<List<String>>()
                        {
                            @Override
                            public void onAction(List<String> data)
                            {
                                loadData();
                            }
                        })
                        .onDenied(new Action<List<String>>()
                        {
                            @Override
                            public void onAction(List<String> data)
                            {
                                // On denial, only this toast appears and the contact list is never
                                // built.
                                Toast.makeText(mContext, "拒绝了权限", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }
        },100);
    }

    @Override
    public void onBackPressed()
    {
        backLogic();
    }

    private void backLogic()
    {
        this.finish();
    }

    private void initTitle()
    {
        title = findViewById(R.id.viewPhoneInvitedViewTitle);
        title.setTitle("查看手机通讯录");
        title.callBackView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backLogic();
            }
        });
        // The right button is hidden, so back is the only action in the title.
        title.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    public void initData(List<PhoneInvited> list)
    {
        // The presenter calls this with the contact list. It creates the adapter that
        // initRecyclerData attaches, so it must have run before setAdapter there.
        mPhoneInvitedRecyclerAdapter = new PhoneInvitedRecyclerAdapter(mContext,list);
    }

    private void loadData()
    {
        // Runs before initRecyclerData so that the presenter reads the contacts before the list is
        // built.
        PhoneInvitedPresenterOld.getInstance().loadPhoneData(this);         // 读取数据 实现获取手机通讯录的功能

        initRecyclerData();
    }

    private void initRecyclerData()
    {
        mPhoneInvitedRecycler = findViewById(R.id.viewPhoneInvitedViewRecyclerView);
        mPhoneInvitedRecycler.setLayoutManager(new LinearLayoutManager(this));
        mPhoneInvitedRecycler.setItemAnimator(new DefaultItemAnimator());

        // This call must come before setAdapter and setListener, which use the adapter that is
        // assigned only when the presenter calls initData.
        mPresenter.initData();

        mPhoneInvitedRecycler.setAdapter(mPhoneInvitedRecyclerAdapter);

        mPhoneInvitedRecyclerAdapter.setListener(new PhoneInvitedRecyclerAdapterListener()
        {
            @Override
            public void OnRequestButtonClick(PhoneInvited phoneInvited, int position)
            {
                // The tap only passes the row's phone number on; the position is not used.
                sendMobilePhoneShortMessage(phoneInvited.getPhoneNumber());                     // 给对方发送下载地址
            }
        });
    }

    /*
     *
     * 发送短信
     * 无返回值，内容窗口是 系统短信发送界面，即用户须点击 发送 给对方发短信
     * */
    private void sendMobilePhoneShortMessage(String phoneNumber)
    {
        // Invitation text placed in the sms_body extra, which the messaging app shows as the
        // prefilled message.
        String SMS_BODY = "我正在使用猫语聊天,这是下载地址\nhttp://www.chatapp.example";

        Uri smsToUrl = Uri.parse( "smsto:" + phoneNumber + ";" );       // 收件人手机号码

        // ACTION_SENDTO with an smsto Uri opens a compose screen addressed to that number rather
        // than sending directly.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUrl );

        //写入短信内容
        intent.putExtra( "sms_body", SMS_BODY);
        startActivity( intent );
    }
}
