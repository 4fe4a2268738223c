/*
 * Holds the game configuration values returned by the server as a plain mutable bean: each private
 * field has a getter and setter pair that reads or writes it directly, with no validation and no
 * derived values. Field initializers give defaults that stay in place until a setter replaces
 * them, or until a deserializer that builds the object through the implicit no-arg constructor and
 * then fills the fields does so. The nested objects config, report, sdk_list and realname_config
 * start null. toString joins every field into one line for logging.
 */
package com.drametor.gamesdk.common.bean;

import java.util.List;

/**
 * 游戏配置接口返回
 */
public class GameConfigResult {
        /**
         * showPhoneLogin, canPhoneLogin, showPepleAppeal and showFcmPhoto start at 1. ad_kg,
         * is_update, rz_bs, showBindMobileForce, userAgree and bindMobileForce start at Java's int
         * default of 0. So an unset value reads differently depending on which group the field
         * belongs to.
         */
        private int showPhoneLogin = 1;
        private int canPhoneLogin = 1;
        /**
         * Most String fields default to the literal "-1" rather than null, so their getters return
         * a non-null string on an untouched object; update_url is the exception.
         */
        private String biliAppKey = "-1";
        private int showPepleAppeal = 1;
        private String biliServerId = "-1";
        private int showFcmPhoto = 1;
        private String biliServerName = "-1";
        private String ad_unit_id = "-1";
        /**
         * Defaults to the empty string, unlike the "-1" defaults of its String neighbours, so code
         * that tests for "-1" to detect an unset value will not find one here.
         */
        private String update_url = "";
        private int ad_kg;
        private String biliAppId = "-1";
        private String showTransAcount = "-1";
        private String phoneLoginKey = "-1";
        private String ad_user_id = "-1";
        /**
         * Nested beans and lists have no initializer and stay null until set, so callers must
         * null-check the results of getConfig, getReport and getSdk_list.
         */
        private ConfigBean config;
        private int is_update;
        /**
         * Declared as Object, so it accepts any shape; whatever concrete type it holds is printed
         * through that type's own toString.
         */
        private Object realname_config;
        private int rz_bs;
        private ThirdPartyStatisticsSDKDataBean report;
        private List<FloatWindowDataBean> sdk_list;
        private String biliMerchantId = "-1";
        private int showBindMobileForce;
        private String update_message = "-1";
        //        用户协议
        private int userAgree ;
        /**
         * Kept separately from showBindMobileForce: the two are read and written independently,
         * and neither setter touches the other.
         */
        private int bindMobileForce;
        public int getBindMobileForce() {
                return bindMobileForce;
        }

        public void setBindMobileForce(int bindMobileForce) {
                this.bindMobileForce = bindMobileForce;
        }

        public String getShowTransAcount() {
                return this.showTransAcount;
        }

        public void setShowTransAcount(String showTransAcount) {
                this.showTransAcount = showTransAcount;
        }

        public String getPhoneLoginKey() {
                return this.phoneLoginKey;
        }

        public void setPhoneLoginKey(String phoneLoginKey) {
                this.phoneLoginKey = phoneLoginKey;
        }

        public String getAd_user_id() {
                return this.ad_user_id;
        }

        public void setAd_user_id(String ad_user_id) {
                this.ad_user_id = ad_user_id;
        }

        public ConfigBean getConfig() {
                return this.config;
        }

        public void setConfig(ConfigBean config) {
                this.config = config;
        }

        public int getIs_update() {
                return this.is_update;
        }

        public void setIs_update(int is_update) {
                this.is_update = is_update;
        }

        /**
         * Returns the untyped value as stored, so callers must cast it to the type they expect; a
         * wrong cast fails at run time with ClassCastException.
         */
        public Object getRealname_config() {
                return this.realname_config;
        }

        public void setRealname_config(Object realname_config) {
                this.realname_config = realname_config;
        }

        public ThirdPartyStatisticsSDKDataBean getReport() {
                return report;
        }

        public void setReport(ThirdPartyStatisticsSDKDataBean report) {
                this.report = report;
        }

        public int getRz_bs() {
                return this.rz_bs;
        }

        public void setRz_bs(int rz_bs) {
                this.rz_bs = rz_bs;
        }

        /**
         * Returns the stored list reference itself, not a copy, so changes a caller makes to it
         * are visible through this object too; it is null if never set.
         */
        public List<FloatWindowDataBean> getSdk_list() {
                return this.sdk_list;
        }

        /**
         * Stores the caller's list without copying it, so later changes to that list also show up
         * here.
         */
        public void setSdk_list(List<FloatWindowDataBean> sdk_list) {
                this.sdk_list = sdk_list;
        }

        public int getShowPhoneLogin() {
                return this.showPhoneLogin;
        }

        public void setShowPhoneLogin(int showPhoneLogin) {
                this.showPhoneLogin = showPhoneLogin;
        }

        public int getCanPhoneLogin() {
                return this.canPhoneLogin;
        }

        public void setCanPhoneLogin(int canPhoneLogin) {
                this.canPhoneLogin = canPhoneLogin;
        }

        public int getShowBindMobileForce() {
                return this.showBindMobileForce;
        }

        public void setShowBindMobileForce(int showBindMobileForce) {
                this.showBindMobileForce = showBindMobileForce;
        }

        public String getBiliAppKey() {
                return this.biliAppKey;
        }

        public void setBiliAppKey(String biliAppKey) {
                this.biliAppKey = biliAppKey;
        }

        public int getShowPepleAppeal() {
                return this.showPepleAppeal;
        }

        public void setShowPepleAppeal(int showPepleAppeal) {
                this.showPepleAppeal = showPepleAppeal;
        }

        public String getBiliServerId() {
                return this.biliServerId;
        }

        public void setBiliServerId(String biliServerId) {
                this.biliServerId = biliServerId;
        }

        public int getShowFcmPhoto() {
                return this.showFcmPhoto;
        }

        public void setShowFcmPhoto(int showFcmPhoto) {
                this.showFcmPhoto = showFcmPhoto;
        }

        public String getBiliServerName() {
                return this.biliServerName;
        }

        public void setBiliServerName(String biliServerName) {
                this.biliServerName = biliServerName;
        }

        public String getAd_unit_id() {
                return this.ad_unit_id;
        }

        public void setAd_unit_id(String ad_unit_id) {
                this.ad_unit_id = ad_unit_id;
        }

        public int getAd_kg() {
                return this.ad_kg;
        }

        public void setAd_kg(int ad_kg) {
                this.ad_kg = ad_kg;
        }

        public String getBiliAppId() {
                return this.biliAppId;
        }

        public void setBiliAppId(String biliAppId) {
                this.biliAppId = biliAppId;
        }

        public int getUserAgree() {
                return userAgree;
        }

        public void setUserAgree(int userAgree) {
                this.userAgree = userAgree;
        }

        public String getBiliMerchantId() {
                return this.biliMerchantId;
        }

        public void setBiliMerchantId(String biliMerchantId) {
                this.biliMerchantId = biliMerchantId;
        }

        /**
         * Returns "-1", not null or an empty string, when no message was ever set.
         */
        public String getUpdate_message() {
                return this.update_message;
        }

        public void setUpdate_message(String update_message) {
                this.update_message = update_message;
        }

        public String getUpdate_url() {
                return update_url;
        }

        public void setUpdate_url(String update_url) {
                this.update_url = update_url;
        }

        /**
         * Ints such as showPhoneLogin are wrapped in single quotes like strings, while is_update,
         * rz_bs and ad_kg are not, so a fresh object prints showPhoneLogin='1' but is_update=0.
         * Nested objects print through their own toString, or as null.
         */
        @Override public String toString() {
                return "GameConfigResult{" +
                        "showPhoneLogin='" + showPhoneLogin + '\'' +
                        ", canPhoneLogin='" + canPhoneLogin + '\'' +
                        ", biliAppKey='" + biliAppKey + '\'' +
                        ", showPepleAppeal='" + showPepleAppeal + '\'' +
                        ", biliServerId='" + biliServerId + '\'' +
                        ", bindMobileForce='" + bindMobileForce + '\'' +
                        ", showFcmPhoto='" + showFcmPhoto + '\'' +
                        ", biliServerName='" + biliServerName + '\'' +
                        ", ad_unit_id='" + ad_unit_id + '\'' +
                        ", is_update=" + is_update +
                        ", realname_config=" + realname_config +
                        ", rz_bs=" + rz_bs +
                        ", update_url='" + update_url + '\'' +
                        ", sdk_list=" + sdk_list +
                        ", showBindMobileForce='" + showBindMobileForce + '\'' +
                        ", biliAppId='" + biliAppId + '\'' +
                        ", showTransAcount='" + showTransAcount + '\'' +
                        ", phoneLoginKey='" + phoneLoginKey + '\'' +
                        ", ad_user_id='" + ad_user_id + '\'' +
                        ", biliMerchantId='" + biliMerchantId + '\'' +
                        ", update_message='" + update_message + '\'' +
                        ", userAgree='" + userAgree + '\'' +
                        ", config=" + config +
                        ", ad_kg=" + ad_kg +
                        '}';
        }
}
