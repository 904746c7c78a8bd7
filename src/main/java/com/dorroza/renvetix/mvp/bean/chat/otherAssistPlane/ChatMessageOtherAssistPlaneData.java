/*
 * Holds one entry of the chat's extra-function panel: a label, an icon resource and an int that
 * identifies the function. It has no logic of its own.
 */
package com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane;

/**
 * 聊天辅助面板的一个功能项
 * index 取值见 ChatMessageOtherAssistPlaneDataType
 */
public class ChatMessageOtherAssistPlaneData {

    //显示名称
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //功能标识
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    //图标资源ID
    private int resID;

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }
}
