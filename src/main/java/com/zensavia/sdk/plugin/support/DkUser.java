/*
 * Static front for account and role calls. Each method asks PluginSdk whether a method of the same
 * name is supported for id 1, and if so passes the call on through invokeMethod, with any
 * arguments packed into a CustomData under their parameter names. Otherwise it falls back to the
 * DkDefault method of the same name. Login-type calls and role submission also report to
 * EventTrackHelper after either path has run. The class keeps no state of its own, so the calls
 * may come in any order.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.helper.EventTrackHelper;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkUser {
    /**
     * Private so the class is only used through its static methods.
     */
    private DkUser() {
    }

    // 调用登录面板
    public static void login() {
        if (PluginSdk.isSupportMethod(1, "login")) {
            PluginSdk.invokeMethod(1, "login");
        } else {
            DkDefault.login();
        }

        // Runs after either branch, so the login-start event is tracked whether the plugin or
        // DkDefault opened the panel.
        EventTrackHelper.loginStartEvent(true);
    }

    // 第三方平台登录时使用同步接口，同步用户信息
    public static void syncUserInfo(String openid, String userfrom) {
        if (PluginSdk.isSupportMethod(1, "syncUserInfo")) {
            CustomData data = new CustomData();
            data.put("openid", openid);
            data.put("userfrom", userfrom);
            // The plugin receives the two values under the keys openid and userfrom, while the
            // DkDefault fallback takes them as plain arguments.
            PluginSdk.invokeMethod(1, "syncUserInfo", data);
        } else {
            DkDefault.syncUserInfo(openid, userfrom);
        }

        // Reports the same login-start event as login(), on both paths.
        EventTrackHelper.loginStartEvent(true);
    }

    public static void switchAccount() {
        if (PluginSdk.isSupportMethod(1, "switchAccount")) {
            PluginSdk.invokeMethod(1, "switchAccount");
        } else {
            DkDefault.switchAccount();
        }

    }

    public static void logout() {
        if (PluginSdk.isSupportMethod(1, "logout")) {
            PluginSdk.invokeMethod(1, "logout");
        } else {
            DkDefault.logout();
        }
    }

    /**
     * Has no fallback branch: when the plugin lacks playRewardVideoAd the call does nothing and no
     * event is tracked.
     */
    public static void playRewardVideoAd(String posId) {
        if (PluginSdk.isSupportMethod(1, "playRewardVideoAd")) {
            CustomData data = new CustomData();
            data.put("posId", posId);
            PluginSdk.invokeMethod(1, "playRewardVideoAd", data);
        }
    }


    public static void submitRoleInfo(RoleInfoParams roleInfoParams) {
        // The CustomData is built before the support check because the tracking call at the end
        // uses it on both paths, while DkDefault is given the raw params instead.
        CustomData data = new CustomData();
        data.put("roleInfoParams", roleInfoParams);
        if (PluginSdk.isSupportMethod(1, "submitRoleInfo")) {
            PluginSdk.invokeMethod(1, "submitRoleInfo", data);
        } else {
            DkDefault.submitRoleInfo(roleInfoParams);
        }
        EventTrackHelper.submitRoleInfoEvent(data, roleInfoParams);
    }

    public static void getDiscountInfo(RoleInfoParams roleInfoParams) {
        CustomData data = new CustomData();
        data.put("roleInfoParams", roleInfoParams);
        if (PluginSdk.isSupportMethod(1, "getDiscountInfo")) {
            PluginSdk.invokeMethod(1, "getDiscountInfo", data);
        } else {
            // Unlike submitRoleInfo, the fallback here is handed the wrapped CustomData rather
            // than the RoleInfoParams.
            DkDefault.getDiscountInfo(data);
        }
    }

    // 是否直接进入第三方登录
    public static void setDirectLogin(boolean directLogin) {
        if (PluginSdk.isSupportMethod(1, "setDirectLogin")) {
            CustomData data = new CustomData();
            data.put("directLogin", directLogin);
            PluginSdk.invokeMethod(1, "setDirectLogin", data);
        } else {
            DkDefault.setDirectLogin(directLogin);
        }
    }

    // 是否启用快登
    public static void setQuickLogin(boolean quickLogin) {
        if (PluginSdk.isSupportMethod(1, "setQuickLogin")) {
            CustomData data = new CustomData();
            data.put("quickLogin", quickLogin);
            PluginSdk.invokeMethod(1, "setQuickLogin", data);
        } else {
            DkDefault.setQuickLogin(quickLogin);
        }
    }

    // 绑定手机号
    public static void bindingMobile() {
        if (PluginSdk.isSupportMethod(1, "bindingMobile")) {
            PluginSdk.invokeMethod(1, "bindingMobile");
        } else {
            DkDefault.bindingMobile();
        }
    }

    // 查询用户信息
    public static void queryUserInfo() {
        if (PluginSdk.isSupportMethod(1, "queryUserInfo")) {
            PluginSdk.invokeMethod(1, "queryUserInfo");
        } else {
            DkDefault.queryUserInfo();
        }
    }

    // 获取用户信息，并判断是否已绑定手机
    @Deprecated
    public static void isBindingMobile() {
        if (PluginSdk.isSupportMethod(1, "isBindingMobile")) {
            PluginSdk.invokeMethod(1, "isBindingMobile");
        } else {
            DkDefault.isBindingMobile();
        }
    }




    public static void setGameTime(){
    }
}
