package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.netty.channel.Channel;

import static stubserver.ChatServer.Refuse;
import static stubserver.ChatServer.isBlank;
import static stubserver.ChatServer.list;
import static stubserver.ChatServer.num;
import static stubserver.ChatServer.obj;
import static stubserver.ChatServer.str;

/**
 * Groups (action 4), every order sdk/Group.java sends. Events go to the group's members on
 * SystemSend_GroupHandler (orders listed in ChatServer's top comment), never back to the operator,
 * who has the reply.
 */
final class Groups {

    static final int ENTERED = 17;
    static final int LEFT = 18;
    static final int DELETED = 19;
    static final int ATTRIBUTE = 20;
    static final int MEMBER_ATTRIBUTE = 22;
    static final int JOIN_REQUEST = 29;

    private final ChatServer server;
    private final Store store;

    Groups(ChatServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(Channel ch, MessageBody in, String me) {
        int order = in.getOrder();
        if (order == 32) {  // 搜索群: bare id, reply = name
            Store.Group g = store.groups.get(in.getData().trim());
            if (g == null || g.status == Const.Group_Status_Delete) {
                throw new Refuse("该群不存在");
            }
            server.ok(ch, in, g.name);
            return;
        }
        if (order == 1) {
            create(ch, in, me);
            return;
        }
        JSONObject data = obj(in.getData());
        if (order == 15) {
            apply(ch, in, me, data);
            return;
        }
        Store.Group g = group(str(data, "groupAccount"));
        Store.Member my = member(g, me);
        switch (order) {
            case 2:
                addMembers(ch, in, me, g, my, list(data, "members"));
                break;
            case 3:
                removeMembers(ch, in, me, g, my, list(data, "members"));
                break;
            case 4:  // 解散
                if (my.level != Const.AuthLevel_Boss) {
                    throw new Refuse("只有群主可以解散群");
                }
                g.status = Const.Group_Status_Delete;
                g.syncTime = store.now();
                server.log("group " + g.id + " deleted");
                server.ok(ch, in, g.id);
                event(g, me, DELETED, 0, Collections.emptyList(), null);
                break;
            case 5: {
                manager(my);
                String name = str(data, "txt");
                if (isBlank(name)) {
                    throw new Refuse("群名称不能为空");
                }
                g.name = name.trim();
                attributeChanged(ch, in, me, g, g.name);
                break;
            }
            case 6: {
                manager(my);
                String notice = str(data, "txt");
                g.notice = notice == null ? "" : notice;
                attributeChanged(ch, in, me, g, g.notice);
                break;
            }
            case 7: {  // 我的群昵称
                String nickname = str(data, "text");
                my.nickname = isBlank(nickname) ? null : nickname.trim();
                my.syncTime = store.now();
                server.ok(ch, in, nickname == null ? "" : nickname);
                event(g, me, MEMBER_ATTRIBUTE, 1, Collections.singletonList(my), null);
                break;
            }
            case 8:
            case 9:
                manage(ch, in, me, g, my, list(data, "personalAccountList"), order == 8);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                setSwitch(ch, in, me, g, my, order, (int) num(data, "bool", 0));
                break;
            case 16:
                banned(ch, in, me, g, my, list(data, "personalAccountList"), num(data, "longValue", 0));
                break;
            case 30:
                newBoss(ch, in, me, g, my, list(data, "personalAccountList"));
                break;
            case 31:  // 退群
                if (my.level == Const.AuthLevel_Boss) {
                    throw new Refuse("群主不能退群，请先转让或解散该群");
                }
                my.status = Const.GroupMember_Status_Exit;
                my.level = Const.AuthLevel_Member;
                my.syncTime = store.now();
                server.log(me + " left group " + g.id);
                server.ok(ch, in, g.id);
                event(g, me, LEFT, 1, Collections.singletonList(my), null);
                break;
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
    }

    private Store.Group group(String id) {
        Store.Group g = id == null ? null : store.groups.get(id.trim());
        if (g == null || g.status == Const.Group_Status_Delete) {
            throw new Refuse("群不存在");
        }
        return g;
    }

    private static Store.Member member(Store.Group g, String account) {
        Store.Member m = g.members.get(account);
        if (m == null || !m.current()) {
            throw new Refuse("你不是该群成员");
        }
        return m;
    }

    private static void manager(Store.Member my) {
        if (my.level < Const.AuthLevel_Manager) {
            throw new Refuse("只有管理员才可以设置");
        }
    }

    private static int currentCount(Store.Group g) {
        int n = 0;
        for (Store.Member m : g.members.values()) {
            if (m.current()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Adds the account as an ordinary member (again, if it had left) and settles its join requests.
     */
    private Store.Member enter(Store.Group g, String account, long t) {
        Store.Member m = g.members.get(account);
        if (m == null) {
            m = new Store.Member();
            m.account = account;
            g.members.put(account, m);
        }
        m.level = Const.AuthLevel_Member;
        m.status = Const.GroupMember_Status_Normal;
        m.bannedTime = 0;
        m.nickname = null;
        m.syncTime = t;
        for (Store.JoinRequest r : store.joinRequests) {
            if (r.pending && r.group.equals(g.id) && r.account.equals(account)) {
                r.pending = false;
                r.syncTime = t;
            }
        }
        return m;
    }

    private void create(Channel ch, MessageBody in, String me) {
        JSONObject data = obj(in.getData());
        Set<String> members = new LinkedHashSet<>(list(data, "members"));
        members.remove(me);
        for (String account : members) {
            if (!store.accounts.containsKey(account)) {
                throw new Refuse("用户" + account + "不存在");
            }
        }
        long t = store.now();
        Store.Group g = new Store.Group();
        g.id = store.newGroupId();
        if (members.size() + 1 > g.maxCount) {
            throw new Refuse("群成员超过上限");
        }
        StringBuilder name = new StringBuilder(store.nickname(me));
        int named = 0;
        for (String account : members) {
            if (named++ == 2) {
                name.append("等");
                break;
            }
            name.append("、").append(store.nickname(account));
        }
        g.name = name.toString();
        g.syncTime = t;
        Store.Member boss = enter(g, me, t);
        boss.level = Const.AuthLevel_Boss;
        for (String account : members) {
            enter(g, account, t);
        }
        store.groups.put(g.id, g);
        server.log("group " + g.id + " created by " + me + " with " + members);
        server.ok(ch, in, store.groupData(g).toJSONString());
        event(g, me, ENTERED, members.size(), current(g), null);
    }

    /**
     * members = [operator, m1, ...]; the reply is how many of m1... were taken (the client keeps
     * that many from the front).
     */
    private void addMembers(Channel ch, MessageBody in, String me, Store.Group g, Store.Member my, List<String> members) {
        if (g.invitationWay == Const.YES && my.level < Const.AuthLevel_Manager) {
            throw new Refuse("入群需要管理员审核");
        }
        List<String> wanted = members.size() > 1 ? members.subList(1, members.size()) : Collections.emptyList();
        for (String account : wanted) {
            if (!store.accounts.containsKey(account)) {
                throw new Refuse("用户" + account + "不存在");
            }
        }
        int free = Math.max(0, Math.min(wanted.size(), g.maxCount - currentCount(g)));
        if (free == 0 && !wanted.isEmpty()) {
            throw new Refuse("群成员已满");
        }
        long t = store.now();
        int added = 0;
        for (String account : wanted.subList(0, free)) {
            Store.Member m = g.members.get(account);
            if (m == null || !m.current()) {
                enter(g, account, t);
                added++;
            }
        }
        server.log(me + " added " + added + " to group " + g.id);
        server.ok(ch, in, String.valueOf(free));
        if (added > 0) {
            event(g, me, ENTERED, added, current(g), null);
        }
    }

    private void removeMembers(Channel ch, MessageBody in, String me, Store.Group g, Store.Member my, List<String> members) {
        List<Store.Member> removed = new ArrayList<>();
        for (String account : members.size() > 1 ? members.subList(1, members.size()) : Collections.<String>emptyList()) {
            Store.Member m = g.members.get(account);
            if (m == null || !m.current() || removed.contains(m)) {
                continue;
            }
            if (account.equals(me) || my.level <= m.level) {
                throw new Refuse("权限不够");
            }
            removed.add(m);
        }
        long t = store.now();
        for (Store.Member m : removed) {
            m.status = Const.GroupMember_Status_KickedOut;
            m.level = Const.AuthLevel_Member;
            m.syncTime = t;
        }
        server.log(me + " removed " + removed.size() + " from group " + g.id);
        server.ok(ch, in, String.valueOf(removed.size()));
        if (!removed.isEmpty()) {
            event(g, me, LEFT, removed.size(), removed, removed);
        }
    }

    private void attributeChanged(Channel ch, MessageBody in, String me, Store.Group g, String reply) {
        g.syncTime = store.now();
        server.ok(ch, in, reply);
        event(g, me, ATTRIBUTE, 0, Collections.emptyList(), null);
    }

    private void manage(Channel ch, MessageBody in, String me, Store.Group g, Store.Member my, List<String> accounts, boolean add) {
        if (my.level != Const.AuthLevel_Boss) {
            throw new Refuse("只有群主可以设置管理员");
        }
        List<Store.Member> changed = new ArrayList<>();
        for (String account : accounts) {
            Store.Member m = g.members.get(account);
            if (m == null || !m.current()) {
                throw new Refuse("该成员不在群里");
            }
            if (m.level == Const.AuthLevel_Boss) {
                throw new Refuse("不能设置群主");
            }
            changed.add(m);
        }
        long t = store.now();
        for (Store.Member m : changed) {
            m.level = add ? Const.AuthLevel_Manager : Const.AuthLevel_Member;
            m.syncTime = t;
        }
        server.ok(ch, in, String.valueOf(changed.size()));
        event(g, me, MEMBER_ATTRIBUTE, changed.size(), changed, null);
    }

    /**
     * 10 全体禁言, 11 禁止加好友 (SyncGroupData.protect), 12 入群审核 (invitationWay), 13 阅后即焚,
     * 14 截屏通知. The app sends Const.YES/NO (7/3); sdk/Group's javadoc says 1/-1. Both are taken and
     * stored as YES/NO.
     */
    private void setSwitch(Channel ch, MessageBody in, String me, Store.Group g, Store.Member my, int order, int bool) {
        manager(my);
        int value;
        if (bool == Const.YES || bool == 1) {
            value = Const.YES;
        } else if (bool == Const.NO || bool == -1 || bool == 0) {
            value = Const.NO;
        } else {
            throw new Refuse("参数错误");
        }
        switch (order) {
            case 10:
                g.allBanned = value;
                break;
            case 11:
                g.protect = value;
                break;
            case 12:
                g.invitationWay = value;
                break;
            case 13:
                g.burnAfterReading = value;
                break;
            default:
                g.screenshotsToInform = value;
                break;
        }
        attributeChanged(ch, in, me, g, String.valueOf(value));
    }

    /**
     * 禁言: longValue is the end time in ms if it looks like one, otherwise a duration in seconds;
     * 0 or less lifts it.
     */
    private void banned(Channel ch, MessageBody in, String me, Store.Group g, Store.Member my, List<String> accounts, long value) {
        if (accounts.isEmpty()) {
            throw new Refuse("参数错误");
        }
        Store.Member m = g.members.get(accounts.get(0));
        if (m == null || !m.current()) {
            throw new Refuse("该成员不在群里");
        }
        if (my.level <= m.level) {
            throw new Refuse("权限不够");
        }
        long now = System.currentTimeMillis();
        long end = value <= 0 ? 0 : value > 1000000000000L ? value : now + value * 1000;
        m.bannedTime = end;
        m.status = end > now ? Const.GroupMember_Status_Banned : Const.GroupMember_Status_Normal;
        m.syncTime = store.now();
        server.ok(ch, in, String.valueOf(end));
        event(g, me, MEMBER_ATTRIBUTE, 1, Collections.singletonList(m), null);
    }

    /**
     * personalAccountList = [old owner, new owner]
     */
    private void newBoss(Channel ch, MessageBody in, String me, Store.Group g, Store.Member my, List<String> accounts) {
        if (my.level != Const.AuthLevel_Boss) {
            throw new Refuse("只有群主可以转让群");
        }
        if (accounts.size() < 2) {
            throw new Refuse("参数错误");
        }
        Store.Member next = g.members.get(accounts.get(1));
        if (next == null || !next.current() || next == my) {
            throw new Refuse("该成员不在群里");
        }
        long t = store.now();
        my.level = Const.AuthLevel_Member;
        my.syncTime = t;
        next.level = Const.AuthLevel_Boss;
        next.syncTime = t;
        server.log("group " + g.id + " now owned by " + next.account);
        server.ok(ch, in, next.account);
        List<Store.Member> changed = new ArrayList<>();
        changed.add(my);
        changed.add(next);
        event(g, me, MEMBER_ATTRIBUTE, 2, changed, null);
    }

    /**
     * SyncRequestIntoMyGroup {wantGroup, hisAccount, describe}. With 入群审核 on, the request goes
     * to the owner and admins; otherwise the applicant enters at once.
     */
    private void apply(Channel ch, MessageBody in, String me, JSONObject data) {
        Store.Group g = group(str(data, "wantGroup"));
        Store.Member m = g.members.get(me);
        if (m != null && m.current()) {
            throw new Refuse("你已经是该群成员");
        }
        long t = store.now();
        if (g.invitationWay == Const.YES) {
            Store.JoinRequest r = null;
            for (Store.JoinRequest old : store.joinRequests) {
                if (old.pending && old.group.equals(g.id) && old.account.equals(me)) {
                    r = old;
                }
            }
            if (r == null) {
                r = new Store.JoinRequest();
                r.group = g.id;
                r.account = me;
                r.pending = true;
                store.joinRequests.add(r);
            }
            r.describe = str(data, "describe");
            r.syncTime = t;
            server.ok(ch, in, "申请已发送");
            for (Store.Member admin : g.members.values()) {
                if (admin.current() && admin.level >= Const.AuthLevel_Manager) {
                    server.push(admin.account, me, CMD.Action_Group, JOIN_REQUEST + CMD.OrderSucceed,
                            Const.SystemSend_GroupHandler, store.joinData(r).toJSONString(), false);
                }
            }
            return;
        }
        if (currentCount(g) >= g.maxCount) {
            throw new Refuse("群成员已满");
        }
        enter(g, me, t);
        server.log(me + " joined group " + g.id);
        server.ok(ch, in, "已加入该群");
        event(g, null, ENTERED, 1, current(g), null);
    }

    private static List<Store.Member> current(Store.Group g) {
        List<Store.Member> rtn = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            if (m.current()) {
                rtn.add(m);
            }
        }
        return rtn;
    }

    /**
     * Pushes ResponseGroupDataDP to the current members except the operator, and to extra ones
     * (e.g. those just removed).
     */
    private void event(Store.Group g, String operator, int order, int assist, Collection<Store.Member> members,
                       Collection<Store.Member> extra) {
        JSONObject o = new JSONObject(true);
        o.put("assistData", assist);
        o.put("groupData", store.groupData(g));
        JSONArray list = new JSONArray();
        for (Store.Member m : members) {
            list.add(store.memberData(g, m));
        }
        o.put("groupMemberData", list);
        String json = o.toJSONString();
        Set<String> to = new LinkedHashSet<>();
        for (Store.Member m : g.members.values()) {
            if (m.current()) {
                to.add(m.account);
            }
        }
        if (extra != null) {
            for (Store.Member m : extra) {
                to.add(m.account);
            }
        }
        to.remove(operator);
        for (String account : to) {
            server.push(account, operator == null ? Const.ServerUID : operator, CMD.Action_Group,
                    order + CMD.OrderSucceed, Const.SystemSend_GroupHandler, json, false);
        }
    }
}
