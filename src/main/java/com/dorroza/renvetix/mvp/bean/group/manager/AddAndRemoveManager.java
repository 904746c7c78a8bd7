/*
 * Row model for the lists used to grant or remove administrators and to hand a group over. A row
 * carries either a member's name, accounts and access level, or only a title in flag. compareTo
 * puts higher access levels first and then orders names by pinyin, and getPinyinFlag gives the
 * initial a member falls under.
 */
package com.dorroza.renvetix.mvp.bean.group.manager;

import com.dorroza.renvetix.tools.MyPinyinTool;

/**
 * 添加和删除群管理员(以及转让群)列表项
 * flag 不为 null 时为分组标题行, 不带成员数据
 */
public class AddAndRemoveManager implements Comparable<AddAndRemoveManager> {

    //群成员昵称
    private String memberName;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    //群成员账号
    private String memberAccount;

    public String getMemberAccount() {
        return memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    //群账号
    private String groupAccount;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    //群成员权限
    private int accessLevel;

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    //分组标题
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Upper-case first pinyin letter of memberName, worked out from the name each time; "" when
     * the name is null or empty, never null.
     */
    public String getPinyinFlag() {
        return MyPinyinTool.getFirstPinyinChat(memberName);
    }

    /**
     * A higher accessLevel sorts first; equal levels are ordered by the pinyin of memberName, then
     * by memberName and memberAccount. Null names sort first.
     */
    @Override
    public int compareTo(AddAndRemoveManager o) {
        // The level is compared first, so a lower-level member never sorts above a higher-level
        // one, whatever the names are; for levels 3 and 1, the level-3 member gets -1.
        if (this.accessLevel != o.accessLevel) {
            // The levels are compared rather than subtracted, so extreme int values cannot
            // overflow into the wrong sign.
            return this.accessLevel > o.accessLevel ? -1 : 1;
        }
        // A title row has no memberName and keeps level 0, so it compares as a null name among the
        // level-0 members.
        int rtn = MyPinyinTool.compare(this.memberName, o.memberName);
        return rtn != 0 ? rtn : MyPinyinTool.compare(this.memberAccount, o.memberAccount);
    }


}
