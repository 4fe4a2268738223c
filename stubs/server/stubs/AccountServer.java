/*
 * Stand-in for the SDK's own account server (the sign-in and billing service behind com.zensavia.ui.http) on
 * 127.0.0.1:18081 (the app's DK_SDK_BASE_URL). Every answer is computed from the request and this server's own state:
 * the accounts it registered, the sessions and tokens it issued, the SMS codes it sent (each printed as
 * "[account-server] sms TYPE to MOBILE: CODE", what the phone would get), the roles reported to it and the orders it
 * created. Orders stay unpaid until a test's own call markPaid(orderId).
 *
 * Wire format (the same as CustomHttpParams / CustomHttpCallback / CustomRequestHandler):
 *  request  POST form (x-www-form-urlencoded): key = Base64(RSA/ECB/PKCS1Padding(public key, "<clientId>_<ms>_<16 chars>")),
 *           data = authcode(request JSON, clientKey + the 16 chars), dkToken = session token ("" before login)
 *  answer   JSON {code, msg, data, dkToken}: code 200 = success, >= 400 failure with msg (1002 = session expired,
 *           600 = emergency stop, 413 = one-click registration limit); data = authcode({"sign", "responcedata"},
 *           same key), responcedata = the result JSON as text, sign = Base64(SHA256withRSA(private key, responcedata));
 *           a non-empty dkToken is the new session token (sent on every login / registration).
 *  The key pair is AccountServerKey (the app's assets carry the public half as DK_RSA_PUBLIC_KEY).
 *
 * Routes (path after the base URL):
 *  system/startup, system/simulator
 *  user/login (username or bound mobile + password; 3 wrong passwords in a row -> the next good one needs the
 *       captcha: is_strict_check "1"), user/captcha/result (ticket = captchaTicket(randstr)), user/registerone,
 *  user/register, sms/send, user/registermobile, phone/config, phone/login (token from issuePhoneToken(phone)),
 *  user/logout, user/queryUserInfo, user/checkHasMobile, user/uproleinfo, wxg/role/discount, user/upplaytime,
 *  user/online, user/verifyloginchannel, user/loginchannel (channel token checked with the channel stand-in),
 *  pay/getchannelpayflag, pay/queryorder, pay/querychannelorder
 *  Files: download/<name> (setDownload: the upgrade package, Range requests answered 206)
 *  Pages (HTML, the same form posted by the WebView): pay/sdkpay (creates the order, hands its id to
 *  zensavia.dkPayOrderId), web/user/index, web/indentify/index (+ web/indentify/submit: realname, idno; the
 *  identity also holds on the real-name stand-in for the account's id), web/forgetpwd/index
 *  (+ web/forgetpwd/submit), web/user/bindmobile, web/sms/send, web/common/index (captcha), web/agreement, web/privacy.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AccountServer {
    public static final int PORT = 18081;
    /** Game id of the app (DK_APPID). */
    public static final String APP_ID = "10001";
    /** Client id -> client key (DK_CLIENTID / DK_CLIENTKEY of the app). */
    private static final Map<String, String> CLIENT_KEYS = new HashMap<>();
    /** Package of the app and the China Mobile one-tap login ids this server hands out for it. */
    public static final String PACKAGE_NAME = "com.vallavel.zcwl";
    public static final String CMCC_APP_ID = "300012345678";
    public static final String CMCC_APP_KEY = "cmccTestAppKey0001";
    public static final String HELP_QQ = "10000";
    /** Seconds between play-time reports the client is told to use. */
    public static final String REPORT_INTERVAL = "300";
    /** Wrong passwords in a row after which a login needs the captcha. */
    public static final int STRICT_AFTER_FAILURES = 3;
    /** One-click registrations allowed per device (startup user_token). */
    public static final int REGISTER_ONE_LIMIT = 5;
    /** Daily play time: guests (not verified) and minors. */
    public static final long GUEST_PLAY_LIMIT = 60 * 60;
    public static final long MINOR_PLAY_LIMIT = 90 * 60;
    /** Allowed clock difference of the request key. */
    private static final long KEY_TIME_WINDOW = 10 * 60 * 1000L;
    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;
    private static final long SMS_RESEND_MILLIS = 60 * 1000L;
    private static final String SERVER_SECRET = "account-stand-in-secret";
    /** The channel stand-in (ChannelServer) checks channel tokens; same test AES key as its own. */
    private static final String CHANNEL_URL = "http://127.0.0.1:" + ChannelServer.PORT + "/sdk/user/token_login";
    private static final String CHANNEL_AES_KEY = "ywChannelTest001";
    private static final String CHANNEL_AES_IV = "stubIv000000ywCh";
    private static final String CHANNEL_USERFROM = "youwang";

    static {
        CLIENT_KEYS.put("20001", "zcwlClientKey0001");
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static PrivateKey privateKey;

    /** One account. */
    public static final class Account {
        public final String id;
        public String username;
        public String password;
        /** Bound mobile, "" when none. */
        public String mobile = "";
        /** "1" adult, "-1" minor, "0" not verified. */
        public String idcard = "0";
        public String realname = "";
        /** Channel accounts: channel name and the channel's user id. */
        public String userfrom = "";
        public String openid = "";
        public String nickname = "";
        /** Device mark sent with login / online answers ("" = none). */
        public String eid = "";
        public boolean online;
        int failedLogins;
        boolean captchaPending;
        final Map<LocalDate, Long> playSeconds = new HashMap<>();
        final Map<String, JsonObject> roles = new LinkedHashMap<>();

        Account(String id) {
            this.id = id;
        }
    }

    /** One order. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        /** "sdk" (web pay) or "channel". */
        public final String kind;
        public String cpOrderId = "";
        public BigDecimal amount = BigDecimal.ZERO;
        public String productId = "";
        public String productName = "";
        public String roleId = "";
        public String serverId = "";
        public String roleName = "";
        public boolean paid;
        public long createdAt = System.currentTimeMillis();
        public long paidAt;

        Order(String orderId, String userId, String kind) {
            this.orderId = orderId;
            this.userId = userId;
            this.kind = kind;
        }
    }

    private static final class Session {
        final String dkToken;
        final String cpToken;
        final String userId;

        Session(String dkToken, String cpToken, String userId) {
            this.dkToken = dkToken;
            this.cpToken = cpToken;
            this.userId = userId;
        }
    }

    private static final class SmsCode {
        final String code;
        final String smstype;
        final long sentAt = System.currentTimeMillis();

        SmsCode(String code, String smstype) {
            this.code = code;
            this.smstype = smstype;
        }
    }

    /** A decoded API request. */
    private static final class Req {
        String route;
        String authkey;
        JsonObject json;
        String dkToken;
    }

    /** An API answer before encoding. */
    private static final class Reply {
        int code = 200;
        String msg = "success";
        String responcedata;
        String dkToken;

        static Reply ok(JsonElement data) {
            Reply r = new Reply();
            r.responcedata = data == null ? null : data.toString();
            return r;
        }

        static Reply fail(int code, String msg) {
            Reply r = new Reply();
            r.code = code;
            r.msg = msg;
            return r;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, String[]> PENDING_ONE_CLICK = new HashMap<>();
    private static final Map<String, Integer> ONE_CLICK_COUNT = new HashMap<>();
    private static final Map<String, SmsCode> SMS = new HashMap<>();
    private static final Map<String, String> PHONE_TOKENS = new HashMap<>();
    private static final List<String> REQUESTS = new ArrayList<>();
    private static int nextUserId = 100001;
    private static int nextOrder = 1;
    private static String noticeInfo = "";
    private static String emergencyMsg = null;
    private static int upgradeVersionCode = 0;
    private static JsonObject upgradeInfo = null;
    private static String underAgeEnterGame = "1";
    private static boolean channelUseOwnPay = false;
    /** Files served at download/<name> (the upgrade package). */
    private static final Map<String, byte[]> DOWNLOADS = new HashMap<>();

    private AccountServer() {
    }

    // ---------------------------------------------------------------- lifecycle and test controls

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(AccountServerKey.PRIVATE_KEY)));
        } catch (Exception e) {
            throw new IOException("bad AccountServerKey", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every account, session, order, code and setting. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        SESSIONS.clear();
        ORDERS.clear();
        PENDING_ONE_CLICK.clear();
        ONE_CLICK_COUNT.clear();
        SMS.clear();
        PHONE_TOKENS.clear();
        REQUESTS.clear();
        nextUserId = 100001;
        nextOrder = 1;
        noticeInfo = "";
        emergencyMsg = null;
        upgradeVersionCode = 0;
        upgradeInfo = null;
        underAgeEnterGame = "1";
        channelUseOwnPay = false;
        DOWNLOADS.clear();
    }

    /**
     * Serves the bytes at http://127.0.0.1:18081/download/<name> (a Range "bytes=N-" gets the rest, 206) and returns
     * their MD5 (hex), the fileMd5 to hand to setUpgrade.
     */
    public static synchronized String setDownload(String name, byte[] content) {
        DOWNLOADS.put(name, content.clone());
        return md5(content);
    }

    /** A test's own call: the order counts as paid (and delivered) from now on. False for an unknown order. */
    public static synchronized boolean markPaid(String orderId) {
        Order order = ORDERS.get(orderId);
        if (order == null) {
            return false;
        }
        if (!order.paid) {
            order.paid = true;
            order.paidAt = System.currentTimeMillis();
        }
        return true;
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(ORDERS.values());
    }

    public static synchronized Account account(String username) {
        for (Account a : ACCOUNTS.values()) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    /** Registers an account directly (as user/register would). */
    public static synchronized Account createAccount(String username, String password) {
        Account a = newAccount(username, password);
        return a;
    }

    /** The code the last sms/send (or web/sms/send) gave this mobile, or null. */
    public static synchronized String lastSmsCode(String mobile) {
        SmsCode code = SMS.get(mobile);
        return code == null ? null : code.code;
    }

    /** The ticket the captcha page hands back for a randstr (what a solved captcha yields). */
    public static String captchaTicket(String randstr) {
        return hmacHex("captcha|" + randstr).substring(0, 32);
    }

    /** What the operator gives the one-tap login SDK for a phone: a one-time token for phone/login. */
    public static synchronized String issuePhoneToken(String phone) {
        String token = "cm" + randomHex(16);
        PHONE_TOKENS.put(token, phone);
        return token;
    }

    public static synchronized void setIdcard(String username, String idcard) {
        requireAccount(username).idcard = idcard;
    }

    public static synchronized void bindMobile(String username, String mobile) {
        requireAccount(username).mobile = mobile;
    }

    public static synchronized void setEid(String username, String eid) {
        requireAccount(username).eid = eid;
    }

    public static synchronized void addPlayTime(String username, long seconds) {
        Account a = requireAccount(username);
        a.playSeconds.merge(LocalDate.now(), seconds, Long::sum);
    }

    public static synchronized void setNotice(String notice) {
        noticeInfo = notice == null ? "" : notice;
    }

    /** Non-null: every startup answers 600 with this message (emergency stop). */
    public static synchronized void setEmergency(String msg) {
        emergencyMsg = msg;
    }

    /** Startups of a version code below latestVersionCode get this upgrade (isForce 1 = forced, 0 = optional). */
    public static synchronized void setUpgrade(int latestVersionCode, String versionName, String versionContent,
                                               String downloadUrl, String fileMd5, int isForce) {
        upgradeVersionCode = latestVersionCode;
        JsonObject u = new JsonObject();
        u.addProperty("downloadUrl", downloadUrl);
        u.addProperty("fileMd5", fileMd5);
        u.addProperty("versionName", versionName);
        u.addProperty("versionContent", versionContent);
        u.addProperty("isBreakpoint", true);
        u.addProperty("isForce", isForce);
        upgradeInfo = u;
    }

    /** "1": minors may enter the game (within their play time), "0": they may not. */
    public static synchronized void setUnderAgeEnterGame(String value) {
        underAgeEnterGame = value;
    }

    /** True: pay/getchannelpayflag tells the client to use the SDK's own (web) pay instead of the channel. */
    public static synchronized void setChannelUseOwnPay(boolean value) {
        channelUseOwnPay = value;
    }

    /** "route request-JSON" of every API request and "route" of every page, oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = path.startsWith("/") ? path.substring(1) : path;
            if (route.endsWith("/") && route.length() > 1) {
                route = route.substring(0, route.length() - 1);
            }
            if (route.startsWith("download/")) {
                download(ex, route);
                return;
            }
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (route.equals("pay/sdkpay") || route.startsWith("web/")) {
                String html;
                synchronized (AccountServer.class) {
                    REQUESTS.add(route);
                    html = page(route, form);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "<html><body>404</body></html>" : html);
                return;
            }
            Req req = decode(route, form);
            if (req == null) {
                send(ex, 200, "application/json; charset=utf-8", encode(null, Reply.fail(400, "非法请求")));
                return;
            }
            Reply reply;
            synchronized (AccountServer.class) {
                REQUESTS.add(route + " " + req.json);
                reply = api(req);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", encode(req.authkey, reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error");
        } finally {
            ex.close();
        }
    }

    private static void download(HttpExchange ex, String route) throws IOException {
        byte[] file;
        synchronized (AccountServer.class) {
            REQUESTS.add(route);
            file = DOWNLOADS.get(route.substring("download/".length()));
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the open-ended form bytes=N- is honoured, with N clamped to the file length. Any
        // other Range value, such as bytes=0-99, a suffix range or several ranges, leaves from at
        // 0, so the whole file goes out with 200. HTTP allows a server to ignore Range in this
        // way.
        int from = range != null && range.matches("bytes=\\d+-") ? (int) Math.min(parseLong(range.substring(6, range.length() - 1)), file.length) : 0;
        if (range != null && from >= file.length) {
            ex.sendResponseHeaders(416, -1);
            return;
        }
        System.out.println("[account-server] download " + route.substring("download/".length()) + " from byte " + from + " of " + file.length);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Content-MD5", md5(file));
        ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file, from, file.length - from);
        }
    }

    /** Decrypts key and data; null when either is missing or does not decrypt. */
    private static Req decode(String route, Map<String, String> form) {
        try {
            String key = form.get("key");
            String data = form.get("data");
            if (key == null || key.isEmpty() || data == null) {
                return null;
            }
            String plainKey = new String(rsaDecrypt(Base64.getMimeDecoder().decode(key)), StandardCharsets.UTF_8);
            int last = plainKey.lastIndexOf('_');
            int middle = plainKey.lastIndexOf('_', last - 1);
            if (last < 0 || middle < 0) {
                return null;
            }
            String clientId = plainKey.substring(0, middle);
            long time = Long.parseLong(plainKey.substring(middle + 1, last));
            String random16 = plainKey.substring(last + 1);
            String clientKey = CLIENT_KEYS.get(clientId);
            if (clientKey == null || random16.length() != 16 || Math.abs(System.currentTimeMillis() - time) > KEY_TIME_WINDOW) {
                return null;
            }
            Req req = new Req();
            req.route = route;
            req.authkey = clientKey + random16;
            String json = authcodeDecode(data, req.authkey);
            if (json.isEmpty()) {
                return null;
            }
            req.json = JsonParser.parseString(json).getAsJsonObject();
            req.dkToken = form.getOrDefault("dkToken", "");
            return req;
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String authkey, Reply reply) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("code", reply.code);
        body.addProperty("msg", reply.msg);
        if (reply.code < 400 && reply.responcedata != null && authkey != null) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("sign", sign(reply.responcedata));
            envelope.addProperty("responcedata", reply.responcedata);
            body.addProperty("data", authcodeEncode(envelope.toString(), authkey));
        } else {
            body.addProperty("data", "");
        }
        body.addProperty("dkToken", reply.dkToken == null ? "" : reply.dkToken);
        return body.toString();
    }

    private static Reply api(Req r) {
        switch (r.route) {
            case "system/startup":
                return startup(r);
            case "system/simulator":
                return Reply.ok(new JsonObject());
            case "user/login":
                return login(r);
            case "user/captcha/result":
                return captcha(r);
            case "user/registerone":
                return registerOne(r);
            case "user/register":
                return register(r);
            case "sms/send":
                return sendSms(r);
            case "user/registermobile":
                return registerMobile(r);
            case "phone/config":
                return phoneConfig(r);
            case "phone/login":
                return phoneLogin(r);
            case "user/logout":
                SESSIONS.remove(r.dkToken);
                return Reply.ok(new JsonObject());
            case "user/queryUserInfo":
                return queryUserInfo(r);
            case "user/checkHasMobile":
                return checkHasMobile(r);
            case "user/uproleinfo":
                return upRoleInfo(r);
            case "wxg/role/discount":
                return discount(r);
            case "user/upplaytime":
                return upPlayTime(r);
            case "user/online":
                return online(r);
            case "user/verifyloginchannel":
                return verifyLoginChannel(r);
            case "user/loginchannel":
                return loginChannel(r);
            case "pay/getchannelpayflag":
                return channelPayFlag(r);
            case "pay/queryorder":
            case "pay/querychannelorder":
                return queryOrder(r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- API routes

    private static Reply startup(Req r) {
        if (!APP_ID.equals(str(r.json, "appid"))) {
            return Reply.fail(401, "应用不存在");
        }
        if (emergencyMsg != null) {
            return Reply.fail(600, emergencyMsg);
        }
        JsonObject d = new JsonObject();
        d.addProperty("user_token", deviceToken(r.json));
        d.addProperty("agentgame", str(r.json, "agent") + "_" + APP_ID);
        d.addProperty("timestamp", System.currentTimeMillis());
        d.addProperty("notice_info", noticeInfo);
        JsonObject help = new JsonObject();
        help.addProperty("qq", HELP_QQ);
        d.add("help", help);
        if (upgradeInfo != null && parseInt(str(r.json, "version_code")) < upgradeVersionCode) {
            d.add("upgradeInfo", upgradeInfo);
        }
        d.addProperty("isDelayReport", false);
        d.addProperty("closeDelayReportEvents", "");
        return Reply.ok(d);
    }

    private static Reply login(Req r) {
        String username = str(r.json, "username");
        String password = str(r.json, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.fail(400, "请输入账号和密码");
        }
        Account account = findByUsername(username);
        if (account == null && isMobile(username)) {
            List<Account> list = findByMobile(username);
            if (list.size() > 1) {
                boolean anyMatch = false;
                for (Account a : list) {
                    anyMatch |= a.password.equals(password);
                }
                if (!anyMatch) {
                    return Reply.fail(401, "账号或密码错误");
                }
                // Several accounts on this mobile: the client lets the user pick one and logs in again.
                JsonObject d = new JsonObject();
                d.addProperty("cp_user_token", "pending");
                d.addProperty("is_strict_check", "0");
                JsonArray userlist = new JsonArray();
                for (Account a : list) {
                    JsonObject u = new JsonObject();
                    u.addProperty("username", a.username);
                    userlist.add(u);
                }
                d.add("userlist", userlist);
                return Reply.ok(d);
            }
            account = list.isEmpty() ? null : list.get(0);
        }
        if (account == null) {
            return Reply.fail(404, "账号不存在");
        }
        if (!account.password.equals(password)) {
            account.failedLogins++;
            return Reply.fail(401, "账号或密码错误");
        }
        if (account.failedLogins >= STRICT_AFTER_FAILURES || account.captchaPending) {
            // The login is held until user/captcha/result passes for this account.
            account.captchaPending = true;
            JsonObject d = loginResult(account, "pending");
            d.addProperty("is_strict_check", "1");
            return Reply.ok(d);
        }
        account.failedLogins = 0;
        return loginSuccess(account);
    }

    private static Reply captcha(Req r) {
        Account account = ACCOUNTS.get(str(r.json, "user_id"));
        if (account == null || !account.captchaPending) {
            return Reply.fail(400, "没有待验证的登录");
        }
        String randstr = str(r.json, "randstr");
        if (randstr.isEmpty() || !captchaTicket(randstr).equals(str(r.json, "ticket"))) {
            return Reply.fail(401, "人机验证失败，请重试");
        }
        account.captchaPending = false;
        account.failedLogins = 0;
        Session s = newSession(account);
        JsonObject d = new JsonObject();
        d.addProperty("dkToken", s.cpToken);
        Reply reply = Reply.ok(d);
        reply.dkToken = s.dkToken;
        return reply;
    }

    private static Reply registerOne(Req r) {
        String device = str(r.json, "user_token");
        int count = ONE_CLICK_COUNT.getOrDefault(device, 0);
        if (count >= REGISTER_ONE_LIMIT) {
            return Reply.fail(413, "该设备一键注册次数已达上限，请使用账号注册");
        }
        ONE_CLICK_COUNT.put(device, count + 1);
        String username;
        do {
            username = "zc" + (10000000 + RANDOM.nextInt(90000000));
        } while (findByUsername(username) != null || PENDING_ONE_CLICK.containsKey(username));
        String password = randomPassword();
        PENDING_ONE_CLICK.put(username, new String[]{password});
        JsonObject d = new JsonObject();
        d.addProperty("username", username);
        d.addProperty("password", password);
        return Reply.ok(d);
    }

    private static Reply register(Req r) {
        String username = str(r.json, "username");
        String password = str(r.json, "password");
        if (!username.matches("[A-Za-z0-9]{6,16}")) {
            return Reply.fail(400, "账号只能由6至16位英文或数字组成");
        }
        if (!password.matches("[A-Za-z0-9]{6,16}")) {
            return Reply.fail(400, "密码只能由6至16位英文或数字组成");
        }
        if (findByUsername(username) != null || !findByMobile(username).isEmpty()) {
            return Reply.fail(410, "账号已存在");
        }
        PENDING_ONE_CLICK.remove(username);
        Account account = newAccount(username, password);
        return registerSuccess(account);
    }

    private static Reply sendSms(Req r) {
        String mobile = str(r.json, "mobile");
        String smstype = str(r.json, "smstype");
        return issueSms(mobile, smstype.isEmpty() ? "1" : smstype);
    }

    private static Reply issueSms(String mobile, String smstype) {
        if (!isMobile(mobile)) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        if ("1".equals(smstype) && !findByMobile(mobile).isEmpty()) {
            return Reply.fail(411, "该手机号已注册");
        }
        SmsCode last = SMS.get(mobile);
        if (last != null && System.currentTimeMillis() - last.sentAt < SMS_RESEND_MILLIS) {
            return Reply.fail(429, "验证码发送太频繁，请稍后再试");
        }
        long n = Long.parseLong(hmacHex("sms|" + mobile + "|" + smstype + "|" + System.nanoTime()).substring(0, 12), 16);
        String code = String.format("%06d", n % 1000000);
        SMS.put(mobile, new SmsCode(code, smstype));
        System.out.println("[account-server] sms " + smstype + " to " + mobile + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        return Reply.ok(d);
    }

    /** Uses up the code when it matches. */
    private static boolean checkSms(String mobile, String smstype, String code) {
        SmsCode sms = SMS.get(mobile);
        if (sms == null || !sms.smstype.equals(smstype) || !sms.code.equals(code)
                || System.currentTimeMillis() - sms.sentAt > SMS_VALID_MILLIS) {
            return false;
        }
        SMS.remove(mobile);
        return true;
    }

    private static Reply registerMobile(Req r) {
        String mobile = str(r.json, "mobile");
        String password = str(r.json, "password");
        if (!isMobile(mobile)) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        if (!password.matches("[A-Za-z0-9]{6,16}")) {
            return Reply.fail(400, "密码只能由6至16位英文或数字组成");
        }
        if (!findByMobile(mobile).isEmpty() || findByUsername(mobile) != null) {
            return Reply.fail(411, "该手机号已注册");
        }
        String smstype = str(r.json, "smstype");
        if (!checkSms(mobile, smstype.isEmpty() ? "1" : smstype, str(r.json, "smscode"))) {
            return Reply.fail(402, "验证码错误或已过期");
        }
        Account account = newAccount(mobile, password);
        account.mobile = mobile;
        return registerSuccess(account);
    }

    private static Reply phoneConfig(Req r) {
        if (!PACKAGE_NAME.equals(str(r.json, "package_name"))) {
            return Reply.ok(null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("package_name", PACKAGE_NAME);
        d.addProperty("APPID", CMCC_APP_ID);
        d.addProperty("APPKEY", CMCC_APP_KEY);
        return Reply.ok(d);
    }

    private static Reply phoneLogin(Req r) {
        String phone = PHONE_TOKENS.remove(str(r.json, "access_token"));
        if (phone == null || !PACKAGE_NAME.equals(str(r.json, "package_name"))) {
            return Reply.fail(401, "一键登录验证失败");
        }
        List<Account> list = findByMobile(phone);
        Account account;
        if (list.isEmpty()) {
            account = newAccount(findByUsername(phone) == null ? phone : "m" + phone, randomPassword());
            account.mobile = phone;
        } else {
            account = list.get(0);
        }
        return loginSuccess(account);
    }

    private static Reply queryUserInfo(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        JsonObject d = new JsonObject();
        d.addProperty("idcard", a.idcard);
        d.addProperty("mobile", a.mobile.isEmpty() ? "0" : "1");
        d.addProperty("onlineDuration", todayPlay(a));
        d.addProperty("underAgeEnterGame", underAgeEnterGame);
        return Reply.ok(d);
    }

    private static Reply checkHasMobile(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        return a.mobile.isEmpty() ? Reply.fail(405, "未绑定手机号") : Reply.ok(new JsonObject());
    }

    private static Reply upRoleInfo(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        JsonObject role = obj(r.json, "roleinfo");
        if (role == null || str(role, "role_id").isEmpty()) {
            return Reply.fail(400, "角色信息不能为空");
        }
        a.roles.put(str(role, "server_id") + "|" + str(role, "role_id"), role);
        return Reply.ok(new JsonObject());
    }

    private static Reply discount(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        JsonObject role = obj(r.json, "roleinfo");
        String roleId = role == null ? "" : str(role, "role_id");
        String serverId = role == null ? "" : str(role, "server_id");
        LocalDate weekStart = LocalDate.now().with(DayOfWeek.MONDAY);
        BigDecimal week = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : ORDERS.values()) {
            if (!o.paid || !o.userId.equals(a.id) || !o.roleId.equals(roleId)
                    || (!serverId.isEmpty() && !o.serverId.equals(serverId))) {
                continue;
            }
            total = total.add(o.amount);
            if (!Instant.ofEpochMilli(o.paidAt).atZone(ZoneId.systemDefault()).toLocalDate().isBefore(weekStart)) {
                week = week.add(o.amount);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("role_id", roleId);
        d.addProperty("server_id", serverId);
        d.addProperty("this_week_recharge", week.stripTrailingZeros());
        d.addProperty("total_recharge", total.stripTrailingZeros());
        return Reply.ok(d);
    }

    private static Reply upPlayTime(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        long seconds = Math.max(0, parseLong(str(r.json, "play_time")));
        a.playSeconds.merge(LocalDate.now(), seconds, Long::sum);
        long today = todayPlay(a);
        long limit = "1".equals(a.idcard) ? -1 : "-1".equals(a.idcard) ? MINOR_PLAY_LIMIT : GUEST_PLAY_LIMIT;
        JsonObject d = new JsonObject();
        d.addProperty("today_play_time", String.valueOf(today));
        d.addProperty("report_interval", REPORT_INTERVAL);
        if ("-1".equals(a.idcard) && !"1".equals(underAgeEnterGame)) {
            d.addProperty("can_enter_game", "0");
            d.addProperty("tips_message", "您当前为未成年人账号，禁止进入游戏。");
        } else if (limit >= 0 && today >= limit) {
            d.addProperty("can_enter_game", "0");
            d.addProperty("tips_message", "您今日的游戏时间已用完，请合理安排游戏时间。");
        } else if (limit >= 0 && limit - today <= 10 * 60) {
            d.addProperty("can_enter_game", "1");
            d.addProperty("tips_message", "您今日剩余游戏时间为" + ((limit - today + 59) / 60) + "分钟。");
        } else {
            d.addProperty("can_enter_game", "1");
            d.addProperty("tips_message", "");
        }
        return Reply.ok(d);
    }

    private static Reply online(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        a.online = "1".equals(str(r.json, "online"));
        JsonObject d = new JsonObject();
        d.addProperty("eid", a.eid);
        return Reply.ok(d);
    }

    private static Reply verifyLoginChannel(Req r) {
        String openid = str(r.json, "openid");
        String userfrom = str(r.json, "userfrom");
        if (!openid.isEmpty() && !userfrom.isEmpty()) {
            // Sync of a channel user the client already holds.
            return loginSuccess(channelAccount(userfrom, openid, str(r.json, "nickname")));
        }
        JsonObject d = new JsonObject();
        JsonObject channel = parseObject(str(r.json, "channel_json_data"));
        String token = channel == null ? "" : first(channel, "access_token", "oauth_token", "token");
        String from = channel == null ? "" : str(channel, "userfrom");
        JsonObject user = token.isEmpty() ? null : verifyChannelToken(from.isEmpty() ? CHANNEL_USERFROM : from, token);
        d.addProperty("status", user == null ? "0" : "1");
        d.addProperty("json_data", user == null ? "" : user.toString());
        return Reply.ok(d);
    }

    private static Reply loginChannel(Req r) {
        String userfrom = str(r.json, "userfrom");
        JsonObject user = verifyChannelToken(userfrom, str(r.json, "access_token"));
        if (user == null) {
            return Reply.fail(401, "第三方登录验证失败");
        }
        String nickname = str(r.json, "nickname");
        return loginSuccess(channelAccount(userfrom, str(user, "uid"), nickname.isEmpty() ? str(user, "name") : nickname));
    }

    private static Reply channelPayFlag(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        if (channelUseOwnPay) {
            JsonObject d = new JsonObject();
            d.addProperty("status", "1");
            return Reply.ok(d);
        }
        Order order = newOrder(a, obj(r.json, "payinfo"), "channel");
        if (order == null) {
            return Reply.fail(400, "参数错误");
        }
        JsonObject orderJson = new JsonObject();
        orderJson.addProperty("order_id", order.orderId);
        orderJson.addProperty("cp_order_id", order.cpOrderId);
        orderJson.addProperty("amount", order.amount.toPlainString());
        orderJson.addProperty("product_id", order.productId);
        orderJson.addProperty("product_name", order.productName);
        JsonObject d = new JsonObject();
        d.addProperty("status", "0");
        d.addProperty("order_id", order.orderId);
        d.addProperty("order_json_data", orderJson.toString());
        return Reply.ok(d);
    }

    private static Reply queryOrder(Req r) {
        Account a = keyUser(r);
        if (a == null) {
            return expired();
        }
        Order order = ORDERS.get(str(r.json, "order_id"));
        if (order == null || !order.userId.equals(a.id)) {
            return Reply.fail(404, "订单不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", order.paid ? "2" : "1");
        d.addProperty("cpstatus", order.paid ? "2" : "1");
        d.addProperty("report_money", order.amount.stripTrailingZeros().toPlainString());
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- pages

    private static String page(String route, Map<String, String> form) {
        Req req = decode(route, form);
        JsonObject json = req == null ? new JsonObject() : req.json;
        String dkToken = req != null ? req.dkToken : form.getOrDefault("dkToken", "");
        Session session = SESSIONS.get(dkToken);
        Account a = session == null ? null : ACCOUNTS.get(session.userId);
        switch (route) {
            case "pay/sdkpay":
                return payPage(a, json);
            case "web/user/index":
                return userPage(a, dkToken);
            case "web/indentify/index":
                return a == null ? expiredPage() : identityPage(a, dkToken, "");
            case "web/indentify/submit":
                return identitySubmit(a, dkToken, form);
            case "web/forgetpwd/index":
                return html("忘记密码", "<form method='post' action='/web/sms/send'>" + hidden("smstype", "3")
                        + "<p>手机号 <input name='mobile'></p><button type='submit'>获取验证码</button></form>"
                        + "<form method='post' action='/web/forgetpwd/submit'><p>手机号 <input name='mobile'></p>"
                        + "<p>账号 <input name='username'></p><p>验证码 <input name='smscode'></p>"
                        + "<p>新密码 <input name='password'></p><button type='submit'>重置密码</button></form>");
            case "web/forgetpwd/submit":
                return forgetPasswordSubmit(form);
            case "web/sms/send": {
                Reply reply = issueSms(form.getOrDefault("mobile", ""), form.getOrDefault("smstype", "2"));
                return html("验证码", "<p>" + (reply.code < 400 ? "验证码已发送" : esc(reply.msg)) + "</p>");
            }
            case "web/user/bindmobile":
                return bindMobilePage(a, form);
            case "web/common/index":
                return commonPage();
            case "web/agreement":
                return html("用户协议", "<p>本协议是您与游戏运营方之间关于使用游戏账号服务的约定。</p>");
            case "web/privacy":
                return html("隐私政策", "<p>我们仅为提供账号、支付和防沉迷服务收集必要的信息。</p>");
            default:
                return null;
        }
    }

    private static String payPage(Account a, JsonObject payinfo) {
        if (a == null) {
            return expiredPage();
        }
        Order order = newOrder(a, payinfo, "sdk");
        if (order == null) {
            return html("充值中心", "<p>订单参数错误</p><button onclick='zensavia.dkClosePage()'>返回</button>");
        }
        return html("充值中心", "<p>商品：" + esc(order.productName) + "</p><p>金额：" + order.amount.toPlainString()
                + "元</p><p>订单号：" + order.orderId + "</p><p>请完成支付后点击下方按钮</p>"
                + "<button onclick='zensavia.dkClosePage()'>我已完成支付</button>"
                + "<script>window.onload=function(){zensavia.dkPayOrderId('" + order.orderId + "');};</script>");
    }

    private static String userPage(Account a, String dkToken) {
        if (a == null) {
            return expiredPage();
        }
        return html("用户中心", "<p>账号：" + esc(a.username) + "</p>"
                + "<p>手机：" + (a.mobile.isEmpty() ? "未绑定" : esc(maskMobile(a.mobile))) + "</p>"
                + "<p>实名：" + idcardText(a.idcard) + "</p>"
                + (a.mobile.isEmpty() ? "<form method='post' action='/web/sms/send'>" + hidden("smstype", "2")
                + "<p>手机号 <input name='mobile'></p><button type='submit'>获取验证码</button></form>"
                + "<form method='post' action='/web/user/bindmobile'>" + hidden("dkToken", dkToken)
                + "<p>手机号 <input name='mobile'></p><p>验证码 <input name='smscode'></p>"
                + "<button type='submit'>绑定手机</button></form>" : "")
                + "<button onclick='zensavia.dkSwitchAccount()'>切换账号</button>"
                + "<button onclick='zensavia.dkLogout()'>退出登录</button>"
                + "<button onclick='zensavia.dkClosePage()'>返回游戏</button>");
    }

    /** The identity form, led by the reason when it answers a refused ID. */
    private static String identityPage(Account a, String dkToken, String refusal) {
        return html("实名认证", refusal + "<p>账号：" + esc(a.username) + "（" + idcardText(a.idcard) + "）</p>"
                + "<form method='post' action='/web/indentify/submit'>" + hidden("dkToken", dkToken)
                + "<p>姓名 <input name='realname'></p><p>身份证号 <input name='idno'></p>"
                + "<button type='submit'>提交认证</button></form>");
    }

    private static String identitySubmit(Account a, String dkToken, Map<String, String> form) {
        if (a == null) {
            return expiredPage();
        }
        String name = form.getOrDefault("realname", "").trim();
        String idNo = form.getOrDefault("idno", "").trim();
        LocalDate birth = birthDate(idNo);
        if (name.isEmpty() || birth == null) {
            return identityPage(a, dkToken, "<p>姓名或身份证号不正确</p>");
        }
        boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
        a.realname = name;
        a.idcard = adult ? "1" : "-1";
        // the app next asks the real-name server about this account's id (DkTipsIdentityView -> getRealNameState)
        RealNameServer.identityVerified(a.id, name, idNo);
        return html("实名认证", "<p>认证成功：" + idcardText(a.idcard) + "</p>"
                + "<script>window.onload=function(){zensavia.dkClosePage();};</script>");
    }

    private static String forgetPasswordSubmit(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        String username = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        List<Account> list = findByMobile(mobile);
        Account account = null;
        for (Account a : list) {
            if (username.isEmpty() ? list.size() == 1 : a.username.equals(username)) {
                account = a;
            }
        }
        if (account == null) {
            return html("忘记密码", "<p>账号与手机号不匹配</p>");
        }
        if (!password.matches("[A-Za-z0-9]{6,16}")) {
            return html("忘记密码", "<p>密码只能由6至16位英文或数字组成</p>");
        }
        if (!checkSms(mobile, "3", form.getOrDefault("smscode", ""))) {
            return html("忘记密码", "<p>验证码错误或已过期</p>");
        }
        account.password = password;
        account.failedLogins = 0;
        return html("忘记密码", "<p>密码已重置</p><script>window.onload=function(){zensavia.dkUpdatePassword('"
                + js(account.username) + "','" + js(password) + "');zensavia.dkClosePage();};</script>");
    }

    private static String bindMobilePage(Account a, Map<String, String> form) {
        if (a == null) {
            return expiredPage();
        }
        String mobile = form.getOrDefault("mobile", "");
        if (!isMobile(mobile)) {
            return html("绑定手机", "<p>请输入正确的手机号</p>");
        }
        if (!checkSms(mobile, "2", form.getOrDefault("smscode", ""))) {
            return html("绑定手机", "<p>验证码错误或已过期</p>");
        }
        a.mobile = mobile;
        return html("绑定手机", "<p>绑定成功</p>");
    }

    private static String commonPage() {
        // The captcha here is a single button with no puzzle. The page already carries a fresh
        // randstr together with the ticket that captchaTicket derives from it, and dkGetCaptcha
        // hands both to the app. Any client that loads this page therefore holds a ticket that
        // user/captcha/result accepts.
        String randstr = randomHex(8);
        return html("安全验证", "<p>请点击按钮完成安全验证</p><button onclick=\"zensavia.dkGetCaptcha('" + randstr + "','"
                + captchaTicket(randstr) + "')\">点击完成验证</button>"
                + "<button onclick='zensavia.dkClosePage()'>关闭</button>");
    }

    private static String expiredPage() {
        return html("登录已过期", "<p>登录已过期，请重新登录</p><script>window.onload=function(){zensavia.dkTokenError();};</script>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body>"
                + "<h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type='hidden' name='" + name + "' value='" + esc(value) + "'>";
    }

    // ---------------------------------------------------------------- state helpers

    private static Account newAccount(String username, String password) {
        if (findByUsername(username) != null) {
            throw new IllegalArgumentException("username taken: " + username);
        }
        Account a = new Account(String.valueOf(nextUserId++));
        a.username = username;
        a.password = password;
        a.nickname = username;
        ACCOUNTS.put(a.id, a);
        return a;
    }

    private static Account requireAccount(String username) {
        Account a = account(username);
        if (a == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        return a;
    }

    private static Account findByUsername(String username) {
        for (Account a : ACCOUNTS.values()) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    private static List<Account> findByMobile(String mobile) {
        List<Account> list = new ArrayList<>();
        for (Account a : ACCOUNTS.values()) {
            if (!mobile.isEmpty() && a.mobile.equals(mobile)) {
                list.add(a);
            }
        }
        return list;
    }

    private static Account channelAccount(String userfrom, String openid, String nickname) {
        for (Account a : ACCOUNTS.values()) {
            if (a.userfrom.equals(userfrom) && a.openid.equals(openid)) {
                return a;
            }
        }
        String base = userfrom + "_" + openid;
        String username = base;
        for (int i = 2; findByUsername(username) != null; i++) {
            username = base + "_" + i;
        }
        Account a = newAccount(username, randomPassword());
        a.userfrom = userfrom;
        a.openid = openid;
        if (!nickname.isEmpty()) {
            a.nickname = nickname;
        }
        return a;
    }

    private static Session newSession(Account a) {
        Session s = new Session("dk" + randomHex(16), "cp" + randomHex(16), a.id);
        SESSIONS.put(s.dkToken, s);
        return s;
    }

    /** The user of the request: by the dkToken form field, else by the cp_user_token it carries. */
    private static Account keyUser(Req r) {
        Session s = SESSIONS.get(r.dkToken);
        if (s == null) {
            String cp = str(r.json, "cp_user_token");
            for (Session each : SESSIONS.values()) {
                if (!cp.isEmpty() && each.cpToken.equals(cp)) {
                    s = each;
                }
            }
        }
        return s == null ? null : ACCOUNTS.get(s.userId);
    }

    private static Reply expired() {
        return Reply.fail(1002, "登录已过期，请重新登录");
    }

    private static Reply loginSuccess(Account a) {
        Session s = newSession(a);
        Reply reply = Reply.ok(loginResult(a, s.cpToken));
        reply.dkToken = s.dkToken;
        return reply;
    }

    private static Reply registerSuccess(Account a) {
        Session s = newSession(a);
        JsonObject d = new JsonObject();
        fillUser(d, a, s.cpToken);
        Reply reply = Reply.ok(d);
        reply.dkToken = s.dkToken;
        return reply;
    }

    private static JsonObject loginResult(Account a, String cpToken) {
        JsonObject d = new JsonObject();
        fillUser(d, a, cpToken);
        d.addProperty("nickname", a.nickname);
        d.addProperty("portrait", "");
        d.addProperty("sex", "0");
        d.addProperty("city", "");
        d.addProperty("province", "");
        d.addProperty("country", "");
        d.addProperty("year", "");
        d.addProperty("phone", a.mobile);
        d.addProperty("password", a.password);
        d.addProperty("is_strict_check", "0");
        d.add("userlist", new JsonArray());
        return d;
    }

    private static void fillUser(JsonObject d, Account a, String cpToken) {
        d.addProperty("cp_user_token", cpToken);
        d.addProperty("id", a.id);
        d.addProperty("mem_id", a.id);
        d.addProperty("mobile", a.mobile.isEmpty() ? "0" : "1");
        d.addProperty("idcard", a.idcard);
        d.addProperty("eid", a.eid);
        d.addProperty("isShowIdcardClose", "1");
        d.addProperty("isOpenEventReport", "0");
        d.addProperty("reportInterval", REPORT_INTERVAL);
        d.addProperty("onlineDuration", todayPlay(a));
        d.addProperty("online", 1);
    }

    private static long todayPlay(Account a) {
        return a.playSeconds.getOrDefault(LocalDate.now(), 0L);
    }

    /** Creates an order from a pay request (CustomPayParamBean JSON); null when the request lacks order data. */
    private static Order newOrder(Account a, JsonObject payinfo, String kind) {
        if (payinfo == null || str(payinfo, "cp_order_id").isEmpty()) {
            return null;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(payinfo, "product_price"));
        } catch (Exception e) {
            return null;
        }
        if (amount.signum() <= 0) {
            return null;
        }
        String orderId = "DK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%05d", nextOrder++);
        Order o = new Order(orderId, a.id, kind);
        o.cpOrderId = str(payinfo, "cp_order_id");
        o.amount = amount;
        o.productId = str(payinfo, "product_id");
        o.productName = str(payinfo, "product_name");
        JsonObject role = obj(payinfo, "roleinfo");
        if (role != null) {
            o.roleId = str(role, "role_id");
            o.serverId = str(role, "server_id");
            o.roleName = str(role, "role_name");
        }
        ORDERS.put(orderId, o);
        return o;
    }

    private static String deviceToken(JsonObject json) {
        return hmacHex("device|" + str(json, "appid") + "|" + str(json, "app_package") + "|" + str(json, "oaid_info")).substring(0, 32);
    }

    /**
     * Asks the channel stand-in who the token belongs to (its /sdk/user/token_login, signed and AES-wrapped like the
     * channel client). Null when the channel is unknown, unreachable, or refuses the token.
     */
    private static JsonObject verifyChannelToken(String userfrom, String token) {
        if (!CHANNEL_USERFROM.equals(userfrom) || token == null || token.isEmpty()) {
            return null;
        }
        try {
            Map<String, String> params = new TreeMap<>();
            params.put("access_token", token);
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("sign", ChannelServer.sign(params));
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(CHANNEL_URL).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject env;
            try (InputStream in = c.getInputStream()) {
                env = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (env.get("code").getAsInt() != 0) {
                return null;
            }
            String cipherText = env.getAsJsonObject("data").get("data").getAsString();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHANNEL_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(CHANNEL_AES_IV.getBytes(StandardCharsets.UTF_8)));
            JsonObject user = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("uid", str(user, "uid"));
            result.addProperty("name", str(user, "name"));
            result.addProperty("userfrom", userfrom);
            return str(user, "uid").isEmpty() ? null : result;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- crypto (the client's wire format)

    private static byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int block = (((java.security.interfaces.RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** PHP-style authcode: keys from MD5 of the key, 4-char salt, RC4, 10-digit expiry + 16-char check, Base64 without '='. */
    static String authcodeEncode(String data, String key) {
        String[] keys = authKeys(key);
        String keyc = md5(String.valueOf(System.nanoTime() ^ RANDOM.nextLong()).getBytes(StandardCharsets.UTF_8));
        keyc = keyc.substring(keyc.length() - 4);
        String cryptkey = keys[0] + md5((keys[0] + keyc).getBytes(StandardCharsets.UTF_8));
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.writeBytes("0000000000".getBytes(StandardCharsets.UTF_8));
        buf.writeBytes(md5(concat(plain, keys[1].getBytes(StandardCharsets.UTF_8))).substring(0, 16).getBytes(StandardCharsets.UTF_8));
        buf.writeBytes(plain);
        byte[] result = rc4(buf.toByteArray(), cryptkey.getBytes(StandardCharsets.UTF_8));
        return keyc + Base64.getEncoder().encodeToString(result).replace("=", "");
    }

    /** "" when the text does not decrypt with the key, fails its check or has expired. */
    static String authcodeDecode(String data, String key) {
        if (data == null || data.length() < 4) {
            return "";
        }
        String[] keys = authKeys(key);
        String keyc = data.substring(0, 4);
        String cryptkey = keys[0] + md5((keys[0] + keyc).getBytes(StandardCharsets.UTF_8));
        StringBuilder body = new StringBuilder(data.substring(4));
        while (body.length() % 4 != 0) {
            body.append('=');
        }
        byte[] result;
        try {
            result = rc4(Base64.getMimeDecoder().decode(body.toString()), cryptkey.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (result.length < 26) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(new String(result, 0, 10, StandardCharsets.UTF_8));
        } catch (NumberFormatException e) {
            return "";
        }
        byte[] plain = new byte[result.length - 26];
        System.arraycopy(result, 26, plain, 0, plain.length);
        String check = new String(result, 10, 16, StandardCharsets.UTF_8);
        boolean inTime = time == 0 || time - System.currentTimeMillis() / 1000L > 0;
        if (inTime && check.equals(md5(concat(plain, keys[1].getBytes(StandardCharsets.UTF_8))).substring(0, 16))) {
            return new String(plain, StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String[] authKeys(String key) {
        String md5Key = md5((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new String[]{md5(md5Key.substring(0, 16).getBytes(StandardCharsets.UTF_8)),
                md5(md5Key.substring(16, 32).getBytes(StandardCharsets.UTF_8))};
    }

    private static byte[] rc4(byte[] input, byte[] cryptkey) {
        int[] box = new int[256];
        int[] rndkey = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
            rndkey[i] = cryptkey[i % cryptkey.length] & 0xff;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + rndkey[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] output = new byte[input.length];
        for (int a = 0, j = 0, i = 0; i < input.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            output[i] = (byte) (input[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return output;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SERVER_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- small helpers

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String randomPassword() {
        String letters = "abcdefghjkmnpqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        for (int i = 0; i < 4; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9][0-9]{9}");
    }

    /** Birth date of a valid 18-digit ID number (checksum included), else null. */
    private static LocalDate birthDate(String idNo) {
        if (!idNo.matches("[0-9]{17}[0-9Xx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idNo.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private static String idcardText(String idcard) {
        return "1".equals(idcard) ? "已实名（成年）" : "-1".equals(idcard) ? "已实名（未成年）" : "未实名";
    }

    private static String maskMobile(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static String str(JsonObject json, String name) {
        if (json == null) {
            return "";
        }
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String first(JsonObject json, String... names) {
        for (String name : names) {
            String value = str(json, name);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static JsonObject obj(JsonObject json, String name) {
        JsonElement e = json == null ? null : json.get(name);
        if (e != null && e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        return e != null && e.isJsonPrimitive() ? parseObject(e.getAsString()) : null;
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
