package com.ld.sdk.charge.api;

/**
 * One coupon of the order, as CouponParser reads it from <coupon>.
 */
public class Coupon {
    public String id;
    public String name;
    public String couponRight;
    public String value;
    public String threshold;
    public String minDate;
    /** amount still to pay with this coupon, in cents */
    public String payAmount;
    public String batchId;
    public int type;
    public int remainingAmount;
    public int maxLimit;
    public boolean isDate;
    public boolean usable;
    public boolean selected;
}
