/*
 * A fragment of test controls that pushes made-up input through the app's real handlers. It sends
 * text as a friend or as a group member, and it feeds a fake incoming friend request or group join
 * request into the network receive logic. Input fields supply a sender account of 8 characters, a
 * group number of 10, a nickname and a content text, and two buttons fill the account fields with
 * random digits. getAccount and getGroupAccount show a message and return null on a wrong length.
 * Another field and button replace the account on the MyAccountDB object that App holds, and two
 * more methods update the main message list directly.
 */
package com.dorroza.renvetix;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.emoji.widget.EmojiEditText;

import com.alibaba.fastjson.JSON;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.component.MyLoad;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseFragment;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend.GroupChatFriendSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend.SingleChatFriendSend;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.net.netReceive.friend.FriendLogic;
import com.dorroza.renvetix.net.netReceive.group.GroupLogic;
import com.dorroza.renvetix.tools.DimensionConvert;
import com.dorroza.renvetix.tools.Null;
import com.renvetix.Const.CMD;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestAddMe;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestIntoMyGroup;

import java.util.Random;

public class testingActivityText extends OldBaseFragment {

    private EditText testingAccountText;

    private EditText testingNicknameText;

    private EmojiEditText testingContentText;

    private Button addFriend;//添加好友

    private Button friendSendMessage;

    private Button groupSendMessage;

    private Button requestIntoButton;

    private Button randomAccount;

    private EditText testingGroupAccountText;

    private Button randomGroupAccount;

    private EditText myAccountTextView=null;

    private Button resetMyAccountButton=null;

    MyLoad myLoad=null;

    private PopupWindow mPopupWindow = null;

    @Override
    public OldBasePresenter createPresenter() {
        // There is no presenter; the handlers call processors, presenters and send helpers
        // directly.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.testing_activity_test;
    }

    /**
     * Appends random numbers from 0 to 99, one or two digits each, until the string is long
     * enough, then cuts it to length. For length 8, "7", "42", "3", "91" and "15" give lengths 1,
     * 3, 4, 6 and 8, so the loop stops at "74239115".
     */
    public String random(int length){
        Random random=new Random();
        String digits="";
        while(true){
            digits+=random.nextInt(100)+"";
            if (digits.length()>=length){
                break;
            }
        }
        return digits.substring(0,length);
    }



    @Override
    public void initView() {
        randomAccount = (Button) findViewById(R.id.randomAccount);

        randomGroupAccount = (Button) findViewById(R.id.randomGroupAccount);

        testingAccountText = (EditText) findViewById(R.id.testingAccountText);

        testingGroupAccountText = (EditText) findViewById(R.id.testingGroupAccountText);

        testingNicknameText = (EditText) findViewById(R.id.testingNicknameText);

        testingContentText = (EmojiEditText) findViewById(R.id.testingContentText);

        addFriend = (Button) findViewById(R.id.addFriend);

        friendSendMessage = (Button) findViewById(R.id.friendSendMessage);

        groupSendMessage = (Button) findViewById(R.id.groupSendMessage);

        requestIntoButton = (Button) findViewById(R.id.requestIntoButton);


        myAccountTextView = (EditText) findViewById(R.id.testingMyAccountText);

        resetMyAccountButton = (Button) findViewById(R.id.restMyAccountButton);

        // Read once here, so the reset check below compares with the account at view creation, not
        // with one set later by that button.
        final String myAccount = App.getInstance().getMyAccountDB().getAccount();

        myAccountTextView.setText(myAccount);

        myLoad = new MyLoad();

        resetMyAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newAccount = myAccountTextView.getText().toString();
                // The new account must be exactly 8 characters and differ from the starting
                // account; otherwise only a message is shown.
                if (newAccount.length() != 8 || newAccount.equals(myAccount)) {
                    showMessage("新账号位数不够或者相同");
                    return;
                }
                App.getInstance().getMyAccountDB().setAccount(newAccount);
            }
        });


        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testReceiveRequestAddFriend();
            }
        });

        friendSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String friendAccount = getAccount();
                // getAccount already returns null for any length but 8, so this check also fails
                // on null and shows its own message.
                if(Null.isValidString(friendAccount) && friendAccount.length()==8){
                    FriendData friendData= FriendDataPresenter.getInstance().select(friendAccount);
                    String msg = getContent();
                    // An empty content field is sent as a fixed placeholder text instead.
                    if(msg.length()==0){
                        msg="空消息";
                    }
                    // The third argument is the friend's stored remark, or a fixed stranger label
                    // when FriendDataPresenter has no entry for the account.
                    if(friendData==null){
                        SingleChatFriendSend.sendText(msg,friendAccount,"陌生人");
                    }else{
                        SingleChatFriendSend.sendText(msg,friendAccount,friendData.getMyRemark());
                    }
                }else{
                    showMessage("发送者帐号不对");
                }
            }
        });

        groupSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupAccount = getGroupAccount();
                // The lookup is scoped to the current user's account, so only groups stored for
                // that user pass.
                GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(groupAccount,App.getInstance().myAccount());
                if(groupDB==null){
                    showMessage("没有这个群");
                    return;
                }
                // Checked after the group lookup, so a wrong group number is reported first.
                String account = getAccount();

                if(account==null || account.length()==0){
                    showMessage("发送者帐号为空");
                    return;
                }
                //通过account和groupAccount查询群成员里面有没有
                GroupMemberDB groupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(groupAccount,account, App.getInstance().myAccount());
                if(groupMemberDB==null){
                    showMessage("这个不是群友");
                    return;
                }

                String msg = getContent();
                if(msg.length()==0){
                    msg="空消息";
                }

                // Reached only when both the group row and the member row exist.
                GroupChatFriendSend.sendText(msg,account,groupAccount);
            }
        });

        requestIntoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testReceiveGroupRequestInto();
            }
        });

        randomAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testingAccountText.setText(random(8));
            }
        });

        randomGroupAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also opens the drop-down popup under this button before filling in a random
                // 10-digit group number.
                show(getActivity(),randomGroupAccount);
                testingGroupAccountText.setText(random(10));
            }
        });

    }

    /**
     * Shows the drop-down under anchor, replacing any popup already on screen.
     */
    public void show(Activity activity, View anchor) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View menuView = LayoutInflater.from(activity).inflate(R.layout.view_top_right_pop_up_view,null);

        // 155 by 164 dp, converted to pixels for the current screen density.
        mPopupWindow = new PopupWindow(menuView, DimensionConvert.dip2px(mContext,155),
                DimensionConvert.dip2px(mContext,164));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A touch outside dismisses the popup only when a background drawable is set, so an empty
        // ColorDrawable is given.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        // The offsets are in pixels: 70 to the left of the anchor's left edge, with no vertical
        // shift.
        mPopupWindow.showAsDropDown(anchor,-70,0);

    }

    /**
     * Works when no popup is showing. Dropping the reference makes the next show build a new
     * popup.
     */
    public void close() {
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    /**
     * Returns null after a message for any length but 8; the characters are not checked to be
     * digits.
     */
    public String getAccount(){
        String account = testingAccountText.getText().toString();
        if(account.length()!=8){
            showMessage("帐号必须8位");
            return null;
        }
        return account;
    }

    /**
     * Same rule as getAccount, with 10 characters for group numbers.
     */
    public String getGroupAccount(){
        String groupAccount = testingGroupAccountText.getText().toString();
        if(groupAccount.length()!=10){
            showMessage("群号必须10位");
            return null;
        }
        return groupAccount;
    }

    public String getNickname(){
        return testingNicknameText.getText().toString();
    }

    public String getContent(){
        return testingContentText.getText().toString();
    }

    /**
     * An incoming join request to the group in the group field, from the account field, through
     * the path a pushed join request takes (GroupLogic), after the group message button's checks.
     */
    public void testReceiveGroupRequestInto(){
        String groupAccount = getGroupAccount();
        GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(groupAccount,App.getInstance().myAccount());
        if(groupDB==null){
            showMessage("没有这个群");
            return;
        }
        String account = getAccount();
        // getAccount returns a non-null value only when it has length 8, so the length test here
        // can only catch null.
        if(account==null || account.length()==0){
            showMessage("发送者帐号为空");
            return;
        }
        SyncRequestIntoMyGroup request = new SyncRequestIntoMyGroup();
        request.setWantGroup(groupAccount);
        // The typed account is the requester, and the nickname and content fields become the
        // request's nickname and description.
        request.setHisAccount(account);
        request.setNickname(getNickname());
        request.setDescribe(getContent());
        GroupLogic.applyForInfoGroup(request);
    }

    public void testReceiveGroupSendMessage(){
        // Chat type 2 marks a group entry in the main message list and 1 a friend entry, matching
        // the setChatType calls below.
        MainInterfaceMessage message = MainInterfaceMessagePresenterOld.getInstance().isHave(2, getGroupAccount());
        boolean isPre=true;
        if(message==null){
            isPre=false;
            message = new MainInterfaceMessage();
        }

        // The unread count is read before the other setters and raised by one, so an entry at 3
        // becomes 4.
        int newMessageCount = message.getNewMessageCount();
        message.setMessage(getContent());
        message.setTime(System.currentTimeMillis());
        message.setAccount(getGroupAccount());
        message.setChatType(2);
        newMessageCount++;
        message.setNewMessageCount(newMessageCount);
        message.setShowName(getNickname());
        // An entry found by isHave is passed to updateData, and a newly built one to addData.
        if(isPre){
            MainInterfaceMessagePresenterOld.getInstance().updateData(message);
        }else{
            MainInterfaceMessagePresenterOld.getInstance().addData(message);
        }
        MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
        AssistDataPresenter.getInstance().updateDB();
        // The group is looked up again only to see whether it is pinned to the top; if so,
        // setPopUp is called with the entry.
        GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(getGroupAccount(),App.getInstance().myAccount());
        if(groupDB!=null){
            if(groupDB.isGroupPlacedAtTheTopChat()){
                MainInterfaceMessagePresenterOld.getInstance().setPopUp(message);
            }
        }
    }

    public void testReceiveFriendSendMessage(){
        // Same flow as the group version, using chat type 1 and the typed account, but with no
        // pinned check.
        MainInterfaceMessage message=MainInterfaceMessagePresenterOld.getInstance().isHave(1,getAccount());
        boolean isPre=true;
        if(message==null){
            isPre=false;
            message = new MainInterfaceMessage();
        }

        int newMessageCount = message.getNewMessageCount();
        message.setMessage(getContent());
        message.setTime(System.currentTimeMillis());
        message.setAccount(getAccount());
        message.setChatType(1);
        newMessageCount++;
        message.setNewMessageCount(newMessageCount);
        // The display name is the friend's remark, or the fixed stranger label when the account is
        // not a stored friend.
        FriendData fData= FriendDataPresenter.getInstance().select(message.getAccount());
        if(fData==null){
            message.setShowName("陌生人");
        }else{
            message.setShowName(fData.getMyRemark());
        }
        if(isPre){
            MainInterfaceMessagePresenterOld.getInstance().updateData(message);
        }else {
            MainInterfaceMessagePresenterOld.getInstance().addData(message);
        }
        MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
        AssistDataPresenter.getInstance().updateDB();


    }

    /**
     * An incoming friend request from the account, nickname and content fields, through the path
     * a pushed friend request (3/2) takes, after the friend message button's check.
     */
    public void testReceiveRequestAddFriend(){
        String friendAccount = getAccount();
        if(!Null.isValidString(friendAccount) || friendAccount.length()!=8){
            showMessage("发送者帐号不对");
            return;
        }
        SyncRequestAddMe request = new SyncRequestAddMe();
        request.setHisAccount(friendAccount);
        request.setNickname(getNickname());
        request.setDescribe(getContent());
        // The sync time is set to the current time in epoch milliseconds.
        request.setSyncTime(System.currentTimeMillis());
        NetReceiveData push = new NetReceiveData();
        push.setAction(CMD.Action_Friend);
        push.setOrder(2);
        // The request travels as its fastjson string, carried as the packet's data.
        push.setData(JSON.toJSONString(request));
        FriendLogic.putData(push);
    }
}
