package com.ld.sdk.account.entry.account;

import org.json.JSONObject;

/**
 * What the user centre shows beside its pages, as the account server last told it: the counts on
 * the grid cells and the LD-bit balance. Pages update it when they load their own data, then ask
 * the popup to redraw the grids.
 */
public class AccountCenterInfo {
    /**
     * One instance shared by every page and the popup, so a change made by one page shows on the
     * grids.
     */
    private static final AccountCenterInfo INSTANCE = new AccountCenterInfo();

    /** Unread messages. */
    public int msgCount;
    /** Gift bags the account can still claim. */
    public int giftCount;
    /** Coupons the account can still use. */
    public int couponCount;
    /** Claimed gifts not yet looked at in "my gifts" (red dot). */
    public boolean giftHot;
    /** LD-bit balance in cents. */
    public int ldbit;

    public static AccountCenterInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the counts of a "center/counts" answer; keys that are missing leave the value as it is.
     */
    public void update(JSONObject data) {
        // Each current value is the fallback, so a key that is missing or not a number keeps what
        // was there.
        msgCount = data.optInt("msgCount", msgCount);
        giftCount = data.optInt("giftCount", giftCount);
        couponCount = data.optInt("couponCount", couponCount);
        giftHot = data.optBoolean("giftHot", giftHot);
        ldbit = data.optInt("ldbit", ldbit);
    }

    /**
     * Forgets the counts and balance of the account that logged out.
     */
    public void clear() {
        // Without this, the next account to sign in would see the old counts until its pages load.
        msgCount = giftCount = couponCount = ldbit = 0;
        giftHot = false;
    }
}
