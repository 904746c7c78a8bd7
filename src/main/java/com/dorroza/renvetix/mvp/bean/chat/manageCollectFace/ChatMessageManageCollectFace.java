/*
 * Pairs a face image path with a select flag that starts false. Every new item is therefore
 * unselected until setSelect(true) is called.
 */
package com.dorroza.renvetix.mvp.bean.chat.manageCollectFace;

public class ChatMessageManageCollectFace {
    private String facePath;
    private boolean select = false;

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
