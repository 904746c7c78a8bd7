/*
 * Screen for picking friends to start a new group chat. The presenter fills a selectable list, and
 * each tap toggles a member and updates a running count. The title's confirm button stays enabled
 * only while that count reaches the minimum passed in the launch bundle. Confirming sends all
 * selected accounts to the chat SDK. On success the returned group data is saved to the local
 * group and member tables, the group list is refreshed, other screens except the main one are
 * closed, and the new group's chat opens; a "HaveNewFriend" event reloads the list.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupData;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember.GroupAddSubtractMemberViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember.GroupAddSubtractMemberViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.DisplayGroupPresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupAddSubtractMemberPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupAddMemberView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * 创建一个新的群
 */
public class CreateNewGroupView extends OldBaseActivity<IGroupAddMemberView, GroupAddSubtractMemberPresenterOld> implements IGroupAddMemberView {

  /**
   * Bundle key, the class's full name, under which the launcher passes the minimum selection
   * count.
   */
  public final static String Flag = CreateNewGroupView.class.getName();
  /**
   * Bundle key for an account to preselect when the list first loads.
   */
  public final static String DefaultAccountFlag = "DefaultAccountFlag"; // 默认项

  private RecyclerView mGroupCreateNewGroupRecycler = null;
  private GroupAddSubtractMemberViewRecyclerAdapter mGroupCreateNewGroupRecyclerAdapter = null;
  private PluginTitleLeftTextRightTextButton title = null;
  /**
   * Read from the bundle in createPresenter and left at 0 when no bundle is given, which lets
   * confirm be pressed with nothing selected.
   */
  private int minCount = 0; // 当前列表最小选中数
  private String defaultAccount = null; // 默认选中的账号

  @Override
  public GroupAddSubtractMemberPresenterOld createPresenter() {
    Bundle bundle = getBundle();
    if (bundle != null) {
      // Runs before initView, so initTitle already sees these values when it builds the title text
      // and the button state.
      minCount = bundle.getInt(Flag);
      defaultAccount = bundle.getString(DefaultAccountFlag);
    }
    return GroupAddSubtractMemberPresenterOld.getInstance();
  }

  @Override
  public int setLayout() {
    return R.layout.view_group_create_new_group_view;
  }

  @Override
  public void onBackPressed() {
    backLogic();
  }

  private void backLogic(){
    finish();
  }

  @Override
  public void initView() {
    initTitle();
    initRecycler();

    // The guard avoids a second registration, which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void initData(List<GroupAddSubtractMember> list) {
    if (defaultAccount != null) {
      int len = list.size();
      for (int i = 0; i < len; i++) {
        GroupAddSubtractMember check = list.get(i);
        // Only entries of type 3 are matched against the preselected account. Only the first match
        // is selected and counted once, and then the button state is rechecked.
        if (check.getType() == 3) {
          if (check.getAccount().equals(defaultAccount)) {
            check.setSelect(true);
            tmpCount++;
            // title is already set here because initView calls initTitle before initRecycler.
            checkCount();
            break;
          }
        }
      }
    }
    mGroupCreateNewGroupRecyclerAdapter = new GroupAddSubtractMemberViewRecyclerAdapter(mContext, list);
    // With an empty list a placeholder background is shown instead of rows.
    if (list.size() == 0) {
      mGroupCreateNewGroupRecycler.setBackgroundResource(R.mipmap.groupaddmember_all_you_friend_bg2);
    }
  }

  /**
   * Count of rows selected on this screen, raised by the preselection and moved by each tap;
   * checkCount compares it with minCount.
   */
  private int tmpCount = 0;

  private void checkCount() {
    // For example, with minCount 2 one selection leaves confirm disabled and a second enables it;
    // with minCount 0 it is enabled from the start.
    if (tmpCount >= minCount) {
      title.setRightClickable(true);
    } else {
      title.setRightClickable(false);
    }
  }

  private void initTitle() {
    title = findViewById(R.id.viewGroupCreateNewGroupViewTitle);
    // The title shows the required minimum, for example "最少选 3 人" for minCount 3, or says
    // selection is optional when it is 0.
    if (minCount >= 1) {
      title.setTitle(String.format("发起群聊(最少选 %d 人)", minCount));
    } else {
      title.setTitle("发起群聊(可以不选)");
    }
    title.setRight("确定");
    // Sets the initial button state with nothing counted yet, before any preselection in initData.
    checkCount();
    title.getRightBtn().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestCreateGroup();
      }
    });
    title.callBackView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        backLogic();
      }
    });
  }

  // 初始化RecyclerView
  private void initRecycler() {
    mGroupCreateNewGroupRecycler = findViewById(R.id.viewGroupCreateNewGroupViewRecyclerView);
    mGroupCreateNewGroupRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    mGroupCreateNewGroupRecycler.setItemAnimator(new DefaultItemAnimator());
    // This call must deliver initData synchronously, since the adapter it creates is attached and
    // given a listener right after.
    mPresenter.initDataForAddFlag(null);
    mGroupCreateNewGroupRecycler.setAdapter(mGroupCreateNewGroupRecyclerAdapter);
    mGroupCreateNewGroupRecyclerAdapter.setListener(new GroupAddSubtractMemberViewRecyclerAdapterListener() {
      @Override
      public boolean OnItemClick(GroupAddSubtractMember groupAddMember, int position) {
        // Each tap flips the row's selection and moves the count by one in the same direction, so
        // tmpCount follows the selections made here.
        groupAddMember.setSelect(!groupAddMember.isSelect());
        if (groupAddMember.isSelect()) {
          tmpCount++;
        } else {
          tmpCount--;
        }
        checkCount();
        return true;
      }
    });
  }

  @Override
  public void refreshData(List<GroupAddSubtractMember> list) {
    mGroupCreateNewGroupRecyclerAdapter.refreshData(list);
  }

  /**
   * 请求创建一个新的群
   */
  private void requestCreateGroup() {
    final String myAccount = App.getInstance().myAccount(); // 自己的id
    StringBuilder groupName = new StringBuilder(); // 群聊名称
    groupName.append(App.getInstance().getMyAccountDB().getNickname());
    // Only rows the adapter reports as selected go to the server; the own account is passed to the
    // SDK separately, not in this list.
    List<GroupAddSubtractMember> selectedList = mGroupCreateNewGroupRecyclerAdapter.getAllSelectedAccount();
    final int len = selectedList.size();
    for (int i = 0; i < 2 && i < len; i++) {
      groupName.append(",");
      groupName.append(selectedList.get(i).getText());
    }
    final List<String> memberAccounts = new ArrayList<>();
    // memberAccounts keeps every selected account in adapter order; it is final so the SDK
    // callbacks can reuse it for the local rows.
    for (int i = 0; i < len; i++) {
      memberAccounts.add(selectedList.get(i).getAccount());
    }
    final String[] newGroupName = new String[1];
    String tmpGroupName = groupName.toString();
    if (tmpGroupName.length() >= 12) {
      newGroupName[0] = tmpGroupName.substring(0, 12) + "..等";
    } else {
      newGroupName[0] = tmpGroupName;
    }
    // The SDK request runs inside serverInteractionHaveLoading, and both outcomes close the
    // loading view on the UI thread.
    serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
      @Override
      public void serverCallback() {
        IMessageCallback callback = new IMessageCallback() {
          @Override
          public void succeed(final String groupData) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                closeLoading();
                // The server reply is JSON mapped onto SyncGroupData; its name and group ID are
                // what get stored and opened.
                SyncGroupData data = JSON.parseObject(groupData, SyncGroupData.class);
                // Local rows are written before navigating so the chat screen and the refreshed
                // group list can find the new group.
                createGroup(data.getName(), data.getGroupID(), memberAccounts);
                createGroupButtonLogic(data.getGroupID());
              }
            });
          }

          @Override
          public void failure(final String error) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                closeLoading();
                showMessage(error);
              }
            });
          }
        };
        // The own account and the members go to the server in one call; the result arrives through
        // the callback above.
        ChatSDK.getInstance().group_create(myAccount, memberAccounts, callback);
      }
    });
  }

  /**
   * 处理创建群之后的行为
   */
  private void createGroupButtonLogic(String newGroupAccont) {
    // 更新群聊列表
    DisplayGroupPresenterOld.getInstance().refreshData();

    // 清除之前的页面
    ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class, CreateNewGroupView.class);

    // After the group list is refreshed and every activity except the main screen and this one is
    // closed, the new group's chat opens with the group flag set and the server-issued group ID.
    Bundle bundle = new Bundle();
    bundle.putBoolean("IsGroupChatFlag", true);
    bundle.putString("GroupAccountFlag", newGroupAccont);
    startToActivity(ChatMessageView.class, bundle, true);
  }

  /**
   * 本地创建新的群的数据
   */
  private void createGroup(String groupName, String groupAccount, List<String> members) {
    // 创建一个新的群的群信息与自己的群成员
    GroupDB newGroup = new GroupDB();
    // The group row stores the server's name and ID and is tagged with the own account as myFlag,
    // like every member row below.
    newGroup.setGroupName(groupName.toString());
    newGroup.setGroupAccount(groupAccount);
    newGroup.setMyFlag(App.getInstance().myAccount());
    GroupDBProcessor.getInstance().add(newGroup);
    // 将自己作为群主添加到群成员
    GroupMemberDB myGroupMember = new GroupMemberDB();
    // The creator is stored as the group's boss, with the own nickname and account.
    myGroupMember.setAccessLevel(GroupAccessLevel.GAL_Boss);
    myGroupMember.setMemberName(App.getInstance().getMyAccountDB().getNickname());
    myGroupMember.setMemberAccount(App.getInstance().getMyAccountDB().getAccount());
    myGroupMember.setGroupAccount(newGroup.getGroupAccount());
    myGroupMember.setMyFlag(App.getInstance().myAccount());
    GroupMemberDBProcessor.getInstance().add(myGroupMember);
    // 将群成员添加到群成员
    int len = 0;
    // A null member list leaves only the boss row.
    if (members != null) {
      len = members.size();
    }
    for (int i = 0; i < len; i++) {
      // Each account is looked up among friends, and accounts with no friend record get no member
      // row. Stored names come from the friend's remark.
      FriendData friend = FriendDataPresenter.getInstance().select(members.get(i));
      if (friend != null) {
        GroupMemberDB member = new GroupMemberDB();
        member.setAccessLevel(GroupAccessLevel.GAL_Member);
        member.setMemberName(friend.getMyRemark());
        member.setMemberAccount(friend.getAccount());
        member.setGroupAccount(newGroup.getGroupAccount());
        member.setMyFlag(App.getInstance().myAccount());
        GroupMemberDBProcessor.getInstance().add(member);
      }
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventBusCallback(MessageEventOld messageEventOld) {
    // A new friend makes the presenter rebuild the list, which reaches the adapter through
    // refreshData.
    if ("HaveNewFriend".equals(messageEventOld.getRefreshFlag())) {
      mPresenter.refreshDataForAdd(null);
    }
  }

}
