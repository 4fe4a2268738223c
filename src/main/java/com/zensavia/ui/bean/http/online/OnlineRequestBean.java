/*
 * Request payload that reports a play time, stored as a string, alongside the BaseRequestBean
 * fields.
 */
package com.zensavia.ui.bean.http.online;

import com.zensavia.ui.bean.base.BaseRequestBean;

public class OnlineRequestBean extends BaseRequestBean {
    private String play_time;

    public String getPlayTime() {
        return play_time;
    }

    public void setPlayTime(String playTime) {
        play_time = playTime;
    }
}
