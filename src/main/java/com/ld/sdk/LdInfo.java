package com.ld.sdk;

/**
 * Channel settings handed to {@link LdSdkManger#init}: the game id, channel, sub-channel and the
 * game's app secret (the key of the request and login signatures).
 */
public class LdInfo {
    public String gameId;
    public String channel;
    /**
     * Sent as platformId with charge orders.
     */
    public String sunChannel;
    public String appSecret;
}
