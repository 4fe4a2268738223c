/*
 * Public mutable fields that describe a logged-in user, with no constructor logic.
 * EventTrackHelper.loginEvent reads isLoginMode and chooses event 3 when it is true and 2 when it
 * is false.
 */
package com.zensavia.sdk.core.model.result;

public class UserInfo {
    public String userToken;
    public String userId;
    public boolean isLoginMode;
    public boolean isBindingMobile;
    public String idcard;
    public long onlineDuration;
    public String userfrom;
    public String nickname;
    public String portrait;
    public String sex;
    public String city;
    public String province;
    public String country;
    public String birthdate;
    public String phone;


    public UserInfo() {
    }

    /**
     * Prints every field, userToken included; all strings are quoted except idcard, and the two
     * booleans and onlineDuration print bare.
     */
    public String toString() {
        return "UserInfo{userToken='" + this.userToken + '\'' + ", userId='" + this.userId + '\'' + ", isLoginMode=" + this.isLoginMode + ", isBindingMobile=" + this.isBindingMobile + ", idcard=" + this.idcard + ", onlineDuration=" + this.onlineDuration + ", userfrom='" + this.userfrom + '\'' + ", nickname='" + this.nickname + '\'' + ", portrait='" + this.portrait + '\'' + ", sex='" + this.sex + '\'' + ", city='" + this.city + '\'' + ", province='" + this.province + '\'' + ", country='" + this.country + '\'' + ", birthdate='" + this.birthdate + '\'' + ", phone='" + this.phone + '\'' + '}';
    }
}
