/*
 * One floating-window entry from the config, with display name, URL and group key.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 配置下发的悬浮/群入口: key 为QQ群key
 */
public class FloatWindowDataBean {

    private String name;
    private String url;
    private String key;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
