/*
 * Stand-in for the real-name / anti-addiction server (127.0.0.1:18082; manifest meta-data BASE_URL points here).
 * Serves the FusionAntiSdk calls (app.realname.RealNameUrls: code 1 = success) and the FusionHelper calls
 * (code "0" = success), answering from its own state per uid:
 *  - level: 0 not verified (guest), 1 adult, 2 under 8, 3 aged 8-15, 4 aged 16-17 (set by the bind page from the
 *    ID number's birth date, by an identity the account stand-in verified for the same uid (unless separate), or by
 *    a test);
 *  - online time: the time between consecutive userStatus requests of one session (this server's clock, which
 *    passTime moves on), plus what a test adds;
 *    guests may play 60 minutes, minors 90; when the time is used up status is 1 (a test may force any status,
 *    e.g. 2 = curfew hours, 3 = other);
 *  - pay limits: level 2 may not pay, level 3 at most 50 a payment and 200 a month, level 4 100 and 400,
 *    guests may not pay; payments reported by rechargeReport / reportUserRecharge count against the month.
 * Endpoints:
 *  GET  /api/realname/userStatus?appId&uid&deviceId&sessionId -> {"code":1,"msg","data":{level,status,...}}
 *  POST /api/realname/rechargeReport (appId, uid, deviceId, sessionId, itemId, money) -> {"code":1}
 *  GET  /realname/bindProfile?appId&uid&deviceId&sessionId[&screen=mini] -> page with a form (name, idNo; the query
 *       values hidden) that posts to /realname/bindProfile/submit
 *  POST /realname/bindProfile/submit (uid, name, idNo, ...) -> the form again with the refusal, or a page whose
 *       window.onload hands the status (URL-encoded JSON, the userStatus data) to the JS bridge handler
 *       "bindProfileAndReturnStatus"
 *  POST /api/realname/bind (uid, name, idNo) -> {"code":1,"data":{...same keys as userStatus}} or code 0
 *  GET  /api/realname/userstatus/getuseragelevel?appId&uid -> {"code":"0","data":{"age_level": "3" adult,
 *       "2" minor, "0" not verified}}
 *  GET  /api/realname/Rechargereport/checkMoneyLimit?appId&uid&money -> {"code":"0","data":{"ut"}} or a refusal
 *       code 2001 (not verified), 2002 (under 8), 2003 (over the single-payment limit), 2004 (over the month)
 *  POST /api/realname/userstatus/reportUserRecharge (appId, uid, money, token = MD5(ut + appId + uid + money))
 *       -> {"code":"0"} and the money counts against the month; 2005 for a wrong token.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealNameServer {
    public static final int PORT = 18082;
    public static final int GUEST_ONLINE_LIMIT = 60 * 60;
    public static final int MINOR_ONLINE_LIMIT = 90 * 60;

    /** State of one uid. */
    public static class User {
        public int level;
        /** Forced status, or null to compute it from the online time. */
        public Integer status;
        public long onlineMillis;
        public double rechargedThisMonth;
        public String name;
        public String idNo;
        /** Issued by checkMoneyLimit, used by the reportUserRecharge token. */
        String ut;
        final Map<String, Long> sessionLastSeen = new HashMap<>();
    }

    private final Map<String, User> users = new HashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private long passedMillis;
    /** The started server, told of identities the account stand-in verifies. */
    private static RealNameServer running;
    /** Whether identities the account stand-in verifies stay there (the start's setting REALNAME_SEPARATE). */
    static volatile boolean separate;

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
        running = this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            running = null;
        }
    }

    /**
     * An identity the account stand-in verified for this uid (its account id) holds here too, unless this server keeps
     * only what its own page verified, as a separate server would.
     */
    static void identityVerified(String uid, String name, String idNo) {
        RealNameServer server = running;
        if (server != null && !separate) {
            synchronized (server) {
                server.verify(uid, name, idNo);
            }
        }
    }

    /** Lets this server's clock run on (the online time of every open session grows by it). */
    public synchronized void passTime(long seconds) {
        passedMillis += seconds * 1000;
    }

    /** Sets a user's level (0..4); clears a forced status. */
    public synchronized void setUserLevel(String uid, int level) {
        User user = user(uid);
        user.level = level;
        user.status = null;
    }

    /** Forces a user's status (0 ok, 1 time used up, 2 curfew, 3 other); null computes it again. */
    public synchronized void setUserStatus(String uid, Integer status) {
        user(uid).status = status;
    }

    public synchronized void addOnlineSeconds(String uid, long seconds) {
        user(uid).onlineMillis += seconds * 1000;
    }

    public synchronized double getRechargedThisMonth(String uid) {
        return user(uid).rechargedThisMonth;
    }

    public synchronized int getUserLevel(String uid) {
        return user(uid).level;
    }

    /** "METHOD path?query" of every request, oldest first (POST bodies after a space). */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** A valid 18-digit ID number of someone born on the given date. */
    public static String idNumberFor(LocalDate birthDate) {
        String first17 = "110101" + birthDate.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        return first17 + idCheckChar(first17);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = readBody(exchange.getRequestBody());
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
            Map<String, String> params = parse(query);
            params.putAll(parse(body));
            String contentType = "application/json; charset=utf-8";
            String reply;
            synchronized (this) {
                switch (path) {
                    case "/api/realname/userStatus":
                        reply = userStatus(params);
                        break;
                    case "/api/realname/rechargeReport":
                        reply = rechargeReport(params);
                        break;
                    case "/api/realname/bind":
                        reply = bind(params);
                        break;
                    case "/realname/bindProfile":
                        reply = bindPage(params, "");
                        contentType = "text/html; charset=utf-8";
                        break;
                    case "/realname/bindProfile/submit":
                        reply = bindSubmit(params);
                        contentType = "text/html; charset=utf-8";
                        break;
                    case "/api/realname/userstatus/getuseragelevel":
                        reply = ageLevel(params);
                        break;
                    case "/api/realname/Rechargereport/checkMoneyLimit":
                        reply = checkMoneyLimit(params);
                        break;
                    case "/api/realname/userstatus/reportUserRecharge":
                        reply = reportUserRecharge(params);
                        break;
                    default:
                        reply = null;
                }
            }
            byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String userStatus(Map<String, String> p) {
        String uid = p.get("uid");
        if (isEmpty(p.get("appId")) || isEmpty(uid)) {
            return failure1("参数错误");
        }
        User user = user(uid);
        String sessionId = p.get("sessionId");
        long now = System.currentTimeMillis() + passedMillis;
        if (!isEmpty(sessionId)) {
            Long last = user.sessionLastSeen.put(sessionId, now);
            if (last != null) {
                user.onlineMillis += now - last;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", 1);
        json.addProperty("msg", "success");
        json.add("data", statusData(user));
        return json.toString();
    }

    private JsonObject statusData(User user) {
        int onlineLimit = user.level == 1 ? 0 : user.level == 0 ? GUEST_ONLINE_LIMIT : MINOR_ONLINE_LIMIT;
        int remaining = user.level == 1 ? 0 : (int) Math.max(0, onlineLimit - user.onlineMillis / 1000);
        int status = user.status != null ? user.status : user.level != 1 && remaining <= 0 ? 1 : 0;
        double once = onceLimit(user.level);
        double monthly = monthlyLimit(user.level);
        JsonObject data = new JsonObject();
        data.addProperty("level", user.level);
        data.addProperty("status", status);
        data.addProperty("remaining_time", remaining);
        data.addProperty("surplus_money_monthly", money(Math.max(0, monthly - user.rechargedThisMonth)));
        data.addProperty("once_recharge_limit", money(once));
        data.addProperty("recharge_limit_monthly", money(monthly));
        data.addProperty("online_limit", onlineLimit);
        return data;
    }

    private String rechargeReport(Map<String, String> p) {
        String uid = p.get("uid");
        double amount;
        try {
            amount = Double.parseDouble(p.get("money"));
        } catch (RuntimeException e) {
            return failure1("金额错误");
        }
        if (isEmpty(uid) || isEmpty(p.get("itemId"))) {
            return failure1("参数错误");
        }
        user(uid).rechargedThisMonth += amount;
        JsonObject json = new JsonObject();
        json.addProperty("code", 1);
        json.addProperty("msg", "success");
        return json.toString();
    }

    private String bind(Map<String, String> p) {
        String uid = p.get("uid");
        if (isEmpty(uid) || isEmpty(p.get("name"))) {
            return failure1("请填写姓名");
        }
        User user = verify(uid, p.get("name"), p.get("idNo"));
        if (user == null) {
            return failure1("身份证号码无效");
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", 1);
        json.addProperty("msg", "success");
        json.add("data", statusData(user));
        return json.toString();
    }

    /** Keeps the identity and the level its birth date gives; null for an ID number that is not valid. */
    private User verify(String uid, String name, String idNo) {
        idNo = idNo == null ? "" : idNo.trim().toUpperCase();
        LocalDate birth = birthDate(idNo);
        if (birth == null) {
            return null;
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        User user = user(uid);
        user.level = age >= 18 ? 1 : age >= 16 ? 4 : age >= 8 ? 3 : 2;
        user.status = null;
        user.name = name;
        user.idNo = idNo;
        return user;
    }

    private String bindSubmit(Map<String, String> p) {
        String name = p.get("name") == null ? "" : p.get("name").trim();
        User user = isEmpty(p.get("uid")) || name.isEmpty() ? null : verify(p.get("uid"), name, p.get("idNo"));
        if (user == null) {
            return bindPage(p, name.isEmpty() ? "请填写姓名" : "身份证号码无效");
        }
        String data = URLEncoder.encode(statusData(user).toString(), StandardCharsets.UTF_8);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body><p>认证成功</p>"
                + "<script>window.onload=function(){window.WebViewJavascriptBridge.callHandler("
                + "'bindProfileAndReturnStatus','" + data + "');};</script></body></html>";
    }

    private String bindPage(Map<String, String> p, String msg) {
        StringBuilder hidden = new StringBuilder();
        for (String key : new String[]{"appId", "uid", "deviceId", "sessionId", "screen"}) {
            hidden.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"")
                    .append(esc(p.get(key) == null ? "" : p.get(key))).append("\">");
        }
        boolean mini = "mini".equals(p.get("screen"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>实名认证</title>"
                + "<style>body{font-family:sans-serif;margin:" + (mini ? "8px" : "24px") + ";color:#333}"
                + "input{display:block;width:100%;margin:6px 0;padding:6px;box-sizing:border-box}"
                + "button{width:100%;padding:8px;background:#FF4903;color:#fff;border:0}#msg{color:#c00}</style>"
                + "</head><body><h3>实名认证</h3><form method=\"post\" action=\"/realname/bindProfile/submit\">" + hidden
                + "<input name=\"name\" placeholder=\"姓名\"><input name=\"idNo\" placeholder=\"身份证号码\">"
                + "<button type=\"submit\">提交</button></form><p id=\"msg\">" + esc(msg) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String ageLevel(Map<String, String> p) {
        String uid = p.get("uid");
        if (isEmpty(uid)) {
            return failure0("1001", "参数错误");
        }
        int level = user(uid).level;
        JsonObject data = new JsonObject();
        data.addProperty("age_level", level == 1 ? "3" : level == 0 ? "0" : "2");
        JsonObject json = new JsonObject();
        json.addProperty("code", "0");
        json.addProperty("msg", "success");
        json.add("data", data);
        return json.toString();
    }

    private String checkMoneyLimit(Map<String, String> p) {
        String uid = p.get("uid");
        double amount;
        try {
            amount = Double.parseDouble(p.get("money"));
        } catch (RuntimeException e) {
            return failure0("1002", "金额错误");
        }
        if (isEmpty(uid)) {
            return failure0("1001", "参数错误");
        }
        User user = user(uid);
        if (user.level == 0) {
            return failure0("2001", "请先完成实名认证后再充值");
        }
        if (user.level == 2) {
            return failure0("2002", "未满8周岁的用户不能充值");
        }
        if (user.level != 1) {
            if (amount > onceLimit(user.level)) {
                return failure0("2003", "超出单次充值限额" + money(onceLimit(user.level)) + "元");
            }
            if (user.rechargedThisMonth + amount > monthlyLimit(user.level)) {
                return failure0("2004", "超出本月充值限额" + money(monthlyLimit(user.level)) + "元");
            }
        }
        user.ut = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        JsonObject data = new JsonObject();
        data.addProperty("ut", user.ut);
        JsonObject json = new JsonObject();
        json.addProperty("code", "0");
        json.addProperty("msg", "success");
        json.add("data", data);
        return json.toString();
    }

    private String reportUserRecharge(Map<String, String> p) {
        String uid = p.get("uid");
        String money = p.get("money");
        if (isEmpty(uid) || isEmpty(money)) {
            return failure0("1001", "参数错误");
        }
        User user = user(uid);
        if (user.ut == null || !md5(user.ut + p.get("appId") + uid + money).equalsIgnoreCase(p.get("token"))) {
            return failure0("2005", "校验失败");
        }
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (RuntimeException e) {
            return failure0("1002", "金额错误");
        }
        user.ut = null;
        user.rechargedThisMonth += amount;
        JsonObject json = new JsonObject();
        json.addProperty("code", "0");
        json.addProperty("msg", "success");
        return json.toString();
    }

    private User user(String uid) {
        User user = users.get(uid);
        if (user == null) {
            user = new User();
            users.put(uid, user);
        }
        return user;
    }

    private static double onceLimit(int level) {
        return level == 3 ? 50 : level == 4 ? 100 : 0;
    }

    private static double monthlyLimit(int level) {
        return level == 3 ? 200 : level == 4 ? 400 : 0;
    }

    private static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String failure1(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("msg", msg);
        return json.toString();
    }

    private static String failure0(String code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json.toString();
    }

    /** Birth date of a valid 18-digit ID number (GB 11643 check character), or null. */
    private static LocalDate birthDate(String idNo) {
        if (!idNo.matches("\\d{17}[0-9X]") || idCheckChar(idNo.substring(0, 17)) != idNo.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static char idCheckChar(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return map;
    }
}
