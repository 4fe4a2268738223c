/*
 * Type and app id of a third-party analytics SDK from the config.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 配置中的第三方统计SDK参数
 */
public class ThirdPartyStatisticsSDKDataBean {

    private String type;
    private String app_id;

    public String getType() {
        return type;
    }

    public String getApp_id() {
        return app_id;
    }
}
