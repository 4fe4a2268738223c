/*
 * Mutable role description that the game fills and that is then sent in a role report. Each
 * numeric field is boxed, so a value that was never set reads as null. Each numeric setter takes a
 * primitive, so once a value is set it cannot be cleared back to null.
 */
package com.zensavia.ui.bean.http.roleinfo;

/**
 * 角色信息；getter 返回包装类型，未设置时为 null（CheckHelper 据此检查）
 */
public class CustomRoleInfoBean {
    private Integer role_type;
    private String server_id;
    private String server_name;
    /**
     * Starts as an empty string rather than null, so a check for unset fields does not count it as
     * missing even when the game never sets it.
     */
    private String special_server_id = "";
    private String role_id;
    private String role_name;
    private String party_name;
    private Integer role_level;
    private Integer role_vip;
    private Float role_balence;
    private String rolelevel_ctime;
    private String rolelevel_mtime;

    public Integer getRole_type() {
        return role_type;
    }

    /**
     * The int is autoboxed. For example, setRole_type(0) leaves getRole_type() returning 0, not
     * null.
     */
    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getSpecial_server_id() {
        return special_server_id;
    }

    public void setSpecial_server_id(String special_server_id) {
        this.special_server_id = special_server_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public Integer getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }

    public Float getRole_balence() {
        return role_balence;
    }

    /**
     * Stored as a Float, so values with more significant digits than a float holds are rounded.
     */
    public void setRole_balence(float role_balence) {
        this.role_balence = role_balence;
    }

    public String getRolelevel_ctime() {
        return rolelevel_ctime;
    }

    public void setRolelevel_ctime(String rolelevel_ctime) {
        this.rolelevel_ctime = rolelevel_ctime;
    }

    public String getRolelevel_mtime() {
        return rolelevel_mtime;
    }

    public void setRolelevel_mtime(String rolelevel_mtime) {
        this.rolelevel_mtime = rolelevel_mtime;
    }
}
