// 替身：本应用的服务端（UrlConfig 的上传、版本号、微信预支付订单、登录，以及新版本 APK 的下载）。
// JDK HttpServer 在本机 127.0.0.1 运行，端口取 -Dstub.port（默认 18080）；测试和启动入口用它。
package com.torvero.yayawang.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务端的状态（版本号、登录表）放在系统属性里，文件（上传的、APK）放在临时目录里：
 * Robolectric 的每个沙箱类加载器各有一份本类，都用本 JVM 里同一个运行中的服务端和同一份状态。
 */
public final class StubServer implements HttpHandler {
    private static final String RUNNING = "yayawang.stub.running", EDITION = "yayawang.stub.edition",
            USER = "yayawang.stub.user.", UIDS = "yayawang.stub.uids";
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""),
            FILE = Pattern.compile("filename=\"([^\"]*)\""), BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static StubServer instance;
    public final int port = Integer.getInteger("stub.port", 18080);
    public final String url = "http://127.0.0.1:" + port;
    private final File dir = new File(System.getProperty("java.io.tmpdir"), "yayawang-stub-" + port);
    private final File apk = new File(dir, "app-release.apk");

    /** 启动（本 JVM 已在运行时只取用它） */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer();
            synchronized (System.getProperties()) {
                if (System.getProperty(RUNNING) == null) {
                    try {
                        s.dir.mkdirs();
                        for (File f : s.dir.listFiles()) {
                            f.delete();
                        }
                        byte[] bytes = new byte[96 * 1024];
                        new Random(s.port).nextBytes(bytes);
                        Files.write(s.apk.toPath(), bytes);
                        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", s.port), 0);
                        server.createContext("/", s);
                        server.start();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    System.setProperty(RUNNING, "1");
                }
            }
            instance = s;
        }
        return instance;
    }

    public static StubServer get() {
        return start();
    }

    /** 服务端持有的版本号，默认 "1" */
    public void setEdition(String edition) {
        System.setProperty(EDITION, edition);
    }

    /** 服务端持有的 APK 内容 */
    public byte[] apk() throws IOException {
        return Files.readAllBytes(apk.toPath());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, byte[]> f = fields(ex);
        if (path.equals("/Public/get_edition")) {
            json(ex, 200, System.getProperty(EDITION, "1"), null);
        } else if (path.equals("/Api/Public/uploadAuthImage") || path.equals("/api/home/fileimage")
                || path.equals("/api/home/filevideo")) {
            if (f.get("file") == null) {
                json(ex, 0, "没有上传文件", null);
                return;
            }
            String name = text(f, "file.filename").replaceAll("[^A-Za-z0-9._-]", "_");
            File out = File.createTempFile("file", "_" + name, dir);
            Files.write(out.toPath(), f.get("file"));
            json(ex, 200, url + "/files/" + out.getName(), null);
        } else if (path.equals("/Api/Weipay/weixin_pay")) {
            String order = text(f, "order_no");
            if (order.isEmpty()) {
                json(ex, 0, "订单号为空", null);
                return;
            }
            Map<String, String> d = new TreeMap<>();
            d.put("appid", "wxstub0000000001");
            d.put("partnerid", "1900000001");
            d.put("prepayid", "wx" + md5(order).substring(0, 24));
            d.put("package", "Sign=WXPay");
            d.put("noncestr", md5(order + UUID.randomUUID()).substring(0, 16));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, String> e : d.entrySet()) {
                sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            d.put("sign", md5(sign + "key=stub").toUpperCase());
            json(ex, 200, "ok", d);
        } else if (path.equals("/Api/Public/login")) {
            login(ex, text(f, "phone"), text(f, "password"));
        } else if (path.equals("/update/app-release.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && new File(dir, path.substring(7)).isFile()) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(dir, path.substring(7)).toPath()));
        } else {
            json(ex, 404, "没有这个地址", null);
        }
    }

    //第一次登录的手机号注册（密码和新 uid）；每次登录发新 token
    private void login(HttpExchange ex, String phone, String password) throws IOException {
        if (phone.isEmpty() || password.isEmpty()) {
            json(ex, 0, "手机号和密码不能为空", null);
            return;
        }
        String user;
        synchronized (System.getProperties()) {
            user = System.getProperty(USER + phone);
            if (user == null) {
                String uid = String.valueOf(Integer.getInteger(UIDS, 1000) + 1);
                System.setProperty(UIDS, uid);
                user = uid + ":" + password;
                System.setProperty(USER + phone, user);
            }
        }
        int colon = user.indexOf(':');
        if (!user.substring(colon + 1).equals(password)) {
            json(ex, 0, "密码错误", null);
            return;
        }
        Map<String, String> d = new TreeMap<>();
        d.put("token", UUID.randomUUID().toString().replace("-", ""));
        d.put("uid", user.substring(0, colon));
        json(ex, 200, "登录成功", d);
    }

    //表单字段：multipart（文件另记 <名字>.filename）或 urlencoded
    private static Map<String, byte[]> fields(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> f = new HashMap<>();
        Matcher b = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            String s = "\r\n" + body, delim = "\r\n--" + b.group(1);
            for (int at = s.indexOf(delim); at >= 0 && !s.startsWith("--", at + delim.length()); ) {
                int head = at + delim.length(), data = s.indexOf("\r\n\r\n", head), end = data < 0 ? -1 : s.indexOf(delim, data);
                if (end < 0) {
                    break;
                }
                String h = new String(s.substring(head, data).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                Matcher m = NAME.matcher(h), file = FILE.matcher(h);
                if (m.find()) {
                    f.put(m.group(1), s.substring(data + 4, end).getBytes(StandardCharsets.ISO_8859_1));
                    if (file.find()) {
                        f.put(m.group(1) + ".filename", file.group(1).getBytes(StandardCharsets.UTF_8));
                    }
                }
                at = end;
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                f.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8").getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static String text(Map<String, byte[]> f, String name) {
        return f.containsKey(name) ? new String(f.get(name), StandardCharsets.UTF_8).trim() : "";
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, int code, String msg, Map<String, String> data) throws IOException {
        StringBuilder b = new StringBuilder("{\"code\":").append(code).append(",\"msg\":").append(quote(msg));
        if (data != null) {
            String sep = ",\"data\":{";
            for (Map.Entry<String, String> e : data.entrySet()) {
                b.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            b.append('}');
        }
        send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8", b.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // file:// 页面（Login.html）跨源访问
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
