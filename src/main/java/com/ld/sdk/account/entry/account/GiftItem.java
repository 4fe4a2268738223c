package com.ld.sdk.account.entry.account;

/**
 * One gift bag of the game. remain is how many codes are left to claim; code is set once the
 * account has claimed it (null before).
 */
public class GiftItem {
    public String giftId;
    public String name;
    public String content;
    /**
     * 0 means no codes are left to claim.
     */
    public int remain;
    public String code;
    /** Claim time in milliseconds (my gifts only). */
    public long getTime;
}
