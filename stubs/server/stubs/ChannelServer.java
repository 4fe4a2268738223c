/*
 * Stand-in for the drametor/Youwang channel server (the game's own channel server behind the LeiDian channel) on
 * 127.0.0.1:18083: game config, accounts, order check, role reports, the agreement pages and the steps after a login
 * (announcements, real-name check and verification, heartbeats, questionnaires). Same wire format as the
 * client: form posts signed with md5("k1=v1&...&key=APP_KEY") over the sorted fields, answers in the envelope
 * {"code":0,"message":"","data":{...}} where business data is AES/CBC/PKCS5 Base64 text in data.data (test key below,
 * the same as the app's assets/yw_channel_config.json). Every answer comes from this server's own state: accounts it
 * registered, tokens it issued, SMS codes it sent, accounts verified by name and ID number, heartbeats it counted,
 * questionnaires it generated, announcements it was given. Orders answer unpaid until a test calls markPaid.
 * The two LeiDian bridge endpoints (own login, create order) are not served: the app keeps their URLs encrypted.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ChannelServer {
    public static final int PORT = 18083;
    /** Signing key: the app's DK_SDK_YOUWANG_APP_KEY. */
    public static final String APP_KEY = "ywAppKey0001";
    private static final String AES_KEY = "ywChannelTest001";
    private static final String AES_IV = "stubIv000000ywCh";

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static HttpServer server;

    /** name -> [password, uid, mobile] */
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();
    /** token -> account name */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** mobile -> last code sent */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final List<Map<String, String>> REPORTS = new ArrayList<>();
    /** account names verified through /sdk/user/realname */
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    /** token -> heartbeats received */
    private static final Map<String, Integer> HEARTS = new ConcurrentHashMap<>();
    /** "id?uid=..." of each questionnaire generated: its page is served */
    private static final Set<String> QUESTIONNAIRES = ConcurrentHashMap.newKeySet();
    private static volatile List<Map<String, String>> articles = new ArrayList<>();
    private static volatile boolean realNameRequired;

    private ChannelServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ChannelServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A test's own call: the order counts as paid from now on. */
    public static void markPaid(String orderId) {
        PAID.add(orderId);
    }

    public static String lastSmsCode(String mobile) {
        return SMS.get(mobile);
    }

    public static synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }

    /** The announcements every login answer carries from now on: title, content, title, content... */
    public static void setArticles(String... titleAndContent) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i + 1 < titleAndContent.length; i += 2) {
            Map<String, String> article = new TreeMap<>();
            article.put("title", titleAndContent[i]);
            article.put("content", titleAndContent[i + 1]);
            list.add(article);
        }
        articles = list;
    }

    /** Whether the real-name rule applies to the callers' addresses (off until a test turns it on). */
    public static void setRealNameRequired(boolean required) {
        realNameRequired = required;
    }

    public static int heartbeats(String token) {
        return HEARTS.getOrDefault(token, 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                page(ex, path);
                return;
            }
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!sign(p).equals(p.get("sign")) && !path.equals("/sdk/game/config")) {
                send(ex, error(1001, "签名错误"));
                return;
            }
            send(ex, answer(path, p));
        } catch (Exception e) {
            send(ex, error(500, String.valueOf(e)));
        }
    }

    private static String answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/sdk/game/config": {
                JsonObject config = new JsonObject();
                config.addProperty("wx_appid", "");
                config.addProperty("wx_icon", 0);
                JsonObject data = new JsonObject();
                data.addProperty("showPhoneLogin", 1);
                data.addProperty("canPhoneLogin", 1);
                data.addProperty("showPepleAppeal", 0);
                data.addProperty("showFcmPhoto", 0);
                data.addProperty("userAgree", 0);
                data.addProperty("is_update", 0);
                data.add("config", config);
                data.add("sdk_list", new com.google.gson.JsonArray());
                return ok(data);
            }
            case "/sdk/user/random_register": {
                String name = "yw" + (100000 + RANDOM.nextInt(900000));
                String password = String.valueOf(10000000 + RANDOM.nextInt(90000000));
                ACCOUNTS.put(name, new String[]{password, uid(), ""});
                JsonObject r = login(name, true);
                r.addProperty("password", password);
                return ok(r);
            }
            case "/sdk/user/register": {
                String name = p.getOrDefault("name", "");
                if (name.length() < 6 || p.getOrDefault("password", "").length() < 6) return error(1201, "账号或密码至少6位");
                if (ACCOUNTS.containsKey(name)) return error(1202, "账号已存在");
                ACCOUNTS.put(name, new String[]{p.get("password"), uid(), ""});
                return ok(login(name, true));
            }
            case "/sdk/user/login": {
                String[] acc = ACCOUNTS.get(p.getOrDefault("name", ""));
                if (acc == null || !acc[0].equals(p.get("password"))) return error(1203, "账号或密码错误");
                return ok(login(p.get("name"), false));
            }
            case "/sdk/user/token_login": {
                String name = TOKENS.get(p.getOrDefault("access_token", ""));
                if (name == null) return error(1101, "登录已失效");
                return ok(login(name, false));
            }
            case "/sdk/user/sms_code": {
                String mobile = p.getOrDefault("mobile", "");
                if (mobile.length() != 11) return error(1204, "手机号错误");
                // No SMS is sent here, though the real server sends the code to the phone: a
                // random six-digit code is only stored for the mobile number, replacing any
                // earlier one, so a test can read it with lastSmsCode. phone_login and
                // forget_password remove it on their first check, so each code is good for one
                // attempt.
                SMS.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
                return ok(new JsonObject());
            }
            case "/sdk/user/phone_login": {
                String mobile = p.getOrDefault("mobile", "");
                if (!p.getOrDefault("code", "-").equals(SMS.remove(mobile))) return error(1205, "验证码错误");
                boolean isNew = !ACCOUNTS.containsKey(mobile);
                if (isNew) ACCOUNTS.put(mobile, new String[]{"", uid(), mobile});
                return ok(login(mobile, isNew));
            }
            case "/sdk/user/forget_password": {
                String mobile = p.getOrDefault("mobile", "");
                String[] acc = ACCOUNTS.get(mobile);
                if (acc == null) return error(1206, "手机号未注册");
                if (!p.getOrDefault("code", "-").equals(SMS.remove(mobile))) return error(1205, "验证码错误");
                acc[0] = p.getOrDefault("password", "");
                return ok(login(mobile, false));
            }
            case "/sdk/pay/check_order": {
                if (!TOKENS.containsKey(p.getOrDefault("access_token", ""))) return error(1101, "登录已失效");
                JsonObject r = new JsonObject();
                r.addProperty("order_id", p.get("order_id"));
                r.addProperty("pay_status", PAID.contains(p.get("order_id")) ? 1 : 0);
                return ok(r);
            }
            case "/sdk/user/check_realname": {
                String name = TOKENS.get(p.getOrDefault("access_token", ""));
                if (name == null) return error(1101, "登录已失效");
                JsonObject r = new JsonObject();
                r.addProperty("need_realname", realNameRequired ? 1 : 0);
                r.addProperty("is_idcard", VERIFIED.contains(name) ? 1 : 0);
                return ok(r);
            }
            case "/sdk/user/realname": {
                String name = TOKENS.get(p.getOrDefault("access_token", ""));
                if (name == null) return error(1101, "登录已失效");
                if (!p.getOrDefault("real_name", "").matches("[\\u4e00-\\u9fa5·]{2,15}")) return error(1301, "请输入正确的姓名");
                if (!LdServer.validIdCard(p.getOrDefault("id_card", "").toUpperCase())) return error(1302, "身份证号错误");
                VERIFIED.add(name);
                return ok(account(name));
            }
            case "/sdk/user/heartbeat": {
                String token = p.getOrDefault("access_token", "");
                String name = TOKENS.get(token);
                if (name == null) return error(1101, "登录已失效");
                HEARTS.merge(token, 1, Integer::sum);
                return ok(account(name));
            }
            case "/sdk/questionnaire/generate": {
                String name = TOKENS.get(p.getOrDefault("access_token", ""));
                String id = p.getOrDefault("questionnaire_id", "");
                if (name == null) return error(1101, "登录已失效");
                if (!id.matches("\\w+")) return error(1401, "问卷不存在");
                String page = id + "?uid=" + ACCOUNTS.get(name)[1];
                QUESTIONNAIRES.add(page);
                JsonObject r = new JsonObject();
                r.addProperty("url", "http://127.0.0.1:" + PORT + "/questionnaire/" + page);
                return ok(r);
            }
            case "/sdk/log/report": {
                synchronized (ChannelServer.class) {
                    REPORTS.add(p);
                }
                return "{\"code\":0,\"message\":\"ok\",\"data\":{}}";
            }
            default:
                return error(404, "接口不存在: " + path);
        }
    }

    private static JsonObject login(String name, boolean isNew) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, name);
        JsonObject r = account(name);
        r.addProperty("access_token", token);
        r.addProperty("oauth_token", token);
        r.addProperty("regTag", isNew);
        r.add("article", GSON.toJsonTree(articles));
        return r;
    }

    private static JsonObject account(String name) {
        String[] acc = ACCOUNTS.get(name);
        JsonObject r = new JsonObject();
        r.addProperty("uid", acc[1]);
        r.addProperty("name", name);
        r.addProperty("mobile", acc[2]);
        r.addProperty("is_idcard", VERIFIED.contains(name) ? 1 : 0);
        return r;
    }

    private static String uid() {
        return String.valueOf(10000000 + RANDOM.nextInt(90000000));
    }

    private static void page(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        boolean questionnaire = path.startsWith("/questionnaire/") && QUESTIONNAIRES.contains(path.substring(15) + "?" + query);
        String title = path.startsWith("/fcm/") ? "适龄提示" : path.startsWith("/ios/ag/youwang/") ? "隐私政策" : path.startsWith("/ios/ag/") ? "用户协议"
                : questionnaire ? "问卷调查" : null;
        // the questionnaire's form: submitted, the page tells the app through its ywQuestionnaire interface
        String form = questionnaire ? "<form onsubmit=\"ywQuestionnaire.complete();return false\">满意度 <input name=\"score\">"
                + "<button>提交</button></form>" : "";
        byte[] body = ("<html><body><h3>" + (title == null ? "404" : title) + "</h3>" + form + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(title == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String ok(JsonObject data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        JsonObject holder = new JsonObject();
        holder.addProperty("data", Base64.getEncoder().encodeToString(cipher.doFinal(GSON.toJson(data).getBytes(StandardCharsets.UTF_8))));
        JsonObject env = new JsonObject();
        env.addProperty("code", 0);
        env.addProperty("message", "ok");
        env.add("data", holder);
        return GSON.toJson(env);
    }

    private static String error(int code, String message) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        return GSON.toJson(env);
    }

    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(APP_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
