/*
 * Column name strings for GroupDB's fifteen fields, each value spelled in camel case exactly like
 * its constant, unlike the mostly lower-case values in FriendDBColumn.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 群列表表列名
 */

public final class GroupDBColumn {
    public final static String myFlag ="myFlag";
    public final static String groupName="groupName";
    public final static String groupAccount="groupAccount";
    public final static String groupOfAnnouncement="groupOfAnnouncement";
    public final static String groupMessageNotDisturb="groupMessageNotDisturb";
    public final static String groupPlacedAtTheTopChat="groupPlacedAtTheTopChat";
    public final static String groupShowNickName="groupShowNickName";
    public final static String groupChatBG="groupChatBG";
    public final static String groupDonotTalk="groupDonotTalk";
    public final static String groupNoFriending="groupNoFriending";
    public final static String intoTheGroupAudit="intoTheGroupAudit";
    public final static String groupBurnAfterReading="groupBurnAfterReading";
    public final static String groupScreenshotsToInform="groupScreenshotsToInform";

    /**
     * Name for GroupDB's int prompt count, set apart from the boolean switch columns above.
     */
    public final static String promptCount="promptCount";

    /**
     * The same syncTime string appears in the friend, member, account and request column sets.
     */
    public final static String syncTime="syncTime";
}
