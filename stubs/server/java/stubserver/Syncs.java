package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import io.netty.channel.Channel;

import static stubserver.ChatServer.Refuse;

/**
 * Sync (action 5; data = epoch ms as text, "0" = everything). RequestSync passes no callbacks, so
 * the data goes as a push on SystemSyncDataFlag in the forms SyncDataLogic reads; the request's
 * own flag gets the same data as its reply.
 */
final class Syncs {

    private final ChatServer server;
    private final Store store;

    Syncs(ChatServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(Channel ch, MessageBody in, String me) {
        long since;
        try {
            since = Long.parseLong(in.getData().trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        String data;
        int pushOrder = in.getOrder();
        switch (in.getOrder()) {
            case 1:
                data = store.myData(store.accounts.get(me)).toJSONString();
                break;
            case 2: {
                // 0 = the full list (5/232, which replaces the client's list), else changes (5/202, relation 2 = removed)
                JSONArray list = new JSONArray();
                for (Store.Friend f : store.friendsOf(me).values()) {
                    if (since <= 0 ? f.relation == Const.Friend_Relation_Normal : f.syncTime > since) {
                        list.add(store.friendData(me, f.account));
                    }
                }
                data = list.toJSONString();
                pushOrder = since <= 0 ? 32 : 2;
                break;
            }
            case 3: {
                JSONArray list = new JSONArray();
                for (Store.FriendRequest r : store.friendRequests.values()) {
                    if (r.pending && r.to.equals(me) && r.syncTime > since) {
                        list.add(store.requestData(r));
                    }
                }
                data = list.toJSONString();
                break;
            }
            case 4: {  // 我的群 (SyncGroupData), including those I left or that were deleted
                JSONArray list = new JSONArray();
                for (Store.Group g : store.groups.values()) {
                    Store.Member m = g.members.get(me);
                    if (m != null && Math.max(g.syncTime, m.syncTime) > since) {
                        list.add(store.groupData(g));
                    }
                }
                data = list.toJSONString();
                break;
            }
            case 5: {  // 群成员 (SyncGroupMemberData) of my groups, and my own row where I left
                JSONArray list = new JSONArray();
                for (Store.Group g : store.groups.values()) {
                    Store.Member mine = g.members.get(me);
                    if (mine == null) {
                        continue;
                    }
                    for (Store.Member m : g.members.values()) {
                        if ((mine.current() || m == mine) && m.syncTime > since) {
                            list.add(store.memberData(g, m));
                        }
                    }
                }
                data = list.toJSONString();
                break;
            }
            case 6: {  // 入群申请 (SyncRequestIntoMyGroup) to the groups I manage
                JSONArray list = new JSONArray();
                for (Store.JoinRequest r : store.joinRequests) {
                    Store.Group g = store.groups.get(r.group);
                    Store.Member mine = g == null ? null : g.members.get(me);
                    if (r.pending && r.syncTime > since && g.status != Const.Group_Status_Delete
                            && mine != null && mine.current() && mine.level >= Const.AuthLevel_Manager) {
                        list.add(store.joinData(r));
                    }
                }
                data = list.toJSONString();
                break;
            }
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
        server.ok(ch, in, data);
        server.push(me, Const.ServerUID, CMD.Action_Sync, pushOrder + CMD.OrderSucceed, Const.SystemSyncDataFlag, data, false);
    }
}
