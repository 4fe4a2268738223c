package com.drametor.ywsdk.callback;

/**
 * 登录结果回调
 */
public interface LoginCallBack {

    /**
     * @param oauthToken 我方登录令牌, 交给融合服务端校验
     */
    void login(String oauthToken);

    /**
     * Carries no token or code, unlike login and loginFailed.
     */
    void switchAccount();

    /**
     * 登录失败 (我方服务端登录等)
     */
    void loginFailed(int code, String msg);
}
