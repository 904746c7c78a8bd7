/*
 * Collects shared constants: int codes for flags, message types, upload types, friend relations,
 * member and group states, auth levels, account states and sex, along with fixed limits and string
 * keys for system channels and notices. All are static final, so int and String values are inlined
 * where they are used, and an edit here needs the dependent classes recompiled.
 */
package com.renvetix.Const;

public final class Const {

    /**
     * YES and NO are 7 and 3 rather than 1 and 0, so an int left at its default 0 equals neither.
     */
    public static final int YES = 7;
    public static final int NO = 3;

    /**
     * A one-character non-empty string, so it differs from both null and the empty string; compare
     * it with equals.
     */
    public static final String nullString = "x";



    /**
     * UID
     */
    public static final String ServerUID = "-1234567";

    public static final String SystemNoticeFlag = "SystemNoticeFlag";

    public static final String SystemSyncDataFlag = "SystemSyncDataFlag";

    /**
     * 系统通信通道
     */
    public static final String SystemSend_FriendMessage = "SystemSend_FriendMessage";

    /**
     * Each channel string equals its own constant name, so a logged value maps straight back to
     * the constant.
     */
    public static final String SystemSend_FriendHandler = "SystemSend_FriendHandler";

    public static final String SystemSend_GroupMessage = "SystemSend_GroupMessage";

    public static final String SystemSend_GroupHandler = "SystemSend_GroupHandler";

    /**
     * 上传文件缓冲区大小
     */
    public static final int UploadFileBuffSize = 1024 * 1024;

    /**
     * 系统文件上传函数
     */
    public static final String SystemSendMessage_UploadFile = "systemsendmessage_uploadfile";

    /**
     * 上传文件类型
     */
    public static final int UploadFileType_PersonalIcon = 1;

    /**
     * Upload types use 1, 2, 5 and 6; 3 and 4 are not defined here.
     */
    public static final int UploadFileType_GroupIcon = 2;

    public static final int UploadFileType_FriendChat = 5;

    public static final int UploadFileType_GroupChat = 6;





    /**
     * 消息类型
     */
    public static final int MessageType_Text = 1;
    public static final int MessageType_Static_Img = 2;
    public static final int MessageType_GIF_Img = 3;
    public static final int MessageType_Video = 4;
    public static final int MessageType_File = 5;
    public static final int MessageType_Voice = 6;



    /**
     * 好友关系状态
     */
    public static final int Friend_Relation_Normal = 1; // 正常
    public static final int Friend_Relation_Remove = 2; // 被删除

    /**
     * 群聊成员状态
     */
    public static final int GroupMember_Status_Normal = 1; // 正常
    /**
     * Member status skips 2; Banned, Exit and KickedOut take 3 to 5.
     */
    public static final int GroupMember_Status_Banned = 3; // 被禁言
    public static final int GroupMember_Status_Exit = 4; // 已退出
    public static final int GroupMember_Status_KickedOut = 5; // 被踢出

    /**
     * 群聊权限等级
     */
    public static final int AuthLevel_Member = 1; // 普通成员
    /**
     * Levels rise with rank, Member 1 < Manager 2 < Boss 3, so a test such as level >=
     * AuthLevel_Manager admits both managers and the group owner.
     */
    public static final int AuthLevel_Manager = 2; // 聊天管理员
    public static final int AuthLevel_Boss = 3; // 群主

    /**
     * 群聊状态
     */
    public static final int Group_Status_Normal = 1; // 正常
    public static final int Group_Status_Lock = 2; // 冻结
    public static final int Group_Status_Delete = 3; // 删除

    /**
     * 用户状态
     */
    public static final int Account_Status_Common = 1; // 普通
    /**
     * Account status uses 1, 3, 4, 5 and 7; the numbers in the gaps are not defined here.
     */
    public static final int Account_Status_Blacklist = 3; // 黑名单
    public static final int Account_Status_VIP = 4; // VIP会员
    public static final int Account_Status_TestUse = 5; // 测试使用
    public static final int Account_Status_JustRegistered = 7; // 刚注册

    /**
     * 性别
     */
    public static final int SexMan = 1;
    public static final int SexWoman = 2;

    /**
     * 用户允许最大好友数量
     */
    public static final int Account_Max_Friend_Count = 500;

    /**
     * 群聊允许最大成员数量
     */
    public static final int Group_Max_Member_Count = 1000;




    /**
     * 命令执行标志
     */
    public static final String HandlerNotSupportOrder = "不支持当前命令协议";



}
