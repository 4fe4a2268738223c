/*
 * Carries the result of a login request as a bean whose fields are bound to JSON keys through
 * Gson's SerializedName, so Gson fills them by key even where the Java name differs, for example
 * access_token into accessToken. Most fields have a getter and a setter. uniqueCode and regTag
 * have only getters, so they receive values only through reflective filling such as Gson's.
 * toString lists every field for logging.
 */
package com.drametor.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult {
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("uid")
        private String uid;
        @SerializedName("wskey")
        private String wskey;
        /**
         * The numeric flags use Integer instead of int, so a key absent from the JSON leaves null
         * rather than 0. Unboxing one of these getters into an int without a null check throws
         * NullPointerException.
         */
        @SerializedName("keguan")
        private Integer keguan;
        @SerializedName("is_idcard")
        private Integer isIdcard;
        @SerializedName("is_popup")
        private Integer isPopup;
        @SerializedName("oauth_token")
        private String oauthToken;
        @SerializedName("can_play")
        private Integer canPlay;
        @SerializedName("name")
        private String name;
        @SerializedName("mobile")
        private String mobile;
        /**
         * Stays null when the key is absent; when the key is present, Gson builds a list of
         * ArticleDataBean from the JSON array.
         */
        @SerializedName("article")
        private List<ArticleDataBean> article;
        @SerializedName("is_adult")
        private Integer isAdult;
        @SerializedName("password")
        private String password;
        @SerializedName("unique_code")
        private String uniqueCode;
        /**
         * A primitive boolean, so an absent regTag key leaves false rather than null.
         */
        @SerializedName("regTag")
        private boolean regTag;

        /**
         * No setter exists for this field, so its value comes only from deserialization or
         * reflection.
         */
        public String getUniqueCode() {
                return uniqueCode;
        }

        public boolean isRegTag() {
                return regTag;
        }

        public String getAccessToken() {
                return accessToken;
        }

        public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
        }

        public String getUid() {
                return uid;
        }

        public void setUid(String uid) {
                this.uid = uid;
        }

        public Integer getKeguan() {
                return keguan;
        }

        public void setKeguan(Integer keguan) {
                this.keguan = keguan;
        }

        public Integer getIsIdcard() {
                return isIdcard;
        }

        public void setIsIdcard(Integer isIdcard) {
                this.isIdcard = isIdcard;
        }

        public Integer getIsPopup() {
                return isPopup;
        }

        public void setIsPopup(Integer isPopup) {
                this.isPopup = isPopup;
        }

        public String getOauthToken() {
                return oauthToken;
        }

        public void setOauthToken(String oauthToken) {
                this.oauthToken = oauthToken;
        }

        public Integer getCanPlay() {
                return canPlay;
        }

        public void setCanPlay(Integer canPlay) {
                this.canPlay = canPlay;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getMobile() {
                return mobile;
        }

        public void setMobile(String mobile) {
                this.mobile = mobile;
        }

        /**
         * Returns the stored list itself, not a copy, and the result may be null.
         */
        public List<ArticleDataBean> getArticle() {
                return article;
        }

        public void setArticle(List<ArticleDataBean> article) {
                this.article = article;
        }

        public Integer getIsAdult() {
                return isAdult;
        }

        public void setIsAdult(Integer isAdult) {
                this.isAdult = isAdult;
        }

        public String getPassword() {
                return password;
        }

        public void setPassword(String password) {
                this.password = password;
        }

        public String getWskey() {
                return wskey;
        }

        public void setWskey(String wskey) {
                this.wskey = wskey;
        }

        /**
         * Covers all fifteen fields. String values and regTag are wrapped in single quotes, giving
         * for example regTag='false', while Integer fields print bare, and null ones print as
         * null.
         */
        @Override public String toString() {
                return "LoginResult{" +
                        "accessToken='" + accessToken + '\'' +
                        ", uid='" + uid + '\'' +
                        ", wskey='" + wskey + '\'' +
                        ", keguan=" + keguan +
                        ", isIdcard=" + isIdcard +
                        ", isPopup=" + isPopup +
                        ", oauthToken='" + oauthToken + '\'' +
                        ", canPlay=" + canPlay +
                        ", name='" + name + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", article=" + article +
                        ", isAdult=" + isAdult +
                        ", password='" + password + '\'' +
                        ", uniqueCode='" + uniqueCode + '\'' +
                        ", regTag='" + regTag + '\'' +
                        '}';
        }
}
