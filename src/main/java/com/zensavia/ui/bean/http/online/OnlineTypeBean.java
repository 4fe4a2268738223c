/*
 * Adds the online flag as a string to the common fields; it stays null until set.
 */
package com.zensavia.ui.bean.http.online;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 在线状态上报参数；online："1" 在线，"0" 离线
 */
public class OnlineTypeBean extends BaseRequestBean {
    private String online;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
