/*
 * Shows the user's group chats in a scrolling list, lets them open a group's chat or start
 * creating a new group, and keeps the list current. The presenter singleton fills the list:
 * initView calls initRecyclerData, which relies on the presenter's initData calling back
 * initData(list) to build the adapter before it is attached. Later changes arrive through
 * refreshData and remove, which post their work to the UI thread and each push the presenter's
 * current group count to the adapter. Group change events from EventBus make the presenter reload
 * its data, and the activity stays subscribed from initView until onDestroy.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.addressList.displayGroup.DisplayGroupViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.addressList.displayGroup.DisplayGroupViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.DisplayGroup;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.DisplayGroupPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.CreateNewGroupView;
import com.dorroza.renvetix.mvp.view.viewInterface.addressList.IDisplayGroupView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplayGroupView extends OldBaseActivity<IDisplayGroupView, DisplayGroupPresenterOld> implements IDisplayGroupView {

    private RecyclerView mDisplayGroupRecycler = null;                                                  // 列表
    private DisplayGroupViewRecyclerAdapter mDisplayGroupRecyclerAdapter = null;                        // 列表Adapter
    private PluginTitleLeftTextRightTextButton title = null;                                            // 标题

    @Override
    public DisplayGroupPresenterOld createPresenter() {
        // Returns the shared singleton, the same instance the event handler below calls directly,
        // so both paths work on one presenter state.
        return DisplayGroupPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_display_group_view;
    }

    @Override
    public void initView() {
        initTitle();
        initRecyclerData();
        // Registration comes last so no event reaches the handler before the title and list exist;
        // the matching unregister in onDestroy keeps the bus from holding on to a finished
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * Used by both the system back key and the title's back view, so both simply close the screen.
     */
    private void backLogic() {
        this.finish();
    }

    private void initTitle(){
        title = findViewById(R.id.viewDisplayGroupViewTitle);
        title.setTitle("群聊");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        title.setRight("创建");
        title.setRightClickable(true);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes 0 under CreateNewGroupView's own Flag key; the receiving screen decides
                // what that value selects.
                bundle.putInt(CreateNewGroupView.Flag,0);
                startToActivity(CreateNewGroupView.class, bundle,false);
            }
        });
    }

    /**
     * 初始化Adapter数据，并把数据传递给Adapter
     */
    @Override
    public void initData(final List<DisplayGroup> list) {
        // Only creates the adapter; attaching it to the RecyclerView is left to initRecyclerData,
        // which needs this callback to have run first.
        mDisplayGroupRecyclerAdapter = new DisplayGroupViewRecyclerAdapter(mContext,list);
    }

    /**
     * 重载DataList数据
     */
    @Override
    public void refreshData(final List<DisplayGroup> list) {
        // Posted to the UI thread so the presenter can call this from any thread; the count is
        // read inside run so it matches the list just applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDisplayGroupRecyclerAdapter.refreshData(list);
                mDisplayGroupRecyclerAdapter.refreshGroupCount(mPresenter.getGroupCount());
            }
        });
    }

    /**
     * 从Adapter移除一条数据
     * @param index
     */
    @Override
    public void remove(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is a position in the adapter's list, and the count is refreshed after
                // removal so the shown total drops with it.
                mDisplayGroupRecyclerAdapter.remove(index);
                mDisplayGroupRecyclerAdapter.refreshGroupCount(mPresenter.getGroupCount());
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclerData() {
        mDisplayGroupRecycler = findViewById(R.id.viewDisplayGroupViewRecyclerView);
        mDisplayGroupRecycler.setLayoutManager(new LinearLayoutManager(this));
        mDisplayGroupRecycler.setItemAnimator(new DefaultItemAnimator());
        // Must come before setAdapter and setListener, because the adapter field is assigned only
        // in initData(list); if the presenter has not called that back by now, both calls below
        // act on null.
        mPresenter.initData();
        mDisplayGroupRecycler.setAdapter(mDisplayGroupRecyclerAdapter);
        mDisplayGroupRecyclerAdapter.setListener(new DisplayGroupViewRecyclerAdapterListener() {

            @Override
            public void OnItemClick(DisplayGroup displayGroup, int position) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsGroupChatFlag",true);         // true 为群聊天
                // The chat screen is opened by group account, and both extras are read by
                // ChatMessageView under these keys.
                bundle.putString("GroupAccountFlag",displayGroup.getGroupAccount());
                startToActivity(ChatMessageView.class, bundle,false);
            }

            @Override
            public boolean OnItemLongClick(DisplayGroup data, View convertView, int position) {
                // Returning false leaves long presses unhandled, so groups get no long-press menu.
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {
        // Runs on the main thread; each of the four flags triggers the same full reload, and any
        // other flag is ignored.
        if("GroupUpdateAttribute".equals(event.getRefreshFlag())){
            DisplayGroupPresenterOld.getInstance().refreshData();
        }
        if("GroupMemberBeDeleted".equals(event.getRefreshFlag())){
            DisplayGroupPresenterOld.getInstance().refreshData();
        }
        if("GroupInvitedToEnter".equals(event.getRefreshFlag())){
            DisplayGroupPresenterOld.getInstance().refreshData();
        }
        if("GroupDelete".equals(event.getRefreshFlag())){
            DisplayGroupPresenterOld.getInstance().refreshData();
        }
    }

}
