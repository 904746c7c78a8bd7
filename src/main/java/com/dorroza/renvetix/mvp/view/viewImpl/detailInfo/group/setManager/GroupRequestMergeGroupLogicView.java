/*
 * Shows group merge requests in a vertical RecyclerView, and every change goes through the shared
 * GroupRequestMergeGroupPresenterOld instance. initView asks the presenter for data. That data is
 * expected back through initData(List), which creates the adapter. After that, the add, remove and
 * update callbacks are posted to the UI thread and applied to the adapter by index. User actions
 * (the title's right button, an item button, a long press) only call the presenter, so the list
 * changes only through those callbacks.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestMergeGroupLogic.GroupRequestMergeGroupRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestMergeGroupLogic.GroupRequestMergeGroupRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic.GroupRequestMergeGroup;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupRequestMergeGroupPresenterOld;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupRequestMergeGroupLogicView;

import java.util.List;
import java.util.UUID;

/**
 *
 * 群合并请求处理界面
 */

public class GroupRequestMergeGroupLogicView extends OldBaseActivity<IGroupRequestMergeGroupLogicView, GroupRequestMergeGroupPresenterOld> implements IGroupRequestMergeGroupLogicView {

    private PluginTitleLeftTextRightTextButton title = null;
    private RecyclerView mRequestMergeGroup = null;
    /**
     * Assigned only in initData(List). It stays null until the presenter has delivered the first
     * list.
     */
    private GroupRequestMergeGroupRecyclerAdapter mRequestMergeGroupAdapter = null;

    @Override
    public GroupRequestMergeGroupPresenterOld createPresenter() {
        // Returns the process-wide shared instance, not a new one, so this screen and the handlers
        // below reach the same presenter.
        return GroupRequestMergeGroupPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_group_request_merge_group_logic_view;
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
        //初始化头部标题栏
        initTitle();
        //初始RecyclerView
        initRecycler();
    }

    private void initTitle() {
        title = findViewById(R.id.viewGroupRequestMergeGroupLogicViewTitle);
        title.setTitle("群合并处理");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uuid = UUID.randomUUID().toString();
                // Builds a request with fixed values and type 1 and passes it to the presenter. A
                // row appears only if add(...) is later called on this view.
                GroupRequestMergeGroup add = new GroupRequestMergeGroup();
                add.setGroupAccount("01218");
                add.setGroupName("名字" + add.getGroupAccount());
                add.setMessage("让我进来吧");
                add.setType(1);
                GroupRequestMergeGroupPresenterOld.getInstance().add(add);
            }
        });
    }

    private void initRecycler() {
        mRequestMergeGroup = findViewById(R.id.viewGroupRequestMergeGroupLogicViewRecyclerView);
        mRequestMergeGroup.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRequestMergeGroup.setItemAnimator(new DefaultItemAnimator());

        // Must run before setAdapter and setListener. The adapter field is set only when this call
        // reaches initData(List), so if that has not happened by the next line the adapter is
        // still null.
        mPresenter.initData();
        mRequestMergeGroup.setAdapter(mRequestMergeGroupAdapter);
        mRequestMergeGroupAdapter.setListener(new GroupRequestMergeGroupRecyclerAdapterListener() {
            @Override
            public void OnButtonClick(GroupRequestMergeGroup data, int pos) {
                // Changes the type to 2 on the row's own object and hands it to the presenter. The
                // row is redrawn only when update(int, ...) is called back.
                data.setType(2);
                GroupRequestMergeGroupPresenterOld.getInstance().update(data);
            }

            @Override
            public boolean OnItemLongClick(GroupRequestMergeGroup data, int pos) {
                // Removal also goes through the presenter. The row leaves the list only when
                // remove(int) is called back with its index.
                GroupRequestMergeGroupPresenterOld.getInstance().remove(data);
                return false;
            }
        });
    }

    @Override
    public void initData(List<GroupRequestMergeGroup> list) {
        mRequestMergeGroupAdapter = new GroupRequestMergeGroupRecyclerAdapter(mContext,list);
    }

    @Override
    public void add(final GroupRequestMergeGroup data) {
        // Presenter callbacks may come from any thread, so each adapter change is posted to the UI
        // thread before it touches the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequestMergeGroupAdapter.add(data);
            }
        });
    }

    @Override
    public void remove(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequestMergeGroupAdapter.remove(index);
            }
        });
    }

    @Override
    public void update(final int index, final GroupRequestMergeGroup data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequestMergeGroupAdapter.update(index,data);
            }
        });
    }

}
