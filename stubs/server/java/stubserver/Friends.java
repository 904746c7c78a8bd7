package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import io.netty.channel.Channel;

import static stubserver.ChatServer.Refuse;
import static stubserver.ChatServer.isBlank;
import static stubserver.ChatServer.obj;
import static stubserver.ChatServer.str;

/**
 * Friends (action 3), as sdk/Friend.java sends them; pushes go on SystemSend_FriendHandler in the
 * forms FriendLogic reads.
 */
final class Friends {

    private final ChatServer server;
    private final Store store;

    Friends(ChatServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(Channel ch, MessageBody in, String me) {
        switch (in.getOrder()) {
            case 1: {  // 按账号搜索
                Store.Account a = store.accounts.get(in.getData().trim());
                if (a == null) {
                    throw new Refuse("该用户不存在");
                }
                server.ok(ch, in, store.searchResult(a).toJSONString());
                break;
            }
            case 7: {  // 按手机号搜索
                String account = store.phones.get(in.getData().trim());
                if (account == null) {
                    throw new Refuse("该用户不存在");
                }
                server.ok(ch, in, store.searchResult(store.accounts.get(account)).toJSONString());
                break;
            }
            case 2:
                apply(ch, in, me);
                break;
            case 4:
                accept(ch, in, me);
                break;
            case 3:
                remove(ch, in, me);
                break;
            case 10: {  // 备注
                JSONObject data = obj(in.getData());
                String friend = str(data, "hisAccount");
                if (isBlank(friend)) {
                    friend = in.getReceiver();
                }
                if (!store.areFriends(me, friend)) {
                    throw new Refuse("对方不是你的好友");
                }
                Store.Friend f = store.friendsOf(me).get(friend);
                String remark = str(data, "myRemark");
                f.remark = isBlank(remark) ? null : remark.trim();
                f.syncTime = store.now();
                server.ok(ch, in, remark == null ? "" : remark);
                break;
            }
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
    }

    private void apply(Channel ch, MessageBody in, String me) {
        JSONObject data = obj(in.getData());
        // SyncRequestAddMe {hisAccount: target, describe}; the receiver is the target too
        String target = str(data, "hisAccount");
        if (isBlank(target)) {
            target = in.getReceiver();
        }
        if (!store.accounts.containsKey(target)) {
            throw new Refuse("该用户不存在");
        }
        if (target.equals(me)) {
            throw new Refuse("不能添加自己为好友");
        }
        if (store.areFriends(me, target)) {
            throw new Refuse("你们已经是好友了");
        }
        Store.FriendRequest r = new Store.FriendRequest();
        r.from = me;
        r.to = target;
        r.describe = str(data, "describe");
        r.syncTime = store.now();
        r.pending = true;
        store.friendRequests.remove(target + "|" + me);
        store.friendRequests.put(target + "|" + me, r);
        server.ok(ch, in, "申请已发送");
        server.push(target, me, CMD.Action_Friend, 2 + CMD.OrderSucceed, Const.SystemSend_FriendHandler,
                store.requestData(r).toJSONString(), false);
    }

    private void accept(Channel ch, MessageBody in, String me) {
        String applicant = in.getData().trim();
        if (isBlank(applicant)) {
            applicant = in.getReceiver();
        }
        if (!store.accounts.containsKey(applicant)) {
            throw new Refuse("该用户不存在");
        }
        if (!store.areFriends(me, applicant)) {
            Store.FriendRequest r = store.friendRequests.get(me + "|" + applicant);
            if (r == null || !r.pending) {
                throw new Refuse("没有该好友申请");
            }
            long t = store.now();
            link(me, applicant, t);
            link(applicant, me, t);
            r.pending = false;
            Store.FriendRequest back = store.friendRequests.get(applicant + "|" + me);
            if (back != null) {
                back.pending = false;
            }
            server.log("friends: " + me + " and " + applicant);
        }
        server.ok(ch, in, store.friendData(me, applicant).toJSONString());
        server.push(applicant, me, CMD.Action_Friend, 4 + CMD.OrderSucceed, Const.SystemSend_FriendHandler,
                store.friendData(applicant, me).toJSONString(), false);
    }

    private void link(String owner, String friend, long t) {
        Store.Friend f = store.friendsOf(owner).get(friend);
        if (f == null) {
            f = new Store.Friend();
            f.account = friend;
            store.friendsOf(owner).put(friend, f);
        }
        f.relation = Const.Friend_Relation_Normal;
        f.remark = null;
        f.syncTime = t;
    }

    private void remove(Channel ch, MessageBody in, String me) {
        String friend = in.getData().trim();
        if (isBlank(friend)) {
            friend = in.getReceiver();
        }
        if (!store.areFriends(me, friend)) {
            throw new Refuse("对方不是你的好友");
        }
        long t = store.now();
        for (Store.Friend f : new Store.Friend[]{store.friendsOf(me).get(friend), store.friendsOf(friend).get(me)}) {
            if (f != null) {
                f.relation = Const.Friend_Relation_Remove;
                f.remark = null;
                f.syncTime = t;
            }
        }
        server.log("friends removed: " + me + " and " + friend);
        server.ok(ch, in, friend);
        server.push(friend, me, CMD.Action_Friend, 3 + CMD.OrderSucceed, Const.SystemSend_FriendHandler,
                store.friendData(friend, me).toJSONString(), false);
    }
}
