/*
 * Connects one Netty client to a ChatServer with the same varint-framed protobuf codec as the app,
 * and stores every incoming MessageBody in received. request writes a body with a fresh qos and a
 * receive flag chosen by the caller; await then takes the first stored message on that flag,
 * waking on notifyAll from the I/O thread. Replies and pushes share one list, so each await
 * removes only the message it returns and leaves the rest for later calls. newUser chains
 * registration, nickname and login, and close must be called to free the event loop thread.
 */
package com.dorroza.renvetix;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.tools.MD5;
import com.google.protobuf.ByteString;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.cmdStruct.dataPacket.uploadFile.FileDataUploadPB.FileDataUpload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import stubserver.ChatServer;

/**
 * The other side of a job: a second user that speaks the protocol to the replacement server
 * (register, log in, requests and the pushes it receives).
 */
public final class Peer {
    /**
     * One I/O thread is enough for a single channel; close shuts it down.
     */
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    /**
     * The channel is already connected when the constructor returns, because sync waits for the
     * connect to finish.
     */
    private final Channel channel;
    private final List<MessageBody> received = new ArrayList<>();
    public String account;
    public String phone;
    /**
     * The counter behind nextPhone, shared by every Peer in the JVM and guarded by the class lock
     * that nextPhone holds.
     */
    private static int phones;

    public Peer(ChatServer server) throws InterruptedException {
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(MessageBody.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                new SimpleChannelInboundHandler<MessageBody>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, MessageBody msg) {
                                        // Runs on the I/O thread. Holding the lock on received
                                        // pairs with the wait in await, so a message cannot slip
                                        // in between a check and the wait.
                                        synchronized (received) {
                                            received.add(msg);
                                            received.notifyAll();
                                        }
                                    }
                                });
                    }
                }).connect("127.0.0.1", server.getTcpPort()).sync().channel();
    }

    /** Registers phone, sets nickname and password, and logs in; the server's log gives the code. */
    public static Peer newUser(ChatServer server, String phone, String nickname, String password) throws InterruptedException {
        Peer p = new Peer(server);
        p.phone = phone;
        p.request("获取注册码", 1, 4, "account_registrationCode", new JSONObject().fluentPut("phone", phone));
        // The code is read only after the reply to the code request has arrived, because request
        // waits for that reply.
        String code = server.lastCode(phone);
        // The account is taken from the receiver field of the registration reply, not from its
        // data.
        p.account = p.request("注册", 1, 1, "account_registration",
                new JSONObject().fluentPut("phone", phone).fluentPut("sMSCode", code)).getReceiver();
        // The same code is sent again with the nickname and password. The password goes through
        // MD5.get here, just as it does in the login that follows.
        p.request(p.account, 1, 3, "account_setNicknameAndPassword", new JSONObject().fluentPut("account", p.account)
                .fluentPut("nickname", nickname).fluentPut("password", MD5.get(password)).fluentPut("sMSCode", code));
        p.request("用户登录", 1, 2, "account_login", new JSONObject().fluentPut("account", p.account)
                .fluentPut("password", MD5.get(password)));
        return p;
    }

    /** A new user on TestSupport's server, with the next unused phone number. */
    public static Peer newUser(String nickname, String password) throws InterruptedException {
        return newUser(TestSupport.server(), nextPhone(), nickname, password);
    }

    /** A phone number no user of this JVM has yet. */
    public static synchronized String nextPhone() {
        // Example: the third call gives 13700000003. %04d pads to four digits, so numbers stay the
        // same length up to the 9999th call and grow longer after that.
        return String.format("1370000%04d", ++phones);
    }

    /** Asks hisAccount to be friends, with the words the request shows. */
    public void applyToBeFriend(String hisAccount, String words) throws InterruptedException {
        request(account, 3, 2, "friend_applyToBeAFriend", new JSONObject().fluentPut("hisAccount", hisAccount).fluentPut("describe", words));
    }

    /** Asks to join the group, with the words the request shows. */
    public void applyToJoinGroup(String group, String words) throws InterruptedException {
        request(account, 4, 15, "group_applyForIntoGroup", new JSONObject().fluentPut("wantGroup", group)
                .fluentPut("describe", words).fluentPut("hisAccount", account));
    }

    /** The group as the server keeps it, read through this member's group sync (5/4). */
    public JSONObject serverGroup(String group) throws InterruptedException {
        // The reply's data is parsed as a JSON array and searched for the matching groupID; if the
        // group is missing, the test fails.
        JSONArray list = JSON.parseArray(request(account, 5, 4, "sync_syncGroup", "0").getData());
        for (int i = 0; i < list.size(); i++) {
            if (group.equals(list.getJSONObject(i).getString("groupID"))) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("group not on the server");
    }

    /** Uploads data as the app does (40/1, then one 40/2 chunk) and waits for its result; returns its MD5. */
    public String upload(int requestType, String receiveAccount, String name, String describe, byte[] data) throws Exception {
        // Lower-case hex of the MD5 digest, padded to 32 characters, because BigInteger drops
        // leading zero bytes.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
        // The request declares a single chunk, so the whole of data goes in one piece, and the
        // receive flag carries the same md5.
        request(account, 40, 1, "uploadfile_requestUploadFile_" + md5, new JSONObject().fluentPut("chunk", 1).fluentPut("fileMD5", md5)
                .fluentPut("name", name).fluentPut("requestType", requestType).fluentPut("describe", describe).fluentPut("receiveAccount", receiveAccount));
        // The chunk is written directly rather than through request, because no reply is awaited
        // on its own flag. The bytes go in data2 as a FileDataUpload.
        channel.writeAndFlush(MessageBody.newBuilder().setSender(account).setReceiver("-1234567").setAction(40).setOrder(2)
                .setReceiveFlag("").setQos(UUID.randomUUID().toString())
                .setData2(FileDataUpload.newBuilder().setCurrentChunk(1).setFileMD5(md5).setData(ByteString.copyFrom(data)).build().toByteString())
                .build());
        // Waits for the server's push on the upload-result flag with order 202. The reply to the
        // 40/1 request was already taken off the list by request.
        await("systemsendmessage_uploadfile", 202);
        return md5;
    }

    /** Sends a request to the server and returns its reply (order N+200 is asserted). */
    public MessageBody request(String sender, int action, int order, String flag, Object data) throws InterruptedException {
        return request(sender, "-1234567", action, order, flag, data);
    }

    public MessageBody request(String sender, String receiver, int action, int order, String flag, Object data) throws InterruptedException {
        String qos = UUID.randomUUID().toString();
        // data.toString turns a JSONObject into its JSON text and leaves a String unchanged.
        channel.writeAndFlush(MessageBody.newBuilder().setSender(sender).setReceiver(receiver).setAction(action)
                .setOrder(order).setReceiveFlag(flag).setQos(qos).setData(data.toString()).build());
        // Any order is accepted here, so a refusal is reported with the server's data instead of
        // ending in a timeout.
        MessageBody reply = await(flag, -1);
        // Example: a request with order 15 expects a reply with order 215.
        if (reply.getOrder() != order + 200) {
            throw new AssertionError("server refused " + flag + ": " + reply.getData());
        }
        return reply;
    }

    /** The next message on flag (with that order, unless order is -1) received within 10 seconds. */
    public MessageBody await(String flag, int order) throws InterruptedException {
        // One deadline covers the whole wait, so repeated wakeups cannot stretch it past 10
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (true) {
                // Messages are searched oldest first. The first match is removed, and messages
                // that don't match stay for other waits.
                for (Iterator<MessageBody> it = received.iterator(); it.hasNext(); ) {
                    MessageBody m = it.next();
                    if (m.getReceiveFlag().equals(flag) && (order == -1 || m.getOrder() == order)) {
                        it.remove();
                        return m;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("nothing received on " + flag);
                }
                // wait releases the lock so the I/O thread can add messages. It returns on
                // notifyAll or when the time left runs out, and the loop then checks again.
                received.wait(left);
            }
        }
    }

    public void close() {
        channel.close();
        // A quiet period of 0 and a timeout of 1 second let the thread stop promptly; the returned
        // future is not waited on.
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }
}
