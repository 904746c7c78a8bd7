/*
 * Declares operations on a ChatMessage list: whole-list load, append and refresh, adding or
 * removing one message, and per-position send-status and progress updates. It also has three
 * no-argument refreshes, for the background, item height and attributes.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.chat;

import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;

import java.util.List;

/**
 * 功能:ChatMessage适配器管理缓存列表数据
 * 内容:用来访问以前的聊天记录
 */
public interface IChatMessageView {

    void initData(List<ChatMessage> data);
    void removeData(int position);
    void addOneData(ChatMessage chatMessage);
    void updateSendStatus(int position,int status);
    void updateProgress(int position,int progress);
    void addListData(List<ChatMessage> data);
    void refreshData(List<ChatMessage> data);

    void refreshChatBackground();//设置聊天的背景
    void refreshRecyclerItemHeight();//刷新表情高度,在没有显示的时候调用刷新
    void refreshAttribute();
}
