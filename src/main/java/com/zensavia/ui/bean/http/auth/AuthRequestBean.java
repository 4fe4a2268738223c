/*
 * Minimal auth payload with a settable package name and a fixed android app type.
 */
package com.zensavia.ui.bean.http.auth;

public class AuthRequestBean {

private String package_name;
private String app_type="android";


    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String packageName) {
        this.package_name = packageName;
    }
}
