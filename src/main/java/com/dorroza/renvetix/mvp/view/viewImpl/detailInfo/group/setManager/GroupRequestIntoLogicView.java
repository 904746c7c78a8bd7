/*
 * Lists the requests to join one group and lets a group manager approve them one at a time or all
 * at once, delete one, or clear the approved ones. The presenter builds the list and reports
 * changes through initData, add, remove, update and refreshData, which feed a single RecyclerView
 * adapter. Approvals go through addMembers, which sends the accounts to the chat server. On
 * success it marks as many requests approved as the server reports free seats, writes matching
 * member rows and posts a sticky member-count event. Event-bus messages for this group reload the
 * list or return to the main screen, and leaving refreshes the set-manager presenter.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager;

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
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestIntoLogic.GroupRequestIntoRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestIntoLogic.GroupRequestIntoRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestIntoResultType;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupRequestIntoPresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupRequestIntoLogicView;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class GroupRequestIntoLogicView extends OldBaseActivity<IGroupRequestIntoLogicView, GroupRequestIntoPresenterOld> implements IGroupRequestIntoLogicView{

    // 携带参数的Flag
    public static final String Flag = GroupRequestIntoLogicView.class.getName();

    // 标题栏
    private PluginTitleLeftTextRightTextButton title = null;

    // 申请详情Recycler
    private RecyclerView mRequestIntoRecycler = null;
    // 此Recycler的适配器
    private GroupRequestIntoRecyclerAdapter mRequestIntoRecyclerAdapter = null;

    // 传入的群账号
    private String groupAccount = null;

    // 下拉窗
    private DownPopUpWindows mDownPopUpWindows = null;

    // 创建并返回相应的Presenter，这里若有Data则初始化
    @Override
    public GroupRequestIntoPresenterOld createPresenter() {
        // 接收上个Activity传入的参数
        Bundle bundle = getBundle();
        // groupAccount stays null when no Bundle is passed; the presenter calls and event checks
        // below all use it as given.
        if(bundle != null){
            groupAccount = bundle.getString(Flag);
        }

        // 返回实现好的Presenter
        return GroupRequestIntoPresenterOld.getInstance();
    }

    // 对应此Activity的layout文件
    @Override
    public int setLayout() {
        return R.layout.view_group_request_into_logic_view;
    }

    // 按下返回
    @Override
    public void onBackPressed() {
        backLogic();
    }
    // 返回逻辑
    private void backLogic(){
        // 刷新，使群设置界面，申请进群人未读信息被去掉
        GroupSetManagerPresenterOld.getInstance().refreshData();

        // 刷新群成员数量
        GroupSetManagerPresenterOld.getInstance().refreshMemberData(groupAccount,App.getInstance().myAccount());

        // Before closing, the set-manager presenter is refreshed so the unread join-request mark
        // and the member count reflect approvals made on this screen.
        finish();
    }

    // 初始化控件
    @Override
    public void initView() {
        // 标题栏初始化
        initTitle();

        // Recycler初始化
        initRecycler();

        // 实例化下拉窗对象
        mDownPopUpWindows = new DownPopUpWindows(this);

        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    // 界面关闭时，解注册
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 解注册事件总线
        EventBus.getDefault().unregister(this);
    }

    // 初始化标题栏
    private void initTitle(){
        // The right-hand text button of this title bar is the approve-all button.
        title = findViewById(R.id.viewGroupRequestIntoLogicViewTitle);

        // 设置中央textview文字
        title.setTitle("请求进群的人员");

        // 设置右侧按钮文字
        title.getRightBtn().setText("全部同意");

        // 返回
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回逻辑
                backLogic();
            }
        });



        // 全部同意
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拿到list数组
                List<GroupRequestInto> list = mRequestIntoRecyclerAdapter.getList();

                // 只取尚未同意的申请
                List<GroupRequestInto> pending = new ArrayList<>();
                // Only requests not yet approved are sent; e.g. three requests, one already
                // GRIRT_Add, leaves two in pending for addMembers.
                for(GroupRequestInto item : list){
                    if(item.getType() != GroupRequestIntoResultType.GRIRT_Add){
                        pending.add(item);
                    }
                }

                // 添加群成员
                addMembers(pending);
            }
        });
    }
    
    // 初始化Recycler
    private void initRecycler(){
        // 找到RequestIntoRecycler
        mRequestIntoRecycler = findViewById(R.id.viewGroupRequestIntoLogicViewRecyclerView);
        // 以垂直列表展示
        mRequestIntoRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 设置item增加/移除时的动画，这里是默认
        mRequestIntoRecycler.setItemAnimator(new DefaultItemAnimator());

        // 进入presenter的初始化函数
        mPresenter.initData(groupAccount);
        // 设置该Recycler的适配器
        mRequestIntoRecycler.setAdapter(mRequestIntoRecyclerAdapter);

        // recycleradapter的监听器设置
        mRequestIntoRecyclerAdapter.setListener(new GroupRequestIntoRecyclerAdapterListener() {
            // 按钮点击逻辑
            @Override
            public void OnButtonClick(GroupRequestInto mGroupRequestInto, int position) {
                // A single approval is wrapped in a one-item list so it takes the same addMembers
                // path as approve-all.
                List<GroupRequestInto> list = new ArrayList<>();

                list.add(mGroupRequestInto);

                // 添加群员
                addMembers(list);
            }

            // item长按
            @Override
            public boolean OnItemLongClick(final GroupRequestInto mGroupRequestInto, View view, int position) {
                // 弹出下拉窗
                mDownPopUpWindows.popUpWindows(view, R.layout.view_request_into_logic_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                    @Override
                    public void callback() {
                        // 下拉窗逻辑
                        popUpWindowsLogic(mGroupRequestInto);
                    }
                });
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
    }

    /***************************MVP视图实现******************************/
    // 初始化list的回调
    @Override
    public void initData(List<GroupRequestInto> list) {
        // 创建适配器对象
        mRequestIntoRecyclerAdapter = new GroupRequestIntoRecyclerAdapter(mContext,list);

        // 一个人也没有
        if(list.size() == 0){
            // An empty request list gets the "nobody" background image instead of blank space.
            mRequestIntoRecycler.setBackgroundResource(R.mipmap.group_request_into_nobody_bg);
        }
    }

    // 增添
    @Override
    public void add(final GroupRequestInto groupRequestInto) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用此Adapter的增添逻辑
                mRequestIntoRecyclerAdapter.add(groupRequestInto);

                // 当原先为0时，设为无Bg
                if(mRequestIntoRecyclerAdapter.getItemCount() >= 1){
                    // Any item present removes the empty-list background set in initData or after
                    // a delete.
                    mRequestIntoRecycler.setBackground(null);
                }
            }
        });
    }

    // 移除
    @Override
    public void remove(final int index) {
        // Like add, update and refreshData, this posts the adapter change onto the UI thread, so
        // the presenter may call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用此Adapter的移除逻辑
                mRequestIntoRecyclerAdapter.remove(index);
            }
        });
    }

    // 更新
    @Override
    public void update(final int index, final GroupRequestInto groupRequestInto) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用此Adapter的更新逻辑
                mRequestIntoRecyclerAdapter.update(index,groupRequestInto);
            }
        });
    }

    // 刷新
    @Override
    public void refreshData(final List<GroupRequestInto> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 刷新Adapter数据
                mRequestIntoRecyclerAdapter.refreshData(list);
            }
        });
    }

    // 下拉窗逻辑
    private void popUpWindowsLogic(final GroupRequestInto groupRequestInto){
        // 设定取消按钮
        mDownPopUpWindows.setButtonLogic(R.id.viewRequestIntoLogicDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDownPopUpWindows.closeWindows();
            }
        });

        // 删除
        mDownPopUpWindows.setButtonLogic(R.id.viewRequestIntoLogicDownPopUpWindowsButtonDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDownPopUpWindows.closeWindows();

                // 移除该条
                mPresenter.remove(groupRequestInto);

                // 当移除后为0时，设置Bg
                if(mRequestIntoRecyclerAdapter.getItemCount() == 0){
                    // The count is read right after the presenter call; reaching zero restores the
                    // empty-list background.
                    mRequestIntoRecycler.setBackgroundResource(R.mipmap.group_request_into_nobody_bg);
                }
            }
        });

        // 清空已同意
        mDownPopUpWindows.setButtonLogic(R.id.viewRequestIntoLogicDownPopUpWindowsButtonClearHaveAdd, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDownPopUpWindows.closeWindows();

                // 删除该群所有已同意的申请
                mPresenter.deleteAllHaveAdded(groupRequestInto.getGroupAccount());

                // 当移除后为0时，设置Bg
                if(mRequestIntoRecyclerAdapter.getItemCount() == 0){
                    // Clearing removes all approved requests of the long-pressed item's group,
                    // then restores the empty background if nothing is left.
                    mRequestIntoRecycler.setBackgroundResource(R.mipmap.group_request_into_nobody_bg);
                }
            }
        });
    }

    // 添加群员
    private void addMembers(final List<GroupRequestInto> groupRequestIntoList){
        // members is built in the same order as groupRequestIntoList, so index i in both lists
        // names the same request; the success loop relies on this.
        final List<String> members = new ArrayList<>();

        int len = groupRequestIntoList.size();
        for(int i = 0; i < len; i++){
            // 一个个添加账号
            members.add(groupRequestIntoList.get(i).getAccount());
        }

        // 网络交互
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                // 发起添加群成员请求
                ChatSDK.getInstance().group_addMembers(App.getInstance().myAccount(), groupAccount, members, new IMessageCallback() {
                    // 成功
                    @Override
                    public void succeed(final String freeCount) {

                        // The server reply is the number of free seats left in the group, parsed
                        // to an int before the loop.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 空闲位置
                                int free = AndroidTools.parseInt(freeCount);

                                // 关闭圈圈
                                closeLoading();

                                // 添加成功
                                int len = members.size();
                                // Requests are approved in list order until the free seats run
                                // out; e.g. members of size 3 with free 2 approves items 0 and 1
                                // and leaves item 2 pending, and free 0 approves none.
                                for(int i = 0; i < len; i++){
                                    // 超出空闲位置的不添加，比如说已经满员
                                    if(i >= free){
                                        break;
                                    }

                                    // 设置为同意状态
                                    groupRequestIntoList.get(i).setType(GroupRequestIntoResultType.GRIRT_Add);
                                    // 数据库也更新
                                    GroupRequestIntoPresenterOld.getInstance().update(groupRequestIntoList.get(i));

                                    // 初始化一个群成员
                                    GroupMemberDB mMember = new GroupMemberDB();
                                    // 群员等级默认为1，普通群员
                                    mMember.setAccessLevel(GroupAccessLevel.GAL_Member);

                                    // 检测对方是否为好友，是：昵称使用好友备注，否：使用对方名字
                                    FriendData friendData = FriendDataPresenter.getInstance().select(members.get(i));
                                    // A requester who is already a friend is named by the friend
                                    // remark; otherwise the name from the join request is used.
                                    if(friendData != null){
                                        // 群成员名字
                                        mMember.setMemberName(friendData.getMyRemark());
                                    } else{
                                        // 群成员名字  并且设置名字为请求进群者的账号名
                                        mMember.setMemberName(groupRequestIntoList.get(i).getName());
                                    }
                                    // 群成员账号
                                    mMember.setMemberAccount(members.get(i));
                                    // 群账号
                                    mMember.setGroupAccount(groupAccount);
                                    // The member row is tagged with the logged-in account, the
                                    // same scoping used when group rows are looked up by account.
                                    mMember.setMyFlag(App.getInstance().myAccount());
                                    // 往群成员表中添加群成员
                                    GroupMemberDBProcessor.getInstance().add(mMember);
                                }
                                // 用eventbus,将我的所有群聊的成员数传回
                                MessageEventOld messageEventOld = new MessageEventOld();
                                // The event is posted sticky, so a subscriber that registers later
                                // still receives the latest "GroupMemberCount" for this group.
                                messageEventOld.setData(groupAccount);
                                // 设置刷新标识
                                messageEventOld.setRefreshFlag("GroupMemberCount");
                                // 发送消息
                                EventBus.getDefault().postSticky(messageEventOld);
                            }
                        });
                    }

                    // 失败
                    @Override
                    public void failure(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 提示添加失败
                                closeLoading();
                                // On failure the loading indicator is closed and the server's
                                // message is shown as is; no request changes state.
                                showMessage(message);
                            }
                        });
                    }
                });
            }
        });
    }

    // 事件总线回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event){
        // Group deletion or removal of this user from the matching group clears every activity
        // except MainBodyView and shows why.
        if("GroupDelete".equals(event.getRefreshFlag())){
            if(event.getData().equals(groupAccount)){
                // 回到主页
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }

        if("GroupMemberBeDeleted".equals(event.getRefreshFlag())){
            if(event.getData().equals(groupAccount)){
                // 回到主页
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }

        // A new join request for this group makes the presenter reload the list, which arrives
        // through refreshData.
        if("PersonApplyForInfoGroup".equals(event.getRefreshFlag())){
            if(event.getData().equals(groupAccount)) {
                // 刷新
                mPresenter.refreshData(groupAccount);
            }
        }
    }
    
}
