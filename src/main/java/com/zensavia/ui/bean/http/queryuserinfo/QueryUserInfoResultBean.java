/*
 * Read-only holder for a user info reply; there are no setters, so the fields stay at their
 * defaults unless they are filled reflectively.
 */
package com.zensavia.ui.bean.http.queryuserinfo;

/**
 * 用户信息查询结果；underAgeEnterGame："1" 未成年可进入游戏
 */
public class QueryUserInfoResultBean {
    private String idcard;
    private String mobile;
    private String underAgeEnterGame;
    /**
     * Unlike the string fields, a missing value here reads as 0, not null.
     */
    private long onlineDuration;

    public String getIdcard() {
        return idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUnderAgeEnterGame() {
        return underAgeEnterGame;
    }

    public long getOnlineDuration() {
        return onlineDuration;
    }
}
