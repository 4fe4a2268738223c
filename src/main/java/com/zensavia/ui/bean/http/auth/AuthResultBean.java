/*
 * It has no setters, so the fields can only be filled reflectively, for example by Gson. The
 * upper-case APPID and APPKEY are matched as written.
 */
package com.zensavia.ui.bean.http.auth;

/**
 * 一键登录（中国移动）配置：包名对应的 APPID、APPKEY
 */
public class AuthResultBean {
    private String package_name;
    private String APPID;
    private String APPKEY;

    public String getPackage_name() {
        return package_name;
    }

    public String getAPPID() {
        return APPID;
    }

    public String getAPPKEY() {
        return APPKEY;
    }
}
