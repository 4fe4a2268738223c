package com.ld.sdk.charge.api;

import android.content.Intent;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.charge.util.AmountUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The charge order: what the game asked for (from the Intent), what the pay screen chose, and the order
 * the server made (orderInfo).
 */
public class ChargeOrder {
    public String appId;
    public String channelId;
    public String userId;
    public String serverId;
    public String productId;
    public String roleId;
    /** cents, as an integer string */
    public String amount;
    public String extraData;
    public String quantity;
    public String productName;
    public String description;
    public String phone;
    public String remark;
    /** "10086" = LD-bit top-up */
    public String channel;
    public String ext;
    public String apiUrl;
    public String couponKey;
    public String gameName;
    public String userName;
    public String gameOrderId;
    public String signKey;
    public String platformId;
    public String tradeType;
    /** the coupon sent with the pay request ("id_batchId"), null for none */
    public String couponId;
    public String commodityName;
    public String couponParam;
    /** "1" = coupons off */
    public String disableCoupon;
    public int payType;
    /** 1 when LD-bit pays part of the order */
    public int ldbitPay;
    public boolean noCoupon;
    public boolean noDiscount;
    /** pay-action codes shown in the pay-type grid */
    public List payTypes = new ArrayList(Arrays.asList(1, 2, 3, 4));
    public OrderResult orderInfo;
    public PayCallback callback;
    /** last error text the pay server gave */
    String errorDetail;

    public String getErrorDetail() {
        // Never null, so it can go straight into a message.
        return errorDetail == null ? "" : errorDetail;
    }

    /**
     * Reads the order from the extras LdSdkManger puts in the ChargeActivity Intent. Returns null when the
     * user id or a numeric amount is missing.
     */
    public static ChargeOrder fromIntent(Intent intent) {
        ChargeOrder info = new ChargeOrder();
        info.userId = intent.getStringExtra("uid");
        info.userName = intent.getStringExtra("userName");
        info.gameName = intent.getStringExtra("gameName");
        info.channel = intent.getStringExtra("channel");
        info.platformId = intent.getStringExtra("platformId");
        info.signKey = intent.getStringExtra("signKey");
        info.apiUrl = intent.getStringExtra("apiUrl");
        info.gameOrderId = intent.getStringExtra("gameOrderId");
        info.productId = intent.getStringExtra("productId");
        info.productName = intent.getStringExtra("productName");
        info.description = intent.getStringExtra("description");
        info.commodityName = intent.getStringExtra("commodityName");
        info.roleId = intent.getStringExtra("roleId");
        info.serverId = intent.getStringExtra("serverId");
        info.extraData = intent.getStringExtra("extraData");
        // When the extra is absent, coupons stay on ("0"); a present extra is taken as it is.
        info.disableCoupon = intent.hasExtra("disableCoupon") ? intent.getStringExtra("disableCoupon") : "0";
        info.noCoupon = intent.getBooleanExtra("noCoupon", false);
        info.noDiscount = intent.getBooleanExtra("noDiscount", false);
        int[] types = intent.getIntArrayExtra("payTypes");
        // A missing or empty array keeps the default list.
        if (types != null && types.length > 0) {
            info.payTypes = new ArrayList();
            for (int t : types) {
                info.payTypes.add(t);
            }
        }
        String amount = intent.getStringExtra("amount");
        // After trimming, the amount must be digits with an optional decimal part, e.g. "6" or
        // "6.00"; "-1", "1e3", ".5" and "" fail. An empty user id fails as well.
        if (info.userId == null || info.userId.isEmpty() || amount == null || !amount.trim().matches("\\d+(\\.\\d+)?")) {
            return null;
        }
        // Only text that passed the check above reaches AmountUtils, which yields the integer
        // cents string this field holds.
        info.amount = AmountUtils.toIntegerString(amount);
        // productName is defaulted first, so commodityName, which falls back to it, is never null
        // either.
        if (info.productName == null) {
            info.productName = "";
        }
        if (info.commodityName == null) {
            info.commodityName = info.productName;
        }
        // An empty channel is never "10086", so a missing channel never means an LD-bit top-up.
        if (info.channel == null) {
            info.channel = "";
        }
        return info;
    }
}
