// Stand-in for the game's server, the update server, Qiniu storage and WeChat's code-to-token
// exchange: one small in-memory HTTP server (JDK only, no persistence), also served over HTTPS with
// the key in stubs/update-server.p12 (update-server.example). Tests start it in-process; alone:
// java stubs/server/com/talvavia/snake/server/StandInServer.java [port, default 80] [TLS port, default 443]
// Replies are {code, msg, result}; code 200 is success, 401 an unknown sid.
package com.talvavia.snake.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * WeChat codes and Qiniu upload tokens handed out here never expire, and an upload token can be
 * used any number of times, unlike on those services, where a code lasts minutes and a token
 * carries a deadline.
 */
public class StandInServer {
    public static final String BASE = "http://game-server.example", UPDATE = "https://update-server.example";
    static final String PASSWORD = "stand-in"; // of stubs/update-server.p12

    public static class User {
        public String nickname, avatar = BASE + "/skin/head/1.png"; // a system avatar: skin 1's head
        public int id, coin, age, gender, login_type, today_reward, total_reward;
        public long nickname_update_time, reward_day, claimed_day;
        public Set<Integer> skins = new TreeSet<>(Set.of(1));

        Map<String, Object> map() {
            return Map.of("nickname", nickname, "avatar", avatar, "coin", coin, "age", age, "gender", gender,
                    "nickname_update_time", nickname_update_time, "login_type", login_type);
        }
    }

    static class Session {
        User user;
        String device, pending; // pending: a third-party account not bound yet
        int pendingType;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Map<String, Session> sessions = new HashMap<>();
    static final Map<String, User> visitors = new HashMap<>(), accounts = new HashMap<>(), shareCodes = new HashMap<>();
    static final Map<String, String> wxCodes = new HashMap<>(), wxTokens = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Set<String> uploadTokens = new HashSet<>();
    static final Map<String, Map<User, int[]>> ranks = new HashMap<>();
    static int userCount;
    static final List<String> banWords = List.of("官方", "管理员", "客服");
    /** Tests may change these. */
    public static final List<Map<String, Object>> skins = new ArrayList<>();
    public static int activityCoin = 100, shareReward = 10;
    static int latestVersion;
    static String releaseNotes, apkHash;
    static boolean force;

    static {
        String[] names = {"经典", "青竹", "火焰", "海浪", "樱花", "星空", "熊猫", "老虎", "斑马", "彩虹", "糖果",
                "闪电", "冰霜", "黄金", "幽灵", "机甲", "龙鳞", "凤羽"};
        for (int id = 1; id <= names.length; id++) {
            skins.add(Map.of("skin_id", id, "name", names[id - 1], "cost", id / 2 * 100,
                    "imgurl", BASE + "/skin/" + id + ".png", "headimgurl", BASE + "/skin/head/" + id + ".png"));
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? Integer.parseInt(args[1]) : 443);
    }

    public static HttpServer start(int port, int tlsPort) throws IOException, GeneralSecurityException {
        InetAddress address; // game-server.example's address if the hosts file names it, else loopback
        try {
            address = InetAddress.getByName(new URL(BASE).getHost());
        } catch (UnknownHostException e) {
            address = InetAddress.getLoopbackAddress();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys(), PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(address, tlsPort), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/", StandInServer::handle);
        tls.start();
        return server;
    }

    /** The TLS key and its self-signed certificate, also stored as a trusted entry (stubs/update-server.p12). */
    public static KeyStore keys() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/update-server.p12")) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }

    /** The user a sid is logged in as (null if the sid is unknown). */
    public static synchronized User user(String sid) {
        Session s = sessions.get(sid);
        return s == null ? null : s.user;
    }

    /** Makes versionCode the latest version; its APK is stored and served by its Qiniu etag. */
    public static synchronized void release(int versionCode, String notes, boolean forceUpdate, byte[] apk) {
        apkHash = etag(apk);
        files.put(apkHash, apk);
        latestVersion = versionCode;
        releaseNotes = notes;
        force = forceUpdate;
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!(ex instanceof HttpsExchange) && String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("update-server.")) {
            send(ex, 404, new byte[0]); // the update server answers over HTTPS only
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/file/") || path.endsWith(".png") || path.startsWith("/share/s")) {
            byte[] file = path.startsWith("/file/") ? files.get(path.substring(6)) : path.endsWith(".png")
                    ? png(path.hashCode()) : shareVisit(path.substring(8));
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        // Takes the upload token from the query string and the whole raw body as the file, where
        // Qiniu's form upload sends token and file as multipart fields; any token issued by
        // /upload/token is accepted.
        if (path.equals("/qiniu/upload")) {
            Map<String, Object> r;
            if (uploadTokens.contains(p.get("token"))) {
                String hash = etag(body);
                // Stores the file under its etag, not under the key it returns, so /file/ finds it
                // only by hash; Qiniu serves a file at its key on the bucket's domain.
                files.put(hash, body);
                r = Map.of("hash", hash, "key", p.getOrDefault("key", hash));
            } else {
                r = Map.of("error", "bad token");
            }
            send(ex, r.containsKey("error") ? 401 : 200, json(r).getBytes(StandardCharsets.UTF_8));
            return;
        }
        p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object result = route(path, p, sessions.get(p.get("sid")));
            reply.put("code", 200);
            reply.put("msg", result instanceof String ? result : "ok");
            reply.put("result", result instanceof Map ? result : Map.of());
        } catch (Fail f) {
            reply.put("code", f.code);
            reply.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.put("code", 500);
            reply.put("msg", "参数错误");
        }
        send(ex, 200, json(reply).getBytes(StandardCharsets.UTF_8));
    }

    static Object route(String path, Map<String, String> p, Session s) {
        switch (path) {
            case "/api/upgrade/snake":
                if (Integer.parseInt(p.get("version_code")) >= latestVersion) return Map.of("need_update", false);
                return Map.of("need_update", true, "download_url", UPDATE + "/file/" + apkHash, "qiniu_file_hash",
                        apkHash, "force", force, "file_size", String.valueOf(files.get(apkHash).length),
                        "release_notes", releaseNotes);
            case "/config/skins":
                return Map.of("skins", skins);
            case "/config/ban_words":
                return Map.of("words", banWords);
            case "/wx/authorize": // the WeChat app asks a code for its signed-in account
                String code = UUID.randomUUID().toString();
                wxCodes.put(code, "wx_openid_" + p.get("user"));
                return Map.of("code", code);
            // Needs only the code and reads no appid or secret; it answers in the game's {code,
            // msg, result} envelope rather than WeChat's top-level fields with errcode on failure,
            // and returns no expires_in, refresh_token or scope.
            case "/wx/access_token":
                String openid = wxCodes.remove(p.getOrDefault("code", ""));
                if (openid == null) throw new Fail(400, "授权码无效");
                String token = UUID.randomUUID().toString();
                wxTokens.put(token, openid);
                return Map.of("access_token", token, "openid", openid);
            case "/user/visitor_login":
                String device = p.get("device_id");
                s = new Session();
                s.device = device;
                sessions.put(UUID.randomUUID().toString(), s);
                return login(s, visitors.computeIfAbsent(device, d -> newUser(0, "游客")));
        }
        if (s == null) throw new Fail(401, "登录已失效");
        User u = s.user;
        switch (path) {
            case "/user/wx_login":
                if (!p.get("openid").equals(wxTokens.get(p.get("access_token")))) throw new Fail(400, "微信授权失败");
                return thirdLogin(s, p.get("openid"), 1);
            case "/user/qq_login":
                if (p.getOrDefault("access_token", "").isEmpty()) throw new Fail(400, "QQ授权失败");
                return thirdLogin(s, p.get("openid"), 2);
            case "/user/bind":
                if (s.pending == null) throw new Fail(400, "没有要绑定的帐号");
                User b = newUser(s.pendingType, s.pendingType == 1 ? "微信用户" : "QQ用户");
                if ("1".equals(p.get("inherit"))) {
                    b.nickname = u.nickname;
                    b.avatar = u.avatar;
                    b.coin = u.coin;
                    b.age = u.age;
                    b.gender = u.gender;
                    b.skins.addAll(u.skins);
                }
                b.coin += 50; // QQ／微信首次成功登录送50颗金币
                accounts.put(s.pending, b);
                s.pending = null;
                return login(s, b);
            case "/user/logout":
                return login(s, visitors.get(s.device));
            case "/user/info":
                return Map.of("user", u.map());
            case "/user/update":
                if (p.containsKey("nickname")) {
                    u.nickname = p.get("nickname");
                    u.nickname_update_time = System.currentTimeMillis() / 1000;
                }
                if (p.containsKey("avatar")) u.avatar = p.get("avatar");
                if (p.containsKey("age")) u.age = Integer.parseInt(p.get("age"));
                if (p.containsKey("gender")) u.gender = Integer.parseInt(p.get("gender"));
                return Map.of("user", u.map());
            case "/skin/user":
                return Map.of("skin_ids", u.skins);
            case "/skin/buy":
                int id = Integer.parseInt(p.get("skin_id"));
                Map<String, Object> skin = skins.stream().filter(k -> k.get("skin_id").equals(id)).findFirst()
                        .orElseThrow(() -> new Fail(400, "皮肤不存在"));
                if (u.skins.contains(id)) throw new Fail(400, "已经拥有该皮肤");
                if (u.coin < (int) skin.get("cost")) throw new Fail(400, "金币不足");
                u.coin -= (int) skin.get("cost");
                u.skins.add(id);
                return Map.of("coin", u.coin);
            case "/share/info":
                String c = "S" + u.id;
                shareCodes.put(c, u);
                return Map.of("share_link", BASE + "/share/s" + c, "share_code", c, "today_reward",
                        u.reward_day == today() ? u.today_reward : 0, "total_reward", u.total_reward,
                        "share_title", "一起来玩贪吃蛇", "share_desc", "打开链接, 我们都能领金币! 邀请码: " + c,
                        "share_image", BASE + "/img/share.png");
            case "/activity/planning":
                return Map.of("type", 2, "activityId", (int) today(), "title", "每日登录领" + activityCoin + "金币",
                        "btnText", "领取", "imageUrl", BASE + "/img/activity.png");
            case "/activity/coin":
                if (Integer.parseInt(p.get("activity_id")) != today()) throw new Fail(400, "活动已结束");
                if (u.claimed_day == today()) throw new Fail(400, "今天已经领取过了");
                u.claimed_day = today();
                u.coin += activityCoin;
                return "领取成功, 获得" + activityCoin + "金币";
            case "/rank/upload":
                int[] score = {Integer.parseInt(p.get("length")), Integer.parseInt(p.get("kill_num"))};
                ranks.computeIfAbsent(today() + "/" + p.get("game_type"), k -> new HashMap<>())
                        .merge(u, score, (a, n) -> n[0] > a[0] ? n : a);
                return "ok";
            case "/rank/today":
                List<Map<String, Object>> list = new ArrayList<>();
                ranks.getOrDefault(today() + "/" + p.get("game_type"), Map.of()).entrySet().stream()
                        .sorted((a, b2) -> b2.getValue()[0] - a.getValue()[0]).limit(50)
                        .forEach(e -> list.add(Map.of("nickname", e.getKey().nickname, "avatar", e.getKey().avatar,
                                "length", e.getValue()[0], "kill_num", e.getValue()[1])));
                return Map.of("list", list);
            case "/upload/token":
                // A random UUID rather than Qiniu's AccessKey:signature:encoded-policy string, so
                // it names no bucket, key or upload scope.
                String t = UUID.randomUUID().toString();
                uploadTokens.add(t);
                return Map.of("token", t, "domain", BASE + "/file");
        }
        throw new Fail(404, "未知接口");
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    static User newUser(int type, String name) {
        User u = new User();
        u.id = ++userCount;
        u.login_type = type;
        u.nickname = name + u.id;
        return u;
    }

    // one session per user: logging in elsewhere drops the user's other sids
    static Map<String, Object> login(Session s, User u) {
        sessions.values().removeIf(o -> o != s && o.user == u);
        s.user = u;
        String sid = sessions.entrySet().stream().filter(e -> e.getValue() == s).findFirst().get().getKey();
        return Map.of("sid", sid, "user", u.map());
    }

    static Object thirdLogin(Session s, String openid, int type) {
        User u = accounts.get(type + ":" + openid);
        if (u != null) return login(s, u);
        s.pending = type + ":" + openid;
        s.pendingType = type;
        return Map.of("is_new", true);
    }

    // a friend opening a share link gives its owner coins
    static byte[] shareVisit(String code) {
        User u = shareCodes.get(code);
        if (u == null) return null;
        if (u.reward_day != today()) u.today_reward = 0;
        u.reward_day = today();
        u.today_reward += shareReward;
        u.total_reward += shareReward;
        u.coin += shareReward;
        return "<html><body>邀请成功</body></html>".getBytes(StandardCharsets.UTF_8);
    }

    static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.9f);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** Qiniu's etag: SHA-1 of each 4 MB block; 0x16 + that SHA-1 for one block, 0x96 + SHA-1 of them all for more. */
    static String etag(byte[] data) {
        try {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            byte[] last = MessageDigest.getInstance("SHA-1").digest();
            int size = 4 << 20, blocks = 0;
            for (int i = 0; i < data.length; i += size, blocks++) {
                last = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
                all.update(last);
            }
            byte[] tag = new byte[21];
            tag[0] = (byte) (blocks > 1 ? 0x96 : 0x16);
            System.arraycopy(blocks > 1 ? all.digest() : last, 0, tag, 1, 20);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static String json(Object o) {
        if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
            for (Object v : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o)
                j.add(map ? json(((Map.Entry<?, ?>) v).getKey()) + ":" + json(((Map.Entry<?, ?>) v).getValue()) : json(v));
            return j.toString();
        }
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
