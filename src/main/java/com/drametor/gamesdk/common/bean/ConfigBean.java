/*
 * Third-party login settings read from the game config.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 配置中的第三方登录参数
 */
public class ConfigBean {

    private String wx_appid;
    private int wx_icon;

    public String getWx_appid() {
        return wx_appid;
    }

    public int getWx_icon() {
        return wx_icon;
    }
}
