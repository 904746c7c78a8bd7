/*
 * Lists the members of one group and hands group ownership to the member whose button is pressed.
 * createPresenter reads the group account from the launch bundle; initView builds the title and
 * list and registers with EventBus, and onDestroy unregisters. Pressing a button calls the chat
 * service with the current account as the old owner. On success the two local member rows swap
 * roles, the group-settings presenter reloads, and both this screen and the group admin screen are
 * closed. A GroupMemberCount event for this group makes the presenter reload the list.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group.manager;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup.TransferGroupViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup.TransferGroupViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.group.manager.TransferGroupPresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupAdminManagerView;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.ITransferGroupView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class TransferGroupView extends OldBaseActivity<ITransferGroupView, TransferGroupPresenterOld> implements ITransferGroupView {
    /**
     * Bundle key for the group account; it is this class's full name.
     */
    public static final String Flag = TransferGroupView.class.getName();

    //---------------------------------------------设置布局--------------------------------------

    private RecyclerView mTransferGroupRecycler = null;
    /**
     * Assigned only in initData, so it is null until the first list arrives; initRecycler and
     * refreshData dereference it.
     */
    private TransferGroupViewRecyclerAdapter mTransferGroupRecyclerAdapter = null;

    // title
    private PluginTitleLeftTextRightTextButton title = null;

    //---------------------------------------------传递过来的变量---------------------------------
    private String groupAccount = null;
    //-------------------------------------------------------------------------------------------

    @Override
    public TransferGroupPresenterOld createPresenter() {
        Bundle bundle = this.getBundle();
        if (bundle != null) {
            // With no bundle, groupAccount stays null, and both the initial query and the event
            // filter then work with null.
            groupAccount = bundle.getString(Flag); // 获取群账号
        }

        return TransferGroupPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_add_and_remove_manager_view;
    }

    @Override
    public void initView() {
        this.initTitle();
        // Registration happens after initRecycler, so events posted during the first query are not
        // delivered to this screen.
        this.initRecycler();
        // 注册广播
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView; without it EventBus keeps a reference to this
        // finished activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData(List<AddAndRemoveManager> data) {
        // The adapter is created here, so the presenter's initData query in initRecycler must have
        // called this before the adapter is attached.
        this.mTransferGroupRecyclerAdapter = new TransferGroupViewRecyclerAdapter(mContext, data);
        if (data.size() == 0) { // 如果没有数据,就设置背景
            mTransferGroupRecycler.setBackgroundResource(R.mipmap.group_add_and_remove_no_data_bg);
        }
    }

    @Override
    public void refreshData(final List<AddAndRemoveManager> data) {
        // Unlike initData, this does not switch to the no-data background when the list is empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTransferGroupRecyclerAdapter.refreshData(data);
            }
        });
    }

    //=======================================================================================
    //---------------------------------------------返回按钮重写--------------------------------

    @Override
    public void onBackPressed() {
        // The back key and the title's back view both end in backLogic.
        this.backLogic();
    }

    // 返回按钮业务
    public void backLogic() {
        finish();       // 关闭activity
    }

    private void initTitle() {
        this.title = this.findViewById(R.id.viewAddAndRemoveManagerViewTitle);

        this.title.setTitle("转让群");

        this.title.getRightBtn().setVisibility(View.GONE);

        this.title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });


    }

    // 初始化recycler
    private void initRecycler() {
        this.mTransferGroupRecycler = findViewById(R.id.viewAddAndRemoveManagerViewRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mTransferGroupRecycler.setLayoutManager(linearLayoutManager);

        this.mTransferGroupRecycler.setItemAnimator(new DefaultItemAnimator());

        // 1. 查询数据
        mPresenter.initData(groupAccount);

        // 2. 设置数据
        this.mTransferGroupRecycler.setAdapter(this.mTransferGroupRecyclerAdapter);

        // 3. 逻辑
        this.mTransferGroupRecyclerAdapter.setListener(new TransferGroupViewRecyclerAdapterListener() {
            @Override
            public void OnButtonClick(AddAndRemoveManager data, int position) {
                // The current account is passed as the old owner in every call; the pressed row
                // supplies the new owner.
                setNewBoss(App.getInstance().myAccount(), data.getMemberAccount(), groupAccount);
            }
        });


    }

    // 设置新的群主
    private void setNewBoss(final String oldBossAccount, final String newBossAccount, final String groupAccount) {
        // The loading view opened here is closed first in both callbacks, each posted to the UI
        // thread.
        this.serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_newBoss(oldBossAccount, newBossAccount, groupAccount, new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        // 刷新视图
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();

                                // 1. 修改本地的群成员权限
                                // 原群主
                                GroupMemberDB oldBoss = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, oldBossAccount, App.getInstance().myAccount());
                                // Local rows change only after the server succeeds: the old owner
                                // drops to member and the new owner becomes boss, each written
                                // back with update.
                                oldBoss.setAccessLevel(GroupAccessLevel.GAL_Member);
                                GroupMemberDBProcessor.getInstance().update(oldBoss, App.getInstance().myAccount());

                                // 新群主
                                GroupMemberDB newBoss = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, newBossAccount, App.getInstance().myAccount());
                                newBoss.setAccessLevel(GroupAccessLevel.GAL_Boss);
                                GroupMemberDBProcessor.getInstance().update(newBoss, App.getInstance().myAccount());

                                // 2. 刷新数据
                                GroupSetManagerPresenterOld.getInstance().refreshMemberData(groupAccount, App.getInstance().myAccount());
                                // Steps then run in order: the settings presenter reloads this
                                // group's members for the current account and its own data, this
                                // screen finishes, and ActivityManager closes
                                // GroupAdminManagerView.
                                GroupSetManagerPresenterOld.getInstance().refreshData();

                                // 3. 关闭当前页面
                                backLogic();

                                // 4. 关闭上一级页面
                                ActivityManager.getInstance().killActivity(GroupAdminManagerView.class);
                            }
                        });
                    }

                    @Override
                    public void failure(final String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();

                                // On failure no local row is changed; only the service's message
                                // is shown.
                                showMessage(data);
                            }
                        });
                    }
                });
            }
        });
    }
    //=======================================================================================
    //---------------------------------------------EventBus------------------------------------


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEventOld) {
        // ThreadMode.MAIN has EventBus call this on the main thread.
        String refreshFlag = messageEventOld.getRefreshFlag();
        if ("GroupMemberCount".equals(refreshFlag)) {
            // The flag is compared with the constant first, so a null flag simply fails; events
            // for other groups are ignored.
            if (messageEventOld.getData().equals(groupAccount)) {
                mPresenter.refreshData(groupAccount);
            }
        }
    }
}
