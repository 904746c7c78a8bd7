/*
 * Row model for the mute list and the leave-group member list. A row is either a title, marked by
 * a non-null flag, or a member with a name, accounts and an optional prompt such as when a mute
 * ends. It holds no sorting or other logic.
 */
package com.dorroza.renvetix.mvp.bean.group.manager;

/**
 * 显示群成员(禁言列表/退出群)的列表项
 * flag 不为 null 时为分组标题行; promptText 为 null 时不显示提示文字
 */
public class ShowGroupMemberData {

    //分组标题
    private String flag;

    /**
     * A title row needs only flag, and its member fields may stay null.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    //群成员昵称
    private String memberName;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    //提示文字, 比如禁言结束时间
    private String promptText;

    /**
     * Setting this back to null hides a prompt that was shown earlier.
     */
    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    //群账号
    private String groupAccount;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    //群成员账号
    private String memberAccount;

    public String getMemberAccount() {
        return memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }
}
