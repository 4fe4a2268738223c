/*
 * Static wrappers that send account, payment, role, page and upgrade requests to plugin id 0
 * through PluginSdk. Each one first checks that the plugin is loaded and offers the named method,
 * and otherwise does nothing. Arguments are packed into a CustomData under fixed keys, and methods
 * without arguments invoke with null params. The three report methods skip the plugin and send
 * logs through HttpRequestApi using the current activity, and exitGame shows the exit dialog
 * directly. DkPay, DkGame and DkUpdate fall back to pay, exitGame and checkUpgrade here.
 */
package com.zensavia.sdk.plugin.support;

import android.app.Activity;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.param.UpgradeInfoParams;
import com.zensavia.sdk.plugin.PluginSdk;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.http.HttpRequestApi;

public class DkDefault {
    private DkDefault() {
    }

    /**
     * 登录
     */
    public static void login() {
        // Invoked with no params; the two-argument invokeMethod passes null on.
        if (PluginSdk.isSupportMethod(0, "login")) {
            PluginSdk.invokeMethod(0, "login");
        }
    }

    /**
     * 同步用户信息
     */
    public static void syncUserInfo(String openId, String userFrom) {
        if (PluginSdk.isSupportMethod(0, "syncUserInfo")) {
            CustomData params = new CustomData();
            // These key strings, openid and userfrom, are the only link between the arguments and
            // the plugin call, so renaming them changes what the plugin receives.
            params.put("openid", openId);
            params.put("userfrom", userFrom);
            PluginSdk.invokeMethod(0, "syncUserInfo", params);
        }
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        if (PluginSdk.isSupportMethod(0, "switchAccount")) {
            PluginSdk.invokeMethod(0, "switchAccount");
        }
    }

    /**
     * 注销
     */
    public static void logout() {
        if (PluginSdk.isSupportMethod(0, "logout")) {
            PluginSdk.invokeMethod(0, "logout");
        }
    }

    /**
     * 发送角色信息
     *
     * @param roleInfo 角色信息
     */
    public static void submitRoleInfo(RoleInfoParams roleInfo) {
        if (PluginSdk.isSupportMethod(0, "submitRoleInfo")) {
            CustomData params = new CustomData();
            params.put("roleInfoParams", roleInfo);
            PluginSdk.invokeMethod(0, "submitRoleInfo", params);
        }
    }

    /**
     * 查询返利
     *
     * @param params 参数集合
     */
    public static void getDiscountInfo(CustomData params) {
        if (PluginSdk.isSupportMethod(0, "getDiscountInfo")) {
            // Unlike most methods here, the caller's CustomData is passed straight through instead
            // of being wrapped.
            PluginSdk.invokeMethod(0, "getDiscountInfo", params);
        }
    }

    /**
     * 订单支付
     *
     * @param payParams 支付参数
     */
    public static void pay(PayParams payParams) {
        // DkPay also lands here when plugin 2 lacks pay. If plugin 0 lacks pay as well, the
        // payment is not sent anywhere.
        if (PluginSdk.isSupportMethod(0, "pay")) {
            CustomData params = new CustomData();
            params.put("payParams", payParams);
            PluginSdk.invokeMethod(0, "pay", params);
        }
    }

    /**
     * 设置是否直接登录账号
     */
    public static void setDirectLogin(boolean isDirectLogin) {
        if (PluginSdk.isSupportMethod(0, "setDirectLogin")) {
            CustomData params = new CustomData();
            params.put("directLogin", isDirectLogin);
            PluginSdk.invokeMethod(0, "setDirectLogin", params);
        }
    }

    /**
     * 设置是否快速登录
     */
    public static void setQuickLogin(boolean isQuickLogin) {
        if (PluginSdk.isSupportMethod(0, "setQuickLogin")) {
            CustomData params = new CustomData();
            params.put("quickLogin", isQuickLogin);
            PluginSdk.invokeMethod(0, "setQuickLogin", params);
        }
    }

    /**
     * 手机号注册或绑定
     */
    public static void bindingMobile() {
        if (PluginSdk.isSupportMethod(0, "bindingMobile")) {
            PluginSdk.invokeMethod(0, "bindingMobile");
        }
    }

    /**
     * 查询用户信息
     */
    public static void queryUserInfo() {
        if (PluginSdk.isSupportMethod(0, "queryUserInfo")) {
            PluginSdk.invokeMethod(0, "queryUserInfo");
        }
    }

    /**
     * 查询手机号绑定状态
     */
    @Deprecated
    public static void isBindingMobile() {
        if (PluginSdk.isSupportMethod(0, "isBindingMobile")) {
            PluginSdk.invokeMethod(0, "isBindingMobile");
        }
    }

    /**
     * 打开跳转页面
     *
     * @param pageRouter   页面标识
     * @param roleInfoData 角色信息
     */
    public static void openPage(String pageRouter, RoleInfoParams roleInfoData) {
        // The page key and the role info travel together in one CustomData, under pageRouter and
        // roleInfoParams.
        if (PluginSdk.isSupportMethod(0, "openPage")) {
            CustomData params = new CustomData();
            params.put("pageRouter", pageRouter);
            params.put("roleInfoParams", roleInfoData);
            PluginSdk.invokeMethod(0, "openPage", params);
        }
    }

    /**
     * 上报错误日志接口
     *
     * @param errorMsg   错误信息
     * @param errorCode  错误码
     * @param remarks    备注
     * @param requestUrl 请求地址
     */
    public static void reportErrorLog(String errorMsg, String errorCode, String remarks, String requestUrl) {
        // Runs with no plugin check, using whichever activity SdkAppManagerUtils reports as
        // current at call time.
        Activity activity = SdkAppManagerUtils.getAppManager().getCurrentActivity();
        // The remarks get a prefix: for example, "timeout" is sent as "CP_REPORT#timeout", and a
        // null remarks becomes "CP_REPORT#null" through string concatenation.
        String errorRemarks = "CP_REPORT#" + remarks;
        HttpRequestApi.reportErrorLog(activity, errorMsg, errorCode, errorRemarks, requestUrl);
    }

    /**
     * 上报事件日志接口
     *
     * @param eventName 事件名称
     */
    public static void reportEventLog(String eventName) {
        Activity activity = SdkAppManagerUtils.getAppManager().getCurrentActivity();
        HttpRequestApi.reportEventLog(activity, eventName);
    }

    /**
     * 上报操作接口
     *
     * @param sdkName    SDK名称
     * @param actionName 操作名称
     */
    public static void reportActionLog(String sdkName, String actionName) {
        Activity activity = SdkAppManagerUtils.getAppManager().getCurrentActivity();
        HttpRequestApi.reportActionLog(activity, sdkName, actionName);
    }

    /**
     * 退出游戏
     */
    public static void exitGame(boolean isDirectExit) {
        // Shows the exit dialog using the activity and exit listener held by Sdk, with no plugin
        // check. DkGame calls this when plugin 7 does not handle exitGame.
        DialogHelper.showExitGameDialog(Sdk.getInstance().getActivity(), isDirectExit, Sdk.getInstance().getExitGameListener());
    }

    /**
     * 检查更新
     *
     * @param params 参数集合
     */
    public static void checkUpgrade(UpgradeInfoParams params) {
        // This is also DkUpdate's fallback when plugin 5 lacks checkUpgrade; if plugin 0 lacks it
        // too, nothing happens.
        if (PluginSdk.isSupportMethod(0, "checkUpgrade")) {
            CustomData paramsObj = new CustomData();
            paramsObj.put("upgradeInfoParams", params);

            PluginSdk.invokeMethod(0, "checkUpgrade", paramsObj);
        }
    }
}
