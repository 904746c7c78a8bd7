/*
 * Runs one chat screen, either a one-to-one chat or a group chat, chosen from the launch bundle in
 * createPresenter before any view is built. The shared presenter fills the message adapter through
 * initData and then pushes later changes through the add, remove, update and refresh callbacks,
 * which this activity applies to the RecyclerView. The bottom bar switches between text and
 * hold-to-talk voice input, and between the soft keyboard and a panel holding an emoji fragment
 * and an extras fragment; two boolean flags record which of these is open. Every outgoing message,
 * whether typed, recorded, picked, photographed or resent, goes to GroupChatSelfSend or
 * SingleChatSelfSend depending on curIsGroupChat. Group events arrive over EventBus between
 * initView and onDestroy.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.ICommonCallback;
import com.dorroza.renvetix.common.component.myEmoji.MyEmojiEditText;
import com.dorroza.renvetix.common.component.myEmoji.MyEmojiEditTextEventCallback;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.adapter.chat.chat.ChatMessageRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.chat.ChatMessageRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderFile;
import com.dorroza.renvetix.mvp.adapter.chat.face.FaceViewCallbackListener;
import com.dorroza.renvetix.mvp.adapter.chat.otherAssistPlane.ChatMessageOtherAssistPlaneDataRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneData;
import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneDataType;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.photoAlbum.EnterPhotoAlbumParam;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumType;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageFacePresenter;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.faceView.ChatMessageViewFaceView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.manageCollectFace.ChatMessageManageCollectFaceView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.otherAssistPlane.ChatMessageOtherAssistPlaneView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend.GroupChatSelfSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend.SingleChatSelfSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessagePictureViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessageTextViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessageVideoViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupPersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupSetManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.personal.FriendToFriendSetDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumSelectDataView;
import com.dorroza.renvetix.mvp.view.viewInterface.chat.IChatMessageView;
import com.dorroza.renvetix.net.netReceive.upload.UploadEvent;
import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.AndroidOpenFile;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyString;
import com.dorroza.renvetix.tools.androidUri.FileUtil;
import com.dorroza.renvetix.tools.recordAndPlayVoice.PlayVoiceOverCallback;
import com.dorroza.renvetix.tools.recordAndPlayVoice.RecordAndPlayVoice;
import com.dorroza.renvetix.tools.recordAndPlayVoice.RecordVoiceTimeoutCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天显示界面
 */
public class ChatMessageView extends OldBaseActivity<IChatMessageView, ChatMessagePresenterOld> implements IChatMessageView {
    /**
     * Bundle keys read in createPresenter: the friend account, the group account, and the boolean
     * that picks group mode. A caller must set IsGroupChatFlag to get a group chat, because a
     * missing boolean reads as false and the screen opens as a one-to-one chat.
     */
    public static final String FriendAccountFlag = "FriendAccountFlag";
    public static final String GroupAccountFlag = "GroupAccountFlag";
    public static final String IsGroupChatFlag = "IsGroupChatFlag";

    /**
     * Filled in createPresenter when the bundle is present. In one-to-one mode it is either the
     * stored friend or a placeholder built for an unknown account, so the send paths can read its
     * account and remark.
     */
    private FriendData curFriend = null;//当前好友数据源
    private GroupDB curGroup = null;//当前群数据数据源
    /**
     * Read on every send, click and refresh to decide which helper (GroupChatSelfSend or
     * SingleChatSelfSend) is called and whether curGroup or curFriend supplies the account and
     * display name.
     */
    private boolean curIsGroupChat = false;//是否是群聊
    /**
     * Set only when the friend account is not found locally in one-to-one mode. While it is true,
     * the title's right button and taps on the other side's avatar do not open the friend settings
     * screen.
     */
    private boolean isStranger = false;

    private RecyclerView mChatMessagesRecyclerView;
    private ChatMessageRecyclerAdapter mChatMessagesRecyclerViewAdapter;//数据源
    private ImageView chatBGView = null;
    private ImageView textOrVoiceBtn = null;//选择语言输入的按钮
    private Button chatMessageInputVoice = null;//控制语言输入的按钮
    public static final int CurInputText = 1;
    /**
     * The two values of curTextOrVoice. The toggle button flips between them, and openInputText
     * and openInputVoice only act when the value actually changes.
     */
    public static final int CurInputVoice = 2;//当前的状态
    private int curTextOrVoice = CurInputText;//当前的输入状态

    private MyEmojiEditText chatMessageInputText = null;/*输入文字*/
    /**
     * Changed only by openInputMethod and closeInputMethod, so it records what this class last
     * asked the keyboard to do rather than the keyboard's measured state.
     */
    private boolean chatMessageInput_openInputMethod = false;//输入法是否开启

    private ImageView faceViewBtn = null;
    private ImageView otherViewBtn = null;
    private Button chatMessageSendBtn = null;

    private LinearLayout faceOtherView = null;/*多功能布局*/
    /**
     * Changed only by setFaceOtherViewState. Together with chatMessageInput_openInputMethod it
     * decides whether taps, scrolls and the voice button must first close the bottom input area.
     */
    private boolean faceOtherView_open = false;/*多功能布局是否开启*/
    private View chatMessageViewParent = null;
    private View viewChatMessageInputViewLayout = null;
    private PluginTitleLeftTextRightImageButton title = null;//顶部标题

    private ChatMessageViewSendVoice sendVoiceView = null;/*发送声音视图*/

    private ChatMessageViewFaceView mChatMessageViewFaceView = null;//表情视图控制器
    private ChatMessageOtherAssistPlaneView mChatMessageOtherAssistPlaneView = null;//其他附加辅助视图

    /**
     * Set by the timer task when recording starts and cleared by sendVoice after a send. onPause
     * and a cancelled press delete the file at this path, so a recording is removed unless it was
     * sent.
     */
    private String voicePath = null;//录音路径

    //延时发送倒计时的用法-------------- start----------
    private Timer VoiceTimer = null;
    /**
     * A new Timer and task are made on each press of the voice button; the task starts recording
     * 300 ms later, so a very short tap can be cancelled before any recording begins.
     */
    private TimerTask VoiceTimerTask = null;
    /**
     * Written on the UI thread when the finger lifts and read on the Timer thread, hence volatile;
     * a task that was not cancelled in time sees true and skips starting the recorder.
     */
    private volatile boolean isUndoSend = false;//松开按钮后为true,不再开始录音
    //延时发送倒计时的用法-------------- end----------


    //获取本地文件---------------------------------
    private final int openLocalFileSystem = 3;
    //获取本地文件---------------------------------

    //打开系统的照相功能------------------------------------------
    private String cameraPictureTmpFilePath = null;
    /**
     * Request codes 1, 2 and 3 (camera, video recorder, file picker) must stay distinct, because
     * onActivityResult tells the three results apart by requestCode alone.
     */
    private final int openCameraRequestCode = 1;
    //打开系统的照相功能------------------------------------------

    //打开系统的视频录制功能--------------------------------------
    private String SystemVideoTmpFilePath = null;
    private final int openSystemVideoRequestCode = 2;
    //打开系统的视频录制功能--------------------------------------

    @Override
    public ChatMessagePresenterOld createPresenter() {
        // Runs before initView, which reads every field set here. Both lookups run whatever the
        // mode; afterwards only the one that matches curIsGroupChat is used.
        final Bundle bundle = getBundle();
        if (bundle != null) {
            curIsGroupChat = bundle.getBoolean(IsGroupChatFlag);
            curFriend = FriendDataPresenter.getInstance().select(bundle.getString(FriendAccountFlag));
            curGroup = GroupDBProcessor.getInstance().selectOne(bundle.getString(GroupAccountFlag), App.getInstance().myAccount());

            // An account with no local friend record becomes a placeholder with a fixed remark and
            // nickname but the real account, so messages still go to that account and the title
            // still has text.
            if (curFriend == null && !curIsGroupChat) {
                isStranger = true;
                curFriend = new FriendData();
                curFriend.setMyRemark("陌生人");
                curFriend.setNickname("陌生人");
                curFriend.setAccount(bundle.getString(FriendAccountFlag));
            }
        }
        if (curIsGroupChat) {
            // FLAG_SECURE blocks screenshots and screen recording of this window. This call only
            // sets the flag; refreshAttribute is where it can be cleared again after the group
            // setting changes.
            if (curGroup!=null&&curGroup.isGroupScreenshotsToInform()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏，录屏
            }
        }

        // The presenter is a shared singleton, so the chat it is bound to must be cleared on
        // leaving, which backLogic does.
        return ChatMessagePresenterOld.getInstance();
    }

    @Override
    public void refreshAttribute() {
        if (curIsGroupChat) {
            // Reloads the group or friend from storage rather than trusting the cached object. In
            // group mode it also sets or clears FLAG_SECURE so a changed screenshot setting takes
            // effect while the screen is open; messageCallback calls it on group attribute or
            // member-count events.
            curGroup = GroupDBProcessor.getInstance().selectOne(curGroup.getGroupAccount(), App.getInstance().myAccount());
            if (curGroup.isGroupScreenshotsToInform()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏，录屏
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            curFriend = FriendDataPresenter.getInstance().select(curFriend.getAccount());
        }
    }

    @Override
    public void onTheLayoutInitOther() {
        super.onTheLayoutInitOther();
    }

    @Override
    public int setLayout() {
        return R.layout.view_chat_message_view;
    }

    /**
     * Both the back key and the title's back arrow end up here, so the presenter's current chat
     * account is always cleared before finishing. onBackPressed does not call super, so the
     * activity finishes only through this path.
     */
    private void backLogic() {
        ChatMessagePresenterOld.getInstance().clearChatAccount();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void initTitle() {
        if (curIsGroupChat) {
            // The group title is the name followed by the member count in parentheses; a group
            // named Team with 5 stored members shows Team(5). initTitle is called again on
            // member-count events to refresh this text.
            int memberCount = GroupMemberDBProcessor.getInstance().getMemberCount(curGroup.getGroupAccount(), App.getInstance().myAccount());
            title.setTitle(curGroup.getGroupName() + "(" + memberCount + ")");
        } else {
            title.setTitle(curFriend.getMyRemark());
        }
        // The right title button opens group settings in group mode and friend settings in
        // one-to-one mode; for a stranger it does nothing.
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curIsGroupChat) {
                    Bundle bundle = new Bundle();
                    bundle.putString(GroupSetManagerView.Flag, ChatMessageView.this.curGroup.getGroupAccount());
                    ChatMessageView.this.startToActivity(GroupSetManagerView.class, bundle, false);
                } else {
                    if (!isStranger) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FriendToFriendSetDataView.Flag, ChatMessageView.this.curFriend.getAccount());
                        ChatMessageView.this.startToActivity(FriendToFriendSetDataView.class, bundle, false);
                    }
                }
            }
        });
    }

    /**
     * Maps the stored background index to a drawable: "1" through "4" pick background_2 through
     * background_5, and any other value, including null, falls back to background_1. Comparing
     * against the literal keeps null from throwing.
     */
    private void loadChatBG(String chatBGIndex) {
        if (chatBGView == null) {
            return;
        }
        if ("1".equals(chatBGIndex)) {
            chatBGView.setImageResource(R.mipmap.background_2);
        } else if ("2".equals(chatBGIndex)) {
            chatBGView.setImageResource(R.mipmap.background_3);
        } else if ("3".equals(chatBGIndex)) {
            chatBGView.setImageResource(R.mipmap.background_4);
        } else if ("4".equals(chatBGIndex)) {
            chatBGView.setImageResource(R.mipmap.background_5);
        } else {//默认值
            chatBGView.setImageResource(R.mipmap.background_1);
        }
    }

    @Override
    public void initView() {
        // The order matters: the recycler setup triggers the presenter to create the adapter, and
        // the delayed adjustment it posts uses chatMessageInputText, which initInputViewBtn
        // assigns later in this same call before the post runs. The emoji fragments must exist
        // before any panel button is tapped.
        title = findViewById(R.id.viewChatMessageViewTitle);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        initTitle();
        initChatMessagesRecyclerView();
        if (curIsGroupChat) {
            loadChatBG(curGroup.getGroupChatBG());
        } else {
            loadChatBG(curFriend.getChatBG());
        }
        initInputViewBtn();
        initFaceView();
        sendVoiceView = new ChatMessageViewSendVoice(this);
        // Paired with the unregister in onDestroy; messageCallback only receives events between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void refreshChatBackground() {
        // Reads the background index fresh from storage instead of the cached curGroup or
        // curFriend, so a background changed on the settings screen shows here; runOnUiThread lets
        // the caller be on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (curIsGroupChat) {
                    GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(curGroup.getGroupAccount(), App.getInstance().myAccount());
                    loadChatBG(groupDB.getGroupChatBG());
                } else {
                    FriendData friendData = FriendDataPresenter.getInstance().select(curFriend.getAccount());
                    loadChatBG(friendData.getChatBG());
                }
            }
        });
    }

    @Override
    public void refreshData(final List<ChatMessage> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter replaces its contents with the given list; the hop to the UI thread
                // lets the presenter call this from any thread.
                mChatMessagesRecyclerViewAdapter.refresh(list);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With burn-after-reading on for the group (read fresh from storage), leaving the screen
        // deletes the group's chat history and removes its entry, account plus chat type 2, from
        // the main message list.
        if (curIsGroupChat) {
            GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(curGroup.getGroupAccount(), App.getInstance().myAccount());
            if (groupDB != null && groupDB.isGroupBurnAfterReading()) {
                GroupChatDBProcessor.getInstance().delete(curGroup.getGroupAccount());
                MainInterfaceMessage delete = new MainInterfaceMessage();
                delete.setAccount(curGroup.getGroupAccount());
                delete.setChatType(2);
                MainInterfaceMessagePresenterOld.getInstance().removeData(delete);
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-press closes the voice overlay, stops any recording and deletes
        // the file that was not sent, so no orphan recording stays on disk.
        if (sendVoiceView != null) {
            sendVoiceView.closeView();
        }
        RecordAndPlayVoice.getInstall().setContext(mContext).stopRecord();
        RecordAndPlayVoice.getInstall().setContext(mContext).removeRecordFile(voicePath);//删除未发送的录音文件
    }

    private void initChatMessagesRecyclerView() {
        chatBGView = findViewById(R.id.viewChatMessageRecyclerViewBackgroundImage);
        chatMessageViewParent = findViewById(R.id.viewChatMessageRecyclerViewParent);
        mChatMessagesRecyclerView = findViewById(R.id.viewChatMessageRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mChatMessagesRecyclerView.setLayoutManager(layoutManager);
        mChatMessagesRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置添加或删除item时的动画，这里使用默认动画
        // mChatMessagesRecyclerViewAdapter is created only in initData, so these presenter calls
        // must have delivered initData before the next line reads the adapter.
        if (curIsGroupChat) {
            mPresenter.initGroup(curGroup.getGroupAccount());
        } else {
            mPresenter.initFriendToFriend(App.getInstance().getMyAccountDB().getAccount(), curFriend.getAccount());
        }
        // With 12 or more messages the list stacks from the end, so a chat with 30 messages opens
        // showing the newest at the bottom. Shorter chats are decided later by
        // AdjustRecyclerViewLastMessage.
        if (mChatMessagesRecyclerViewAdapter.getItemCount() >= 12) {//消息比较多了,就到底部显示
            boolean stackFromEnd = ((LinearLayoutManager) mChatMessagesRecyclerView.getLayoutManager()).getStackFromEnd();
            if (!stackFromEnd) {
                ((LinearLayoutManager) mChatMessagesRecyclerView.getLayoutManager()).setStackFromEnd(true);
            }
        }
        mChatMessagesRecyclerView.setAdapter(mChatMessagesRecyclerViewAdapter);
        setChatMessagesRecyclerViewListener();
        // The 10 ms delay lets the RecyclerView lay out its first children, so the height check in
        // AdjustRecyclerViewLastMessage has views to measure before the list scrolls to the last
        // item.
        mChatMessagesRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdjustRecyclerViewLastMessage();
                showChatMessageLastMessage();
            }
        }, 10);
    }

    @Override
    public void refreshRecyclerItemHeight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatMessagesRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdjustRecyclerViewLastMessage();
                        showChatMessageLastMessage();
                    }
                }, 10);
            }
        });
    }

    /**
     * Sums LayoutParams.height of each child view that getChildAt returns. Only attached children
     * exist there, so positions past the attached count give null and are skipped.
     */
    private int getRecyclerViewHeight() {
        int height = 0;
        int count = mChatMessagesRecyclerViewAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View view = mChatMessagesRecyclerView.getChildAt(i);
            if (view != null) {
                height = height + view.getLayoutParams().height;
            }
        }
        return height;
    }

    /**
     * Decides between top and bottom alignment. At 12 or more items it always stacks from the end.
     * Otherwise it compares the summed item height with the list's measured height 20 ms later: 5
     * items totalling 900 px in a 1200 px list stay top-aligned, while 1300 px switches to
     * stacking from the end. A sum of 0 keeps top alignment.
     */
    private void AdjustRecyclerViewLastMessage() {
        if (mChatMessagesRecyclerViewAdapter.getItemCount() >= 12) {//消息比较多了,就到底部显示
            boolean stackFromEnd = ((LinearLayoutManager) mChatMessagesRecyclerView.getLayoutManager()).getStackFromEnd();
            if (!stackFromEnd) {
                ((LinearLayoutManager) mChatMessagesRecyclerView.getLayoutManager()).setStackFromEnd(true);
            }
        } else {//消息数量很少,就到顶部显示
            final int itemHeight = getRecyclerViewHeight();
            chatMessageInputText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("父高:" + mChatMessagesRecyclerView.getMeasuredHeight() + ",子高:" + itemHeight);
                    if (itemHeight > 0 && itemHeight >= mChatMessagesRecyclerView.getMeasuredHeight()) {
                        ((LinearLayoutManager) mChatMessagesRecyclerView.getLayoutManager()).setStackFromEnd(true);
                    } else {
                        ((LinearLayoutManager) mChatMessagesRecyclerView.getLayoutManager()).setStackFromEnd(false);
                    }
                }
            }, 20);
        }
    }

    /**
     * 滚动到最后一条消息
     */
    private void showChatMessageLastMessage() {
        // On an empty list lastPosition is -1 and no scroll is requested.
        final int lastPosition = mChatMessagesRecyclerViewAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            mChatMessagesRecyclerView.scrollToPosition(lastPosition);
        }
    }


    private void setChatMessagesRecyclerViewListener() {
        mChatMessagesRecyclerViewAdapter.setListener(new ChatMessageRecyclerAdapterListener() {
            @Override
            public void onHeadClick(View view, ChatMessage chatMessage, int position) {
                //跳转到别人的详情信息页--------------------------------------------------
                if (!chatMessage.getSelfSend()) {//不是自己的消息,才允许打开其他人的资料
                    if (curIsGroupChat) {
                        Bundle bundle = new Bundle();
                        bundle.putString("groupAccount", curGroup.getGroupAccount());
                        bundle.putString("memberAccount", chatMessage.getSendAccount());
                        ChatMessageView.this.startToActivity(GroupPersonalView.class, bundle, false);
                    } else {
                        if (!isStranger) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FriendToFriendSetDataView.Flag, ChatMessageView.this.curFriend.getAccount());
                            ChatMessageView.this.startToActivity(FriendToFriendSetDataView.class, bundle, false);
                        }
                    }
                }
            }

            @Override
            public void onSendAgain(View view, final ChatMessage chatMessage, int position) {//重新发送
                // Retries a message whose send failed; sendAgain decides by message type which
                // send helper to call.
                sendAgain(chatMessage);
            }

            @Override
            public void onChatMessageClick(View view, final ChatMessage chatMessage, int position) {
                //聊天的内容区域,被点击回调-------------------------------------------------------
                if (chatMessage.getType() == ChatMessageType.CMT_GIF_Img || chatMessage.getType() == ChatMessageType.CMT_Static_Img) {//图片,表情
                    //如果点击的图片，则打开图片浏览器
                    if (!AndroidTools.fileExists(chatMessage.getContent())) {
                        showMessage("当前图片已无效");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(ChatMessagePictureViewerView.Flag, chatMessage.getContent());
                    if(curIsGroupChat){
                        bundle.putBoolean("groupScreenshotsToInformFlag",curGroup.isGroupScreenshotsToInform());
                    }
                    ChatMessageView.this.startToActivity(ChatMessagePictureViewerView.class, bundle, false);
                } else if (chatMessage.getType() == ChatMessageType.CMT_Text) {//文字消息
                    //如果点击的文字，则打开文字阅读器
                    Bundle bundle = new Bundle();
                    bundle.putString(ChatMessageTextViewerView.Flag, chatMessage.getContent());
                    if(curIsGroupChat){
                        bundle.putBoolean("groupScreenshotsToInformFlag",curGroup.isGroupScreenshotsToInform());
                    }
                    ChatMessageView.this.startToActivity(ChatMessageTextViewerView.class, bundle, false);
                } else if (chatMessage.getType() == ChatMessageType.CMT_Video) {//视频文件
                    //如果点击的视频，则打开视频播放器
                    if (!AndroidTools.fileExists(chatMessage.getContent())) {
                        showMessage("当前视频已无效");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(ChatMessageVideoViewerView.Flag, chatMessage.getContent());
                    if(curIsGroupChat){
                        bundle.putBoolean("groupScreenshotsToInformFlag",curGroup.isGroupScreenshotsToInform());
                    }
                    ChatMessageView.this.startToActivity(ChatMessageVideoViewerView.class, bundle, false);
                } else if (chatMessage.getType() == ChatMessageType.CMT_Voice) {//语音
                    //如果点击的语音，则播放语音
                    RecordAndPlayVoice.getInstall().setContext(mContext).stopPlay();
                    RecordAndPlayVoice.getInstall().setContext(mContext).playVoice(chatMessage.getContent(), new PlayVoiceOverCallback() {
                        @Override
                        public void over() {
                            chatMessage.setAssist2("init");//置为初始状态
                            mChatMessagesRecyclerViewAdapter.notifyItemChanged(position);
                        }
                    });
                } else if (chatMessage.getType() == ChatMessageType.CMT_File) {//文件
                    //如果点击的文件，则打开文件
                    String type = ChatMessageAdapterHolderFile.getFileType(chatMessage.getContent());
                    Intent intent;
                    if (("doc".equalsIgnoreCase(type) || "docx".equalsIgnoreCase(type))) {//打开word--------------
                        intent = AndroidOpenFile.getWordFileIntent(mContext, chatMessage.getContent());
                        startActivity(intent);
                    } else if (("xls".equalsIgnoreCase(type) || "xlsx".equalsIgnoreCase(type))) {//打开excel--------
                        intent = AndroidOpenFile.getExcelFileIntent(mContext, chatMessage.getContent());
                        startActivity(intent);
                    } else if (("ppt".equalsIgnoreCase(type) || "pptx".equalsIgnoreCase(type))) {//打开ppt--------
                        intent = AndroidOpenFile.getPPTFileIntent(mContext, chatMessage.getContent());
                        startActivity(intent);
                    } else if ("apk".equalsIgnoreCase(type)) {//打开安装包------------------------------
                        intent = AndroidOpenFile.getApkFileIntent(mContext, chatMessage.getContent());
                        startActivity(intent);
                    } else if ("txt".equalsIgnoreCase(type)) {//打开文本---------------------------------
                        intent = AndroidOpenFile.getTextFileIntent(mContext, chatMessage.getContent());
                        startActivity(intent);
                    } else if ("pdf".equalsIgnoreCase(type)) {//打开pdf---------------------------------
                        intent = AndroidOpenFile.getPdfFileIntent(mContext, chatMessage.getContent());
                        startActivity(intent);
                    } else {//其他文件暂时不支持----------------
                        showMessage("暂时不支持该文件");
                    }
                }
            }

            @Override
            public void onChatMessageLongClick(View view, ChatMessage chatMessage, int position) {
                // A long press on message content only shows a short toast; no menu or action is
                // attached.
                Toast.makeText(mContext, "长点击内容", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCurViewClick(View view, ChatMessage chatMessage, int position) {
                // Tapping the list area closes the keyboard or the panel when either is open, then
                // re-aligns and scrolls to the last message after the list has had 10 ms to
                // resize.
                if (chatMessageInput_openInputMethod || faceOtherView_open) {
                    closeInputMethodAndFaceOtherView();
                    mChatMessagesRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdjustRecyclerViewLastMessage();
                            showChatMessageLastMessage();
                        }
                    }, 10);
                }
            }
        });

        // Any change of scroll state, such as a drag starting, closes the keyboard or panel the
        // same way a tap on the list does.
        mChatMessagesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动时隐藏输入法和表情面板
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (chatMessageInput_openInputMethod || faceOtherView_open) {
                    closeInputMethodAndFaceOtherView();
                    mChatMessagesRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdjustRecyclerViewLastMessage();
                            showChatMessageLastMessage();
                        }
                    }, 10);
                }
            }
        });

    }

    /*----------------------聊天输入框所有控件和动作 start------------------------------------------------*/
    private void initInputViewBtn() {
        // Calling closeInputMethod during setup sets chatMessageInput_openInputMethod to false, so
        // the flag matches a closed keyboard from the start.
        viewChatMessageInputViewLayout = findViewById(R.id.viewChatMessageInputViewLayout);
        textOrVoiceBtn = findViewById(R.id.viewChatMessageInputBtnTextOrVoice);
        faceViewBtn = findViewById(R.id.viewChatMessageInputBtnFaceView);
        otherViewBtn = findViewById(R.id.viewChatMessageInputBtnOtherView);
        chatMessageSendBtn = findViewById(R.id.viewChatMessageInputBtnSendBtn);
        chatMessageInputText = findViewById(R.id.viewChatMessageInputBtnInputText);
        chatMessageInputVoice = findViewById(R.id.viewChatMessageInputBtnInputVoiceBtn);
        closeInputMethod();//输入法默认为关闭

        faceOtherView = findViewById(R.id.viewChatMessageFaceOtherView);
        inputViewClick();
        // When the edit text fires this callback, the list is re-aligned and scrolled to the last
        // message 50 ms later, after the layout has had time to change; the callback then returns
        // false.
        chatMessageInputText.setCallback(new MyEmojiEditTextEventCallback() {
            @Override
            public boolean callback() {
                mChatMessagesRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdjustRecyclerViewLastMessage();
                        showChatMessageLastMessage();
                    }
                }, 50);
                return false;
            }
        });
    }

    /**
     * 切换显示表情视图(1)或其他辅助视图(2)
     */
    private void addFaceOtherView(int type) {
        // Type 1 shows the emoji fragment and hides the extras fragment, type 2 does the reverse,
        // and any other value changes nothing. Both fragments share one container, so exactly one
        // should be visible while the panel is open.
        if (type == 1) {
            getSupportFragmentManager().beginTransaction().show(mChatMessageViewFaceView).commit();
            getSupportFragmentManager().beginTransaction().hide(mChatMessageOtherAssistPlaneView).commit();
        } else if (type == 2) {
            getSupportFragmentManager().beginTransaction().show(mChatMessageOtherAssistPlaneView).commit();
            getSupportFragmentManager().beginTransaction().hide(mChatMessageViewFaceView).commit();
        }
    }

    //底部输入法---------------------------------------------------

    //动作处理-----------------------------------------
    private void sendVoice() {
        // Recording is stopped before the duration is read so the file is complete. A missing path
        // or a duration of 0 or less shows a message and sends nothing; after a send voicePath is
        // cleared, so onPause will not delete the file that was sent.
        RecordAndPlayVoice.getInstall().setContext(mContext).stopRecord();
        if (voicePath == null) {
            showMessage("无法获取文件路径");
            return;
        }
        int voiceTime = AndroidTools.getVoiceDuration(voicePath);
        if (voiceTime <= 0) {
            showMessage("时间太短");
            return;
        }
        if (!curIsGroupChat) {
            SingleChatSelfSend.sendVoice(voicePath, curFriend.getAccount(), curFriend.getMyRemark());
        } else {
            GroupChatSelfSend.sendVoice(voicePath, curGroup.getGroupAccount(), curGroup.getGroupName());
        }
        voicePath = null;
    }

    private void startRecordingDelayed() {
        // The task runs on the Timer's own thread 300 ms after the press. If the finger has
        // already lifted it returns without recording; otherwise it starts the recorder and stores
        // the returned path in voicePath.
        VoiceTimer = new Timer();
        VoiceTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isUndoSend) {
                    return;
                }
                ChatMessageView.this.voicePath = RecordAndPlayVoice.getInstall().setContext(ChatMessageView.this.mContext).startRecord(new RecordVoiceTimeoutCallback() {
                    @Override
                    public void timeout() {
                        //录音超时,自动发送
                        ChatMessageView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendVoiceView.closeView();
                                // When the recorder reports its time limit, the overlay is closed
                                // and the clip is sent on the UI thread, since the callback may
                                // not arrive on it.
                                ChatMessageView.this.sendVoice();
                            }
                        });
                    }
                });
                AndroidLog.debug("当前录制声音的地址:" + voicePath);
            }
        };
        // One-shot 300 ms delay; the release handler cancels both the task and the timer, so a tap
        // shorter than this never records.
        VoiceTimer.schedule(VoiceTimerTask, 300);
    }

    private void inputViewClick() {
        chatMessageInputVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the voice button, so a finger inside it has x from 0
                // to the width and y from 0 to the height.
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下
                        // A press first closes the keyboard or panel, resets isUndoSend for the
                        // new gesture and shows the recording overlay anchored to the title's back
                        // view. Recording starts only after the microphone and storage permissions
                        // are granted, through the delayed start.
                        if (chatMessageInput_openInputMethod || faceOtherView_open) {
                            closeInputMethodAndFaceOtherView();
                        }
                        AndroidLog.debug("点击开始录音");
                        isUndoSend = false;
                        sendVoiceView.initView(title.callBackView());
                        //开始录制声音-----------------------------------------------------
                        AndPermission.with(mContext)
                                .runtime()
                                .permission(Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        startRecordingDelayed();
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        Toast.makeText(mContext, "拒绝了权限", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .start();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Dragging outside the button, for example above it where y is negative,
                        // switches the overlay to its cancel prompt; moving back inside returns it
                        // to the send prompt.
                        if (x >= 0 && x <= v.getWidth() && y >= 0 && y <= (v.getHeight() + 0)) {
                            sendVoiceView.promptSendVoice();
                        } else {
                            sendVoiceView.promptCloseVoice();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        AndroidLog.debug("松开了");
                        // Releasing cancels the pending task and the timer and sets isUndoSend so
                        // a task already running on the timer thread skips recording. Unless the
                        // overlay reports it is over, the clip is sent when the prompt says send
                        // and otherwise stopped and deleted.
                        if (VoiceTimerTask != null) {
                            VoiceTimerTask.cancel();//取消尚未开始的延时录音
                        }
                        if (VoiceTimer != null) {
                            VoiceTimer.cancel();
                        }
                        isUndoSend = true;
                        if (!sendVoiceView.isOver()) {
                            if (sendVoiceView.isSendVoice()) {
                                sendVoice();
                            } else {//取消录制的情况下，那么就立即取消声音的录制
                                RecordAndPlayVoice.getInstall().setContext(mContext).stopRecord();
                                RecordAndPlayVoice.getInstall().setContext(mContext).removeRecordFile(voicePath);
                            }
                        }
                        sendVoiceView.closeView();
                        break;
                }
                // Returning false leaves the touch event unconsumed by this listener.
                return false;
            }
        });
        // Toggles between the text field and the hold-to-talk button according to curTextOrVoice.
        textOrVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curTextOrVoice == CurInputText) {
                    openInputVoice();
                } else if (curTextOrVoice == CurInputVoice) {
                    openInputText();
                }
            }
        });
        // Both panel buttons open their part of the panel and then switch to text mode, so the
        // text field is visible beside an open emoji or extras panel.
        otherViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceOtherView(2);
                openInputText();
            }
        });
        faceViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceOtherView(1);
                openInputText();
            }
        });
        // Gaining focus shows the keyboard through showInputMethod and adds a layout listener that
        // re-scrolls to the last message whenever the list's bottom edge moves up, as happens when
        // the keyboard takes space.
        chatMessageInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ChatMessageView.this.showInputMethod();
                    ChatMessageView.this.AdjustRecyclerViewLastMessage();
                    //RecyclerView变矮(输入法弹出)时,重新定位到最后一条消息
                    ChatMessageView.this.mChatMessagesRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (bottom < oldBottom) {
                                mChatMessagesRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdjustRecyclerViewLastMessage();
                                        showChatMessageLastMessage();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        // The send button is shown while the text has at least one character and the extras button
        // otherwise; both callbacks apply the same rule to the sequence they receive.
        chatMessageInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() >= 1) {
                    openChatMessageSendBtn();
                } else {
                    closeChatMessageSendBtn();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//s:变化后的所有的字符
                if (s.length() >= 1) {
                    openChatMessageSendBtn();
                } else {
                    closeChatMessageSendBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        chatMessageSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the raw text only while the send button is visible, then clears the field
                // and swaps the extras button back in.
                if (chatMessageSendBtn.getVisibility() == View.VISIBLE) {//按钮可见时才发送信息
                    //发送文本---------------------------------------------------------------
                    String message = chatMessageInputText.getText().toString();
                    if (curIsGroupChat) {
                        GroupChatSelfSend.sendText(message, curGroup.getGroupAccount(), curGroup.getGroupName());
                    } else {
                        SingleChatSelfSend.sendText(message, curFriend.getAccount(), curFriend.getMyRemark());
                    }
                    chatMessageInputText.setText(null);//发送后清空输入框
                    closeChatMessageSendBtn();
                }
            }
        });
    }

    /**
     * Switching to text input only changes the icon and visibility when the mode is not already
     * text, so repeated calls from the panel buttons do nothing.
     */
    private void openInputText() {
        if (curTextOrVoice != CurInputText) {
            curTextOrVoice = CurInputText;
            textOrVoiceBtn.setImageResource(R.mipmap.chat_message_input_voice);
            chatMessageInputText.setVisibility(View.VISIBLE);
            chatMessageInputVoice.setVisibility(View.GONE);
        }
    }

    /**
     * Voice mode hides the text field, shows the hold-to-talk button and closes any open keyboard
     * or panel, re-aligning the list 10 ms later after it has grown.
     */
    private void openInputVoice() {
        if (curTextOrVoice != CurInputVoice) {
            curTextOrVoice = CurInputVoice;
            textOrVoiceBtn.setImageResource(R.mipmap.chat_message_input_text);
            chatMessageInputText.setVisibility(View.GONE);
            chatMessageInputVoice.setVisibility(View.VISIBLE);
            if (chatMessageInput_openInputMethod || faceOtherView_open) {
                closeInputMethodAndFaceOtherView();
                mChatMessagesRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdjustRecyclerViewLastMessage();
                        showChatMessageLastMessage();
                    }
                }, 10);
            }

        }
    }

    /**
     * Clearing focus after hiding the keyboard matters: the focus listener only opens the keyboard
     * on a fresh focus gain, so the next tap on the field reopens it.
     */
    private void closeInputMethodAndFaceOtherView() {
        closeInputMethod();
        chatMessageInputText.clearFocus();
        setFaceOtherViewState(false);
    }

    /**
     * The send button and the extras button take turns in the same spot; exactly one of them is
     * visible after either call.
     */
    private void openChatMessageSendBtn() {
        otherViewBtn.setVisibility(View.GONE);
        chatMessageSendBtn.setVisibility(View.VISIBLE);
    }

    private void closeChatMessageSendBtn() {
        chatMessageSendBtn.setVisibility(View.GONE);
        otherViewBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 显示输入法
     */
    private void showInputMethod() {
        // When the panel is open, the content height is fixed first so that hiding the panel and
        // raising the keyboard do not make the list jump; the height is released 100 ms later.
        // With no panel open the keyboard is simply opened.
        if (faceOtherView_open) {//表情属性页面正在显示
            lockContentHeight();
            setFaceOtherViewState(false);//隐藏表情
            openInputMethod();//显示输入法
            unlockContentHeightDelayed(null);
        } else {
            openInputMethod();
        }
    }

    /**
     * 显示其他界面
     *
     * @param type 1表示是表情视图界面，2代表是其他辅助视图界面
     */
    private void showFaceOtherView(int type) {
        // Mirrors showInputMethod: when the keyboard is open, the content height is fixed while
        // the keyboard closes and the panel opens, then released after 100 ms. Otherwise the panel
        // just opens with the requested fragment.
        if (chatMessageInput_openInputMethod) {
            lockContentHeight();
            closeInputMethod();//隐藏输入法
            chatMessageInputText.clearFocus();
            setFaceOtherViewState(true);
            addFaceOtherView(type);
            unlockContentHeightDelayed(null);
        } else {
            setFaceOtherViewState(true);
            addFaceOtherView(type);
        }
    }

    /**
     * 固定内容区域的高度
     */
    private void lockContentHeight() {
        // The parent's params are cast to LinearLayout.LayoutParams, so chatMessageViewParent must
        // sit in a LinearLayout. Setting the current pixel height with weight 0 stops the weight
        // from resizing it while the bottom area changes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatMessageViewParent.getLayoutParams();
        params.height = chatMessageViewParent.getHeight();//由于这个的父布局，挂的是linearLayout，所以weight,只对linearLayout有效
        params.weight = 0.0F;
    }

    /**
     * 释放内容区域的高度,延时
     */
    private void unlockContentHeightDelayed(final ICommonCallback callback) {//防止没有立即显示.延迟
        // After 100 ms the weight is set back to 1 so the list fills the free space again. The
        // optional callback runs after that and gets null; every call in this class passes null.
        chatMessageInputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) chatMessageViewParent.getLayoutParams()).weight = 1.0F;
                if (callback != null) {
                    callback.callback(null);//展示之后执行的逻辑
                }
            }
        }, 100L);
    }

    /**
     * Every show or hide of the panel also scrolls to the last message, because the list's visible
     * height changes.
     */
    private void setFaceOtherViewState(boolean show) {
        if (show) {
            faceOtherView_open = true;
            faceOtherView.setVisibility(View.VISIBLE);
        } else {
            faceOtherView_open = false;
            faceOtherView.setVisibility(View.GONE);
        }
        showChatMessageLastMessage();//滚动RecyclerView
    }

    /**
     * 打开输入法
     */
    private void openInputMethod() {
        // The flag is set before the keyboard request and cleared in closeInputMethod, so the two
        // flags stay in step with these helpers.
        chatMessageInput_openInputMethod = true;
        AndroidTools.openInputMethod(this, chatMessageInputText);
    }

    /**
     * 关闭输入法
     */
    private void closeInputMethod() {
        chatMessageInput_openInputMethod = false;
        AndroidTools.hideInputMethod(this, chatMessageInputText);
    }
    /*----------------------聊天输入框所有控件和动作 end------------------------------------------------*/


    /*----------------------处理接收数据------------------------------------------------*/
    @Override
    public void initData(List<ChatMessage> list) {
        // Creates the adapter that every other data callback and initChatMessagesRecyclerView use,
        // so the presenter must call this first.
        mChatMessagesRecyclerViewAdapter = new ChatMessageRecyclerAdapter(this.mContext, list);
    }

    @Override
    public void addListData(List<ChatMessage> list) {
        // Unlike removeData and the update methods, these two make no runOnUiThread hop, so
        // callers must already be on the main thread.
        mChatMessagesRecyclerViewAdapter.addNewList(list);
        showChatMessageLastMessage();
    }

    @Override
    public void addOneData(ChatMessage message) {
        mChatMessagesRecyclerViewAdapter.addOneData(message);
        // After one message is added, alignment is checked again because the item count may have
        // just reached 12, and then the list scrolls to the new last item.
        AdjustRecyclerViewLastMessage();
        showChatMessageLastMessage();
    }


    @Override
    public void removeData(final int index) {
        // Index-based removal on the UI thread; the index must be a valid adapter position at the
        // time the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatMessagesRecyclerViewAdapter.removeData(index);
            }
        });

    }

    @Override
    public void updateSendStatus(final int recycleViewPosition, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is an adapter position, and the adapter redraws that row's send
                // status; the hop lets the presenter call from a background thread.
                mChatMessagesRecyclerViewAdapter.updateSendStatus(recycleViewPosition, status);
            }
        });

    }

    @Override
    public void updateProgress(final int recycleViewPosition, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatMessagesRecyclerViewAdapter.updateProgress(recycleViewPosition, progress);
            }
        });

    }
    /*----------------------处理接收数据------------------------------------------------*/

    /*----------------------刷新界面-------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageCallback(MessageEventOld messageEvent) {
        // Runs on the main thread per ThreadMode.MAIN. An event with request code 1 and receive
        // code 5 only reloads the collected face view and stops there; the refresh flags below are
        // checked in sequence and only act when the event's data equals this group's account.
        if (messageEvent.getRequestCode() == 1 &&
                messageEvent.getReceiveCode() == 5) {//刷新表情
            ChatMessageFacePresenter.getInstance().refreshCollectFaceView();
            return;
        }
        if ("GroupUpdateAttribute".equals(messageEvent.getRefreshFlag()) || "GroupMemberCount".equals(messageEvent.getRefreshFlag())) {
            if (curGroup != null && messageEvent.getData().equals(curGroup.getGroupAccount())) {
                refreshAttribute();
                initTitle();
            }
        }
        if ("GroupDelete".equals(messageEvent.getRefreshFlag())) {
            if (curGroup != null && messageEvent.getData().equals(curGroup.getGroupAccount())) {
                // When the group is deleted or this user is removed, every activity except
                // MainBodyView is closed, this one included, so the user lands back on the main
                // screen.
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }
        if ("GroupMemberBeDeleted".equals(messageEvent.getRefreshFlag())) {
            if (curGroup != null && messageEvent.getData().equals(curGroup.getGroupAccount())) {
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
        if ("UploadFileFlag".equals(messageEvent.getRefreshFlag())) {
            // Upload progress arrives as JSON in the event data; the presenter maps the upload's
            // qos to a position in this chat's list and stores the progress, and this row is
            // redrawn only when that position exists.
            UploadEvent uploadEvent = JSON.parseObject(messageEvent.getData(), UploadEvent.class);
            int recycleViewPosition = mPresenter.updateProgress2(uploadEvent.getQos(), uploadEvent.getProgress());
            if (recycleViewPosition >= 0) {//-1: the message is not in this chat
                mChatMessagesRecyclerViewAdapter.updateProgress(recycleViewPosition, uploadEvent.getProgress());
            }
        }
    }


    /*----------------------刷新界面-------------------*/


    /*--------------------------------------打开系统的相机或者视频功能------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and video results carry no file path; the path chosen before launching is used,
        // and a null path means no launch happened, so nothing is sent. Video length is read from
        // the file and passed with it. A picked file's content Uri is turned into a path, and a
        // path that cannot be found shows a message.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == openCameraRequestCode && resultCode == Activity.RESULT_OK) {
            if (this.cameraPictureTmpFilePath == null) {
                return;
            }
            if (curIsGroupChat) {
                GroupChatSelfSend.sendImage(this.cameraPictureTmpFilePath, curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendImage(this.cameraPictureTmpFilePath, curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (requestCode == openSystemVideoRequestCode && resultCode == Activity.RESULT_OK) {
            if (this.SystemVideoTmpFilePath == null) {
                return;
            }
            String length_time = AndroidTools.getVideoTime(this.SystemVideoTmpFilePath);
            if (curIsGroupChat) {
                GroupChatSelfSend.sendVideo(SystemVideoTmpFilePath, length_time, curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendVideo(SystemVideoTmpFilePath, length_time, curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (requestCode == openLocalFileSystem && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                String filepath = FileUtil.getRealPathFromURI(mContext, uri);
                if (filepath != null) {
                    if (curIsGroupChat) {
                        GroupChatSelfSend.sendFile(filepath, curGroup.getGroupAccount(), curGroup.getGroupName());
                    } else {
                        SingleChatSelfSend.sendFile(filepath, curFriend.getAccount(), curFriend.getMyRemark());
                    }
                } else {
                    Toast.makeText(mContext, "文件已失效", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Both fragments are given listeners before being added to the same container, then both are
     * hidden, so the panel starts empty until addFaceOtherView shows one of them.
     */
    private void initFaceView() {
        mChatMessageViewFaceView = new ChatMessageViewFaceView();
        initFaceViewCallListener();
        getSupportFragmentManager().beginTransaction().add(R.id.viewChatMessageFaceOtherView, mChatMessageViewFaceView).commit();
        mChatMessageOtherAssistPlaneView = new ChatMessageOtherAssistPlaneView();
        initOtherAssistPlaneCallListener();
        getSupportFragmentManager().beginTransaction().add(R.id.viewChatMessageFaceOtherView, mChatMessageOtherAssistPlaneView).commit();
        getSupportFragmentManager().beginTransaction().hide(mChatMessageOtherAssistPlaneView).commit();
        getSupportFragmentManager().beginTransaction().hide(mChatMessageViewFaceView).commit();
    }

    /*--------------------------------------表情回调监听器------------------------------*/
    private void initFaceViewCallListener() {
        mChatMessageViewFaceView.setFaceViewCallbackListener(new FaceViewCallbackListener() {
            @Override
            public void OnEmojiTextCallback(String data) {
                // The current text is converted with MyString.toUnicode, the chosen emoji string
                // is appended, the result is converted back and run through EmojiCompat, and the
                // whole field is replaced.
                String curInputText = MyString.toUnicode(chatMessageInputText.getText().toString());
                chatMessageInputText.setText(EmojiCompat.get().process(MyString.toString(curInputText + data)));
            }

            @Override
            public void OnImageFaceCallback(String data, String faceDir) {//发送图片
                // This builds <face's folder>/<data>, for example ".../facecollect/x.gif".
                StringBuilder buff = new StringBuilder();
                buff.append(faceDir);
                buff.append("/");
                buff.append(data);
                // Whether the face is sent as a GIF or a static image depends only on
                // PhotoAlbumDataType of the file name.
                if (PhotoAlbumDataType.getType(data) == PhotoAlbumDataType.PADT_Gif) {//判断是不是动图
                    if (curIsGroupChat) {
                        GroupChatSelfSend.sendGif(buff.toString(), curGroup.getGroupAccount(), curGroup.getGroupName());
                    } else {
                        SingleChatSelfSend.sendGif(buff.toString(), curFriend.getAccount(), curFriend.getMyRemark());
                    }
                } else {
                    if (curIsGroupChat) {
                        GroupChatSelfSend.sendImage(buff.toString(), curGroup.getGroupAccount(), curGroup.getGroupName());
                    } else {
                        SingleChatSelfSend.sendImage(buff.toString(), curFriend.getAccount(), curFriend.getMyRemark());
                    }
                }
            }

            @Override
            public void OnImageFaceAddNewImageFace() {//添加新表情
                // Opens the screen for managing collected faces; messageCallback reloads the face
                // view when that screen posts its refresh event.
                startToActivity(ChatMessageManageCollectFaceView.class, false);
            }
        });
    }


    /*--------------------------------------动作监听器------------------------------*/
    private void initOtherAssistPlaneCallListener() {
        mChatMessageOtherAssistPlaneView.setListener(new ChatMessageOtherAssistPlaneDataRecyclerAdapterListener() {
            @Override
            public void OnItemClick(ChatMessageOtherAssistPlaneData data, int position) {
                // The album screen gets the chat's tag, mode and account in an
                // EnterPhotoAlbumParam and shows all media types; picking and sending happen on
                // that screen, and nothing returns here.
                if (data.getIndex() == ChatMessageOtherAssistPlaneDataType.CMOAPDT_PhotoAlbum) {//发送本地图片
                    Bundle bundle = new Bundle();
                    EnterPhotoAlbumParam param = new EnterPhotoAlbumParam();
                    param.setTag(ChatMessageOtherAssistPlaneView.TAG);
                    param.setPhotoAlbumType(PhotoAlbumType.PAT_All);
                    if (curIsGroupChat) {
                        param.setGroupAccount(curGroup.getGroupAccount());
                        param.setGroupChat(true);
                    } else {
                        param.setFriendAccount(curFriend.getAccount());
                        param.setGroupChat(false);
                    }
                    bundle.putSerializable(EnterPhotoAlbumParam.Flag, param);
                    startToActivity(PhotoAlbumSelectDataView.class, bundle, false);
                } else if (data.getIndex() == ChatMessageOtherAssistPlaneDataType.CMOAPDT_File) {//选择本地文件
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, openLocalFileSystem);
                } else if (data.getIndex() == ChatMessageOtherAssistPlaneDataType.CMOAPDT_TakingPictures) {//开启系统照相机
                    openSystemCamera();
                } else if (data.getIndex() == ChatMessageOtherAssistPlaneDataType.CMOAPDT_VideoRecording) {//开启系统拍摄视频功能
                    openSystemVideo();
                }
            }
        });
    }

    /**
     * 打开系统的照相功能---------
     */
    private void openSystemCamera() {
        // After the camera and storage permissions are granted, the photo goes to the external
        // cache dir as <millis>.jpg. The content Uri and the read and write grants let the camera
        // app write there. Denial clears the path so a stale one is never sent.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        cameraPictureTmpFilePath = null;
                        cameraPictureTmpFilePath = mContext.getExternalCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                        Uri uri = AndroidTools.getUri(ChatMessageView.this.getApplicationContext(), new File(cameraPictureTmpFilePath));
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //拍照结果保存到临时文件
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, openCameraRequestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        cameraPictureTmpFilePath = null;
                        Toast.makeText(mContext, "拒绝了权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();

    }

    /**
     * 拍摄视频---------
     */
    private void openSystemVideo() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        SystemVideoTmpFilePath = null;
                        // Videos go to the external cache dir as VID_<millis>.mp4, with quality
                        // extra 1 and a 15 second limit; the path is reused in onActivityResult to
                        // read the duration and send.
                        SystemVideoTmpFilePath = mContext.getExternalCacheDir().getPath() + "/VID_" + System.currentTimeMillis() + ".mp4";
                        Uri uri = AndroidTools.getUri(ChatMessageView.this.getApplicationContext(), new File(SystemVideoTmpFilePath));
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        //录制结果保存到临时文件
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//录制的视频清晰度为高,0为低
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);//最长时间为15秒
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, openSystemVideoRequestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        SystemVideoTmpFilePath = null;
                        Toast.makeText(mContext, "拒绝了权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    /**
     * In a one-to-one chat the failed message is first removed from the presenter's list and from
     * the friend chat table by its soleFlag, so the resend does not show beside the old one; in a
     * group chat the old entry stays. Videos resend with assist1 as the length argument, and types
     * not listed here send nothing.
     */
    private void sendAgain(ChatMessage chatMessage) {
        if (!curIsGroupChat) {
            mPresenter.remove(chatMessage.getSoleFlag());
            FriendChatDBProcessor.getInstance().delete(chatMessage.getSoleFlag());
        }
        if (chatMessage.getType() == ChatMessageType.CMT_Text) {
            if (curIsGroupChat) {
                GroupChatSelfSend.sendText(chatMessage.getContent(), curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendText(chatMessage.getContent(), curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (chatMessage.getType() == ChatMessageType.CMT_Static_Img) {
            if (curIsGroupChat) {
                GroupChatSelfSend.sendImage(chatMessage.getContent(), curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendImage(chatMessage.getContent(), curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (chatMessage.getType() == ChatMessageType.CMT_GIF_Img) {
            if (curIsGroupChat) {
                GroupChatSelfSend.sendGif(chatMessage.getContent(), curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendGif(chatMessage.getContent(), curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (chatMessage.getType() == ChatMessageType.CMT_Video) {
            if (curIsGroupChat) {
                GroupChatSelfSend.sendVideo(chatMessage.getContent(), chatMessage.getAssist1(), curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendVideo(chatMessage.getContent(), chatMessage.getAssist1(), curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (chatMessage.getType() == ChatMessageType.CMT_Voice) {
            if (curIsGroupChat) {
                GroupChatSelfSend.sendVoice(chatMessage.getContent(), curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendVoice(chatMessage.getContent(), curFriend.getAccount(), curFriend.getMyRemark());
            }
        } else if (chatMessage.getType() == ChatMessageType.CMT_File) {
            if (curIsGroupChat) {
                GroupChatSelfSend.sendFile(chatMessage.getContent(), curGroup.getGroupAccount(), curGroup.getGroupName());
            } else {
                SingleChatSelfSend.sendFile(chatMessage.getContent(), curFriend.getAccount(), curFriend.getMyRemark());
            }
        }
    }
}
