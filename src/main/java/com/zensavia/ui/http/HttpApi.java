/*
 * Central list of server endpoint URLs. Most getters append a fixed path to getRequestUrl, so they
 * all move together. getRequestUrl uses the static requestUrl override when it is non-empty, and
 * otherwise the SDK base URL plus suffix. The game, event, action and custom-event log getters
 * return fixed absolute addresses that do not follow that base.
 */
package com.zensavia.ui.http;

import android.text.TextUtils;

import com.zensavia.sdk.constant.SdkConstants;

public class HttpApi {

    /**
     * Empty means no override; getRequestUrl then rebuilds the base from SdkConstants on each
     * call.
     */
    private static String requestUrl = "";

    /**
     * Example: with an empty override, base B and suffix S, getLogin yields B + S + user/login.
     * The paths carry no leading slash, so B + S must end with one.
     */
    private static String getRequestUrl() {
        if (!TextUtils.isEmpty(requestUrl)){
            return requestUrl;
        }
        return SdkConstants.SDK_BASE_URL + SdkConstants.SDK_BASE_SUFFIX_URL;
    }

    /**
     * 游戏日志
     */
    public static String getGameLog() {
        // Fixed address, unaffected by requestUrl or SDK_BASE_URL; the same holds for the event
        // and action log getters below.
        return "https://logs.example/gamelog/";
    }

    /**
     * 事件日志
     */
    public static String getEventLog() {
        return "https://logs.example/eventlog/";
    }

    /**
     * 埋点日志
     */
    public static String getActionLog() {
        return "https://logs.example/3sdk/";
    }

    /**
     * 在线上报接口
     */
    public static String getOnline() {
        // Like every getter built on getRequestUrl, the result is recomputed on each call, so a
        // change to the override applies from the next call on.
        return getRequestUrl() + "user/online";
    }

    /**
     * 启动接口
     */
    public static String getStartup() {
        return getRequestUrl() + "system/startup";
    }

    /**
     * 用户登录接口
     */
    public static String getLogin() {
        return getRequestUrl() + "user/login";
    }

    /**
     * 人机验证接口
     */
    public static String getCaptcha() {
        return getRequestUrl() + "user/captcha/result";
    }

    /**
     * 获取手机号登录配置
     */
    public static String getAuthInfo() {
        return getRequestUrl() + "phone/config";
    }

    /**
     * 手机号登录接口
     */
    public static String getAuthLogin() {
        return getRequestUrl() + "phone/login";
    }

    /**
     * 手机号注册接口
     */
    public static String getRegisterMobile() {
        return getRequestUrl() + "user/registermobile";
    }

    /**
     * 短信验证码发送接口
     */
    public static String getSmsSend() {
        return getRequestUrl() + "sms/send";
    }

    /**
     * 快速注册接口
     */
    public static String getRegisterOne() {
        return getRequestUrl() + "user/registerone";
    }

    /**
     * 用户注册接口
     */
    public static String getRegister() {
        return getRequestUrl() + "user/register";
    }

    /**
     * 角色信息上报接口
     */
    public static String getUproleinfo() {
        return getRequestUrl() + "user/uproleinfo";
    }

    /**
     * 折扣信息接口
     */
    public static String getDiscountInfo() {
        return getRequestUrl() + "wxg/role/discount";
    }

    /**
     * 用户退出登录接口
     */
    public static String getLogout() {
        return getRequestUrl() + "user/logout";
    }

    /**
     * 查询用户信息接口
     */
    public static String getQueryUserInfo() {
        return getRequestUrl() + "user/queryUserInfo";
    }

    /**
     * 游戏账号是否绑定手机号接口
     */
    @Deprecated
    public static String getBindingMobileStatus() {
        // Still returns a usable address; the deprecation does not change the result.
        return getRequestUrl() + "user/checkHasMobile";
    }

    /**
     * 模拟器检查接口
     */
    @Deprecated
    public static String getSimulator() {
        return getRequestUrl() + "system/simulator";
    }

    /**
     * 支付订单查询接口
     */
    public static String getQueryorder() {
        return getRequestUrl() + "pay/queryorder";
    }

    /**
     * 用户游戏时长上报接口
     */
    public static String getGameTime() {
        return getRequestUrl() + "user/upplaytime";
    }

    /**
     * 支付接口
     */
    public static String getWebSdkPay() {
        return getRequestUrl() + "pay/sdkpay";
    }

    /**
     * 用户中心页面
     */
    public static String getWebUser() {
        return getRequestUrl() + "web/user/index";
    }

    /**
     * 实名认证页面
     */
    public static String getWebIdentify() {
        return getRequestUrl() + "web/indentify/index";
    }

    /**
     * 忘记密码页面
     */
    public static String getWebForgetpwd() {
        return getRequestUrl() + "web/forgetpwd/index";
    }

    /**
     * 通用页面
     */
    public static String getWebCommon() {
        return getRequestUrl() + "web/common/index";
    }

    /**
     * 用户协议页面
     */
    public static String getWebUserAgree() {
        return getRequestUrl() + "web/agreement";
    }

    /**
     * 隐私政策页面
     */
    public static String getWebPrivacyAgree() {
        return getRequestUrl() + "web/privacy";
    }

    /**
     * 验证渠道登录信息
     */
    public static String getVerifyLoginChannel() {
        return getRequestUrl() + "user/verifyloginchannel";
    }

    /**
     * 渠道账号登录
     */
    public static String getLoginChannel() {
        return getRequestUrl() + "user/loginchannel";
    }

    /**
     * 获取渠道支付状态
     */
    public static String getChannelPayFlag() {
        return getRequestUrl() + "pay/getchannelpayflag";
    }

    /**
     * 查询渠道订单
     */
    public static String getQueryChannelOrder() {
        return getRequestUrl() + "pay/querychannelorder";
    }

    /**
     * 用户信息
     */
    public static String getSyncUserInfo() {
        // Returns only the user/ prefix on the shared base, with no action path after it.
        return getRequestUrl() + "user/";
    }

    /**
     * 自定义事件上报接口
     */
    public static String getCustomActionReport() {
        // Fixed absolute address on a separate host, not derived from getRequestUrl.
        return "https://events.example/api/v7/user/customizeactionrepo";
    }

}
