package com.ld.sdk.charge.api;

import java.util.List;

/**
 * The order made by "unifiedorder". ChargeApi.parseOrderResult fills the server's names; the screens read
 * the names below them, which syncFields() sets from the parsed ones.
 */
public class OrderResult {
    // as parsed from <ldmnq>
    public int state;
    public String billNo;
    public String ldbit;
    public String realAmount;
    public int isLdPay;
    public boolean gameDiscount;
    public String discount;
    public String discountDesc;
    public int discountRealAmount;
    public int ldbitRealAmount;
    public List coupons;

    // as read by the screens
    /** 0 = order made */
    public int resultCode;
    public String orderId;
    public String orderNo;
    /** LD-bit balance */
    public String ldbitBalance;
    /** cents left to pay when LD-bit is used */
    public int ldbitPayAmount;
    public int ldbitVisible;
    public boolean discountEnabled;
    /** cents to pay with the game discount */
    public int discountPrice;

    public void syncFields() {
        resultCode = state;
        orderId = billNo;
        orderNo = billNo;
        ldbitBalance = ldbit;
        ldbitPayAmount = ldbitRealAmount;
        ldbitVisible = isLdPay;
        discountEnabled = gameDiscount;
        discountPrice = discountRealAmount;
    }
}
