package com.ld.sdk.account.entry.account;

/**
 * One coupon of the account as the coupon service lists it. Amounts are in cents. couponType is
 * 1 discount (couponRight: the rate in percent), 2 full reduction (couponRight "threshold,value")
 * or 4 cash (couponRight: the value; remainingAmount: what is left of it). isexired is 1 once the
 * coupon has expired; isDate 0 means it never expires, else minDate is its end in seconds.
 */
public class CouponItem {
    public String couponId;
    public int couponType;
    public String couponRight;
    public String name;
    public String couponDesc;
    public String couponCondition;
    public int maxLimit;
    public int remainingAmount;
    /**
     * Gson fills these fields by key name, so they keep the service's spelling. Only 1 counts as
     * expired.
     */
    public int isexired;
    public int isDate;
    /**
     * Seconds as text; CouponsDetailsView appends "000" to make milliseconds.
     */
    public String minDate;
    /** The games the coupon can be used in, as the service words it. */
    public String gameName;
}
