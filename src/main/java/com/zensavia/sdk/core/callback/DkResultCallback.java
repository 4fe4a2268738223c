/*
 * Result receiver for the game: every method has an empty body, so a subclass overrides only the
 * outcomes it cares about and the rest are silently ignored. Each operation reports through a
 * success method and a fail method with a status code and message; login and pay also have a
 * cancel method.
 */
package com.zensavia.sdk.core.callback;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.result.UserInfo;

/**
 * 游戏接收的结果回调
 */
@NotProguard
public class DkResultCallback {
    public DkResultCallback() {

    }

    public void initSuccess() {

    }

    public void initFail(int status, String msg) {

    }


    public void loginSuccess(UserInfo userInfo) {

    }

    public void loginFail(int status, String msg) {

    }

    public void loginCancel() {

    }

    public void paySuccess() {

    }

    public void payFail(int status, String msg) {

    }

    public void payCancel() {

    }

    public void submitRoleInfoSuccess() {

    }

    public void submitRoleInfoFail(int status, String msg) {

    }

    public void logoutSuccess() {

    }


    public void logoutFail(int status, String msg) {

    }

    public void switchAccountSuccess() {
    }

    public void switchAccountFail(int status, String msg) {

    }

    public void queryUserInfoSuccess(UserInfo userInfo) {

    }

    public void queryUserInfoFail(int status, String msg) {

    }

    @Deprecated
    public void bindingMobileSuccess() {

    }

    @Deprecated
    public void bindingMobileFail(int status, String msg) {

    }

    /**
     * Catch-all result that carries an open key-value CustomData payload instead of fixed
     * parameters.
     */
    public void extendMethod(CustomData customData) {

    }

}
