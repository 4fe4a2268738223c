package com.ld.sdk.account.entry.account;

/**
 * One order of the account, or in LD-bit mode one LD-bit record (top-up or spending). amount is
 * in cents; state is 0 once paid. createTime is in milliseconds.
 */
public class OrderItem {
    public String orderId;
    public String productName;
    public int amount;
    /**
     * Any state other than 0 means not paid.
     */
    public int state;
    public long createTime;
}
