/*
 * Carries the two things the add/remove-members screen needs, the mode and the group, in one
 * Serializable object. Flag derives the extra's key from the class, so no hand-written string has
 * to match on both sides.
 */
package com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember;

import java.io.Serializable;

/**
 * 进入群成员添加/删除界面的参数, 作为一个 Serializable extra 传递; Flag 为类的全名
 */
public class EnterGroupAddSubtractMemberParam implements Serializable {

    public final static String Flag = EnterGroupAddSubtractMemberParam.class.getName();

    //true 添加成员, false 删除成员
    private boolean add = true;

    /**
     * A new object defaults to adding, so a sender that only sets the group opens the add mode.
     */
    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    //群账号
    private String groupAccount;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }
}
