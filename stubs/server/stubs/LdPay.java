/*
 * Stand-in for the LD pay server (a billing service), served by LdServer on 127.0.0.1:18085 next to the LD account
 * server. Client: com.ld.sdk.charge.api.ChargeApi (form POSTs to <apiUrl><route>), read by ChargeApi.parseOrderResult,
 * com.ld.sdk.charge.api.ResultHandler and com.ld.sdk.charge.entry.Query. Every answer is XML <ldmnq>...</ldmnq>.
 *
 * Routes:
 *  - unifiedorder: gameName, time, ver, auth = Base64("userid=..&userName=..&productName=<url-encoded>&amount=<cents>
 *    &serverID=..&roleID=..&game_order_id=.."), verify = md5(auth + time + app secret), platform = channel_sub.
 *    Makes an order (unpaid) and answers state 0, billno, the user's LD-bit balance and what LD-bit, the game
 *    discount and each of the user's coupons leave to pay. States: -1 bad signature, -2 bad parameters,
 *    -3 unknown game, -4 the game order is already paid.
 *  - wechat_unifiedorder / alipay_unifiedorder (tradeType MWEB | NATIVE | APP, sign = md5(billno + platform + time +
 *    tradeType + secret)): state 0 with mweb_url + referer (MWEB), code_url (NATIVE) or pay_url (APP).
 *  - ldbit_unifiedorder (sign = md5(billno + platform + time + secret)) and cashcoupon_unifiedorder (sign =
 *    md5(billno + platform + time + coupon_id + secret)): state 0 once the order is paid, else state 1 "订单未支付".
 *  - charge (order poll; verify = md5(billno + time + secret)), ldbit_chargequery, cashcoupon_chargequery: state 0 =
 *    paid, 1 = unpaid.
 *  - pay/h5 (the WeChat H5 page, which leads to weixin://wap/pay?...) and scanpay (the page behind the scan QR).
 * The server never marks an order paid by itself: orders stay unpaid until a test calls LdServer.markPaid(billno).
 * The account's LD-bit balance and coupons are those of the user centre (LdCenterRoutes: its welcome coupon, and
 * LdCenterRoutes.addLdbit / addCoupon); each order is also recorded there. A coupon goes to the client with
 * coupon_log_id = its id, so the client sends coupon_id "<id>_<id>". The game discount exists only as a test sets it
 * (setDiscount).
 */
package stubs;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LdPay {
    static final class Order {
        String billNo;
        String gameName;
        String platform;
        String uid;
        String userName;
        String productName;
        int amount;
        String serverId;
        String roleId;
        String gameOrderId;
        volatile boolean paid;
    }

    /** billno -> order, in creation order */
    static final Map<String, Order> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** the parameters of the last pay request (wechat/alipay/ldbit/cashcoupon), with "route" */
    static volatile Map<String, String> lastPayRequest;
    static volatile String discountRate;
    static volatile String discountDesc;
    private static final AtomicLong SEQ = new AtomicLong(1);

    private LdPay() {
    }

    static void register(Map<String, LdServer.Route> routes) {
        routes.put("unifiedorder", LdPay::unifiedOrder);
        routes.put("wechat_unifiedorder", p -> appOrder(p, "wechat_unifiedorder"));
        routes.put("alipay_unifiedorder", p -> appOrder(p, "alipay_unifiedorder"));
        routes.put("ldbit_unifiedorder", p -> paidOnlyOrder(p, "ldbit_unifiedorder", ""));
        routes.put("cashcoupon_unifiedorder", p -> paidOnlyOrder(p, "cashcoupon_unifiedorder", String.valueOf(p.get("coupon_id"))));
        routes.put("charge", LdPay::charge);
        routes.put("ldbit_chargequery", LdPay::stateOnly);
        routes.put("cashcoupon_chargequery", LdPay::stateOnly);
        routes.put("pay/h5", p -> html("微信支付", "<a id=\"pay\" href=\"weixin://wap/pay?prepayid=" + p.get("billno")
                + "\">打开微信支付</a><script>location.href=document.getElementById('pay').href;</script>"));
        routes.put("scanpay", p -> {
            Order o = ORDERS.get(String.valueOf(p.get("billno")));
            return html("扫码支付", o == null ? "订单不存在" : "订单 " + o.billNo + "：" + o.productName + " ￥"
                    + yuan(o.amount) + (o.paid ? " 已支付" : " 待支付"));
        });
    }

    static void reset() {
        ORDERS.clear();
        lastPayRequest = null;
        discountRate = null;
        discountDesc = null;
    }

    // ---- test calls ----

    /** Marks the order paid (the only way an order becomes paid); false when there is no such order. */
    public static boolean markPaid(String billNo) {
        Order o = ORDERS.get(billNo);
        if (o == null) return false;
        o.paid = true;
        for (LdCenterRoutes.Order c : LdCenterRoutes.center(o.uid).orders) {
            if (billNo.equals(c.orderId)) c.paid = true;
        }
        return true;
    }

    /** The billno of the last order made, or null. */
    public static String lastOrderNo() {
        synchronized (ORDERS) {
            String last = null;
            for (String k : ORDERS.keySet()) last = k;
            return last;
        }
    }

    /** Offers the game discount (rate such as "0.9") on new orders; null rate: none. */
    public static void setDiscount(String rate, String desc) {
        discountRate = rate;
        discountDesc = desc;
    }

    /** The parameters of the last pay request, with its "route"; null if none. */
    public static Map<String, String> lastPayRequest() {
        return lastPayRequest;
    }

    // ---- routes ----

    private static LdServer.Reply unifiedOrder(Map<String, String> p) throws Exception {
        String secret = LdServer.GAMES.get(p.get("gameName"));
        if (secret == null) return xml(-3, "游戏不存在", null);
        String auth = String.valueOf(p.get("auth"));
        if (!LdServer.md5(auth + p.get("time") + secret).equals(p.get("verify"))) return xml(-1, "签名错误", null);
        Map<String, String> a = new HashMap<>();
        for (String pair : new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) a.put(pair.substring(0, i), pair.substring(i + 1));
        }
        String amount = a.get("amount");
        if (amount == null || !amount.matches("[1-9]\\d{0,8}") || a.get("userid") == null || "null".equals(a.get("userid"))) {
            return xml(-2, "订单参数错误", null);
        }
        String gameOrderId = a.get("game_order_id");
        synchronized (ORDERS) {
            for (Order o : ORDERS.values()) {
                if (o.paid && gameOrderId != null && gameOrderId.equals(o.gameOrderId) && o.gameName.equals(p.get("gameName"))) {
                    return xml(-4, "订单已支付", null);
                }
            }
        }
        Order o = new Order();
        o.billNo = "LD" + System.currentTimeMillis() + SEQ.getAndIncrement();
        o.gameName = p.get("gameName");
        o.platform = p.get("platform");
        o.uid = a.get("userid");
        o.userName = a.get("userName");
        o.productName = URLDecoder.decode(String.valueOf(a.get("productName")), StandardCharsets.UTF_8);
        o.amount = Integer.parseInt(amount);
        o.serverId = a.get("serverID");
        o.roleId = a.get("roleID");
        o.gameOrderId = gameOrderId;
        ORDERS.put(o.billNo, o);
        LdCenterRoutes.recordOrder(o.uid, o.billNo, "game", o.productName, o.amount, false);

        int balance = LdCenterRoutes.ldbit(o.uid);
        boolean ldbitUsable = balance >= 100;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("billno", o.billNo);
        f.put("ldbit", String.valueOf(balance));
        f.put("realamount", String.valueOf(o.amount));
        f.put("isldpay", ldbitUsable ? "1" : "0");
        if (discountRate != null) {
            f.put("gamediscount", "1");
            f.put("discount", discountRate);
            f.put("discount_desc", discountDesc);
            f.put("discount_realamount", String.valueOf(Math.round(o.amount * Double.parseDouble(discountRate))));
        }
        // what is left to pay in cash after LD-bit; 0 when LD-bit cannot be used or pays everything
        f.put("ldbit_realamount", String.valueOf(ldbitUsable && balance < o.amount ? o.amount - balance : 0));
        StringBuilder coupons = new StringBuilder("<couponlist>");
        for (LdCenterRoutes.Coupon c : coupons(o.uid)) {
            int pay = payWith(c, o.amount);
            coupons.append("<coupon>")
                    .append(tag("coupon_id", c.couponId))
                    .append(tag("coupon_desc", c.desc))
                    .append(tag("coupon_type", String.valueOf(c.type)))
                    .append(tag("coupon_right", chargeRight(c)))
                    .append(tag("game_code", o.gameName))
                    .append(tag("game_name", o.gameName))
                    .append(tag("is_date", c.endSeconds > 0 ? "1" : "0"))
                    .append(tag("min_date", c.endSeconds > 0
                            ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.endSeconds * 1000)) : ""))
                    .append(tag("real_amount", String.valueOf(Math.max(pay, 0))))
                    .append(tag("is_available", pay >= 0 ? "1" : "0"))
                    .append(tag("remaining_amount", String.valueOf(c.remaining)))
                    .append(tag("coupon_log_id", c.couponId))
                    .append(tag("max_limit", String.valueOf(c.maxLimit)))
                    .append("</coupon>");
        }
        coupons.append("</couponlist>");
        return xml(0, null, f, coupons.toString());
    }

    private static List<LdCenterRoutes.Coupon> coupons(String uid) {
        List<LdCenterRoutes.Coupon> list = LdCenterRoutes.center(uid).coupons;
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * The user centre keeps the rate in percent (type 1) and amounts in cents; the charge screen reads the rate
     * ("0.85") and "threshold,value" in yuan.
     */
    private static String chargeRight(LdCenterRoutes.Coupon c) {
        if (c.type == 1) return BigDecimal.valueOf(Integer.parseInt(c.right.trim()), 2).toPlainString();
        if (c.type == 2) {
            String[] parts = c.right.split(",");
            return yuanPlain(parts[0]) + "," + yuanPlain(parts[1]);
        }
        return "0," + yuanPlain(String.valueOf(c.remaining));
    }

    private static String yuanPlain(String cents) {
        return BigDecimal.valueOf(Integer.parseInt(cents.trim()), 2).stripTrailingZeros().toPlainString();
    }

    /** Cents left to pay with the coupon, or -1 when it cannot be used for that amount (or has run out). */
    static int payWith(LdCenterRoutes.Coupon c, int amount) {
        if (c.endSeconds > 0 && c.endSeconds * 1000 < System.currentTimeMillis()) return -1;
        switch (c.type) {
            case 1:
                return (int) Math.round(amount * Integer.parseInt(c.right.trim()) / 100.0);
            case 2: {
                String[] parts = c.right.split(",");
                int threshold = Integer.parseInt(parts[0].trim());
                return amount >= threshold ? amount - Integer.parseInt(parts[1].trim()) : -1;
            }
            default:
                return c.remaining > 0 ? Math.max(amount - c.remaining, 0) : -1;
        }
    }

    /** The order of a pay request whose signature (over billno + platform + time + middle) checks out, or null. */
    private static Order checked(Map<String, String> p, String middle) {
        String secret = LdServer.GAMES.get(p.get("gameName"));
        Order o = ORDERS.get(String.valueOf(p.get("billno")));
        if (secret == null || o == null || !o.gameName.equals(p.get("gameName"))) return null;
        String signed = p.get("billno") + p.get("platform") + p.get("time") + middle + secret;
        return LdServer.md5(signed).equals(p.get("sign")) ? o : null;
    }

    /** The coupon_id sent ("<id>_<log id>") must be one of the order user's coupons usable for the amount. */
    private static boolean couponOk(Order o, String couponId) {
        if (couponId == null) return true;
        for (LdCenterRoutes.Coupon c : coupons(o.uid)) {
            if (couponId.equals(c.couponId + "_" + c.couponId)) return payWith(c, o.amount) >= 0;
        }
        return false;
    }

    private static LdServer.Reply appOrder(Map<String, String> p, String route) {
        record(p, route);
        String tradeType = String.valueOf(p.get("tradeType"));
        Order o = checked(p, tradeType);
        if (o == null) return xml(-1, "订单或签名错误", null);
        if (o.paid) return xml(-4, "订单已支付", null);
        if (!couponOk(o, p.get("coupon_id"))) return xml(-2, "优惠券不可用", null);
        Map<String, String> f = new LinkedHashMap<>();
        boolean wechat = route.startsWith("wechat");
        switch (tradeType) {
            case "MWEB":
                f.put("mweb_url", LdServer.BASE_URL + "pay/h5?billno=" + o.billNo);
                f.put("referer", LdServer.BASE_URL);
                break;
            case "NATIVE":
                f.put("code_url", wechat ? "weixin://wxpay/bizpayurl?pr=" + o.billNo
                        : LdServer.BASE_URL + "scanpay?billno=" + o.billNo);
                break;
            case "APP":
                if (wechat) return xml(-2, "不支持的支付方式", null);
                f.put("pay_url", "alipays://platformapi/startapp?billno=" + o.billNo);
                break;
            default:
                return xml(-2, "不支持的支付方式", null);
        }
        return xml(0, null, f);
    }

    private static LdServer.Reply paidOnlyOrder(Map<String, String> p, String route, String middle) {
        record(p, route);
        Order o = checked(p, middle);
        if (o == null) return xml(-1, "订单或签名错误", null);
        if (!couponOk(o, p.get("coupon_id"))) return xml(-2, "优惠券不可用", null);
        return o.paid ? xml(0, "支付成功", null) : xml(1, "订单未支付", null);
    }

    private static LdServer.Reply charge(Map<String, String> p) {
        String secret = LdServer.GAMES.get(p.get("gameName"));
        Order o = ORDERS.get(String.valueOf(p.get("billno")));
        if (secret == null || o == null) return xml(-1, "订单不存在", null);
        if (!LdServer.md5(p.get("billno") + p.get("time") + secret).equals(p.get("verify"))) return xml(-1, "签名错误", null);
        return xml(o.paid ? 0 : 1, null, null);
    }

    private static LdServer.Reply stateOnly(Map<String, String> p) {
        Order o = ORDERS.get(String.valueOf(p.get("billno")));
        if (o == null || !o.gameName.equals(p.get("gameName"))) return xml(-1, "订单不存在", null);
        return xml(o.paid ? 0 : 1, null, null);
    }

    // ---- plumbing ----

    private static void record(Map<String, String> p, String route) {
        Map<String, String> copy = new HashMap<>(p);
        copy.put("route", route);
        lastPayRequest = copy;
    }

    private static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static LdServer.Reply xml(int state, String msg, Map<String, String> fields) {
        return xml(state, msg, fields, "");
    }

    private static LdServer.Reply xml(int state, String msg, Map<String, String> fields, String extra) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ldmnq>");
        sb.append(tag("state", String.valueOf(state)));
        if (msg != null) sb.append(tag("msg", msg));
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) sb.append(tag(e.getKey(), e.getValue()));
        }
        sb.append(extra).append("</ldmnq>");
        return LdServer.Reply.text("text/xml; charset=utf-8", sb.toString());
    }

    private static LdServer.Reply html(String title, String body) {
        return LdServer.Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body>" + body + "</body></html>");
    }
}
