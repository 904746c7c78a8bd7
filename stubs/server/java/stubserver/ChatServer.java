/*
 * The replacement for the chat server that can't be had, written for this project's tests and runs.
 *
 * It speaks the app's protocol (see src/main/proto and src/main/java/sdk): one
 * varint32-framed protobuf MessageBody per frame, replies on the request's receiveFlag and qos with
 * order N+200 (success) or N+500 (failure, a short reason in data). Everything is kept in memory;
 * uploaded files go to a temp folder. HTTP (head images, chat files, the agreement pages, the update check) is
 * served under APPNetConfig.ServerContext by Web.
 *
 * Pushes it makes (flag, action/order on the wire, data):
 *   SystemSend_FriendHandler  3/202 friend request {hisAccount: applicant, nickname, describe, syncTime}
 *                             3/203 removed by a friend, 3/204 request accepted (SyncFriendData)
 *   SystemSend_FriendMessage  2/201 friend text {account: sender, text}
 *                             2/202 friend file FileMessage {fileMD5, userAccount: sender, messageType, surfix}
 *   SystemSend_GroupMessage   2/203 group text {account: sender, groupAccount, text, nickname}
 *                             2/204 group member file FileMessage {fileMD5, userAccount, groupAccount, messageType, surfix}
 *   SystemSend_GroupHandler   4/2xx group events, data = ResponseGroupDataDP
 *                             {assistData, groupData: SyncGroupData, groupMemberData: [SyncGroupMemberData]}:
 *                             217 members entered (create, add, join; groupMemberData = all members),
 *                             218 members left (removed: hisStatus 5, exited: 4; only those members),
 *                             219 group deleted (groupData.status 3),
 *                             220 group attributes changed (name, notice, switches, head image),
 *                             222 member attributes changed (group nickname, admin, owner, mute),
 *                             229 join request to owner and admins, data = SyncRequestIntoMyGroup
 *                             {wantGroup, hisAccount, nickname, describe, syncTime}
 *   SystemSyncDataFlag        5/201 SyncMyData, 5/232 full friend list, 5/202 friend changes,
 *                             5/203 requests to me, 5/204 groups, 5/205 members, 5/206 join requests
 *   systemsendmessage_uploadfile 40/202 {result: true, fileMD5, describe}, 40/502 {result: false, ...}
 *   SystemNoticeFlag          42/201 {order: 1, message} to a connection whose account logged in elsewhere
 *
 * There is no SMS gateway: every code the server "sends" is written to its log (System.out and
 * log()), and lastCode(phone) returns it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.APPNetConfig;
import com.dorroza.renvetix.BuildConfig;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.AttributeKey;

/**
 * Start with {@link #start(int, int)} (127.0.0.1, port 0 = any free port) or {@link #main(String[])}.
 * All requests are handled one at a time under this object's lock.
 */
public final class ChatServer {

    private static final AttributeKey<String> ACCOUNT = AttributeKey.valueOf("stubserver.account");

    final Store store = new Store();
    final Path dir;

    private final Accounts accounts = new Accounts(this);
    private final Friends friends = new Friends(this);
    private final Messages messages = new Messages(this);
    private final Groups groups = new Groups(this);
    private final Syncs syncs = new Syncs(this);
    private final Uploads uploads = new Uploads(this);
    private final Web web = new Web(this);

    // 在线账号与连接
    private final Map<String, Channel> online = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, String> sentCodes = new HashMap<>();

    private volatile int offeredVersionCode = BuildConfig.VERSION_CODE;
    private volatile String offeredVersionName = BuildConfig.VERSION_NAME;
    private volatile File offeredApk = null;

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;
    private int tcpPort;
    private final AtomicBoolean stopped = new AtomicBoolean();

    private ChatServer() {
        try {
            dir = Files.createTempDirectory("stubserver-");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String code = System.getProperty("stubserver.versionCode");
        if (code != null) {
            offeredVersionCode = Integer.parseInt(code.trim());
        }
        String name = System.getProperty("stubserver.versionName");
        if (name != null) {
            offeredVersionName = name;
        }
        String apk = System.getProperty("stubserver.apk");
        if (apk != null) {
            offeredApk = new File(apk);
        }
    }

    /**
     * Starts the TCP and HTTP sides on 127.0.0.1. Port 0 picks a free port; see the getters.
     */
    public static ChatServer start(int tcpPort, int httpPort) {
        ChatServer server = new ChatServer();
        try {
            server.startTcp(tcpPort);
            server.web.start(httpPort);
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("ChatServer could not start: " + e, e);
        }
        server.log("ChatServer started: tcp 127.0.0.1:" + server.getTcpPort() + ", http 127.0.0.1:" + server.getHttpPort()
                + APPNetConfig.ServerContext + ", files in " + server.dir);
        return server;
    }

    public static void main(String[] args) {
        int tcp = args.length > 0 ? Integer.parseInt(args[0]) : APPNetConfig.Port;
        int http = args.length > 1 ? Integer.parseInt(args[1]) : APPNetConfig.TomcatPort;
        final ChatServer server = start(tcp, http);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        try {
            server.serverChannel.closeFuture().sync();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void startTcp(int port) throws InterruptedException {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder());
                        ch.pipeline().addLast(new ProtobufDecoder(MessageBody.getDefaultInstance()));
                        ch.pipeline().addLast(new ProtobufVarint32LengthFieldPrepender());
                        ch.pipeline().addLast(new ProtobufEncoder());
                        ch.pipeline().addLast(new Handler());
                    }
                });
        serverChannel = bootstrap.bind("127.0.0.1", port).sync().channel();
        tcpPort = ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        // not under the server's lock: closing connections takes it (channelInactive)
        if (stopped.getAndSet(true)) {
            return;
        }
        if (serverChannel != null) {
            serverChannel.close().awaitUninterruptibly();
        }
        if (bossGroup != null) {
            bossGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS).awaitUninterruptibly();
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS).awaitUninterruptibly();
        }
        web.stop();
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // 临时目录删不掉不影响
        }
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getHttpPort() {
        return web.port();
    }

    /**
     * Version that /UpdateAPKServlet offers (default: the app's own, i.e. no update).
     */
    public void setOfferedVersion(int versionCode, String versionName) {
        offeredVersionCode = versionCode;
        offeredVersionName = versionName;
    }

    /**
     * Optional APK served at ServerContext + "/apk/..." as the offered version's download.
     */
    public void setOfferedApk(File apk) {
        offeredApk = apk;
    }

    int offeredVersionCode() {
        return offeredVersionCode;
    }

    String offeredVersionName() {
        return offeredVersionName;
    }

    File offeredApk() {
        return offeredApk;
    }

    /**
     * Everything the server logged, oldest first (SMS codes included).
     */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /**
     * The last 6-digit code "sent" to this phone, or null.
     */
    public String lastCode(String phone) {
        synchronized (log) {
            return sentCodes.get(phone);
        }
    }

    void log(String text) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text;
        System.out.println("[stubserver] " + line);
        synchronized (log) {
            log.add(line);
        }
    }

    /**
     * "Sends" a new code to the phone: there is no gateway, so it goes to the log.
     */
    String sendCode(String phone) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        store.codes.put(phone, code);
        synchronized (log) {
            sentCodes.put(phone, code);
        }
        log("SMS to " + phone + ": code " + code);
        return code;
    }

    // ====================================== 连接 ======================================

    final class Handler extends SimpleChannelInboundHandler<MessageBody> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MessageBody body) {
            handle(ctx.channel(), body);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (ChatServer.this) {
                unbind(ctx.channel(), "连接断开");
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // 坏数据不断开连接
            log("connection " + ctx.channel().remoteAddress() + ": " + cause);
        }
    }

    private synchronized void handle(Channel ch, MessageBody in) {
        try {
            switch (in.getAction()) {
                case CMD.Action_Heart:
                    return;
                case CMD.Action_Exit:
                    unbind(ch, "用户退出");
                    return;
                case CMD.Action_Account:
                    accounts.handle(ch, in);
                    return;
                case CMD.Action_PersonalData:
                    accounts.personal(ch, in, me(ch));
                    return;
                case CMD.Action_Message:
                    messages.handle(ch, in, me(ch));
                    return;
                case CMD.Action_Friend:
                    friends.handle(ch, in, me(ch));
                    return;
                case CMD.Action_Group:
                    groups.handle(ch, in, me(ch));
                    return;
                case CMD.Action_Sync:
                    syncs.handle(ch, in, me(ch));
                    return;
                case CMD.Action_File:
                    uploads.handle(ch, in, me(ch));
                    return;
                default:
                    throw new Refuse(Const.HandlerNotSupportOrder);
            }
        } catch (Refuse e) {
            log("refused " + in.getAction() + "/" + in.getOrder() + " from " + in.getSender() + ": " + e.getMessage());
            fail(ch, in, e.getMessage());
        } catch (RuntimeException e) {
            log("error in " + in.getAction() + "/" + in.getOrder() + ": " + e);
            e.printStackTrace();
            fail(ch, in, "服务器处理出错");
        }
    }

    /**
     * The account this connection logged in as.
     */
    private String me(Channel ch) {
        String account = ch.attr(ACCOUNT).get();
        if (account == null) {
            throw new Refuse("请先登录");
        }
        return account;
    }

    /**
     * Ties the connection to the account; another connection of the same account gets the
     * forced-logout notice.
     */
    void bind(Channel ch, String account) {
        String old = ch.attr(ACCOUNT).get();
        if (old != null && !old.equals(account) && online.get(old) == ch) {
            online.remove(old);
        }
        Channel prev = online.get(account);
        if (prev != null && prev != ch) {
            prev.attr(ACCOUNT).set(null);
            if (prev.isActive()) {
                JSONObject notice = new JSONObject(true);
                notice.put("order", 1);
                notice.put("message", "您的账号已在其他设备登录");
                prev.writeAndFlush(body(Const.ServerUID, account, CMD.Action_Notice, 1 + CMD.OrderSucceed,
                        Const.SystemNoticeFlag, notice.toJSONString()));
                log("forced logout of " + account + " on " + prev.remoteAddress());
            }
        }
        ch.attr(ACCOUNT).set(account);
        online.put(account, ch);
        log("login " + account + " on " + ch.remoteAddress());
    }

    /**
     * Sends the pushes that waited while the account was offline (call after the login reply).
     */
    void flush(String account) {
        Channel ch = online.get(account);
        List<MessageBody> waiting = store.offline.remove(account);
        if (ch != null && waiting != null) {
            for (MessageBody body : waiting) {
                ch.writeAndFlush(body);
            }
        }
    }

    private void unbind(Channel ch, String why) {
        String account = ch.attr(ACCOUNT).getAndSet(null);
        if (account != null && online.get(account) == ch) {
            online.remove(account);
            log(why + ": " + account);
        }
    }

    boolean isOnline(String account) {
        Channel ch = online.get(account);
        return ch != null && ch.isActive();
    }

    // ====================================== 发送 ======================================

    static MessageBody body(String sender, String receiver, int action, int order, String flag, String data) {
        return MessageBody.newBuilder()
                .setSender(sender == null ? "" : sender)
                .setReceiver(receiver == null ? "" : receiver)
                .setAction(action)
                .setOrder(order)
                .setReceiveFlag(flag)
                .setQos(UUID.randomUUID().toString())
                .setData(data == null ? "" : data)
                .build();
    }

    void ok(Channel ch, MessageBody in, String data) {
        reply(ch, in, in.getOrder() + CMD.OrderSucceed, in.getSender(), data);
    }

    void ok(Channel ch, MessageBody in, String receiver, String data) {
        reply(ch, in, in.getOrder() + CMD.OrderSucceed, receiver, data);
    }

    void fail(Channel ch, MessageBody in, String reason) {
        reply(ch, in, in.getOrder() + CMD.OrderFailure, in.getSender(), reason);
    }

    private void reply(Channel ch, MessageBody in, int order, String receiver, String data) {
        ch.writeAndFlush(MessageBody.newBuilder()
                .setSender(Const.ServerUID)
                .setReceiver(receiver == null ? "" : receiver)
                .setAction(in.getAction())
                .setOrder(order)
                .setReceiveFlag(in.getReceiveFlag())
                .setQos(in.getQos())
                .setData(data == null ? "" : data)
                .build());
    }

    /**
     * Pushes to the account's connection. Returns false when it is not online; with keep the push
     * waits and goes out right after its next login.
     */
    boolean push(String account, String sender, int action, int order, String flag, String data, boolean keep) {
        MessageBody body = body(sender, account, action, order, flag, data);
        Channel ch = online.get(account);
        if (ch != null && ch.isActive()) {
            ch.writeAndFlush(body);
            return true;
        }
        if (keep) {
            store.offline.computeIfAbsent(account, k -> new ArrayList<>()).add(body);
        }
        return false;
    }

    // ====================================== JSON ======================================

    /**
     * Thrown to answer the request with N+500 and this reason.
     */
    static final class Refuse extends RuntimeException {
        Refuse(String reason) {
            super(reason, null, false, false);
        }
    }

    static JSONObject obj(String data) {
        try {
            Object parsed = JSON.parse(data);
            if (parsed instanceof JSONObject) {
                return (JSONObject) parsed;
            }
        } catch (RuntimeException e) {
            // 下面统一拒绝
        }
        throw new Refuse("数据格式错误");
    }

    /**
     * A field read by name ignoring case, as fastjson matches bean properties (sMSCode/SMSCode).
     */
    static Object field(JSONObject o, String name) {
        if (o.containsKey(name)) {
            return o.get(name);
        }
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    static String str(JSONObject o, String name) {
        Object v = field(o, name);
        return v == null ? null : v.toString();
    }

    static long num(JSONObject o, String name, long def) {
        Object v = field(o, name);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v != null) {
            try {
                return Long.parseLong(v.toString().trim());
            } catch (NumberFormatException e) {
                throw new Refuse("数据格式错误");
            }
        }
        return def;
    }

    static List<String> list(JSONObject o, String name) {
        Object v = field(o, name);
        if (v == null) {
            return Collections.emptyList();
        }
        if (!(v instanceof JSONArray)) {
            throw new Refuse("数据格式错误");
        }
        List<String> rtn = new ArrayList<>();
        for (Object item : (JSONArray) v) {
            if (item != null) {
                rtn.add(item.toString());
            }
        }
        return rtn;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
