/*
 * Pairs a background drawable resource with a selected flag for a pick list. The flag starts
 * false, so nothing is selected until setSelect is called.
 */
package com.dorroza.renvetix.mvp.bean.chatBackground;

/**
 * 可选的聊天背景, select 默认未选中
 */
public class ChatBackgroundSelectData {

    //背景图资源ID
    private int imageID;

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    //是否选中
    private boolean select = false;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
