/*
 * Stand-in for the LD channel servers on 127.0.0.1:18085: the account server (a sign-in service: init,
 * register, sign-in by password / SMS code / session token / guest, find and reset password, phone and guest bind,
 * real-name, user info, role report, logout) and, on the same port, the LD pay server (routes of the charge screen,
 * added to the route table below). Every answer comes from this server's own state: accounts it registered, SMS codes
 * it "sent" (printed, and readable by tests through lastSmsCode), tokens and reset tickets it issued.
 *
 * Account wire format (client: com.ld.sdk.account.AccountApiImpl): POST form to /account/...; every request carries
 * gameId, channel, sunChannel, deviceId, time and sign = md5 hex of the other fields sorted by name as
 * "k1=v1&k2=v2..." followed by the game's app secret (GAMES below; the app's manifest holds the same pair). Passwords
 * arrive as md5 hex. Answers: {"code":0,"msg":"...","data":{...}}. A sign-in answer's data is the session (uid,
 * token, userName, nickName, avatarUrl, vipLevel, phone, guest, realName, timestamp, sign = md5("uid=<uid>&timestamp=
 * <timestamp>" + app secret), for the game server to check) plus the steps still asked for: needRealName,
 * needGuestBind, needBindPhone (each only while the matching test switch is on).
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LdServer {
    public static final int PORT = 18085;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    /** Games this server serves: LD game id -> app secret (manifest LD_GAME_ID / ywxs_leidian_app_secret). */
    public static final Map<String, String> GAMES = Collections.singletonMap("1001", "ld-test-app-secret");

    /** A route's answer: HTTP status, content type, body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonObject o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String contentType, String body) {
            return new Reply(200, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A route: the request's parameters (query and form body, decoded) to an answer. */
    public interface Route {
        Reply handle(Map<String, String> params) throws Exception;
    }

    private static final Random RANDOM = new Random();
    private static final byte[] UPDATE_FILE = "stand-in update package".getBytes(StandardCharsets.UTF_8);
    private static HttpServer server;

    static final class Account {
        String uid;
        String userName;
        String password;
        String nickName;
        String phone = "";
        String deviceId;
        boolean guest;
        String realName;
        String idCard;
        String vipLevel = "0";
    }

    /** uid -> account */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** token -> uid */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** type + ":" + phone -> last code sent */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** reset ticket -> uid */
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    static final List<Map<String, String>> ROLES = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean requireRealName;
    private static volatile boolean guestBindRequired;
    private static volatile boolean forceBindPhone;
    private static volatile String updateVersion;

    /** Route table: path (without the leading "/") -> handler. */
    static final Map<String, Route> ROUTES = new LinkedHashMap<>();

    static {
        // ---- account server (signed: see account()) ----
        account("account/init", LdServer::init);
        account("account/sms/send", LdServer::smsSend);
        account("account/register", LdServer::register);
        account("account/register/phone", LdServer::registerPhone);
        account("account/login", LdServer::login);
        account("account/login/sms", LdServer::loginSms);
        account("account/login/token", LdServer::loginToken);
        account("account/login/guest", LdServer::loginGuest);
        account("account/password/verify", LdServer::passwordVerify);
        account("account/password/reset", LdServer::passwordReset);
        account("account/phone/bind", LdServer::phoneBind);
        account("account/guest/bind", LdServer::guestBind);
        account("account/realname", LdServer::realName);
        account("account/user/info", LdServer::userInfo);
        account("account/role/enter", LdServer::roleEnter);
        account("account/logout", LdServer::logout);
        LdCenterRoutes.register();
        ROUTES.put("update/game.apk", p -> new Reply(200, "application/vnd.android.package-archive", UPDATE_FILE));
        // ---- pay server (charge screen) ----
        LdPay.register(ROUTES);
    }

    private LdServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", LdServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- test switches and reads ----

    /** Sign-ins of accounts without real name must pass the real-name page. */
    public static void setRequireRealName(boolean on) {
        requireRealName = on;
    }

    /** Guest sign-ins must bind a phone and password first. */
    public static void setGuestBindRequired(boolean on) {
        guestBindRequired = on;
    }

    /** Sign-ins of accounts without phone must bind one first. */
    public static void setForceBindPhone(boolean on) {
        forceBindPhone = on;
    }

    /** Init offers an update of this version (null: none). */
    public static void setUpdate(String version) {
        updateVersion = version;
    }

    public static String lastSmsCode(String type, String phone) {
        return SMS.get(type + ":" + phone);
    }

    /** Registers an account directly (password in plain text). */
    public static String addAccount(String userName, String password, String phone) {
        Account a = newAccount(userName, md5(password));
        a.phone = phone == null ? "" : phone;
        return a.uid;
    }

    /** Marks an order of the pay server paid (see LdPay for the other pay-server test calls). */
    public static boolean markPaid(String orderNo) {
        return LdPay.markPaid(orderNo);
    }

    public static void reset() {
        LdPay.reset();
        ACCOUNTS.clear();
        TOKENS.clear();
        SMS.clear();
        TICKETS.clear();
        ROLES.clear();
        requireRealName = guestBindRequired = forceBindPhone = false;
        updateVersion = null;
        LdCenterRoutes.reset();
    }

    // ---- plumbing ----

    /** Adds a route of the account server: the request must name a game of GAMES and carry its sign. */
    static void account(String path, Route route) {
        ROUTES.put(path, p -> {
            String secret = GAMES.get(p.get("gameId"));
            if (secret == null) return fail(1001, "游戏不存在");
            if (!sign(p, secret).equals(p.get("sign"))) return fail(1002, "签名错误");
            return route.handle(p);
        });
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = ROUTES.get(path);
            if (route == null) {
                JsonObject o = new JsonObject();
                o.addProperty("code", 404);
                o.addProperty("msg", "not found: " + path);
                reply = new Reply(404, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply = route.handle(params(ex));
            }
        } catch (Exception e) {
            reply = fail(500, "服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Query and form-body parameters, URL-decoded (body wins). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        parse(buf.toString(StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static String sign(Map<String, String> p, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + secret);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data == null ? new JsonObject() : data);
        return Reply.json(o);
    }

    static Reply fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    private static synchronized Account newAccount(String userName, String password) {
        Account a = new Account();
        do {
            a.uid = String.valueOf(10000000 + RANDOM.nextInt(90000000));
        } while (ACCOUNTS.containsKey(a.uid));
        a.userName = userName;
        a.password = password;
        a.nickName = userName;
        ACCOUNTS.put(a.uid, a);
        return a;
    }

    private static Account byName(String name) {
        for (Account a : ACCOUNTS.values()) {
            if (name.equals(a.userName) || (!a.phone.isEmpty() && name.equals(a.phone))) return a;
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) return a;
        }
        return null;
    }

    /** The account of a valid uid + token, or null. */
    static Account session(Map<String, String> p) {
        String uid = TOKENS.get(String.valueOf(p.get("token")));
        return uid != null && uid.equals(p.get("uid")) ? ACCOUNTS.get(uid) : null;
    }

    /** Checks and uses up the SMS code of that type and phone. */
    static boolean takeCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        if (code == null || !code.equals(SMS.get(key))) return false;
        SMS.remove(key);
        return true;
    }

    static JsonObject user(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", a.uid);
        d.addProperty("userName", a.userName);
        d.addProperty("nickName", a.nickName);
        d.addProperty("avatarUrl", "");
        d.addProperty("vipLevel", a.vipLevel);
        d.addProperty("phone", a.phone);
        d.addProperty("guest", a.guest);
        d.addProperty("realName", a.realName != null);
        return d;
    }

    /** A sign-in answer with a token (a new one unless given). */
    private static Reply signedIn(Map<String, String> p, Account a, String token) {
        if (token == null) {
            token = randomHex(16);
            TOKENS.put(token, a.uid);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject d = user(a);
        d.addProperty("token", token);
        d.addProperty("timestamp", timestamp);
        d.addProperty("sign", md5("uid=" + a.uid + "&timestamp=" + timestamp + GAMES.get(p.get("gameId"))));
        d.addProperty("needRealName", requireRealName && a.realName == null);
        d.addProperty("needGuestBind", guestBindRequired && a.guest);
        d.addProperty("needBindPhone", forceBindPhone && !a.guest && a.phone.isEmpty());
        return ok(d);
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---- account routes ----

    private static Reply init(Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.addProperty("autoLogin", 1);
        d.addProperty("reportOff", 0);
        if (updateVersion != null) {
            JsonObject u = new JsonObject();
            u.addProperty("version", updateVersion);
            u.addProperty("desc", "修复已知问题");
            u.addProperty("url", BASE_URL + "update/game.apk");
            d.add("update", u);
        }
        return ok(d);
    }

    private static Reply smsSend(Map<String, String> p) {
        String phone = p.get("phone");
        String type = p.get("type");
        if (!isPhone(phone)) return fail(2001, "手机号格式错误");
        Account owner = byPhone(phone);
        if ("register".equals(type) && owner != null) return fail(2002, "该手机号已注册");
        if ("bind".equals(type) && owner != null) return fail(2003, "该手机号已绑定其他账号");
        if ("find".equals(type) && owner == null) return fail(2004, "该手机号未绑定账号");
        if (("modify".equals(type) || "unbind".equals(type)) && owner == null) return fail(2004, "该手机号未绑定账号");
        if (!"register".equals(type) && !"bind".equals(type) && !"find".equals(type) && !"login".equals(type)
                && !"modify".equals(type) && !"unbind".equals(type)) {
            return fail(2005, "验证码类型错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(type + ":" + phone, code);
        System.out.println("[ld-server] sms " + type + " to " + phone + ": " + code);
        return ok(null);
    }

    private static Reply register(Map<String, String> p) {
        String userName = p.get("userName");
        if (userName == null || !userName.matches("[A-Za-z0-9_]{6,20}")) return fail(3001, "账号格式错误");
        if (byName(userName) != null) return fail(3002, "账号已存在");
        if (p.get("password") == null || p.get("password").length() != 32) return fail(3003, "密码格式错误");
        return signedIn(p, newAccount(userName, p.get("password")), null);
    }

    private static Reply registerPhone(Map<String, String> p) {
        String phone = p.get("phone");
        if (!isPhone(phone)) return fail(2001, "手机号格式错误");
        if (byPhone(phone) != null) return fail(2002, "该手机号已注册");
        if (!takeCode("register", phone, p.get("code"))) return fail(2006, "验证码错误");
        Account a = newAccount(phone, p.get("password"));
        a.phone = phone;
        return signedIn(p, a, null);
    }

    private static Reply login(Map<String, String> p) {
        Account a = byName(String.valueOf(p.get("userName")));
        if (a == null || a.password == null || !a.password.equals(p.get("password"))) return fail(3004, "账号或密码错误");
        return signedIn(p, a, null);
    }

    private static Reply loginSms(Map<String, String> p) {
        String phone = p.get("phone");
        if (!takeCode("login", phone, p.get("code"))) return fail(2006, "验证码错误");
        Account a = byPhone(phone);
        if (a == null) {
            a = newAccount(phone, null);
            a.phone = phone;
        }
        return signedIn(p, a, null);
    }

    private static Reply loginToken(Map<String, String> p) {
        Account a = session(p);
        if (a == null) return fail(3005, "登录已失效，请重新登录");
        return signedIn(p, a, p.get("token"));
    }

    private static Reply loginGuest(Map<String, String> p) {
        String device = p.get("deviceId");
        if (device == null || device.isEmpty()) return fail(3006, "设备信息错误");
        Account a = null;
        for (Account x : ACCOUNTS.values()) {
            if (x.guest && device.equals(x.deviceId)) a = x;
        }
        if (a == null) {
            a = newAccount(null, null);
            a.userName = "游客" + a.uid;
            a.nickName = a.userName;
            a.guest = true;
            a.deviceId = device;
        }
        return signedIn(p, a, null);
    }

    private static Reply passwordVerify(Map<String, String> p) {
        Account a = byPhone(String.valueOf(p.get("phone")));
        if (a == null) return fail(2004, "该手机号未绑定账号");
        if (!takeCode("find", a.phone, p.get("code"))) return fail(2006, "验证码错误");
        String ticket = randomHex(16);
        TICKETS.put(ticket, a.uid);
        JsonObject d = new JsonObject();
        d.addProperty("ticket", ticket);
        d.addProperty("userName", a.userName);
        return ok(d);
    }

    private static Reply passwordReset(Map<String, String> p) {
        String uid = TICKETS.remove(String.valueOf(p.get("ticket")));
        if (uid == null) return fail(3007, "请重新验证手机号");
        if (p.get("password") == null || p.get("password").length() != 32) return fail(3003, "密码格式错误");
        ACCOUNTS.get(uid).password = p.get("password");
        TOKENS.values().removeIf(uid::equals);
        return ok(null);
    }

    private static Reply phoneBind(Map<String, String> p) {
        Account a = session(p);
        if (a == null) return fail(3005, "登录已失效，请重新登录");
        String phone = p.get("phone");
        if (byPhone(String.valueOf(phone)) != null) return fail(2003, "该手机号已绑定其他账号");
        if (!takeCode("bind", phone, p.get("code"))) return fail(2006, "验证码错误");
        a.phone = phone;
        return ok(user(a));
    }

    private static Reply guestBind(Map<String, String> p) {
        Account a = session(p);
        if (a == null) return fail(3005, "登录已失效，请重新登录");
        if (!a.guest) return fail(3008, "不是游客账号");
        String phone = p.get("phone");
        if (byPhone(String.valueOf(phone)) != null) return fail(2003, "该手机号已绑定其他账号");
        if (!takeCode("bind", phone, p.get("code"))) return fail(2006, "验证码错误");
        if (p.get("password") == null || p.get("password").length() != 32) return fail(3003, "密码格式错误");
        a.phone = phone;
        a.userName = phone;
        a.nickName = phone;
        a.password = p.get("password");
        a.guest = false;
        return ok(user(a));
    }

    private static Reply realName(Map<String, String> p) {
        Account a = session(p);
        if (a == null) return fail(3005, "登录已失效，请重新登录");
        String name = p.get("realName");
        String id = String.valueOf(p.get("idCard")).toUpperCase();
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")) return fail(4001, "姓名格式错误");
        if (!validIdCard(id)) return fail(4002, "身份证号错误");
        a.realName = name;
        a.idCard = id;
        return ok(user(a));
    }

    /** 18-character ID card number with its ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static Reply userInfo(Map<String, String> p) {
        Account a = session(p);
        if (a == null) return fail(3005, "登录已失效，请重新登录");
        return ok(user(a));
    }

    private static Reply roleEnter(Map<String, String> p) {
        Account a = session(p);
        if (a == null) return fail(3005, "登录已失效，请重新登录");
        Map<String, String> role = new TreeMap<>(p);
        role.remove("sign");
        role.remove("token");
        ROLES.add(role);
        return ok(null);
    }

    private static Reply logout(Map<String, String> p) {
        if (session(p) != null) TOKENS.remove(p.get("token"));
        return ok(null);
    }
}
