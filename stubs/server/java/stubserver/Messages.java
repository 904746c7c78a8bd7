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
 * Text messages (action 2). TextMessage.account is the friend in a friend request and the sender
 * in a group request; every push carries the sender there. A push to an offline account waits
 * for its next login.
 */
final class Messages {

    private final ChatServer server;
    private final Store store;

    Messages(ChatServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(Channel ch, MessageBody in, String me) {
        JSONObject data = obj(in.getData());
        String text = str(data, "text");
        if (text == null) {
            throw new Refuse("消息内容为空");
        }
        switch (in.getOrder()) {
            case 1: {  // 好友文字
                String friend = in.getReceiver();
                if (!store.accounts.containsKey(friend)) {
                    friend = str(data, "account");
                }
                if (isBlank(friend) || !store.areFriends(me, friend)) {
                    throw new Refuse("对方不是你的好友");
                }
                JSONObject out = new JSONObject(true);
                out.put("account", me);
                out.put("text", text);
                server.ok(ch, in, in.getQos());
                server.push(friend, me, CMD.Action_Message, 1 + CMD.OrderSucceed, Const.SystemSend_FriendMessage,
                        out.toJSONString(), true);
                break;
            }
            case 3: {  // 群聊文字
                Store.Group g = store.groups.get(str(data, "groupAccount"));
                if (g == null || g.status == Const.Group_Status_Delete) {
                    throw new Refuse("群不存在");
                }
                Store.Member m = g.members.get(me);
                if (m == null || !m.current()) {
                    throw new Refuse("你不是该群成员");
                }
                if (m.bannedTime > System.currentTimeMillis()) {
                    throw new Refuse("你已被禁言");
                }
                if (g.allBanned == Const.YES && m.level == Const.AuthLevel_Member) {
                    throw new Refuse("全体禁言中");
                }
                JSONObject out = new JSONObject(true);
                out.put("account", me);
                out.put("groupAccount", g.id);
                out.put("text", text);
                out.put("nickname", m.nickname != null ? m.nickname : store.nickname(me));
                server.ok(ch, in, in.getQos());
                for (Store.Member other : g.members.values()) {
                    if (other.current() && !other.account.equals(me)) {
                        server.push(other.account, me, CMD.Action_Message, 3 + CMD.OrderSucceed,
                                Const.SystemSend_GroupMessage, out.toJSONString(), true);
                    }
                }
                break;
            }
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
    }
}
