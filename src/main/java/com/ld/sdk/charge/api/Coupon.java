package com.ld.sdk.charge.api;

/**
 * One coupon of the order. CouponParser fills the server's names; the screens read the names below
 * them, which syncFields() sets from the parsed ones.
 */
public class Coupon {
    // as parsed from <coupon>
    public String couponId;
    public String desc;
    public String couponRight;
    public String value;
    public String threshold;
    public String minDate;
    /** amount still to pay with this coupon, in cents */
    public String realAmount;
    public String couponLogId;
    public int type;
    public int remainingAmount;
    public int maxLimit;
    public boolean isDate;
    public boolean isAvailable;

    // as read by the screens
    public String id;
    public String serialNo;
    public String batchId;
    public String name;
    public String payAmount;
    public String discount;
    public String minAmount;
    public boolean usable;
    public boolean selected;

    public void syncFields() {
        id = couponId;
        serialNo = couponLogId;
        batchId = couponLogId;
        name = desc;
        payAmount = realAmount;
        discount = value;
        minAmount = threshold;
        usable = isAvailable;
    }
}
