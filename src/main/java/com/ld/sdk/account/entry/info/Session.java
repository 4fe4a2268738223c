package com.ld.sdk.account.entry.info;

/**
 * A signed-in LD account as the account server returned it. autoLogin is 1 while the stored
 * session may sign in again by its token without asking for the password.
 */
public class Session {
    public String uid;
    public String token;
    public String userName;
    public String nickName;
    public String avatarUrl;
    public String vipLevel;
    public String phone;
    public boolean guest;
    public boolean realName;
    public int autoLogin;
    /** Signature of the last sign-in for the game server (uid, timestamp). */
    public String timestamp;
    /**
     * AccountFileSystem does not store timestamp and sign, so a session loaded from it has both
     * empty.
     */
    public String sign;
}
