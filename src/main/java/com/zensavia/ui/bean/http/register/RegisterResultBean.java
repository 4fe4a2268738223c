/*
 * Read-only holder for a registration reply, with a token, member ids, contact data and reporting
 * settings. Most values are text and stay null when absent.
 */
package com.zensavia.ui.bean.http.register;

/**
 * 注册结果（字段含义同登录结果）
 */
public class RegisterResultBean {
    private String cp_user_token;
    private String mem_id;
    private String id;
    private String mobile;
    private String idcard;
    private String eid;
    private String isShowIdcardClose;
    private String isOpenEventReport;
    private String reportInterval;
    /**
     * The two primitive fields read as 0 rather than null when the reply leaves them out, so a
     * caller cannot tell "absent" from "zero".
     */
    private long onlineDuration;
    private int online;

    public String getCp_user_token() {
        return cp_user_token;
    }

    public String getMem_id() {
        return mem_id;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getEid() {
        return eid;
    }

    public String getIsShowIdcardClose() {
        return isShowIdcardClose;
    }

    public String getIsOpenEventReport() {
        return isOpenEventReport;
    }

    public String getReportInterval() {
        return reportInterval;
    }

    public long getOnlineDuration() {
        return onlineDuration;
    }

    public int getOnline() {
        return online;
    }
}
