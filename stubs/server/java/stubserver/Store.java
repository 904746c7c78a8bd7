package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The server's data, in memory, and the JSON forms the client's beans read.
 */
final class Store {

    static final class Account {
        String account;
        String phone;
        String password;   // the MD5 hex the client sends, lower case; null until set
        String nickname;
        String describe;
        int sex;
        long syncTime;
        File head;
    }

    /**
     * One side of a friendship: the owner's entry for a friend. relation 2 = removed.
     */
    static final class Friend {
        String account;
        String remark;
        int relation;
        long syncTime;
    }

    static final class FriendRequest {
        String from;
        String to;
        String describe;
        long syncTime;
        boolean pending;
    }

    static final class Group {
        String id;
        String name;
        int status = Const.Group_Status_Normal;
        String headIcon;
        int maxCount = Const.Group_Max_Member_Count;
        String describe;
        String notice;
        int protect = Const.NO;
        int invitationWay = Const.NO;
        int burnAfterReading = Const.NO;
        int screenshotsToInform = Const.NO;
        int allBanned = Const.NO;
        long syncTime;
        File head;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    static final class Member {
        String account;
        String nickname;   // 群昵称, null = the account's nickname
        int level = Const.AuthLevel_Member;
        int status = Const.GroupMember_Status_Normal;
        long bannedTime;
        long syncTime;

        boolean current() {
            return status == Const.GroupMember_Status_Normal || status == Const.GroupMember_Status_Banned;
        }
    }

    static final class JoinRequest {
        String group;
        String account;
        String describe;
        long syncTime;
        boolean pending;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> phones = new HashMap<>();                   // phone -> account
    final Map<String, Map<String, Friend>> friends = new HashMap<>();     // owner -> friend -> entry
    final Map<String, FriendRequest> friendRequests = new LinkedHashMap<>(); // to|from
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<JoinRequest> joinRequests = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();                    // phone -> code not yet used
    final Map<String, String> verified = new HashMap<>();                 // account -> code it was verified with
    final Map<String, List<MessageBody>> offline = new HashMap<>();       // messages waiting for a login
    final Map<String, File> files = new HashMap<>();                      // md5 (lower case) -> finished upload

    private long clock;

    /**
     * Current time in ms, strictly increasing, so "changed since" syncs never miss a change.
     */
    long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    String newAccountId() {
        String id;
        do {
            id = randomDigits(8);
        } while (accounts.containsKey(id));
        return id;
    }

    String newGroupId() {
        String id;
        do {
            id = randomDigits(10);
        } while (groups.containsKey(id));
        return id;
    }

    private static String randomDigits(int len) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + ThreadLocalRandom.current().nextInt(9));
        while (sb.length() < len) {
            sb.append(ThreadLocalRandom.current().nextInt(10));
        }
        return sb.toString();
    }

    Map<String, Friend> friendsOf(String owner) {
        return friends.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    boolean areFriends(String owner, String other) {
        Friend f = friendsOf(owner).get(other);
        return f != null && f.relation == Const.Friend_Relation_Normal;
    }

    String nickname(String account) {
        Account a = accounts.get(account);
        return a == null || a.nickname == null ? account : a.nickname;
    }

    /**
     * Marks the account's data changed for itself, its friends and its groups.
     */
    void touch(String account) {
        long t = now();
        Account a = accounts.get(account);
        if (a != null) {
            a.syncTime = t;
        }
        for (Friend f : friendsOf(account).values()) {
            Friend back = friendsOf(f.account).get(account);
            if (back != null) {
                back.syncTime = t;
            }
        }
        for (Group g : groups.values()) {
            Member m = g.members.get(account);
            if (m != null) {
                m.syncTime = t;
            }
        }
    }

    // ====================================== JSON ======================================

    /**
     * SyncMyData
     */
    JSONObject myData(Account a) {
        JSONObject o = new JSONObject(true);
        o.put("myAccount", a.account);
        o.put("phone", a.phone);
        o.put("nickname", a.nickname);
        o.put("mySex", a.sex);
        o.put("myDescribe", a.describe);
        o.put("syncTime", a.syncTime);
        return o;
    }

    /**
     * ResponseFriendDP
     */
    JSONObject searchResult(Account a) {
        JSONObject o = new JSONObject(true);
        o.put("account", a.account);
        o.put("nickname", a.nickname);
        o.put("sex", a.sex);
        return o;
    }

    /**
     * SyncFriendData of the friend as the owner sees it.
     */
    JSONObject friendData(String owner, String friend) {
        Friend f = friendsOf(owner).get(friend);
        Account a = accounts.get(friend);
        JSONObject o = new JSONObject(true);
        o.put("hisAccount", friend);
        o.put("hisNickname", a == null ? null : a.nickname);
        o.put("hisSex", a == null ? 0 : a.sex);
        o.put("myRemark", f == null ? null : f.remark);
        o.put("relation", f == null ? Const.Friend_Relation_Remove : f.relation);
        o.put("syncTime", f == null ? now() : f.syncTime);
        return o;
    }

    /**
     * SyncRequestAddMe, hisAccount = the applicant.
     */
    JSONObject requestData(FriendRequest r) {
        JSONObject o = new JSONObject(true);
        o.put("hisAccount", r.from);
        o.put("nickname", nickname(r.from));
        o.put("describe", r.describe);
        o.put("syncTime", r.syncTime);
        return o;
    }

    /**
     * SyncGroupData
     */
    JSONObject groupData(Group g) {
        JSONObject o = new JSONObject(true);
        o.put("groupID", g.id);
        o.put("name", g.name);
        o.put("status", g.status);
        o.put("headIcon", g.headIcon);
        o.put("maxCount", g.maxCount);
        o.put("describe", g.describe);
        o.put("notice", g.notice);
        o.put("protect", g.protect);
        o.put("invitationWay", g.invitationWay);
        o.put("burnAfterReading", g.burnAfterReading);
        o.put("screenshotsToInform", g.screenshotsToInform);
        o.put("allBanned", g.allBanned);
        o.put("syncTime", g.syncTime);
        return o;
    }

    /**
     * SyncGroupMemberData
     */
    JSONObject memberData(Group g, Member m) {
        Account a = accounts.get(m.account);
        JSONObject o = new JSONObject(true);
        o.put("hisStatus", m.status);
        o.put("groupAccount", g.id);
        o.put("hisAccount", m.account);
        o.put("hisNickname", m.nickname != null ? m.nickname : nickname(m.account));
        o.put("hisAuthLevel", m.level);
        o.put("hisBannedTime", m.bannedTime);
        o.put("hisSex", a == null ? 0 : a.sex);
        o.put("syncTime", m.syncTime);
        return o;
    }

    /**
     * SyncRequestIntoMyGroup
     */
    JSONObject joinData(JoinRequest r) {
        JSONObject o = new JSONObject(true);
        o.put("wantGroup", r.group);
        o.put("hisAccount", r.account);
        o.put("nickname", nickname(r.account));
        o.put("describe", r.describe);
        o.put("syncTime", r.syncTime);
        return o;
    }
}
