/*
 * Login response mapped into string fields, plus an online duration, an online count and a list of
 * usernames. The status flags are text codes, so checks compare strings such as "1", not numbers.
 * Only cp_user_token has a setter; every other field is read-only and filled reflectively.
 */
package com.zensavia.ui.bean.http.login;

import java.util.List;

/**
 * 登录结果
 * mobile："1" 已绑定手机；idcard："1" 成年，"-1" 未成年，"0" 未实名；is_strict_check："1" 需要人机验证
 */
public class LoginResultBean {
    /**
     * The only field that can be replaced after parsing, through setCp_user_token.
     */
    private String cp_user_token;
    private String mem_id;
    private String id;
    private String mobile;
    private String idcard;
    private String nickname;
    private String portrait;
    private String sex;
    private String city;
    private String province;
    private String country;
    private String year;
    private String phone;
    private String password;
    private String eid;
    private String isShowIdcardClose;
    private String isOpenEventReport;
    private String reportInterval;
    private String is_strict_check;
    /**
     * Primitive fields read 0 when absent from the response, while absent string fields stay null.
     */
    private long onlineDuration;
    private int online;
    /**
     * Null when the response has no list, so check it before iterating.
     */
    private List<UserName> userlist;

    /**
     * 同一手机号下的账号
     */
    public static class UserName {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    public String getCp_user_token() {
        return cp_user_token;
    }

    public void setCp_user_token(String cp_user_token) {
        this.cp_user_token = cp_user_token;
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

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getYear() {
        return year;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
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

    public String getIs_strict_check() {
        return is_strict_check;
    }

    public long getOnlineDuration() {
        return onlineDuration;
    }

    public int getOnline() {
        return online;
    }

    public List<UserName> getUserlist() {
        return userlist;
    }
}
