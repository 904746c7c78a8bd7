/*
 * Shows and edits one group chat's settings for the signed-in account. createPresenter reads the
 * group account from the launch bundle and loads three things from the local database: the group
 * row, the caller's own member row and the member count. initView then builds the title, a
 * horizontal strip of member heads and the setting rows, which read those loaded fields.
 * initTextData enables or greys the admin rows by the caller's access level, and the switches
 * write straight back to the local group row. Deleting or leaving the group goes through the chat
 * SDK, and EventBus events for this group reload the screen through refreshData.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupMember.GroupMemberHeadRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupMember.GroupMemberHeadRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.EnterGroupAddSubtractMemberParam;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.DisplayGroupPresenterOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupRequestIntoPresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chatBackground.ChatBackgroundView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupAddSubtractMemberView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupNoticeView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupQRcodeView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupRequestIntoLogicView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupRequestMergeGroupLogicView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupSetMyNicknameView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupSetNameView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.IGroupSetManagerView;
import com.dorroza.renvetix.tools.Null;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * Activity for the group settings screen, driven by the singleton GroupSetManagerPresenterOld. It
 * holds the group state itself and rebinds its rows whenever refreshData runs.
 */
public class GroupSetManagerView extends OldBaseActivity<IGroupSetManagerView, GroupSetManagerPresenterOld> implements IGroupSetManagerView {
    // 启动activity使用
    public static final String Flag = GroupSetManagerView.class.getName();

    /**
     * The strip of member heads. Positions 0 and 1 act as the add and remove buttons; real members
     * start at position 2.
     */
    private RecyclerView mGroupMemberRecyclerView = null;
    /**
     * Assigned only in initMemberData, which the presenter calls back; every later use needs that
     * callback to have happened.
     */
    private GroupMemberHeadRecyclerAdapter mGroupMemberRecyclerAdapter = null;

    private PluginTitleLeftTextRightImageButton title = null;
    private View groupNameLayout = null;
    private TextView groupName = null;
    private View groupQRcodeLayout = null;

    private View groupNoticeLayout = null;
    private TextView groupNoticeText = null;

    private View groupManager = null;

    private View groupRequestIntoLogicLayout = null;
    private TextView groupRequestIntoLogicText = null;

    private View groupRequestMergeGroupLogicLayout = null;
    private TextView groupRequestMergeGroupLogicText = null;

    private ImageView groupMessageNotDisturb = null;
    private ImageView groupPlacedAtTheTopChat = null;

    private View groupNickNameLayout = null;
    private TextView groupNickName = null;
    private ImageView groupShowNickName = null;

    private View groupSetChatBG = null;

    private View groupClearChatData = null;
    private TextView groupDeleteAndExit = null;

    /**
     * Local row for the group. It stays null if the bundle or its key was missing. refreshData
     * replaces it only when a reload finds a row.
     */
    private GroupDB curGroupDB = null;
    /**
     * The caller's own membership row (member account equals my account). Its access level decides
     * which rows are enabled, and refreshData may set it to null.
     */
    private GroupMemberDB curGroupMemberDB = null;
    /**
     * Shown in the title and reloaded by refreshData. It stays 0 when no group account was passed.
     */
    private int groupMemberCount = 0;

    /**
     * Message shown when a plain member taps a row that only admins may use.
     */
    private String hintText = "只有管理员才可以设置";

    @Override
    public GroupSetManagerPresenterOld createPresenter() {
        // Reads the launch bundle; with no bundle or no group account, the three fields keep their
        // defaults (null, null, 0).
        Bundle bundle = getBundle();
        if (bundle != null) {
            String groupAccount = bundle.getString(Flag);
            if (groupAccount != null) {
                curGroupDB = GroupDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount());
                // The member lookup passes my account twice: once as the member being looked up
                // and once as the owner of the local data, so it returns the caller's own row.
                curGroupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount(), App.getInstance().myAccount());
                groupMemberCount = GroupMemberDBProcessor.getInstance().getMemberCount(groupAccount, App.getInstance().myAccount());
            }
        }
        // Always hands back the shared presenter instance, whatever the bundle held.
        return GroupSetManagerPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_detailinfo_group_set_manager_view;
    }

    @Override
    public void onBackPressed() {
        // The hardware back button and the title's back view both go through backLogic, so closing
        // behaves the same either way.
        backLogic();
    }

    @Override
    public void initView() {
        // Order matters: initTitle uses groupMemberCount, and initRecycler must create the
        // adapter. initButton binds the row views before its final call to initTextData uses them.
        initTitle();
        initRecycler();
        initButton();
        // Registered only after all views are bound, so an event delivered on the main thread
        // never finds an unbound row.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a finished screen stops getting group
        // events.
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        title = findViewById(R.id.viewDetailInfoGroupSetManagerViewTitle);
        // The member count is put into the title, e.g. 12 members gives "聊天信息(12)"; refreshData
        // rewrites it the same way.
        title.setTitle(String.format("聊天信息(%d)", groupMemberCount));
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void backLogic() {
        GroupSetManagerView.this.finish();
    }

    @Override
    public void initMemberData(List<GroupMemberDB> list) {
        // Only builds the adapter; initRecycler attaches it after the presenter call returns.
        mGroupMemberRecyclerAdapter = new GroupMemberHeadRecyclerAdapter(mContext, list);
    }

    @Override
    public void refreshMemberData(List<GroupMemberDB> list) {
        // Replaces the strip's contents on a member refresh; the adapter from initMemberData must
        // already exist.
        mGroupMemberRecyclerAdapter.refreshData(list);
    }

    private void initRecycler() {
        mGroupMemberRecyclerView = findViewById(R.id.viewDetailInfoGroupSetManagerRecyclerViewRecycler);
        // Horizontal layout so the member heads scroll sideways.
        mGroupMemberRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGroupMemberRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With no loaded group, null is passed as the group account. The presenter is still
        // expected to call initMemberData, because the following lines use the adapter.
        if (curGroupDB != null) {
            mPresenter.initMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
        } else {
            mPresenter.initMemberData(null, App.getInstance().myAccount());
        }
        // mGroupMemberRecyclerAdapter is attached right after the presenter call, so it must
        // already be set here.
        mGroupMemberRecyclerView.setAdapter(mGroupMemberRecyclerAdapter);
        mGroupMemberRecyclerAdapter.setListener(new GroupMemberHeadRecyclerAdapterListener() {
            @Override
            public void OnItemClick(GroupMemberDB groupMember, int position) {
                // Position 0 is the add button. It opens the member editor only for levels at or
                // above GAL_Manager, with setAdd(true) and the group account when one is loaded.
                if (position == 0 && curGroupMemberDB != null && curGroupMemberDB.getAccessLevel() >= GroupAccessLevel.GAL_Manager) {
                    // 添加按钮的时候
                    // 群主或群管理才能添加
                    Bundle bundle = new Bundle();
                    EnterGroupAddSubtractMemberParam data = new EnterGroupAddSubtractMemberParam();
                    data.setAdd(true);
                    if (curGroupDB != null) {
                        data.setGroupAccount(curGroupDB.getGroupAccount());
                    }
                    bundle.putSerializable(EnterGroupAddSubtractMemberParam.Flag, data);
                    startToActivity(GroupAddSubtractMemberView.class, bundle, false);
                } else if (position == 1 && curGroupMemberDB != null && curGroupMemberDB.getAccessLevel() >= GroupAccessLevel.GAL_Manager) {
                    // 减少按钮的时候
                    // 群主或群管理才能减少
                    Bundle bundle = new Bundle();
                    EnterGroupAddSubtractMemberParam data = new EnterGroupAddSubtractMemberParam();
                    data.setAdd(false);
                    if (curGroupDB != null) {
                        data.setGroupAccount(curGroupDB.getGroupAccount());
                    }
                    bundle.putSerializable(EnterGroupAddSubtractMemberParam.Flag, data);
                    startToActivity(GroupAddSubtractMemberView.class, bundle, false);
                } else if (position <= 1 && curGroupMemberDB != null && curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                    // 不是管理员,比如普通成员去点击添加或删除按钮的时候
                    showMessage("只有管理员可以使用");
                } else if (position >= 2) {
                    // 点进去,查看并管理群员信息
                    if (groupMember.getMemberAccount().equals(curGroupMemberDB.getMemberAccount())) {
                        showMessage("自己不能查看自己");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("groupAccount", groupMember.getGroupAccount());
                        bundle.putString("memberAccount", groupMember.getMemberAccount());
                        startToActivity(GroupPersonalView.class, bundle, false);
                    }
                }
            }
        });
    }

    /**
     * Reloads state from the database, then rebinds the title and rows. Called from event handlers
     * after something about this group changed.
     */
    @Override
    public void refreshData() {
        if (curGroupDB != null) {
            GroupDB reloadedGroupDB = GroupDBProcessor.getInstance().selectOne(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
            // A failed reload keeps the previous group row, so the rows can still be bound.
            if (reloadedGroupDB != null) {
                curGroupDB = reloadedGroupDB;
            }
            // The member row and the count are reloaded even if the group reload failed. A null
            // member row makes initTextData return early.
            curGroupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(curGroupDB.getGroupAccount(), App.getInstance().myAccount(), App.getInstance().myAccount());
            groupMemberCount = GroupMemberDBProcessor.getInstance().getMemberCount(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
        }
        title.setTitle(String.format("聊天信息(%d)", groupMemberCount));
        initTextData();
    }

    /**
     * Binds every row that depends on the group or on the caller's access level: texts,
     * backgrounds and click listeners. It runs at the end of initButton and again on each
     * refreshData.
     */
    private void initTextData() {
        // Without both rows nothing is rebound, so on a later call the rows keep their old texts
        // and listeners.
        if (curGroupDB == null || curGroupMemberDB == null) {
            return;
        }
        if (curGroupDB != null && curGroupMemberDB != null) {
            // 不是管理员
            if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                groupNameLayout.setBackgroundResource(R.drawable.select_has_been_selected_style);
                groupNameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage(hintText);
                    }
                });
            } else {
                groupNameLayout.setBackgroundResource(R.drawable.select_style);
                groupNameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (curGroupDB != null) {
                            bundle.putString(GroupSetNameView.Flag, curGroupDB.getGroupAccount());
                        }
                        startToActivity(GroupSetNameView.class, bundle, false);
                    }
                });
            }
        }

        if (curGroupDB != null) {
            groupName.setText(curGroupDB.getGroupName());
        }
        if (curGroupDB != null && curGroupMemberDB != null) {
            // The notice line is shown only when the announcement passes the validity check.
            // Otherwise the text view is hidden.
            if (Null.isValidString(curGroupDB.getGroupOfAnnouncement())) {
                groupNoticeText.setVisibility(View.VISIBLE);
                String notice = curGroupDB.getGroupOfAnnouncement();
                // Notices of 30 characters or more are cut to their first 30 and get " ..." added.
                // A 45-character notice shows 30 characters plus " ...", and one of exactly 30
                // also gets the suffix.
                if (notice != null && notice.length() >= 30) notice = notice.substring(0, 30) + " ...";
                groupNoticeText.setText(notice);
            } else groupNoticeText.setVisibility(View.GONE);
            // 不是管理员
            if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                groupNoticeLayout.setBackgroundResource(R.drawable.select_has_been_selected_style);
                groupNoticeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage(hintText);
                    }
                });
            } else {
                groupNoticeLayout.setBackgroundResource(R.drawable.select_style);
                groupNoticeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString(GroupNoticeView.Flag, curGroupDB.getGroupAccount());
                        startToActivity(GroupNoticeView.class, bundle, false);
                    }
                });
            }
        }

        // 不是管理员
        if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Member) {
            groupManager.setBackgroundResource(R.drawable.select_has_been_selected_style);
            groupManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(hintText);
                }
            });
        } else {
            groupManager.setBackgroundResource(R.drawable.select_style);
            groupManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(GroupAdminManagerView.Flag, curGroupDB.getGroupAccount());
                    startToActivity(GroupAdminManagerView.class, bundle, false);
                }
            });
        }

        // 不是管理员
        if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Member) {
            groupRequestIntoLogicLayout.setBackgroundResource(R.drawable.select_has_been_selected_style);
            groupRequestIntoLogicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(hintText);
                }
            });
        } else {
            groupRequestIntoLogicLayout.setBackgroundResource(R.drawable.select_style);
            groupRequestIntoLogicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(GroupRequestIntoLogicView.Flag, curGroupDB.getGroupAccount());
                    startToActivity(GroupRequestIntoLogicView.class, bundle, false);
                }
            });
        }

        // 开启了入群审核时显示申请人数
        if (curGroupDB.isIntoTheGroupAudit()) {
            int count = GroupRequestIntoPresenterOld.getInstance().selectAllCount(curGroupDB.getGroupAccount());
            groupRequestIntoLogicText.setText(String.format("%d 人", count));
        } else {
            groupRequestIntoLogicText.setText("无需审核");
        }

        // 是群主
        if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Boss) {
            groupRequestMergeGroupLogicLayout.setBackgroundResource(R.drawable.select_style);
            groupRequestMergeGroupLogicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other rows, this screen is opened without a bundle, so no group
                    // account is passed.
                    startToActivity(GroupRequestMergeGroupLogicView.class, false);
                }
            });
        } else {
            groupRequestMergeGroupLogicLayout.setBackgroundResource(R.drawable.select_has_been_selected_style);
            groupRequestMergeGroupLogicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage("只有群主可以使用");
                }
            });
        }

        // Each switch flips the stored value. showRadioOpen draws the matching icon and returns
        // that value, which is saved into the row, and the whole group row is then written back.
        groupMessageNotDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupMessageNotDisturb(), groupMessageNotDisturb);
                curGroupDB.setGroupMessageNotDisturb(rtn);
                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
            }
        });
        groupPlacedAtTheTopChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupPlacedAtTheTopChat(), groupPlacedAtTheTopChat);
                curGroupDB.setGroupPlacedAtTheTopChat(rtn);
                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());

                // Looks up this group's entry in the main message list by chat type 2 and the
                // group account, the same type used when the entry is removed.
                MainInterfaceMessage mainMessage = MainInterfaceMessagePresenterOld.getInstance().isHave(2, curGroupDB.getGroupAccount());
                // Pins the main-list entry when pinning is turned on and unpins it when turned
                // off, so the list follows the saved flag.
                if (rtn) MainInterfaceMessagePresenterOld.getInstance().setPopUp(mainMessage);
                else MainInterfaceMessagePresenterOld.getInstance().noPopUP(mainMessage);
            }
        });

        groupShowNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupShowNickName(), groupShowNickName);
                curGroupDB.setGroupShowNickName(rtn);
                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
            }
        });

        // Shows the caller's own nickname in this group from the member row.
        if (curGroupMemberDB != null) {
            groupNickName.setText(curGroupMemberDB.getMemberName());
        }
        // The button text matches the action deleteAndExit will take: the group owner deletes the
        // group, anyone else leaves it.
        if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Boss) {
            groupDeleteAndExit.setText("清空记录并删除群?");
        } else {
            groupDeleteAndExit.setText("清空记录并退出群?");
        }
    }

    /**
     * Binds every row view and the listeners that don't depend on access level. The switches start
     * from the stored flags, and the last step calls initTextData once all views it touches are
     * set.
     */
    private void initButton() {
        groupNameLayout = findViewById(R.id.viewDetailInfoGroupSetManagerGroupNameLayout);
        groupName = findViewById(R.id.viewDetailInfoGroupSetManagerGroupName);
        groupQRcodeLayout = findViewById(R.id.viewDetailInfoGroupSetManagerGroupQRcodeLayout);
        groupQRcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (curGroupDB != null) {
                    bundle.putString(GroupQRcodeView.Flag, curGroupDB.getGroupAccount());
                }
                startToActivity(GroupQRcodeView.class, bundle, false);
            }
        });

        groupNoticeLayout = findViewById(R.id.viewDetailInfoGroupSetManagerGroupNoticeLayout);
        groupNoticeText = findViewById(R.id.viewDetailInfoGroupSetManagerGroupNoticeText);

        groupManager = findViewById(R.id.viewDetailInfoGroupSetManagerGroupManager);

        groupRequestIntoLogicLayout = findViewById(R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicLayout);
        groupRequestIntoLogicText = findViewById(R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText);

        groupRequestMergeGroupLogicLayout = findViewById(R.id.viewDetailInfoGroupSetManagerGroupRequestMergeGroupLogicLayout);
        groupRequestMergeGroupLogicText = findViewById(R.id.viewDetailInfoGroupSetManagerGroupRequestMergeGroupLogicText);

        groupMessageNotDisturb = findViewById(R.id.viewDetailInfoGroupSetManagerGroupMessageNotDisturb);
        // Draws each switch's first state from the stored group row before any tap.
        showRadioOpen(curGroupDB.isGroupMessageNotDisturb(), groupMessageNotDisturb);
        groupPlacedAtTheTopChat = findViewById(R.id.viewDetailInfoGroupSetManagerGroupPlacedAtTheTopChat);
        showRadioOpen(curGroupDB.isGroupPlacedAtTheTopChat(), groupPlacedAtTheTopChat);

        groupNickNameLayout = findViewById(R.id.viewDetailInfoGroupSetManagerGroupNickNameLayout);
        groupNickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (curGroupDB != null) {
                    // The nickname screen gets the group account and the caller's member account
                    // under these plain keys, but only when a group is loaded.
                    bundle.putString("GroupAccount", curGroupDB.getGroupAccount());
                    bundle.putString("MemberAccount", curGroupMemberDB.getMemberAccount());
                }
                startToActivity(GroupSetMyNicknameView.class, bundle, false);
            }
        });
        groupNickName = findViewById(R.id.viewDetailInfoGroupSetManagerGroupNickName);
        groupShowNickName = findViewById(R.id.viewDetailInfoGroupSetManagerGroupShowNickName);
        showRadioOpen(curGroupDB.isGroupShowNickName(), groupShowNickName);

        groupSetChatBG = findViewById(R.id.viewDetailInfoGroupSetManagerGroupSetChatBG);
        groupSetChatBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("FlagAccount", curGroupDB.getGroupAccount());
                // The "group" marker, paired with the group account, tells the background screen
                // which kind of chat it is setting.
                bundle.putString("WhichSet", "group");
                startToActivity(ChatBackgroundView.class, bundle, false);
            }
        });

        groupClearChatData = findViewById(R.id.viewDetailInfoGroupSetManagerGroupClearChatData);
        groupClearChatData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wantClearChatRecord();
            }
        });
        groupDeleteAndExit = findViewById(R.id.viewDetailInfoGroupSetManagerGroupDeleteAndExit);
        groupDeleteAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndExit();
            }
        });

        // Must stay after all findViewById calls above, because initTextData writes to those
        // views.
        initTextData();
    }

    /**
     * Loads the open or closed icon through Glide, centred inside the view. It returns its
     * argument so a caller can draw and store the new value in one step.
     */
    private boolean showRadioOpen(boolean open, ImageView imageView) {
        if (open) {
            Glide.with(mContext).load(R.mipmap.icon_radio_open).centerInside().into(imageView);
        } else {
            Glide.with(mContext).load(R.mipmap.icon_radio_close).centerInside().into(imageView);
        }
        return open;
    }

    /**
     * Asks for confirmation, then clears this group's chat only on this device. It deletes the
     * local chat rows, refreshes the chat presenter and removes the group's main-list entry; no
     * server call is made.
     */
    private void wantClearChatRecord() {
        final MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage("清空所有的聊天记录?");
        builder.setYesButton("确\t定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                // 执行清理记录
                GroupChatDBProcessor.getInstance().delete(curGroupDB.getGroupAccount());
                ChatMessagePresenterOld.getInstance().refreshData();
                // A throwaway entry holding only the account and chat type 2 identifies which
                // main-list row removeData should drop.
                MainInterfaceMessage delete = new MainInterfaceMessage();
                delete.setAccount(curGroupDB.getGroupAccount());
                delete.setChatType(2);
                MainInterfaceMessagePresenterOld.getInstance().removeData(delete);
                showMessage("清理成功");
            }
        });
        builder.setNoButton("取\t消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The confirmation text and the action both depend on whether the caller is GAL_Boss. The
     * level is read again when the dialog is confirmed.
     */
    private void deleteAndExit() {
        final MyDialog.Builder builder = new MyDialog.Builder(this);
        if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Boss) {
            builder.setMessage("清空记录并删除群?");
        } else {
            builder.setMessage("清空记录并退出群?");
        }
        builder.setYesButton("确\t定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                // 群主删除群,其他成员退出群
                if (curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Boss) {
                    deleteGroup();
                } else {
                    exitGroup();
                }
            }
        });
        builder.setNoButton("取\t消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks the server to delete the group inside the loading wrapper. Local rows are cleared only
     * after the SDK reports success, so a failed request leaves the device's data untouched.
     */
    private void deleteGroup() {
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_deleteGroup(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        // The SDK callback is posted onto the UI thread before closing the loader,
                        // touching the database and showing messages.
                        GroupSetManagerView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // The owner removes the group row, all of its member rows and its
                                // chat rows, then leaves the screen through
                                // deleteMainInterfaceMessage.
                                GroupDBProcessor.getInstance().delete(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                GroupMemberDBProcessor.getInstance().deleteAll(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                GroupChatDBProcessor.getInstance().delete(curGroupDB.getGroupAccount());
                                showMessage("删除成功");
                                deleteMainInterfaceMessage();
                            }
                        });
                    }

                    @Override
                    public void failure(String failureMsg) {
                        GroupSetManagerView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // On failure the loader closes and the SDK's own failure text is
                                // shown; nothing local changes.
                                showMessage(failureMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same flow as deleteGroup but through the exit call, for members who are not the owner.
     */
    private void exitGroup() {
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_exitGroup(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        GroupSetManagerView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                GroupDBProcessor.getInstance().delete(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                // Leaving deletes only the caller's own member row, whereas
                                // deleting the group removes all member rows.
                                GroupMemberDBProcessor.getInstance().delete(curGroupDB.getGroupAccount(), curGroupMemberDB.getMemberAccount(), App.getInstance().myAccount());
                                GroupChatDBProcessor.getInstance().delete(curGroupDB.getGroupAccount());
                                showMessage("删除成功");
                                deleteMainInterfaceMessage();
                            }
                        });
                    }

                    @Override
                    public void failure(String failureMsg) {
                        GroupSetManagerView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(failureMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Final cleanup after deleting or leaving. It drops the group's main-list entry, refreshes the
     * group list, closes every activity except MainBodyView and this one, then finishes this one
     * so the user is back on the main body.
     */
    private void deleteMainInterfaceMessage() {
        MainInterfaceMessage delete = new MainInterfaceMessage();
        delete.setAccount(curGroupDB.getGroupAccount());
        delete.setChatType(2);
        MainInterfaceMessagePresenterOld.getInstance().removeData(delete);

        DisplayGroupPresenterOld.getInstance().refreshData();
        ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class, GroupSetManagerView.class);
        backLogic();
    }

    /**
     * Runs on the main thread. Each check is independent and, as written, matches only when the
     * event's data equals this group's account, so events for other groups are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {
        // 群员属性更新成功
        if ("GroupMemberUpdateAttribute".equals(event.getRefreshFlag()) && curGroupDB != null && event.getData().equals(curGroupDB.getGroupAccount())) {
            // A member-attribute change reloads the head strip and the state-bound rows, since
            // names or access levels may have changed.
            GroupSetManagerPresenterOld.getInstance().refreshMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
            refreshData();
        }
        // 群属性更新成功或有人申请入群
        if (("GroupUpdateAttribute".equals(event.getRefreshFlag()) || "PersonApplyForInfoGroup".equals(event.getRefreshFlag())) && curGroupDB != null && event.getData().equals(curGroupDB.getGroupAccount())) {
            // A group-attribute change or a new join request only needs the rows rebound, e.g. the
            // request count in the join-request row.
            refreshData();
        }
        // 群被删除成功
        if ("GroupDelete".equals(event.getRefreshFlag()) && event.getData().equals(curGroupDB.getGroupAccount())) {
            // When the group is deleted, every activity except MainBodyView is closed, including
            // this one, and a message explains why.
            ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
            showMessage("该群已被群主删除");
        }
        // 群员被删除成功,就是本群员被踢出群聊了
        if ("GroupMemberBeDeleted".equals(event.getRefreshFlag()) && event.getData().equals(curGroupDB.getGroupAccount())) {
            // Same as the deleted-group case, but when this account has been removed from the
            // group.
            ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
            showMessage("你被踢出群了");
        }
        // 群成员数量更新成功
        if ("GroupMemberCount".equals(event.getRefreshFlag()) && curGroupDB != null && event.getData().equals(curGroupDB.getGroupAccount())) {
            // A member-count change reloads the head strip and rebinds the title and rows with the
            // new count.
            GroupSetManagerPresenterOld.getInstance().refreshMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
            refreshData();
        }
    }
}
