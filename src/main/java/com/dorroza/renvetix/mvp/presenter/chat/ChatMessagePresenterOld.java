/*
 * Singleton presenter that holds the message list of the open chat, which is either a single chat
 * with a friend or a group chat. Each load clears both tracked accounts and then sets one, so at
 * most one chat is current at a time. Database rows are converted to ChatMessage, and a time-tip
 * entry is inserted wherever MyTime.chatInterval rejects the gap between neighbouring messages.
 * Incremental calls such as add, remove and status change edit the model and notify the view by
 * position. The static transforms map between the database beans and ChatMessage in both
 * directions.
 */
package com.dorroza.renvetix.mvp.presenter.chat;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.FriendChatDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupChatDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageReceiveType;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.mvp.model.chat.ChatMessageModel;
import com.dorroza.renvetix.mvp.view.viewInterface.chat.IChatMessageView;
import com.dorroza.renvetix.tools.MyTime;
import com.dorroza.renvetix.tools.Null;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagePresenterOld extends OldBasePresenter<IChatMessageView> {
    public final static String flag = ChatMessagePresenterOld.class.getName();

    private ChatMessageModel model;
    /**
     * Both are null until the first load or clear. refreshData reads them to decide which chat to
     * reload.
     */
    private String curFriendAccount;
    private String curGroupAccount;

    private ChatMessagePresenterOld(){
        model = new ChatMessageModel();
    }

    private static class CreateService {
        private final static ChatMessagePresenterOld service = new ChatMessagePresenterOld();
    }

    public static ChatMessagePresenterOld getInstance() {
        return CreateService.service;
    }

    /**
     * After this, isCurFriendSingleChat and isCurGroupChat return false for any non-empty account.
     */
    public void clearChatAccount(){
        curFriendAccount = "";
        curGroupAccount = "";
        model.clear();

    }

    /**
     * A null argument gives false. Before any load the field is null, so every call returns false.
     */
    public boolean isCurFriendSingleChat(String friendAccount){
        if(friendAccount == null){
            return false;
        }
        return friendAccount.equals(curFriendAccount);
    }

    public boolean isCurGroupChat(String groupAccount){
        if(groupAccount == null){
            return false;
        }
        return groupAccount.equals(curGroupAccount);
    }

    /***
     * 与好友单聊
     * @param friendAccount 好友ID
     */
    public void initFriendToFriend(String myAccount, String friendAccount) {
        loadFriendToFriend(myAccount, friendAccount);

        if(isValid()){
            getView().initData(model.selectList());
        }
    }

    /**
     * clearChatAccount must run before the friend account is set, because it blanks both fields.
     */
    private void loadFriendToFriend(String myAccount, String friendAccount) {
        clearChatAccount();
        this.curFriendAccount = friendAccount;
        model.clear();

        // The list is assumed non-null; an empty list leaves the model empty.
        List<FriendChatDB> dbList = FriendChatDBProcessor.getInstance().selectAll(myAccount, friendAccount);
        int len = dbList.size();
        if(len >= 1){
            for(int i = 0; i < len; i++){
                FriendChatDB data = dbList.get(i);

                ChatMessage dbChat = singleTransform(data);

                ChatMessage lastChat = model.getLastChat();
                // A time tip always comes before the first message, and another before each
                // message whose gap check fails; for times t1, t2, t3 where chatInterval(t1,t2) is
                // true and chatInterval(t2,t3) is false, the model becomes tip(t1), m1, m2,
                // tip(t3), m3.
                if(lastChat == null){
                    model.add(createTimeTip(dbChat.getTime()));
                }else if(lastChat != null){
                    if(!MyTime.chatInterval(lastChat.getTime(), dbChat.getTime())){
                        model.add(createTimeTip(dbChat.getTime()));
                    }
                }

                model.add(dbChat);
            }
        }
    }

    /***
     * 群组聊天
     * @param groupAccount 群ID
     */
    public void initGroup(String groupAccount){
        loadGroupChat(groupAccount);

        if(isValid()){
            getView().initData(model.selectList());
        }
    }

    private void loadGroupChat(String groupAccount) {
        clearChatAccount();
        curGroupAccount = groupAccount;
        model.clear();

        List<GroupChatDB> dbList = GroupChatDBProcessor.getInstance().selectAll(groupAccount);
        int len = dbList.size();
        if(len >= 1) {
            // Own account is read once, outside the loop, and compared with each sender to mark
            // self-sent messages.
            String myAccount = App.getInstance().getMyAccountDB().getAccount();
            for (int i = 0; i < len; i++) {
                GroupChatDB data = dbList.get(i);

                ChatMessage dbChat = groupTransform(data, myAccount);
                ChatMessage lastChat = model.getLastChat();
                if(lastChat == null){
                    model.add(createTimeTip(dbChat.getTime()));
                }else if(lastChat != null){
                    if(!MyTime.chatInterval(lastChat.getTime(), dbChat.getTime())){
                        model.add(createTimeTip(dbChat.getTime()));
                    }
                }
                model.add(dbChat);
            }
        }
    }

    /**
     * 新增一条数据
     * @param chatMessage
     */
    public void addOneData(ChatMessage chatMessage){
        if(chatMessage == null){
            return;
        }

        // The model is changed only when a view is attached, so with no view the message is not
        // recorded at all.
        if(isValid()) {
            // Holds only the new entries (an optional tip plus the message) so the view can append
            // them instead of reloading the whole list.
            List<ChatMessage> newList = new ArrayList<>();

            ChatMessage lastChat = model.getLastChat();
            if(lastChat == null){
                model.add(createTimeTip(chatMessage.getTime()));
                newList.add(createTimeTip(chatMessage.getTime()));
            }else if(lastChat != null){
                if(!MyTime.chatInterval(lastChat.getTime(), chatMessage.getTime())){
                    model.add(createTimeTip(chatMessage.getTime()));
                    newList.add(createTimeTip(chatMessage.getTime()));
                }
            }

            model.add(chatMessage);
            newList.add(chatMessage);

            getView().addListData(newList);
        }
    }

    public void remove(String soleFlag) {
        // model.remove returns the removed position, or a negative value when the message is not
        // found; only a found position reaches the view.
        int rtn = model.remove(soleFlag);
        if(rtn >= 0) {
            if (isValid()) {
                getView().removeData(rtn);
            }
        }
    }

    /**
     * 刷新聊天区背景
     */
    public void refreshChatBackground(){
        if(isValid()){
            getView().refreshChatBackground();
        }
    }

    /**
     * 刷新item的高度
     */
    public void refreshRecyclerItemHeight(){
        if(isValid()){
            getView().refreshRecyclerItemHeight();
        }
    }

    /***
     * 刷新属性
     */
    public void refreshAttribute(){
        if(isValid()){
            getView().refreshAttribute();
        }
    }

    /***
     * 刷新消息列表
     */
    public void refreshData(){
        // The group is checked first; loadGroupChat blanks curFriendAccount before the friend
        // check runs. A friend reload uses the logged-in account as its own side of the chat.
        if(Null.isValidString(curGroupAccount)){
            loadGroupChat(curGroupAccount);
        }

        if(Null.isValidString(curFriendAccount)){
            loadFriendToFriend(App.getInstance().getMyAccountDB().getAccount(), curFriendAccount);
        }

        if(isValid()) {
            getView().refreshData(model.selectList());
        }
    }

    public void updateSendStatus(boolean friendChat,  String qos, int status){
        // The model is updated first to get the row's position, and the database table is chosen
        // by friendChat. The view is told only when the message is in the loaded list.
        int index = model.updateSendStatus( qos, status);
        if(friendChat){
            FriendChatDBProcessor.getInstance().updateSendStatus( qos, status);
        }else{
            GroupChatDBProcessor.getInstance().updateSendStatus( qos, status);
        }

        if(isValid() && index >= 0) {
            getView().updateSendStatus(index, status);
        }
    }

    /**
     * 仅更新内存中的数据, 不更新数据库
     *
     * @param qos
     * @param progress
     * @return
     */
    public int updateProgress2(String qos, int progress) {
        // Returns whatever model.updateProgress returns, so callers get the model's result without
        // any view notification.
        return model.updateProgress(qos, progress);
    }

    /***
     * 创建一个时间栏
     * @param time
     * @return
     */
    public ChatMessage createTimeTip(long time){
        // Only content and type are set; the tip's time field keeps its default value.
        ChatMessage timeTip = new ChatMessage();
        timeTip.setContent(MyTime.formatChatMessageTime(time));
        timeTip.setType(ChatMessageType.CMT_SpecialPromptMessage_Text);
        return timeTip;
    }

    /**
     * 每条单聊消息 转换至 与好友聊天消息
     * @param dbData
     * @return
     */
    public final static ChatMessage singleTransform(FriendChatDB dbData){
        // A whoSend of 1 means the message was sent by this account; any other value is treated as
        // received from the friend.
        ChatMessage chat = new ChatMessage();
        if(dbData.getWhoSend() == 1){
            chat.setSendAccount(dbData.getMyAccount());
            chat.setReceiveAccount(dbData.getFriendAccount());
            chat.setSelfSend(true);
        }else{
            chat.setSendAccount(dbData.getFriendAccount());
            chat.setReceiveAccount(dbData.getMyAccount());
            chat.setSelfSend(false);
        }
        chat.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chat.setType(dbData.getType());
        chat.setContent(dbData.getContent());
        chat.setTime(dbData.getTime());
        chat.setState(dbData.getState());
        chat.setSoleFlag(dbData.getSoleFlag());
        chat.setAssist1(dbData.getAssist1());
        chat.setAssist2(dbData.getAssist2());

        return chat;
    }

    /**
     * 每条与好友聊天消息 转换至 单聊消息
     * @param data
     * @return
     */
    public final static FriendChatDB singleTransform(ChatMessage data){
        // whoSend is written as 1 or 0, so passing the result back through
        // singleTransform(FriendChatDB) restores the same direction.
        FriendChatDB chat = new FriendChatDB();
        if(data.getSelfSend()){
            chat.setMyAccount(data.getSendAccount());
            chat.setFriendAccount(data.getReceiveAccount());
            chat.setWhoSend(1);
        }else{
            chat.setMyAccount(data.getReceiveAccount());
            chat.setFriendAccount(data.getSendAccount());
            chat.setWhoSend(0);
        }

        chat.setType(data.getType());
        chat.setContent(data.getContent());
        chat.setTime(data.getTime());
        chat.setState(data.getState());
        chat.setSoleFlag(data.getSoleFlag());
        chat.setAssist1(data.getAssist1());
        chat.setAssist2(data.getAssist2());

        return chat;
    }

    /**
     * myAccount must be non-null; selfSend is worked out by comparing it with the row's sender,
     * and the group account becomes the receive account.
     */
    public final static ChatMessage groupTransform(GroupChatDB dbData, String myAccount){
        ChatMessage chat = new ChatMessage();
        if(myAccount.equals(dbData.getSendAccount())){
            chat.setSelfSend(true);
        }else{
            chat.setSelfSend(false);
        }

        chat.setSendAccount(dbData.getSendAccount());
        chat.setReceiveAccount(dbData.getGroupAccount());
        chat.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
        chat.setType(dbData.getType());
        chat.setContent(dbData.getContent());
        chat.setTime(dbData.getTime());
        chat.setState(dbData.getState());
        chat.setSoleFlag(dbData.getSoleFlag());
        chat.setAssist1(dbData.getAssist1());
        chat.setAssist2(dbData.getAssist2());

        return chat;
    }

    /**
     * selfSend is not stored; group rows keep only the sender, and groupTransform(GroupChatDB,
     * String) works selfSend out again from the account.
     */
    public final static GroupChatDB groupTransform(ChatMessage data){
        GroupChatDB chat = new GroupChatDB();
        chat.setSendAccount(data.getSendAccount());
        chat.setGroupAccount(data.getReceiveAccount());
        chat.setType(data.getType());
        chat.setContent(data.getContent());
        chat.setTime(data.getTime());
        chat.setState(data.getState());
        chat.setSoleFlag(data.getSoleFlag());
        chat.setAssist1(data.getAssist1());
        chat.setAssist2(data.getAssist2());
        return chat;
    }
}
