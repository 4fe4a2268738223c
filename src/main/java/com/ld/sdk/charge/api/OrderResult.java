package com.ld.sdk.charge.api;

import java.util.List;

/**
 * The order made by "unifiedorder", as ChargeApi.parseOrderResult reads it from <ldmnq>.
 */
public class OrderResult {
    /** 0 = order made */
    public int resultCode;
    public String billNo;
    /** LD-bit balance */
    public String ldbitBalance;
    public String realAmount;
    public int ldbitVisible;
    public boolean discountEnabled;
    public String discount;
    public String discountDesc;
    /** cents to pay with the game discount */
    public int discountPrice;
    /** cents left to pay when LD-bit is used */
    public int ldbitPayAmount;
    /**
     * Raw list of Coupon; CouponsView reads null as no coupons and casts each element to Coupon.
     */
    public List coupons;
}
