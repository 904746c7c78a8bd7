/*
 * Collects string keys naming refresh events for chats, friends, groups, notices and uploads, so
 * code raising such an event and code reacting to it can match on the same constants. The class
 * holds only public static final strings and has no state or behaviour, so callers compare against
 * the string values themselves.
 */
package com.dorroza.renvetix.common.refreshFlag;

/**
 * Each key's value equals its field name except IBeDeleted, whose value is GroupMemberBeDeleted,
 * so anything matching on the raw string must use that value; keep all values distinct so two
 * events never share a key.
 */
public final class RefreshFlag {
    //最近聊天-聊天信息接收Flag
    public static final String FriendChatMessage = "FriendChatMessage";

    //最近聊天-聊天信息发送(好友)Flag
    public static final String ISendFriendChatMessage = "ISendFriendChatMessage";

    //最近聊天-聊天信息发送(群)Flag
    public static final String ISendGroupChatMessage = "ISendGroupChatMessage";

    //好友申请
    public static final String HaveNewFriend = "HaveNewFriend";

    //通讯录(查询好友成功数据)
    public static final String SearchFriendSuccessData = "SearchFriendSuccessData";

    //通讯录(查询好友失败数据)
    public static final String SearchFriendErrorData = "SearchFriendErrorData";

    //自己删除了别人
    public static final String deleteMyFriend = "deleteMyFriend";

    //最近聊天-删除群列表
    public static final String GroupDelete = "GroupDelete";

    //通讯录(查询群成功数据)
    public static final String SearchGroupSuccessData = "SearchGroupSuccessData";

    //通讯录(查询群失败数据)
    public static final String SearchGroupErrorData = "SearchGroupErrorData";

    //有人申请加某个群
    public static final String PersonApplyForInfoGroup = "PersonApplyForInfoGroup";

    //收到系统通知
    public static final String SystemNoticeFlag = "SystemNoticeFlag";

    //上传文件
    public static final String UploadFileFlag = "UploadFileFlag";

    //群聊
    //-----------------------------------------------------------------------------------------------以下是群聊
    //最近聊天-群属性更新Flag
    public static final String GroupUpdateAttribute = "GroupUpdateAttribute";

    //最近聊天-群成员属性更新Flag
    public static final String GroupMemberUpdateAttribute = "GroupMemberUpdateAttribute";

    //最近聊天-别人邀请我进群
    public static final String GroupInvitedToEnter = "GroupInvitedToEnter";

    //群员不足,解散群
    public static final String GroupMemberCount = "GroupMemberCount";

    //我被别人删除了
    public static final String IBeDeleted = "GroupMemberBeDeleted";
}
