/*
 * The callbacks a login dialog gives AccountPresenter. Every request ends in either onSuccess plus
 * one result method, or onRequestFailed.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.LoginResult;

/**
 * 登录框对账号请求结果的处理
 */
public interface ILoginDialogV {

    void onSuccess();

    /**
     * @param resultCode 请求码 (AccountPresenter.REQ_*)
     */
    void onRequestFailed(int resultCode, int errorCode, String tip);

    void onGetSmsCodeSuccess();

    /**
     * isInitiative is true when the login comes from loadUsernameLogin.
     */
    void onLogin(LoginResult result, boolean isInitiative);

    void addRegistration(LoginResult result, boolean skipLogin);

    void onForgetPassword(LoginResult result);

    void addPhoneLogin(LoginResult result);

    void addRandomRegistration(LoginResult result);

    void addTokenLoginFailure(int errorCode);

    void addThirdPartyLogin();

    void onTokenLogin(LoginResult result);
}
