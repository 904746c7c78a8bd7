/*
 * Lets the user pick group members to add or to remove, with the mode taken from the isAdd flag in
 * the launch parameter. createPresenter stores that flag and the group account, and initTitle and
 * initRecycler read them. initRecycler loads this group's stored member rows and hands them to the
 * presenter, while initData and refreshData build or refresh the list adapter. Tapping rows
 * toggles selection and updates a counted title button; pressing it sends the chosen accounts to
 * ChatSDK, mirrors the change in the local member table, posts a sticky GroupMemberCount event and
 * closes. EventBus events about the same group either close the screen stack or reload the list.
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
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember.GroupAddSubtractMemberViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember.GroupAddSubtractMemberViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.EnterGroupAddSubtractMemberParam;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupAddSubtractMemberPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupAddMemberView;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * 添加群成员和删除群成员界面
 */
public class GroupAddSubtractMemberView extends OldBaseActivity<IGroupAddMemberView, GroupAddSubtractMemberPresenterOld> implements IGroupAddMemberView{

    private RecyclerView mGroupAddMemberRecycler = null;//群成员添加界面显示列表
    private GroupAddSubtractMemberViewRecyclerAdapter mGroupAddMemberRecyclerAdapter = null;//群成员添加/删除界面显示列表适配器

    private PluginTitleLeftTextRightTextButton title = null;

    /**
     * Defaults to true, so a missing bundle or launch parameter leaves the screen in add mode.
     */
    private boolean isAdd = true;//是否是添加流程?是,添加流程，不是,删除流程
    /**
     * Stays empty unless the launch parameter supplies it; it keys the database queries, both
     * ChatSDK calls and the matching of incoming events.
     */
    private String groupAccount = "";

    /**
     * Number of rows currently selected, kept in step with each toggle in the item click listener;
     * it drives the button label and whether the button can be clicked.
     */
    private int tmpCount = 0;//用来临时记录选中的数量

    @Override
    public GroupAddSubtractMemberPresenterOld createPresenter() {
        Bundle mBd = getBundle();
        if(mBd != null){
            // If either the bundle or the parameter is absent, isAdd and groupAccount keep their
            // defaults: add mode and an empty account.
            EnterGroupAddSubtractMemberParam data = (EnterGroupAddSubtractMemberParam) mBd.getSerializable(EnterGroupAddSubtractMemberParam.Flag);
            if(data != null){
                isAdd = data.isAdd();
                groupAccount = data.getGroupAccount();
            }
        }
        // The presenter is the shared instance from getInstance(), not a new object per activity.
        return GroupAddSubtractMemberPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_group_add_member_view;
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
        initRecycler();
        buttonLogic();
        // Paired with unregister in onDestroy; EventBus rejects a second register of the same
        // subscriber, so this must run once per activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData(List<GroupAddSubtractMember> list) {
        // An empty list gets a mode-specific background image on the recycler in place of rows; a
        // non-empty list leaves the background as it is.
        if(isAdd && list.size() == 0){
            mGroupAddMemberRecycler.setBackgroundResource(R.mipmap.groupaddmember_all_you_friend_bg2);
        } else if(!isAdd && list.size() == 0) {
            mGroupAddMemberRecycler.setBackgroundResource(R.mipmap.groupremovemember_only_you_bg2);
        }
        // The adapter is created even for an empty list, so initRecycler always has one to attach;
        // a new one made here is only shown once setAdapter is called with it.
        mGroupAddMemberRecyclerAdapter = new GroupAddSubtractMemberViewRecyclerAdapter(mContext,list);
    }


    /**
     * Reuses the adapter built by initData, so initData has to have run before any refresh.
     */
    @Override
    public void refreshData(List<GroupAddSubtractMember> list) {
        //更新数据
        mGroupAddMemberRecyclerAdapter.refreshData(list);
    }



    //初始化标题栏
    private void initTitle(){
        title = findViewById(R.id.viewGroupAddMemberViewTitle);
        if(isAdd){
            title.setTitle("添加群成员");
            // The title starts in its zero-selection state because tmpCount is 0 at this point.
            AddRightNO();
        } else{
            title.setTitle("删除群成员");
            DeleteRightNO();
        }
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    //当选择的人数大于0的情况
    private void AddRightOK(){
        // Add mode passes true to setRightClickable, while delete mode uses
        // setRightDeleteClickable; each mode only calls its own pair. With tmpCount 3 the label
        // reads "确定(3)".
        title.setRightClickable(true);
        title.setRight("确定("+tmpCount+")");
    }

    //当选择的人数等于0的情况
    private void AddRightNO(){
        title.setRight("确定");
        title.setRightClickable(false);
    }

    //当选择的人数大于0的情况
    private void DeleteRightOK(){
        title.setRightDeleteClickable(true);
        title.setRight("删除("+tmpCount+")");
    }

    //当选择的人数等于0的情况
    private void DeleteRightNO(){
        title.setRight("删除");
        title.setRightDeleteClickable(false);
    }


    //初始化列表
    private void initRecycler(){
        mGroupAddMemberRecycler = findViewById(R.id.viewGroupAddMemberViewRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mGroupAddMemberRecycler.setLayoutManager(mLayoutManager);
        mGroupAddMemberRecycler.setItemAnimator(new DefaultItemAnimator());
        // Member rows for this group, scoped by the signed-in account; the event handler reruns
        // the same query when it refreshes.
        List<GroupMemberDB> list = GroupMemberDBProcessor.getInstance().selectAll(groupAccount,App.getInstance().myAccount());

        if(isAdd){
            //初始化添加群成员列表数据
            mPresenter.initDataForAddFlag(list);
        } else {
            //初始化删除群成员列表数据
            mPresenter.initDataForDeleteFlag(list);
        }



        // mGroupAddMemberRecyclerAdapter is only assigned in initData, so it must have been set
        // during the presenter call above for setAdapter and setListener to work.
        mGroupAddMemberRecycler.setAdapter(mGroupAddMemberRecyclerAdapter);
        mGroupAddMemberRecyclerAdapter.setListener(new GroupAddSubtractMemberViewRecyclerAdapterListener() {
            @Override
            public boolean OnItemClick(GroupAddSubtractMember model , int position) {
                // Flips the flag on the row object that was passed in, so the selection lives on
                // the row itself.
                model.setSelect(!model.isSelect());

                // Example: selecting two rows and then clearing one gives 1, 2, then 1, and the
                // label ends as "确定(1)" or "删除(1)".
                if(model.isSelect()){
                    //选中了某个条目
                    tmpCount++;
                } else {
                    //刚刚取消选中某个条目
                    tmpCount--;
                }


                if(isAdd){
                    // Any count of 1 or more enables the button with the count in its label; at 0
                    // the NO variant drops the count and passes false to the clickable setter.
                    if(tmpCount >= 1){
                        AddRightOK();
                    } else {
                        AddRightNO();
                    }
                } else {
                    if(tmpCount >= 1){
                        DeleteRightOK();
                    } else {
                        DeleteRightNO();
                    }
                }
                return true;
            }
        });
    }


    private void buttonLogic(){
        //右边的按钮
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the adapter at click time, not from tmpCount.
                List<GroupAddSubtractMember> accountList = mGroupAddMemberRecyclerAdapter.getAllSelectedAccount();

                if(isAdd){
                    //添加群成员
                    addMembers(accountList);
                } else {
                    //删除群成员
                    removeMembers(accountList);
                }
            }
        });
    }

    //添加群成员
    private void addMembers(List<GroupAddSubtractMember> accountList ) {
        final List<String> members = new ArrayList<>();

        //要添加的人
        int len = accountList.size();
        // Only account strings go to the server; the full row list is kept so the success handler
        // can write rows locally.
        for (int i = 0; i < len; i++) {
            String account = accountList.get(i).getAccount();
            members.add(account);
        }

        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_addMembers(App.getInstance().myAccount(), groupAccount, members, new IMessageCallback() {
                    @Override
                    public void succeed(String freeCount) {
                        runOnUiThread(new Runnable() {// 操作UI必须运行在主线程
                            @Override
                            public void run() {
                                // The success string is parsed as an int and caps how many
                                // selected rows are stored locally. With 3 rows selected and "2"
                                // returned, only the first two rows in list order are inserted.
                                int free = AndroidTools.parseInt(freeCount);
                                closeLoading();
                                for (int i = 0; i < accountList.size() && i < free; i++) {
                                    //插入群成员到数据库
                                    FriendData curFriend = FriendDataPresenter.getInstance().select(accountList.get(i).getAccount());
                                    GroupMemberDB memberDB = new GroupMemberDB();
                                    // Each inserted row gets member access level. The member name
                                    // is the local friend's remark when a friend record exists,
                                    // and is otherwise left unset.
                                    memberDB.setAccessLevel(GroupAccessLevel.GAL_Member);
                                    if(curFriend != null ) {
                                        memberDB.setMemberName(curFriend.getMyRemark());
                                    }
                                    memberDB.setMemberAccount(accountList.get(i).getAccount());
                                    memberDB.setGroupAccount(groupAccount);
                                    // The owner flag is the signed-in account, the same scope that
                                    // selectAll filters on.
                                    memberDB.setMyFlag(App.getInstance().myAccount());
                                    GroupMemberDBProcessor.getInstance().add(memberDB);
                                }

                                MessageEventOld messageEvent = new MessageEventOld();
                                messageEvent.setData(groupAccount);
                                messageEvent.setRefreshFlag("GroupMemberCount");
                                // Posted as sticky so the latest refresh for this group still
                                // reaches subscribers that register after the post; the screen
                                // then finishes.
                                EventBus.getDefault().postSticky(messageEvent);
                                backLogic();
                            }
                        });
                    }

                    @Override
                    public void failure(String s) {
                        runOnUiThread(new Runnable() {// 操作UI必须运行在主线程
                            @Override
                            public void run() {
                                closeLoading();
                                // On failure nothing is written locally, and the screen stays open
                                // with the selection intact, so the user can retry.
                                showMessage(s);
                            }
                        });

                    }
                });
            }
        });

    }


    //删除群成员
    private void removeMembers(List<GroupAddSubtractMember> accountList ) {
        //要删除的人
        final List<String> members = new ArrayList<>();
        int len = accountList.size();
        for (int i = 0; i < len; i++) {
            members.add(accountList.get(i).getAccount());
        }

        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_removeMembers(App.getInstance().myAccount(), groupAccount, members, new IMessageCallback() {
                    @Override
                    public void succeed(String ret) {

                        runOnUiThread(new Runnable() {// 操作UI必须运行在主线程
                            @Override
                            public void run() {
                                closeLoading();

                                //删除群成员
                                int len = accountList.size();
                                // Unlike adding, removal deletes every selected row locally and
                                // ignores the returned string.
                                for (int i = 0; i < len; i++) {
                                    GroupAddSubtractMember member = accountList.get(i);
                                    GroupMemberDBProcessor.getInstance().delete(groupAccount, member.getAccount(),App.getInstance().myAccount());
                                }
                                MessageEventOld messageEvent = new MessageEventOld();
                                messageEvent.setData(groupAccount);
                                messageEvent.setRefreshFlag("GroupMemberCount");
                                EventBus.getDefault().postSticky(messageEvent);
                                backLogic();
                            }
                        });
                    }

                    @Override
                    public void failure(String s) {
                        runOnUiThread(new Runnable() {// 操作UI必须运行在主线程
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(s);
                            }
                        });
                    }
                });
            }
        });

    }



    /**
     * 定义响应函数
     * threadMode = ThreadMode.MAIN 代表不管EventBus在哪个线程进行的post操作，该方法都会在主线程（UI 线程）被调用
     * 因此可以在该方法里进行 UI 操作
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {
        // Events for other groups are ignored by comparing the event data with groupAccount.
        if("GroupDelete".equals(messageEvent.getRefreshFlag()) && messageEvent.getData().equals(groupAccount)) {
            //群主删除群
            ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
            showMessage("该群已被群主删除");
        }

        //群成员被踢出群
        if("GroupMemberBeDeleted".equals(messageEvent.getRefreshFlag()) && messageEvent.getData().equals(groupAccount)) {
            ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
            showMessage("你被踢出群了");
        }


        //刷新数据
        if("GroupMemberCount".equals(messageEvent.getRefreshFlag()) && messageEvent.getData().equals(groupAccount)) {
            // Only delete mode reloads on a member-count change; add mode ignores it, including
            // the event this screen posts itself after adding.
            if(!isAdd){
                //刷新删除群成员数据
                List<GroupMemberDB> list = GroupMemberDBProcessor.getInstance().selectAll(groupAccount,App.getInstance().myAccount());
                mPresenter.refreshDataForDelete(list);
            }
        }

        //新好友加入
        if("HaveNewFriend".equals(messageEvent.getRefreshFlag()) ) {
            if(isAdd){
                //刷新添加人员
                List<GroupMemberDB> list = GroupMemberDBProcessor.getInstance().selectAll(groupAccount,App.getInstance().myAccount());
                mPresenter.refreshDataForAdd(list);
            }
        }
    }


}
