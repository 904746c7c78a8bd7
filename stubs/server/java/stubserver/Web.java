package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.APPNetConfig;
import com.dorroza.renvetix.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The HTTP side, under APPNetConfig.ServerContext: head images, the agreement and privacy pages,
 * the game page, the update check (/UpdateAPKServlet), the offered APK and chat files
 * (/testupload/chatfile/<MD5>.<extension>).
 */
final class Web {

    private static final String PERSONAL_HEAD = "/testupload/headportrait/personal/";
    private static final String GROUP_HEAD = "/testupload/headportrait/group/";
    private static final String CHAT_FILE = "/testupload/chatfile/";

    private final ChatServer server;
    private HttpServer http;

    Web(ChatServer server) {
        this.server = server;
    }

    void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(APPNetConfig.ServerContext, this::handle);
        http.start();
    }

    void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    int port() {
        return http == null ? 0 : http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(APPNetConfig.ServerContext.length());
            if (path.startsWith(PERSONAL_HEAD) || path.startsWith(GROUP_HEAD)) {
                boolean personal = path.startsWith(PERSONAL_HEAD);
                String name = path.substring((personal ? PERSONAL_HEAD : GROUP_HEAD).length());
                File file = null;
                if (name.endsWith(".jpg")) {
                    String id = name.substring(0, name.length() - 4);
                    synchronized (server) {
                        if (personal) {
                            Store.Account a = server.store.accounts.get(id);
                            file = a == null ? null : a.head;
                        } else {
                            Store.Group g = server.store.groups.get(id);
                            file = g == null ? null : g.head;
                        }
                    }
                }
                sendFile(ex, file, "image/jpeg");
            } else if (path.startsWith(CHAT_FILE)) {
                String name = path.substring(CHAT_FILE.length());
                File file;
                synchronized (server) {
                    file = server.store.files.get(name.split("\\.")[0].toLowerCase());
                }
                sendFile(ex, file, "application/octet-stream");
            } else if (path.equals("/html/agreement_cn.html")) {
                send(ex, 200, "text/html; charset=utf-8", page("用户协议",
                        "本应用用于测试和演示。使用本应用即表示你同意：不发布违法或侵犯他人权利的内容，妥善保管自己的账号和密码。"
                                + "测试服务器的数据只保存在内存里，服务器停止后全部清除。"));
            } else if (path.equals("/html/privacy_cn.html")) {
                send(ex, 200, "text/html; charset=utf-8", page("隐私政策",
                        "测试服务器只保存运行所需的数据：账号、手机号、昵称、性别、密码的MD5值、好友和群聊关系、聊天中上传的文件。"
                                + "这些数据不会提供给任何第三方，服务器停止后全部清除。"));
            } else if (path.equals("/mygame/game.html")) {
                send(ex, 200, "text/html; charset=utf-8", page("小游戏", "游戏正在准备中，敬请期待。"));
            } else if (path.equals("/UpdateAPKServlet")) {
                send(ex, 200, "application/json; charset=utf-8", update(ex).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apk/")) {
                sendFile(ex, server.offeredApk(), "application/vnd.android.package-archive");
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            server.log("http " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain; charset=utf-8", "Server Error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The update JSON CustomUpdateParser reads into CheckVersionResult. updateStatus 1 when the
     * offered version is newer than the app's and not the one asking (versionName parameter).
     */
    private String update(HttpExchange ex) throws IOException {
        String asking = param(ex, "versionName");
        int code = server.offeredVersionCode();
        String name = server.offeredVersionName();
        boolean newer = code > BuildConfig.VERSION_CODE && (asking == null || !asking.equals(name));
        File apk = server.offeredApk();
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", "");
        o.put("updateStatus", newer ? 1 : 0);
        o.put("versionCode", code);
        o.put("versionName", name);
        o.put("modifyContent", newer ? "新版本 " + name + "\r\n修复了一些问题" : "");
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + port();
        }
        o.put("downloadUrl", "http://" + host + APPNetConfig.ServerContext + "/apk/renvetix-" + name + ".apk");
        o.put("apkSize", apk != null && apk.isFile() ? apk.length() / 1024 : 0);
        o.put("apkMd5", apk != null && apk.isFile() ? md5(apk) : "");
        return o.toJSONString();
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            query = query == null ? body : query + "&" + body;
        }
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body><h3>" + title + "</h3>\n<p>" + text + "</p></body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
