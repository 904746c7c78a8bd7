package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.cmdStruct.dataPacket.uploadFile.FileDataUploadPB.FileDataUpload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import io.netty.channel.Channel;

import static stubserver.ChatServer.Refuse;
import static stubserver.ChatServer.isBlank;
import static stubserver.ChatServer.num;
import static stubserver.ChatServer.obj;
import static stubserver.ChatServer.str;

/**
 * Files (action 40): 40/1 RequestUploadFile {chunk (count), fileMD5, name, requestType, describe,
 * receiveAccount} is answered with the 1-based chunk numbers still needed; each 40/2 carries a
 * FileDataUpload {currentChunk, fileMD5, data} in data2. When all are in, they are joined in index
 * order, checked by MD5 and reported on systemsendmessage_uploadfile. A chat file (type 5 to a
 * friend, 6 to a group) is then pushed as a FileMessage {fileMD5, userAccount: sender, groupAccount,
 * messageType: the request's describe, surfix: the name's extension} as 2/202 to the friend or 2/204
 * to every other current member, on the flags texts use; Web serves it by its MD5.
 */
final class Uploads {

    private static final class Upload {
        String account;
        String md5;        // as the client sent it; its sendCache is keyed by this
        int chunks;
        int type;
        String receiveAccount;
        String describe;
        String surfix;
        int messageType;   // a chat file's, from describe
        Path parts;
        final Map<Integer, Path> have = new HashMap<>();
    }

    private final ChatServer server;
    private final Store store;
    private final Map<String, Upload> uploads = new HashMap<>();  // account|md5 -> upload in progress

    Uploads(ChatServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(Channel ch, MessageBody in, String me) {
        switch (in.getOrder()) {
            case 1:
                request(ch, in, me);
                break;
            case 2:
                chunk(in, me);
                break;
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
    }

    private void request(Channel ch, MessageBody in, String me) {
        JSONObject data = obj(in.getData());
        String md5 = str(data, "fileMD5");
        if (md5 == null || !md5.matches("[0-9a-fA-F]{32}")) {
            throw new Refuse("文件MD5不正确");
        }
        long chunks = num(data, "chunk", 0);
        if (chunks <= 0 || chunks > 100000) {
            throw new Refuse("文件区块数量不正确");
        }
        int type = (int) num(data, "requestType", 0);
        String receiveAccount = str(data, "receiveAccount");
        if (type == Const.UploadFileType_FriendChat && (isBlank(receiveAccount) || !store.areFriends(me, receiveAccount))) {
            throw new Refuse("对方不是你的好友");
        } else if (type == Const.UploadFileType_GroupIcon || type == Const.UploadFileType_GroupChat) {
            Store.Group g = isBlank(receiveAccount) ? null : store.groups.get(receiveAccount);
            Store.Member m = g == null ? null : g.members.get(me);
            if (g == null || g.status == Const.Group_Status_Delete || m == null || !m.current()) {
                throw new Refuse("群不存在");
            }
        } else if (type != Const.UploadFileType_PersonalIcon && type != Const.UploadFileType_FriendChat) {
            throw new Refuse("不支持的上传类型");
        }
        int messageType = type == Const.UploadFileType_FriendChat || type == Const.UploadFileType_GroupChat ? (int) num(data, "describe", 0) : 0;
        String key = me + "|" + md5.toLowerCase();
        Upload up = uploads.get(key);
        if (up == null || up.chunks != chunks) {
            if (up != null) {
                deleteParts(up);
            }
            up = new Upload();
            up.account = me;
            up.chunks = (int) chunks;
            up.parts = server.dir.resolve("parts-" + me + "-" + md5.toLowerCase());
            uploads.put(key, up);
        }
        up.md5 = md5;
        up.type = type;
        up.receiveAccount = receiveAccount;
        up.describe = str(data, "describe");
        String name = str(data, "name");
        up.surfix = name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
        up.messageType = messageType;
        File done = store.files.get(md5.toLowerCase());
        if (done != null && done.isFile()) {
            // 秒传: the server has this file already
            uploads.remove(key);
            deleteParts(up);
            server.ok(ch, in, "[]");
            finish(up, done);
            return;
        }
        JSONArray need = new JSONArray();
        for (int i = 1; i <= up.chunks; i++) {
            if (!up.have.containsKey(i)) {
                need.add(String.valueOf(i));
            }
        }
        server.log("upload " + md5 + " from " + me + " (type " + type + "): " + need.size() + " of " + up.chunks + " chunks needed");
        server.ok(ch, in, need.toJSONString());
    }

    private void chunk(MessageBody in, String me) {
        FileDataUpload part;
        try {
            part = FileDataUpload.parseFrom(in.getData2());
        } catch (InvalidProtocolBufferException e) {
            throw new Refuse("文件数据格式错误");
        }
        String key = me + "|" + part.getFileMD5().toLowerCase();
        Upload up = uploads.get(key);
        if (up == null) {
            throw new Refuse("没有该文件的上传请求");
        }
        int index = part.getCurrentChunk();
        if (index < 1 || index > up.chunks) {
            throw new Refuse("文件区块序号不正确");
        }
        try {
            Files.createDirectories(up.parts);
            Path file = up.parts.resolve(String.valueOf(index));
            Files.write(file, part.getData().toByteArray());
            up.have.put(index, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (up.have.size() < up.chunks) {
            return;
        }
        uploads.remove(key);
        Path joined = server.dir.resolve("upload-" + up.md5.toLowerCase());
        String actual;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (OutputStream out = new DigestOutputStream(Files.newOutputStream(joined), digest)) {
                for (int i = 1; i <= up.chunks; i++) {
                    try (InputStream partIn = Files.newInputStream(up.have.get(i))) {
                        partIn.transferTo(out);
                    }
                }
            }
            actual = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            deleteParts(up);
        }
        if (!actual.equalsIgnoreCase(up.md5)) {
            joined.toFile().delete();
            server.log("upload " + up.md5 + " from " + me + " failed: MD5 is " + actual);
            report(up, false, "文件校验失败");
            return;
        }
        File file = server.dir.resolve("file-" + actual).toFile();
        try {
            Files.move(joined, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store.files.put(actual, file);
        finish(up, file);
    }

    /**
     * Puts the finished file to its use and reports it.
     */
    private void finish(Upload up, File file) {
        if (up.type == Const.UploadFileType_PersonalIcon) {
            store.accounts.get(up.account).head = file;
            store.touch(up.account);
        } else if (up.type == Const.UploadFileType_GroupIcon) {
            Store.Group g = store.groups.get(up.receiveAccount);
            if (g != null) {
                g.head = file;
                g.headIcon = "/testupload/headportrait/group/" + g.id + ".jpg";
                g.syncTime = store.now();
            }
        } else {
            chatFile(up);
        }
        server.log("upload " + up.md5 + " from " + up.account + " done (type " + up.type + ", " + file.length() + " bytes)");
        report(up, true, isBlank(up.describe) ? "上传成功" : up.describe);
    }

    /**
     * Pushes a finished chat file to the friend (type 5) or the group's other current members (6).
     */
    private void chatFile(Upload up) {
        boolean group = up.type == Const.UploadFileType_GroupChat;
        JSONObject o = new JSONObject(true);
        o.put("fileMD5", up.md5);
        o.put("userAccount", up.account);
        o.put("groupAccount", group ? up.receiveAccount : null);
        o.put("messageType", up.messageType);
        o.put("surfix", up.surfix);
        if (!group) {
            server.push(up.receiveAccount, up.account, CMD.Action_Message, 2 + CMD.OrderSucceed,
                    Const.SystemSend_FriendMessage, o.toJSONString(), true);
            return;
        }
        Store.Group g = store.groups.get(up.receiveAccount);
        for (Store.Member other : g == null ? java.util.List.<Store.Member>of() : g.members.values()) {
            if (other.current() && !other.account.equals(up.account)) {
                server.push(other.account, up.account, CMD.Action_Message, 4 + CMD.OrderSucceed,
                        Const.SystemSend_GroupMessage, o.toJSONString(), true);
            }
        }
    }

    private void report(Upload up, boolean result, String describe) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        o.put("fileMD5", up.md5);
        o.put("describe", describe);
        server.push(up.account, Const.ServerUID, CMD.Action_File, 2 + (result ? CMD.OrderSucceed : CMD.OrderFailure),
                Const.SystemSendMessage_UploadFile, o.toJSONString(), false);
    }

    private static void deleteParts(Upload up) {
        for (Path p : up.have.values()) {
            p.toFile().delete();
        }
        up.have.clear();
        up.parts.toFile().delete();
    }
}
