/*
 * Stand-in for the LD user-centre services on the LD channel server (LdServer, 127.0.0.1:18085): counts on the user
 * centre's grids, user info with LD-bit balance and VIP level, messages, gift bags and claimed gift codes, coupons,
 * orders and LD-bit records, VIP page, change of password (old password or SMS code), unbinding the phone, and the
 * service info (QQ group, WeChat account, cloud phone, agreement pages). Registered by LdServer on its route table;
 * same wire format as its account routes (signed POST form with uid + token, JSON answers). Every answer comes from
 * this state: what the account was sent or granted (messages, coupons: a welcome set the first time the account is
 * seen, more through the test calls below), gifts it claimed, orders and LD-bit records reported to it.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one in-memory Center per uid, which center() creates on first lookup with a welcome
 * message and a welcome coupon, plus one gift table that all accounts share and that reset()
 * refills. Each signed route goes through withAccount, which answers 3005 when LdServer has no
 * session for the request. It then runs settle, so each LD-bit top-up order that has been marked
 * paid since the last look is credited once (the credited flag) before the route reads the
 * balance. The VIP level is recomputed on each call by comparing the sum of paid orders against
 * VIP_STEPS; for example, 10000 cents paid gives level 2, and that level decides whether gift g3
 * can be claimed. Reading the messages marks them all read, and listing claimed gifts clears
 * giftHot, so the counts drop after those calls.
 */
public final class LdCenterRoutes {
    /** LD-bit total paid (cents) from which each VIP level on starts: level i needs VIP_STEPS[i - 1]. */
    static final int[] VIP_STEPS = {600, 10000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000};

    static final class Message {
        String msgId;
        String content;
        String imgUrl = "";
        long createTime;
        int jumpType;
        String jumpUrl = "";
    }

    static final class Gift {
        final String giftId;
        final String name;
        final String content;
        int remain;

        Gift(String giftId, String name, String content, int remain) {
            this.giftId = giftId;
            this.name = name;
            this.content = content;
            this.remain = remain;
        }
    }

    static final class Claim {
        String giftId;
        String code;
        long time;
    }

    static final class Coupon {
        String couponId;
        int type;
        String right;
        String desc;
        int maxLimit;
        int remaining;
        long endSeconds;
    }

    static final class Order {
        String orderId;
        String productName;
        int amount;
        volatile boolean paid;
        long time;
        /** An LD-bit top-up: its amount goes to the LD-bit balance once it is paid. */
        boolean ldbitTopUp;
        boolean credited;
    }

    /** Per account (uid) state of the user centre. */
    static final class Center {
        final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
        int messagesRead;
        final List<Claim> claims = Collections.synchronizedList(new ArrayList<>());
        boolean giftHot;
        final List<Coupon> coupons = Collections.synchronizedList(new ArrayList<>());
        final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
        /** LD-bit records: top-ups positive, spending negative (cents). */
        final List<Order> ldbitRecords = Collections.synchronizedList(new ArrayList<>());
        int ldbit;
    }

    private static final Random RANDOM = new Random();
    private static final Map<String, Center> CENTERS = new ConcurrentHashMap<>();
    /** giftId -> gift bag of the game */
    private static final Map<String, Gift> GIFTS = new LinkedHashMap<>();

    private LdCenterRoutes() {
    }

    static {
        resetGifts();
    }

    /** Adds the user-centre routes to LdServer's route table. */
    static void register() {
        LdServer.account("center/counts", p -> withAccount(p, (a, c) -> LdServer.ok(counts(a, c))));
        LdServer.account("center/userinfo", p -> withAccount(p, LdCenterRoutes::userInfo));
        LdServer.account("center/messages", p -> withAccount(p, LdCenterRoutes::messages));
        LdServer.account("center/gifts", p -> withAccount(p, LdCenterRoutes::gifts));
        LdServer.account("center/gift/get", p -> withAccount(p, (a, c) -> giftGet(p, a, c)));
        LdServer.account("center/mygifts", p -> withAccount(p, LdCenterRoutes::myGifts));
        LdServer.account("center/coupons", p -> withAccount(p, LdCenterRoutes::coupons));
        LdServer.account("center/orders", p -> withAccount(p, (a, c) -> orders(p, c)));
        LdServer.account("center/vip", p -> withAccount(p, (a, c) -> vip(p, a, c)));
        LdServer.account("center/service", p -> withAccount(p, (a, c) -> service(a)));
        LdServer.account("center/password/modify", p -> withAccount(p, (a, c) -> passwordModify(p, a)));
        LdServer.account("center/password/phone", p -> withAccount(p, (a, c) -> passwordPhone(p, a)));
        LdServer.account("center/phone/unbind", p -> withAccount(p, (a, c) -> phoneUnbind(p, a)));
        // pages the user centre shows in its WebViews (GET, not signed)
        LdServer.ROUTES.put("center/page/vip", LdCenterRoutes::vipPage);
        LdServer.ROUTES.put("center/page/agreement", p -> page("用户协议", "本协议是您与本游戏之间关于使用游戏账号及游戏服务的约定。"));
        LdServer.ROUTES.put("center/page/privacy", p -> page("隐私政策", "我们仅为提供账号、支付与客服服务收集必要的信息。"));
        LdServer.ROUTES.put("center/page/yunphone", p -> page("云手机", "游戏挂机不占本机，随时随地云端畅玩。"));
    }

    // ---- test calls ----

    /** Sends the account a message (jumpType 1 opens jumpUrl, 2 closes the dialog, 3 the page). */
    public static void addMessage(String uid, String content, int jumpType, String jumpUrl) {
        Center c = center(uid);
        Message m = new Message();
        m.msgId = String.valueOf(c.messages.size() + 1);
        m.content = content;
        m.createTime = System.currentTimeMillis();
        m.jumpType = jumpType;
        m.jumpUrl = jumpUrl == null ? "" : jumpUrl;
        c.messages.add(m);
    }

    /** Grants the account a coupon (type 1 discount: right = rate in percent; 2 "threshold,value"; 4 cash). */
    public static String addCoupon(String uid, int type, String right, int maxLimit, long endSeconds) {
        Center c = center(uid);
        Coupon k = new Coupon();
        k.couponId = String.valueOf(5000 + c.coupons.size() + 1);
        k.type = type;
        k.right = right;
        k.maxLimit = maxLimit;
        k.remaining = type == 4 ? Integer.parseInt(right) : 0;
        k.endSeconds = endSeconds;
        k.desc = type == 1 ? "折扣券，全部游戏可用" : type == 2 ? "满减券，全部游戏可用" : "现金券，可多次抵扣至用完";
        c.coupons.add(k);
        return k.couponId;
    }

    /**
     * An order of the account in the game (amount in cents). An LD-bit top-up (productId "ldbit", or a product named
     * "...雷币", as the charge screen tells them apart) adds its amount to the LD-bits once it is paid (now or later).
     */
    public static void recordOrder(String uid, String orderId, String productId, String productName, int amount, boolean paid) {
        Center c = center(uid);
        Order o = new Order();
        o.orderId = orderId;
        o.productName = productName;
        o.amount = amount;
        o.paid = paid;
        o.time = System.currentTimeMillis();
        o.ldbitTopUp = "ldbit".equals(productId) || (productName != null && productName.contains("雷币"));
        c.orders.add(o);
        settle(uid, c);
    }

    /** Adds (or, negative, spends) LD-bits of the account, with a record. */
    public static void addLdbit(String uid, int cents, String what) {
        Center c = center(uid);
        synchronized (c) {
            c.ldbit += cents;
        }
        Order r = new Order();
        r.orderId = "LB" + System.currentTimeMillis() + RANDOM.nextInt(10);
        r.productName = what;
        r.amount = cents;
        r.paid = true;
        r.time = System.currentTimeMillis();
        c.ldbitRecords.add(r);
    }

    public static int ldbit(String uid) {
        Center c = center(uid);
        settle(uid, c);
        return c.ldbit;
    }

    public static void reset() {
        CENTERS.clear();
        resetGifts();
    }

    // ---- plumbing ----

    interface AccountRoute {
        LdServer.Reply handle(LdServer.Account a, Center c) throws Exception;
    }

    private static LdServer.Reply withAccount(Map<String, String> p, AccountRoute route) throws Exception {
        LdServer.Account a = LdServer.session(p);
        if (a == null) return LdServer.fail(3005, "登录已失效，请重新登录");
        Center c = center(a.uid);
        settle(a.uid, c);
        return route.handle(a, c);
    }

    /** Credits the LD-bit top-ups paid since the last look (orders are marked paid by the pay server). */
    private static void settle(String uid, Center c) {
        List<Order> due = new ArrayList<>();
        synchronized (c.orders) {
            for (Order o : c.orders) {
                if (o.ldbitTopUp && o.paid && !o.credited) {
                    o.credited = true;
                    due.add(o);
                }
            }
        }
        for (Order o : due) {
            addLdbit(uid, o.amount, "雷币充值 " + o.orderId);
        }
    }

    /** The account's centre; the first time, a welcome message and a welcome set of coupons. */
    static Center center(String uid) {
        return CENTERS.computeIfAbsent(uid, k -> {
            Center c = new Center();
            Message m = new Message();
            m.msgId = "1";
            m.content = "欢迎来到本游戏！新人礼包已为您准备好，快去礼包页面领取吧。";
            m.createTime = System.currentTimeMillis();
            m.jumpType = 3;
            c.messages.add(m);
            long month = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
            Coupon welcome = new Coupon();
            welcome.couponId = "5001";
            welcome.type = 2;
            welcome.right = "10000,1000";
            welcome.desc = "新人满减券，全部游戏可用";
            welcome.endSeconds = month;
            c.coupons.add(welcome);
            return c;
        });
    }

    private static synchronized void resetGifts() {
        GIFTS.clear();
        GIFTS.put("g1", new Gift("g1", "新手礼包", "钻石x100、金币x10000", 100));
        GIFTS.put("g2", new Gift("g2", "每日礼包", "体力x50", 50));
        GIFTS.put("g3", new Gift("g3", "VIP专属礼包", "VIP1及以上可领：钻石x500", 20));
    }

    private static boolean expired(Coupon k) {
        return k.endSeconds > 0 && k.endSeconds * 1000 < System.currentTimeMillis()
                || (k.type == 4 && k.remaining <= 0);
    }

    private static Claim claimOf(Center c, String giftId) {
        synchronized (c.claims) {
            for (Claim x : c.claims) {
                if (x.giftId.equals(giftId)) return x;
            }
        }
        return null;
    }

    /** VIP level from the paid total (orders of the game and LD-bit top-ups). */
    static int vipLevel(Center c) {
        int paid = paid(c);
        int level = 0;
        while (level < VIP_STEPS.length && paid >= VIP_STEPS[level]) level++;
        return level;
    }

    private static JsonObject counts(LdServer.Account a, Center c) {
        JsonObject d = new JsonObject();
        d.addProperty("msgCount", Math.max(0, c.messages.size() - c.messagesRead));
        int gifts = 0;
        synchronized (GIFTS) {
            for (Gift g : GIFTS.values()) {
                if (g.remain > 0 && claimOf(c, g.giftId) == null && mayClaim(g, c)) gifts++;
            }
        }
        d.addProperty("giftCount", gifts);
        int usable = 0;
        synchronized (c.coupons) {
            for (Coupon k : c.coupons) {
                if (!expired(k)) usable++;
            }
        }
        d.addProperty("couponCount", usable);
        d.addProperty("giftHot", c.giftHot);
        d.addProperty("ldbit", c.ldbit);
        return d;
    }

    private static boolean mayClaim(Gift g, Center c) {
        return !g.giftId.equals("g3") || vipLevel(c) >= 1;
    }

    // ---- routes ----

    private static LdServer.Reply userInfo(LdServer.Account a, Center c) {
        a.vipLevel = String.valueOf(vipLevel(c));
        JsonObject d = LdServer.user(a);
        for (Map.Entry<String, com.google.gson.JsonElement> e : counts(a, c).entrySet()) {
            d.add(e.getKey(), e.getValue());
        }
        return LdServer.ok(d);
    }

    private static LdServer.Reply messages(LdServer.Account a, Center c) {
        JsonArray list = new JsonArray();
        synchronized (c.messages) {
            for (int i = c.messages.size() - 1; i >= 0; i--) {
                Message m = c.messages.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("msgId", m.msgId);
                o.addProperty("msgImgUrl", m.imgUrl);
                o.addProperty("msgContent", m.content);
                o.addProperty("createTime", m.createTime);
                o.addProperty("jumpType", m.jumpType);
                o.addProperty("jumpUrl", m.jumpUrl);
                list.add(o);
            }
            c.messagesRead = c.messages.size();
        }
        return list(list);
    }

    private static LdServer.Reply gifts(LdServer.Account a, Center c) {
        JsonArray list = new JsonArray();
        synchronized (GIFTS) {
            for (Gift g : GIFTS.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("giftId", g.giftId);
                o.addProperty("name", g.name);
                o.addProperty("content", g.content);
                o.addProperty("remain", mayClaim(g, c) ? g.remain : 0);
                Claim claim = claimOf(c, g.giftId);
                if (claim != null) o.addProperty("code", claim.code);
                list.add(o);
            }
        }
        return list(list);
    }

    private static LdServer.Reply giftGet(Map<String, String> p, LdServer.Account a, Center c) {
        synchronized (GIFTS) {
            Gift g = GIFTS.get(String.valueOf(p.get("giftId")));
            if (g == null) return LdServer.fail(5001, "礼包不存在");
            if (claimOf(c, g.giftId) != null) return LdServer.fail(5002, "您已领取过该礼包");
            if (!mayClaim(g, c)) return LdServer.fail(5003, "VIP等级不足");
            if (g.remain <= 0) return LdServer.fail(5004, "礼包已领完");
            g.remain--;
            Claim claim = new Claim();
            claim.giftId = g.giftId;
            claim.code = LdServer.md5(a.uid + ":" + g.giftId + ":" + System.nanoTime()).substring(0, 12).toUpperCase();
            claim.time = System.currentTimeMillis();
            c.claims.add(claim);
            c.giftHot = true;
            JsonObject d = new JsonObject();
            d.addProperty("code", claim.code);
            return LdServer.ok(d);
        }
    }

    private static LdServer.Reply myGifts(LdServer.Account a, Center c) {
        JsonArray list = new JsonArray();
        synchronized (c.claims) {
            for (int i = c.claims.size() - 1; i >= 0; i--) {
                Claim claim = c.claims.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("giftId", claim.giftId);
                o.addProperty("name", GIFTS.get(claim.giftId).name);
                o.addProperty("content", GIFTS.get(claim.giftId).content);
                o.addProperty("code", claim.code);
                o.addProperty("getTime", claim.time);
                list.add(o);
            }
        }
        c.giftHot = false;
        return list(list);
    }

    private static LdServer.Reply coupons(LdServer.Account a, Center c) {
        List<JsonObject> usable = new ArrayList<>();
        List<JsonObject> old = new ArrayList<>();
        synchronized (c.coupons) {
            for (Coupon k : c.coupons) {
                JsonObject o = new JsonObject();
                o.addProperty("couponId", k.couponId);
                o.addProperty("couponType", k.type);
                o.addProperty("couponRight", k.right);
                o.addProperty("couponDesc", k.desc);
                o.addProperty("maxLimit", k.maxLimit);
                o.addProperty("remainingAmount", k.remaining);
                o.addProperty("isexired", expired(k) ? 1 : 0);
                o.addProperty("isDate", k.endSeconds > 0 ? 1 : 0);
                o.addProperty("minDate", String.valueOf(k.endSeconds));
                o.addProperty("gameName", "全部游戏");
                (expired(k) ? old : usable).add(o);
            }
        }
        JsonArray list = new JsonArray();
        usable.forEach(list::add);
        old.forEach(list::add);
        return list(list);
    }

    private static LdServer.Reply orders(Map<String, String> p, Center c) {
        boolean ldbit = "ldbit".equals(p.get("type"));
        JsonArray list = new JsonArray();
        List<Order> source = ldbit ? c.ldbitRecords : c.orders;
        synchronized (source) {
            for (int i = source.size() - 1; i >= 0; i--) {
                Order o = source.get(i);
                JsonObject j = new JsonObject();
                j.addProperty("orderId", o.orderId);
                j.addProperty("productName", o.productName);
                j.addProperty("amount", o.amount);
                j.addProperty("state", o.paid ? 0 : 1);
                j.addProperty("createTime", o.time);
                list.add(j);
            }
        }
        return ldbit ? listWith(list, "ldbit", c.ldbit) : list(list);
    }

    private static LdServer.Reply vip(Map<String, String> p, LdServer.Account a, Center c) {
        int level = vipLevel(c);
        a.vipLevel = String.valueOf(level);
        JsonObject d = new JsonObject();
        d.addProperty("vipLevel", a.vipLevel);
        d.addProperty("url", LdServer.BASE_URL + "center/page/vip?uid=" + a.uid + "&orientation="
                + ("landscape".equals(p.get("orientation")) ? "landscape" : "portrait"));
        return LdServer.ok(d);
    }

    private static LdServer.Reply service(LdServer.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("qqGroupName", "本游戏玩家群");
        d.addProperty("qqGroup", "100" + LdServer.GAMES.keySet().iterator().next() + "8");
        d.addProperty("qqKey", LdServer.md5("qq-group").substring(0, 16));
        d.addProperty("wechatName", "本游戏");
        d.addProperty("wechatDesc", "关注公众号，获取最新活动与专属礼包");
        d.addProperty("yunPhoneDesc", "云手机：游戏挂机不占本机，随时随地云端畅玩");
        d.addProperty("yunPhoneUrl", LdServer.BASE_URL + "center/page/yunphone");
        d.addProperty("agreementUrl", LdServer.BASE_URL + "center/page/agreement");
        d.addProperty("privacyUrl", LdServer.BASE_URL + "center/page/privacy");
        return LdServer.ok(d);
    }

    private static LdServer.Reply passwordModify(Map<String, String> p, LdServer.Account a) {
        if (a.password == null || !a.password.equals(p.get("oldPassword"))) return LdServer.fail(3009, "原密码错误");
        if (p.get("newPassword") == null || p.get("newPassword").length() != 32) return LdServer.fail(3003, "密码格式错误");
        a.password = p.get("newPassword");
        return LdServer.ok(null);
    }

    private static LdServer.Reply passwordPhone(Map<String, String> p, LdServer.Account a) {
        if (a.phone.isEmpty()) return LdServer.fail(2004, "账号未绑定手机");
        if (!LdServer.takeCode("modify", a.phone, p.get("code"))) return LdServer.fail(2006, "验证码错误");
        if (p.get("newPassword") == null || p.get("newPassword").length() != 32) return LdServer.fail(3003, "密码格式错误");
        a.password = p.get("newPassword");
        return LdServer.ok(null);
    }

    private static LdServer.Reply phoneUnbind(Map<String, String> p, LdServer.Account a) {
        if (a.phone.isEmpty()) return LdServer.fail(2004, "账号未绑定手机");
        if (!LdServer.takeCode("unbind", a.phone, p.get("code"))) return LdServer.fail(2006, "验证码错误");
        a.phone = "";
        return LdServer.ok(LdServer.user(a));
    }

    private static LdServer.Reply vipPage(Map<String, String> p) {
        LdServer.Account a = LdServer.ACCOUNTS.get(String.valueOf(p.get("uid")));
        if (a == null) return page("VIP", "账号不存在");
        Center c = center(a.uid);
        int level = vipLevel(c);
        String next = level < VIP_STEPS.length
                ? "距VIP" + (level + 1) + "还需累计充值" + String.format("%.2f", (VIP_STEPS[level] - paid(c)) / 100.0) + "元"
                : "已达最高等级";
        return page("VIP", "当前等级：VIP" + level + "<br>累计充值：" + String.format("%.2f", paid(c) / 100.0) + "元<br>" + next);
    }

    private static int paid(Center c) {
        int paid = 0;
        synchronized (c.orders) {
            for (Order o : c.orders) {
                if (o.paid) paid += o.amount;
            }
        }
        return paid;
    }

    private static LdServer.Reply page(String title, String body) {
        return LdServer.Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>");
    }

    private static LdServer.Reply list(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        return LdServer.ok(d);
    }

    private static LdServer.Reply listWith(JsonArray list, String key, int value) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty(key, value);
        return LdServer.ok(d);
    }
}
