/*
 * Serializable argument bundle for opening the photo album: which chat it came from (a friend or
 * group account plus a group flag), what kind of media to show, and a tag that callers match
 * through compareTag.
 */
package com.dorroza.renvetix.mvp.bean.photoAlbum;

import java.io.Serializable;

public class EnterPhotoAlbumParam implements Serializable {

    /**
     * Key string equal to this class's fully qualified name, giving one constant for storing or
     * looking up the bundle.
     */
    public final static String Flag = EnterPhotoAlbumParam.class.getName();


    //好友账户
    private String friendAccount = null;

    public String getFriendAccount() {
        return friendAccount;
    }

    public void setFriendAccount(String friendAccount) {
        this.friendAccount = friendAccount;
    }

    //群组账户
    private String groupAccount = null;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    //是否是群组聊天
    private boolean isGroupChat = false;

    public boolean isGroupChat() {
        return isGroupChat;
    }

    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    //唯一标别
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    //查看数据类型
    private int photoAlbumType;

    public int getPhotoAlbumType() {
        return photoAlbumType;
    }

    public void setPhotoAlbumType(int photoAlbumType) {
        this.photoAlbumType = photoAlbumType;
    }

    /**
     * An empty or null flag returns false before any comparison, so it never matches even an unset
     * tag; otherwise the result is true only when flag equals tag exactly, and a null tag never
     * matches.
     */
    public boolean compareTag(String flag)
    {
        if (flag == null || "".equals(flag)) {
            return false;
        }
        return flag.equals(this.tag);
    }
}
