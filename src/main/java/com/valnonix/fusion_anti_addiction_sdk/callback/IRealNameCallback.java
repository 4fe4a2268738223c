package com.valnonix.fusion_anti_addiction_sdk.callback;

/**
 * Reports the bind result, whether login and payment are allowed, and offline notices. Forbid and
 * OffLine pass a message meant for the player.
 */
public interface IRealNameCallback {
    /**
     * 实名绑定成功
     */
    void BindSuccess();

    /**
     * 实名绑定失败
     */
    void BindFail(String bindErrorMsg);

    /**
     * 限制登陆
     * @param msg
     */
    void ForbidLogin(String msg);

    /**
     * 允许登陆
     */
    void AllowLogin();

    /**
     * 限制充值
     *
     * @param msg
     */
    void ForbidPay(String msg);

    /**
     * 允许充值
     */
    void AllowPay();

    /**
     * 离线通知，
     * @param msg 开发者提示客户离开游戏信息
     */
    void OffLine(String msg);
}
