package com.ld.sdk;

/**
 * Role the player entered the game with, reported by {@link LdSdkManger#enterGame}.
 */
public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    /**
     * A string, sent unchanged as "level" in the enter request.
     */
    public String level;
}
