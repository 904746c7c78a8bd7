/*
 * Shows the members of one group who are muted and lets the user lift a single member's mute.
 * createPresenter reads the group account from the launch bundle and loads that group's local row.
 * initView then builds the title, the list and the pop-up helper, and initRecycler asks the
 * presenter for data; that data has to reach initData, which creates the adapter, before the
 * adapter is attached. When the whole group is muted, a different presenter query is used and long
 * presses only show a notice. Otherwise a long press opens a pop-up whose relieve button sends an
 * end time of 0 to the chat service, clears the local mute on success and reloads the list.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group.manager;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData.ShowGroupMemberDataViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData.ShowGroupMemberDataViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;
import com.dorroza.renvetix.mvp.presenter.group.manager.ShowGroupMemberDataPresenterOld;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.IShowGroupMemberDataView;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;

import java.util.List;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class CanNotTalkView extends OldBaseActivity<IShowGroupMemberDataView, ShowGroupMemberDataPresenterOld> implements IShowGroupMemberDataView {
    /**
     * Bundle key under which the launching screen stores the group account; it is this class's
     * full name, so each of these screens has its own key.
     */
    public static final String Flag = CanNotTalkView.class.getName();

    //=======================================================================================
    //---------------------------------------------设置布局------------------------------------
    private RecyclerView mDataRecycler = null;
    /**
     * Assigned only in initData, so it stays null until the presenter has delivered the first
     * list; initRecycler and refreshData both dereference it.
     */
    private ShowGroupMemberDataViewRecyclerAdapter mDataRecyclerAdapter = null;

    /**
     * Used only from the long-click listener, whose pop-up callback wires the inflated layout's
     * buttons through popUpWindowLogic.
     */
    private DownPopUpWindows mDownPopUpWindows = null;

    // title
    private PluginTitleLeftTextRightTextButton title = null;

    //=======================================================================================
    //---------------------------------------------传递数据----------------------------------

    private String groupAccount = null;


    /**
     * Local row for this group and the current account; null when the bundle is missing or
     * selectOne finds nothing, and both mute checks then treat the group as not fully muted.
     */
    private GroupDB curGroupDB = null;
    //---------------------------------------------------------------------------------------------


    @Override
    public ShowGroupMemberDataPresenterOld createPresenter() {
        // groupAccount and curGroupDB set here must exist before initRecycler reads them; with no
        // bundle both stay null and the null account is passed on to the presenter.
        Bundle bundle = this.getBundle();
        if (bundle != null) {
            groupAccount = bundle.getString(Flag); // 获取群账号

            curGroupDB = GroupDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount());
        }

        return ShowGroupMemberDataPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        /*
            Recycler
         */
        return R.layout.view_group_admin_manager_view;
    }

    @Override
    public void initView() {
        this.initTitle();
        this.initRecycler();
        // Created after initRecycler has registered the long-click listener, which is fine because
        // only that listener uses it, at click time.
        this.mDownPopUpWindows = new DownPopUpWindows(this);
    }

    @Override
    public void initData(List<ShowGroupMemberData> data) {
        this.mDataRecyclerAdapter = new ShowGroupMemberDataViewRecyclerAdapter(mContext, data);
        if (data.size() == 0) { // 如果没有数据,就设置背景
            mDataRecycler.setBackgroundResource(R.mipmap.group_add_and_remove_no_data_bg);
        }
    }

    @Override
    public void refreshData(final List<ShowGroupMemberData> data) {
        // Posted to the UI thread so the adapter and background are only touched there, whatever
        // thread delivers the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDataRecyclerAdapter.refreshData(data);
                if (data.size() == 0) { // 如果没有数据,就设置背景
                    mDataRecycler.setBackgroundResource(R.mipmap.group_add_and_remove_no_data_bg);
                }
            }
        });
    }

    //=======================================================================================
    //---------------------------------------------返回按钮重写--------------------------------

    @Override
    public void onBackPressed() {
        // The back key and the title's back view both go through backLogic, so any extra exit step
        // belongs there.
        this.backLogic();
    }

    // 返回按钮业务
    public void backLogic() {
        finish();       // 关闭activity
    }

    private void initTitle() {
        this.title = this.findViewById(R.id.viewGroupAdminManagerViewTitle);

        this.title.setTitle("禁言列表");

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
        this.mDataRecycler = findViewById(R.id.viewGroupAdminManagerViewRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mDataRecycler.setLayoutManager(linearLayoutManager);

        this.mDataRecycler.setItemAnimator(new DefaultItemAnimator());

        // 1. 查询数据

        if (curGroupDB != null && curGroupDB.isGroupDonotTalk()) { // 全体禁言中
            // A fully muted group takes its list from a different presenter query than the
            // per-member mute list.
            mPresenter.groupDonotTalk(groupAccount);
        } else {
            mPresenter.initCanNotTalk(groupAccount);
        }

        // 2. recycler赋值
        this.mDataRecycler.setAdapter(this.mDataRecyclerAdapter);


        // setListener dereferences the adapter, so the presenter query above must already have
        // called initData.
        this.mDataRecyclerAdapter.setListener(new ShowGroupMemberDataViewRecyclerAdapterListener() {
            @Override
            public void OnItemLongClick(final ShowGroupMemberData data, View v, int position) {
                // curGroupDB is loaded once in createPresenter and not reloaded, so this check
                // uses that snapshot of the group's mute state.
                if (curGroupDB != null && curGroupDB.isGroupDonotTalk()) { // 全体禁言中
                    showMessage("全体禁言中");
                } else {
                    // The callback wires the pop-up's buttons for the pressed row's group and
                    // member account.
                    mDownPopUpWindows.popUpWindows(v, R.layout.view_can_not_talk_view_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                        @Override
                        public void callback() {
                            // 弹窗的逻辑
                            popUpWindowLogic(data.getGroupAccount(), data.getMemberAccount());
                        }
                    });
                }
            }
        });


    }

    // 设置弹出框逻辑
    private void popUpWindowLogic(final String groupAccount, final String memberAccount) {

        // Close only dismisses the pop-up; nothing is sent.
        this.mDownPopUpWindows.setButtonLogic(R.id.viewCanNotTalkViewDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
            }
        });

        this.mDownPopUpWindows.setButtonLogic(R.id.viewCanNotTalkViewDownPopUpWindowsButtonRelieve, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();

                // The pop-up is already closed; if no local row exists for this member, the method
                // returns before any server call.
                final GroupMemberDB dbTmp = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, memberAccount, App.getInstance().myAccount());
                if (dbTmp == null) {
                    return;
                }

                // An end time of 0 lifts the mute on the server; the local row follows its reply.
                serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                    @Override
                    public void serverCallback() {
                        // Both callbacks post to the UI thread before closing the loading view or
                        // touching the database and the list.
                        ChatSDK.getInstance().group_bannedIndividuals(App.getInstance().myAccount(), groupAccount, memberAccount, 0, new IMessageCallback() {
                            @Override
                            public void succeed(String content) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        // The local row is cleared only after the server accepts,
                                        // so on failure the member stays muted locally and only
                                        // the message is shown.
                                        dbTmp.setBanned(0L); // 将禁言改成0
                                        GroupMemberDBProcessor.getInstance().update(dbTmp, App.getInstance().myAccount());

                                        // 然后刷新数据
                                        mPresenter.refreshData(groupAccount);
                                    }
                                });
                            }

                            @Override
                            public void failure(final String content) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        // content is the failure text from the chat service, shown
                                        // as it is.
                                        showMessage(content);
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
