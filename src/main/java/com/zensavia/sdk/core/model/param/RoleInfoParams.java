/*
 * Plain mutable holder for role data the game reports, with no validation in its setters. dataType
 * takes one of the TYPE_ constants. CheckHelper.getRoleInfoParams copies the fields into a
 * CustomRoleInfoBean, and EventTrackHelper.submitRoleInfoEvent chooses its event id from dataType.
 */
package com.zensavia.sdk.core.model.param;

/**
 * 用户上传的参数
 */
public class RoleInfoParams {
    /**
     * This is also the default of dataType, since an unset int field is 0; submitRoleInfoEvent
     * sends event 6 for it, as it does for TYPE_ENTER_GAME and for any value outside 2 to 4.
     */
    public static final int TYPE_DEFAULT = 0x00000000;//默认或其它类型
    public static final int TYPE_ENTER_GAME = 0x00000001;//进入游戏
    /**
     * Values 2, 3 and 4 map in submitRoleInfoEvent to events 7, 8 and 9 in turn.
     */
    public static final int TYPE_CREATE_ROLE = 0x00000002;//创角色
    public static final int TYPE_LEVEL_UP = 0x00000003;//升级
    public static final int TYPE_EXIT_GAME = 0x00000004;//逗出游戏

    /**
     * RoleInfoParams.TYPE_ENTER_GAME;
     * 数据类型为进入游戏
     * RoleInfoParams.TYPE_CREATE_ROLE;
     * 数据类型为创建角色
     * RoleInfoParams.TYPE_LEVEL_UP;
     * 数据类型为角色升级
     * RoleInfoParams.TYPE_DEFAULT;
     * 其它数据
     */
    private int dataType;
    /**
     * Optional: getRoleInfoParams copies it only when it is non-null and otherwise leaves the
     * bean's own value.
     */
    private String specialServerId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Defaults to 0 when never set and is copied as is into the bean's role level.
     */
    private int roleLevel;
    private int roleVip;
    /**
     * Not copied by CheckHelper.getRoleInfoParams, which takes only the party name.
     */
    private String rolePartyId;
    private String rolePartyName;
    /**
     * A float, copied unchanged into the bean's balance field.
     */
    private float roleBalance;

    public RoleInfoParams() {
    }

    public int getDataType() {
        return this.dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getSpecialServerId() {
        return this.specialServerId;
    }

    public void setSpecialServerId(String specialServerId) {
        this.specialServerId = specialServerId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return this.roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVip() {
        return this.roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public String getRolePartyId() {
        return this.rolePartyId;
    }

    public void setRolePartyId(String rolePartyId) {
        this.rolePartyId = rolePartyId;
    }

    public String getRolePartyName() {
        return this.rolePartyName;
    }

    public void setRolePartyName(String rolePartyName) {
        this.rolePartyName = rolePartyName;
    }

    public float getRoleBalance() {
        return this.roleBalance;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    /**
     * Lists all eleven fields; strings are quoted, so a null string prints as 'null'.
     */
    public String toString() {
        return "RoleInfoParams{dataType=" + this.dataType + ", specialServerId='" + this.specialServerId + '\'' + ", serverId='" + this.serverId + '\'' + ", serverName='" + this.serverName + '\'' + ", roleId='" + this.roleId + '\'' + ", roleName='" + this.roleName + '\'' + ", roleLevel=" + this.roleLevel + ", roleVip=" + this.roleVip + ", rolePartyId='" + this.rolePartyId + '\'' + ", rolePartyName='" + this.rolePartyName + '\'' + ", roleBalance=" + this.roleBalance + '}';
    }
}
