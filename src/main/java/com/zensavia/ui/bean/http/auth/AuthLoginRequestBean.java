/*
 * Login request payload that holds a package name and an access token on top of BaseRequestBean
 * fields.
 */
package com.zensavia.ui.bean.http.auth;

import com.zensavia.ui.bean.base.BaseRequestBean;

public class AuthLoginRequestBean extends BaseRequestBean {
    private String package_name;
    /**
     * This is fixed to android and has no accessor, so every instance carries this value.
     */
    private String app_type = "android";
    private String access_token;


    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String packageName) {
        this.package_name = packageName;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
