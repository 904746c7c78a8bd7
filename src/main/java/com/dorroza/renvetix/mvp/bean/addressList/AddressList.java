/*
 * Holds one contacts-list row, and which fields matter depends on type: a built-in entry uses
 * headImageResId, while a friend uses account and headImage. Being Comparable, a list of rows can
 * be sorted directly.
 */
package com.dorroza.renvetix.mvp.bean.addressList;

import com.dorroza.renvetix.tools.MyPinyinTool;

/**
 * 通讯录列表项
 * type: 1 系统功能(新的朋友/群聊), 2 字母标签, 3 好友, 4 底部提示
 */
public class AddressList implements Comparable<AddressList> {

    //类型
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //显示文本(标签字母/好友备注/提示语)
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    //好友账号
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    //头像 UUID
    private String headImage;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    //本地头像资源ID(系统功能项)
    private int headImageResId;

    public int getHeadImageResId() {
        return headImageResId;
    }

    public void setHeadImageResId(int headImageResId) {
        this.headImageResId = headImageResId;
    }

    /**
     * Friends are ordered by the pinyin of their text (Chinese characters by reading, other
     * characters as upper case), then by the text itself, then by account. Null text sorts first.
     */
    @Override
    public int compareTo(AddressList o) {
        // type is never compared, so in a mixed list, labels and friends are ordered together by
        // their text alone.
        int rtn = MyPinyinTool.compare(this.text, o.text);
        // account settles friends with the same text, and the result is 0 only when both text and
        // account compare equal.
        return rtn != 0 ? rtn : MyPinyinTool.compare(this.account, o.account);
    }

}
