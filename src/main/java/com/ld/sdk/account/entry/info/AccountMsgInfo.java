package com.ld.sdk.account.entry.info;

/**
 * One message or notice of the account. createTime is in milliseconds. A click jumps by jumpType
 * (see FileUtil.jumpTo) to jumpUrl.
 */
public class AccountMsgInfo {
    /**
     * Gson fills these fields by key name from the "list" of the messages answer.
     */
    public String msgId;
    public String msgImgUrl;
    public String msgContent;
    public long createTime;
    public int jumpType;
    public String jumpUrl;
}
