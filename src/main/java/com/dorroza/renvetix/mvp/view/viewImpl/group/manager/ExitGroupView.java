/*
 * Shows a read-only list of members who have left one group. createPresenter reads the group
 * account from the launch bundle, and initView sets up the title and the list. initRecycler asks
 * the presenter for the list, which has to reach initData and create the adapter before the
 * adapter is attached. Later lists arrive through refreshData and are applied on the UI thread.
 * Long presses are received but do nothing.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group.manager;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData.ShowGroupMemberDataViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData.ShowGroupMemberDataViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;
import com.dorroza.renvetix.mvp.presenter.group.manager.ShowGroupMemberDataPresenterOld;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.IShowGroupMemberDataView;

import java.util.List;

public class ExitGroupView extends OldBaseActivity<IShowGroupMemberDataView, ShowGroupMemberDataPresenterOld> implements IShowGroupMemberDataView {
    /**
     * Bundle key for the group account; it is this class's full name.
     */
    public static final String Flag = ExitGroupView.class.getName();

    //=======================================================================================
    //---------------------------------------------设置布局------------------------------------
    private RecyclerView mDataRecycler = null;
    /**
     * Assigned only in initData, so it is null until the first list arrives; initRecycler and
     * refreshData dereference it.
     */
    private ShowGroupMemberDataViewRecyclerAdapter mDataRecyclerAdapter = null;

    // title
    private PluginTitleLeftTextRightTextButton title = null;

    //=======================================================================================
    //---------------------------------------------传递数据----------------------------------

    private String groupAccount = null;
    //---------------------------------------------------------------------------------------------


    @Override
    public ShowGroupMemberDataPresenterOld createPresenter() {
        Bundle bundle = this.getBundle();
        if (bundle != null) {
            // With no bundle, groupAccount stays null and is passed as is to the exitGroup query.
            groupAccount = bundle.getString(Flag); // 获取群账号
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
    }

    @Override
    public void initData(List<ShowGroupMemberData> data) {
        // A new adapter is built on each call; later lists go through refreshData, which updates
        // the adapter in place instead.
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
        // The back key and the title's back view both end in backLogic.
        this.backLogic();
    }

    // 返回按钮业务
    public void backLogic() {
        finish();       // 关闭activity
    }

    private void initTitle() {
        this.title = this.findViewById(R.id.viewGroupAdminManagerViewTitle);

        this.title.setTitle("退群成员列表");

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

        // 1. 查询
        mPresenter.exitGroup(groupAccount);

        // 2. recycler赋值
        this.mDataRecycler.setAdapter(this.mDataRecyclerAdapter);


        // setListener needs the adapter created by the exitGroup query above; the listener body is
        // empty, so long-pressing a row has no effect here.
        this.mDataRecyclerAdapter.setListener(new ShowGroupMemberDataViewRecyclerAdapterListener() {
            @Override
            public void OnItemLongClick(ShowGroupMemberData data, View v, int position) {

            }
        });


    }
}
