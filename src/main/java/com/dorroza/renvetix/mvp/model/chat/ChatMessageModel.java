/*
 * Holds the chat messages shown in a conversation as an in-memory list in insertion order. Entries
 * are located by their soleFlag through a linear scan that stops at the first match. Update
 * methods find the message, change its state or progress in place, and return its position, or -1
 * when it is missing.
 */
package com.dorroza.renvetix.mvp.model.chat;

import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天面板的功能Model
 */
public class ChatMessageModel {

    private List<ChatMessage> mList = new ArrayList<>();

    /**
     * 获取所有的数据
     */
    public List<ChatMessage> selectList() {
        return mList;
    }

    /**
     * 清除所有记录
     */
    public void clear(){
        mList.clear();
    }

    public int getCount(){
        return mList.size();
    }

    /**
     * 获取最后一个
     * @return 没有记录时返回 null
     */
    public ChatMessage getLastChat(){
        // An empty list gives lastIndex -1, so null is returned instead of calling get(-1).
        int lastIndex = mList.size() -1;
        if( lastIndex < 0){
            return null;
        }
        return mList.get(lastIndex);
    }

    /**
     * 添加一个消息
     * @param chatMessage
     */
    public void add(ChatMessage chatMessage){
        mList.add(chatMessage);
    }

    /**
     * 删除一个记录
     * @param soleFlag
     * @return 如果删除没找到, 返回 -1
     */
    public int remove(String soleFlag){
        // Only the first message with a matching flag is removed, and the returned value is the
        // position it held before removal. soleFlag must not be null, or equals throws.
        int len = mList.size();
        for(int i=0; i<len; i++){
            ChatMessage check = mList.get(i);
            if(soleFlag.equals(check.getSoleFlag())){
                mList.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找index
     * @param soleFlag
     * @return 如果没找到, 返回 -1
     */
    public int findIndex(String soleFlag){
        // Returns the first match. Messages whose flag is null never match, because equals is
        // called on the argument.
        int len = mList.size();
        for(int i=0; i<len; i++){
            ChatMessage check = mList.get(i);
            if(soleFlag.equals(check.getSoleFlag())){
                return i;
            }
        }
        return -1;
    }

    /**
     * 更新发送状态
     * @param soleFlag
     * @param status
     * @return  成功更新返回 index  否则 返回 -1
     */
    public int updateSendStatus(String soleFlag, int status){
        // The lookup goes through findIndex, so a duplicate flag only ever updates the earliest
        // message.
        int index = findIndex(soleFlag);
        if(index < 0){
            return -1;
        }
        ChatMessage chatMessage = mList.get(index);
        if(chatMessage != null){
            chatMessage.setState(status);
        }
        return index;
    }
    /**
     * 更新进度
     * @param soleFlag
     * @param progress
     * @return  成功更新返回 index  否则 返回 -1
     */
    public int updateProgress(String soleFlag, int progress){
        // The progress value is stored as given, with no range check.
        int index = findIndex(soleFlag);
        if(index < 0){
            return -1;
        }
        ChatMessage chatMessage = mList.get(index);
        if(chatMessage != null){
            chatMessage.setProgress(progress);
        }
        return index;
    }

}
