/*
 * Row model for pickers that choose contacts for a group. Label rows and contact rows share one
 * class, and the select flag holds the check state. compareTo sorts rows by pinyin so contacts
 * with the same initial sit together, and clone gives a separate row whose select state can change
 * on its own.
 */
package com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember;

import com.dorroza.renvetix.tools.MyPinyinTool;

/**
 * 群成员添加/删除(以及创建群)列表项
 * type: 2 字母标签, 3 联系人; select 默认未选中
 */
public class GroupAddSubtractMember implements Comparable<GroupAddSubtractMember> {

    //类型
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //显示文本(标签字母/名称)
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    //账号
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    //是否选中
    private boolean select = false;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Ordered by the pinyin of text (Chinese characters by reading, other characters as upper
     * case), then by text, then by account, so entries with the same initial end up together.
     * Null text sorts first.
     */
    @Override
    public int compareTo(GroupAddSubtractMember o) {
        // type and select are not compared, so a label row and a contact row with the same text
        // tie on text and are then separated by account.
        int rtn = MyPinyinTool.compare(this.text, o.text);
        return rtn != 0 ? rtn : MyPinyinTool.compare(this.account, o.account);
    }

    /**
     * Copies every field into a new object.
     */
    @Override
    public GroupAddSubtractMember clone() {
        // The fields are copied one by one without calling super.clone, and the class does not
        // implement Cloneable, so this override is the only copy path. The strings are shared
        // references, and a String cannot change.
        GroupAddSubtractMember rtn = new GroupAddSubtractMember();
        rtn.setType(type);
        rtn.setText(text);
        rtn.setAccount(account);
        rtn.setSelect(select);
        return rtn;
    }


}
