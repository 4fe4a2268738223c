package com.drametor.ywsdk.callback;

/**
 * 登录结果回调
 */
public interface LoginCallBack {

    /**
     * @param oauthToken 我方登录令牌, 交给融合服务端校验
     */
    void login(String oauthToken);

    void switchAccount();
}
