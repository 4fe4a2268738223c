/*
 * Single entry point that games call for the SDK: account, payment, role reporting, ads, exit,
 * activity lifecycle forwarding and plugin lookup. Most methods pass their arguments straight to
 * the Sdk singleton and then call CommonHelper.printThreadInfo with their own name, so the
 * behaviour lives in Sdk and the helpers used here. Auth login goes to AuthLoginManager, and init
 * also sets up FusionHelper and the auth login UI. Payment is the one branching path, diverting to
 * FusionHelper.checkMoneyLimit when FusionHelper.SDK_ANTI_ADDICTION is set. Plugin queries and
 * calls go to PluginFactory and reach plugins by method name.
 */
package com.zensavia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DeviceIdCallback;
import com.zensavia.sdk.core.callback.OaidInfoCallback;
import com.zensavia.sdk.core.listener.AdVideoListener;
import com.zensavia.sdk.core.listener.AuthLoginListener;
import com.zensavia.sdk.core.listener.BindingMobileListener;
import com.zensavia.sdk.core.listener.DiscountInfoListener;
import com.zensavia.sdk.core.listener.ExitGameListener;
import com.zensavia.sdk.core.listener.InitListener;
import com.zensavia.sdk.core.listener.LoginListener;
import com.zensavia.sdk.core.listener.LogoutListener;
import com.zensavia.sdk.core.listener.PayListener;
import com.zensavia.sdk.core.listener.QueryUserInfoListener;
import com.zensavia.sdk.core.listener.SubmitRoleInfoListener;
import com.zensavia.sdk.core.listener.SwitchAccountListener;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.helper.EventTrackHelper;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.sdk.plugin.impl.IPlugin;
import com.zensavia.ui.auth.AuthLoginManager;
import com.zensavia.ui.helper.CommonHelper;

import java.util.ArrayList;

/**
 * ZensaVia
 */
@NotProguard
public class ZensaVia {

    /**
     * Built on the first getInstance call and kept afterwards; the facade has no other field, so
     * all state lives in Sdk, AuthLoginManager, FusionHelper and PluginFactory.
     */
    private static ZensaVia instance;

    /**
     * 获取实例的方法
     *
     * @return ZensaVia
     */
    public static ZensaVia getInstance() {
        if (instance == null) {
            instance = new ZensaVia();
        }
        return instance;
    }

    /**
     * setInitListener
     *
     * @param listener InitListener
     */
    public void setInitListener(InitListener listener) {
        // Only forwards; the facade keeps no reference to the listener.
        Sdk.getInstance().setInitListener(listener);
        CommonHelper.printThreadInfo("setInitListener");
    }

    /**
     * firstInstallInit
     *
     * @param activity Activity
     */
    public void firstInstallInit(Activity activity) {
        // Forwards to Sdk only; unlike init it neither sets up FusionHelper nor the auth login UI.
        Sdk.getInstance().firstInstallInit(activity);
        CommonHelper.printThreadInfo("firstInstallInit");
    }

    /**
     * init
     *
     * @param activity Activity
     */
    public void init(Activity activity) {
        // Steps run in a fixed order: Sdk first, then the fusion SDK with the same activity, then
        // the auth login UI.
        Sdk.getInstance().init(activity);
        CommonHelper.printThreadInfo("init");
        FusionHelper.initFusionSDK(activity);//客户端融合SDK
        AuthLoginManager.getInstance().initAuthLoginUI();
    }

    /**
     * setDirectLogin
     *
     * @param isDirect boolean
     */
    public void setDirectLogin(boolean isDirect) {
        // Stores the flag in Sdk without a thread log; how it changes login is decided there, as
        // with setQuickLogin below.
        Sdk.getInstance().setDirectLogin(isDirect);
    }

    /**
     * setQuickLogin
     *
     * @param isQuick boolean
     */
    public void setQuickLogin(boolean isQuick) {
        Sdk.getInstance().setQuickLogin(isQuick);
    }

    /**
     * 设置用户登陆监听器
     *
     * @param loginListener LoginListener
     */
    public void setLoginListener(LoginListener loginListener) {
        Sdk.getInstance().setLoginListener(loginListener);
        CommonHelper.printThreadInfo("setLoginListener");
    }

    /**
     * setAuthLoginListener
     *
     * @param authLoginListener AuthLoginListener
     */
    public void setAuthLoginListener(AuthLoginListener authLoginListener) {
        Sdk.getInstance().setAuthLoginListener(authLoginListener);
        CommonHelper.printThreadInfo("setAuthLoginListener");
    }

    /**
     * 使用用户登录方法前需要先设置登录SDK的监听器
     */
    public void login() {
        Sdk.getInstance().login();
        CommonHelper.printThreadInfo("login");
    }

    /**
     * authLogin
     */
    public void authLogin() {
        // Auth login bypasses Sdk and goes to AuthLoginManager, whose UI init calls
        // initAuthLoginUI to set up.
        AuthLoginManager.getInstance().authLogin();
        CommonHelper.printThreadInfo("authLogin");
    }

    /**
     * logoutAuth
     */
    public void logoutAuth() {
        AuthLoginManager.getInstance().logoutAuth();
        CommonHelper.printThreadInfo("logoutAuth");
    }

    /**
     * 设置用户信息同步到服务器
     *
     * @param openid    String
     * @param userfrom  String
     * @param channelid String
     */
    public void syncUserInfo(String openid, String userfrom, String channelid) {
        Sdk.getInstance().syncUserInfo(openid, userfrom, channelid);
        CommonHelper.printThreadInfo("syncUserInfo");
    }

    /**
     * 设置注销监听
     *
     * @param logoutListener LogoutListener
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        Sdk.getInstance().setLogoutListener(logoutListener);
        CommonHelper.printThreadInfo("setLogoutListener");
    }

    /**
     * 使用注销方法前需要先设置注销的监听器
     */
    public void logout() {
        Sdk.getInstance().logout();
        CommonHelper.printThreadInfo("logout");
    }

    /**
     * 设置切换账号监听器
     *
     * @param switchAccountListener SwitchAccountListener
     */
    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        Sdk.getInstance().setSwitchAccountListener(switchAccountListener);
        CommonHelper.printThreadInfo("setSwitchAccountListener");
    }

    /**
     * 使用切换账号方法前需要先设置切换账号的监听器
     */
    public void switchAccount() {
        // Goes to Sdk's own switchAccount, whereas the user plugin's switchAccount maps to logout.
        Sdk.getInstance().switchAccount();
        CommonHelper.printThreadInfo("switchAccount");
    }

    /**
     * 设置支付监听器
     *
     * @param payListener PayListener
     */
    public void setPayListener(PayListener payListener) {
        Sdk.getInstance().setPayListener(payListener);
        CommonHelper.printThreadInfo("setPayListener");
    }

    /**
     * 使用支付方法前需要先设置支付的监听器
     */
    public void pay(PayParams payParams, boolean isTestVersion) {
        // With isTestVersion true the payment goes only to checkMoneyLimit with the test flag
        // true, and only when anti-addiction is on; with anti-addiction off a test call reaches
        // neither checkMoneyLimit nor Sdk. With isTestVersion false it falls through to
        // pay(payParams).
        if (isTestVersion) {
            if (FusionHelper.SDK_ANTI_ADDICTION) {
                // The current activity is read from Sdk at call time rather than passed in by the
                // caller.
                FusionHelper.checkMoneyLimit(Sdk.getInstance().getActivity(), payParams, true);
            }
        } else {
            pay(payParams);
        }
    }

    /**
     * 正式发布版本中的支付应该使用这一个的方法
     */
    public void pay(PayParams payParams) {
        // Example: with SDK_ANTI_ADDICTION true the call becomes checkMoneyLimit(activity,
        // payParams, false), and neither Sdk.pay nor the thread log runs here; with it false,
        // Sdk.pay runs directly and is then logged.
        if (FusionHelper.SDK_ANTI_ADDICTION) {
            FusionHelper.checkMoneyLimit(Sdk.getInstance().getActivity(), payParams, false);
        } else {
            Sdk.getInstance().pay(payParams);
            CommonHelper.printThreadInfo("pay");
        }
    }

    /**
     * 绑定手机
     */
    public void bindingMobile() {
        Sdk.getInstance().bindingMobile();
        CommonHelper.printThreadInfo("bindingMobile");
    }

    /**
     * 查询用户数据
     */
    public void queryUserInfo() {
        Sdk.getInstance().queryUserInfo();
        CommonHelper.printThreadInfo("queryUserInfo");
    }

    /**
     * 设置查询监听器
     *
     * @param queryUserInfoListener QueryUserInfoListener
     */
    public void setQueryUserInfoListener(QueryUserInfoListener queryUserInfoListener) {
        Sdk.getInstance().setQueryUserInfoListener(queryUserInfoListener);
        CommonHelper.printThreadInfo("setQueryUserInfoListener");
    }

    /**
     * 设置游戏时间
     */
    public void setGameTime() {
        Sdk.getInstance().setGameTime();
        CommonHelper.printThreadInfo("setGameTime");
    }

    /**
     * 设置绑定手机监听
     *
     * @param bindingMobileListener BindingMobileListener
     */
    @Deprecated
    public void setBindingMobileListener(BindingMobileListener bindingMobileListener) {
        Sdk.getInstance().setBindingMobileListener(bindingMobileListener);
        CommonHelper.printThreadInfo("setBindingMobileListener");
    }

    /**
     * isBindingMobile
     */
    @Deprecated
    public void isBindingMobile() {
        Sdk.getInstance().isBindingMobile();
        CommonHelper.printThreadInfo("isBindingMobile");
    }

    /**
     * 设置收集游戏角色监听
     *
     * @param submitRoleInfoListener SubmitRoleInfoListener
     */
    public void setSubmitRoleInfoListener(SubmitRoleInfoListener submitRoleInfoListener) {
        Sdk.getInstance().setSubmitRoleInfoListener(submitRoleInfoListener);
        CommonHelper.printThreadInfo("setSubmitRoleInfoListener");
    }

    /**
     * 收集游戏角色信息
     */
    public void submitRoleInfo(final RoleInfoParams roleInfoParams) {
        // Goes straight to Sdk; unlike the user plugin's submitRoleInfo there is no null check on
        // the parameters here.
        Sdk.getInstance().submitRoleInfo(roleInfoParams);
        CommonHelper.printThreadInfo("submitRoleInfo");
    }

    /**
     * getDiscountInfo
     *
     * @param roleInfoParams 游戏角色信息
     * @param listener       DiscountInfoListener
     */
    public void getDiscountInfo(RoleInfoParams roleInfoParams, DiscountInfoListener listener) {
        // The listener travels with this call instead of being stored through a setter as the
        // other results are.
        Sdk.getInstance().getDiscountInfo(roleInfoParams, listener);
        CommonHelper.printThreadInfo("getDiscountInfo");
    }

    /**
     * playRewardVideoAd
     *
     * @param posId         String
     * @param videoListener AdVideoListener
     */
    public void playRewardVideoAd(String posId, AdVideoListener videoListener) {
        // The listener is passed with the call, and the log label names setting it and playing the
        // ad as one action.
        Sdk.getInstance().playRewardVideoAd(posId, videoListener);
        CommonHelper.printThreadInfo("setAdVideoListener and playRewardVideoAd");
    }

    /**
     * customActionReport
     *
     * @param eventName  String
     * @param customData CustomData
     */
    public void customActionReport(@NonNull String eventName, @NonNull CustomData customData) {
        // The event is recorded twice: EventTrackHelper gets the CustomData object and Sdk gets
        // its JSON string. Both parameters are marked NonNull; a null customData would still reach
        // the tracker first and then throw NullPointerException at toJSONString.
        EventTrackHelper.onCustomEvent(eventName, customData);
        Sdk.getInstance().customActionReport(eventName, customData.toJSONString());
    }

    /**
     * 设置退出游戏监听器
     *
     * @param exitGameListener ExitGameListener
     */
    public void setExitGameListener(ExitGameListener exitGameListener) {
        Sdk.getInstance().setExitGameListener(exitGameListener);
        CommonHelper.printThreadInfo("setExitGameListener");
    }

    /**
     * exitGame
     */
    public void exitGame() {
        // The no-argument form always passes true, so it behaves exactly as exitGame(true).
        Sdk.getInstance().exitGame(true);
        CommonHelper.printThreadInfo("exitGame");
    }

    /**
     * exitGame
     */
    public void exitGame(boolean directExit) {
        Sdk.getInstance().exitGame(directExit);
        CommonHelper.printThreadInfo("exitGame");
    }

    /**
     * openPage
     */
    public void openPage(String pageRouter, RoleInfoParams roleInfoParams) {
        Sdk.getInstance().openPage(pageRouter, roleInfoParams);
        CommonHelper.printThreadInfo("openPage");
    }

    /**
     * reportErrorLog
     */
    public void reportErrorLog(String errorMsg, String errorCode, String remarks, String requestUrl) {
        Sdk.getInstance().reportErrorLog(errorMsg, errorCode, remarks, requestUrl);
        CommonHelper.printThreadInfo("reportErrorLog");
    }

    /**
     * 获取当前渠道
     *
     * @return int
     */
    public int getCurrentChannel() {
        // Both channel getters read from Sdk on each call; the facade caches nothing.
        return Sdk.getInstance().getCurrentChannel();
    }

    /**
     * getLogicChannel
     *
     * @return int
     */
    public int getLogicChannel() {
        return Sdk.getInstance().getLogicChannel();
    }

    /**
     * getSdkVersion
     *
     * @return String
     */
    public String getSdkVersion() {
        // The only method answered here without delegating: a fixed string, independent of Sdk,
        // init or any plugin.
        return "zensavia-2.3.8";
    }

    /**
     * getActivity
     *
     * @return Activity
     */
    public Activity getActivity() {
        return Sdk.getInstance().getActivity();
    }

    /**
     * getApplication
     *
     * @return Application
     */
    public Application getApplication() {
        return Sdk.getInstance().getApplication();
    }

    /**
     * setOaidInfoCallback
     *
     * @param callback OaidInfoCallback
     */
    public void setOaidInfoCallback(OaidInfoCallback callback) {
        // Unlike most setters here, the two callback setters write no thread log.
        Sdk.getInstance().setOaidInfoCallback(callback);
    }

    /**
     * setDeviceIdCallback
     *
     * @param callback DeviceIdCallback
     */
    public void setDeviceIdCallback(DeviceIdCallback callback) {
        Sdk.getInstance().setDeviceIdCallback(callback);
    }

    /**
     * onAppAttachBaseContext
     *
     * @param base Context
     */
    public void onAppAttachBaseContext(Context base) {
        // Reached from DkApplication.attachBaseContext, before onCreate; it logs process info
        // against the given context instead of thread info.
        Sdk.getInstance().onAppAttachBaseContext(base);
        CommonHelper.printProcessInfo(base, "onAppAttachBaseContext");
    }

    /**
     * onAppCreate
     *
     * @param application Application
     */
    public void onAppCreate(Application application) {
        // Reached from DkApplication.onCreate with the application itself.
        Sdk.getInstance().onAppCreate(application);
        CommonHelper.printProcessInfo(application, "onAppCreate");
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  返回结果
     * @param data        传递的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sdk sees the result first and FusionHelper after the thread log; both receive every
        // result, whatever the request code.
        Sdk.getInstance().onActivityResult(requestCode, resultCode, data);
        CommonHelper.printThreadInfo("onActivityResult");
        FusionHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onBackPressed
     */
    public void onBackPressed() {
        Sdk.getInstance().onBackPressed();
        CommonHelper.printThreadInfo("onBackPressed");
    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    public void onCreate(Bundle savedInstanceState) {
        // These lifecycle forwarders only pass an event on when the host activity calls them from
        // its matching callback.
        Sdk.getInstance().onCreate(savedInstanceState);
        CommonHelper.printThreadInfo("onCreate");
    }

    /**
     * onStart
     */
    public void onStart() {
        Sdk.getInstance().onStart();
        CommonHelper.printThreadInfo("onStart");
    }

    /**
     * onPause
     */
    public void onPause() {
        Sdk.getInstance().onPause();
        CommonHelper.printThreadInfo("onPause");
    }

    /**
     * onResume
     */
    public void onResume() {
        Sdk.getInstance().onResume();
        CommonHelper.printThreadInfo("onResume");
    }

    /**
     * onNewIntent
     *
     * @param newIntent Intent
     */
    public void onNewIntent(Intent newIntent) {
        Sdk.getInstance().onNewIntent(newIntent);
        CommonHelper.printThreadInfo("onNewIntent");
    }

    /**
     * onStop
     */
    public void onStop() {
        Sdk.getInstance().onStop();
        CommonHelper.printThreadInfo("onStop");
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        Sdk.getInstance().onDestroy();
        CommonHelper.printThreadInfo("onDestroy");
    }

    /**
     * onRestart
     */
    public void onRestart() {
        Sdk.getInstance().onRestart();
        CommonHelper.printThreadInfo("onRestart");
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Sdk.getInstance().onConfigurationChanged(newConfig);
        CommonHelper.printThreadInfo("onConfigurationChanged");
    }

    /**
     * onRequestPermissionsResult
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonHelper.printThreadInfo("onRequestPermissionsResult");
    }

    /**
     * getPluginList
     *
     * @param pluginType int
     * @return ArrayList
     */
    public ArrayList<IPlugin> getPluginList(int pluginType) {
        // Returns PluginFactory's list as it comes; it may be null, which the two methods below
        // check for.
        return PluginFactory.getInstance().getPluginList(pluginType);
    }

    /**
     * isSupportPlugin
     *
     * @param pluginType int
     * @return boolean
     */
    public boolean isSupportPlugin(int pluginType) {
        return PluginFactory.getInstance().isSupportPlugin(pluginType);
    }

    /**
     * isLoadedPlugin
     *
     * @param pluginType int
     * @return boolean
     */
    public boolean isLoadedPlugin(int pluginType) {
        // Like isSupportPlugin, this answer comes entirely from PluginFactory for the numeric
        // type.
        return PluginFactory.getInstance().isLoadedPlugin(pluginType);
    }

    /**
     * isSupportPluginMethod
     *
     * @param pluginType int
     * @param methodName String
     * @return boolean
     */
    public boolean isSupportPluginMethod(int pluginType, String methodName) {
        // Asks each plugin of the type in list order and stops at the first that claims the name.
        // For YouwangSDKUserPlugin the check accepts any public method name, including Object's
        // such as "toString".
        ArrayList<IPlugin> list = getPluginList(pluginType);
        if (list != null) {
            for (IPlugin plugin : list) {
                if (plugin.isSupportMethod(methodName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * invokePluginMethod
     *
     * @param pluginType int
     * @param methodName String
     * @return Object
     */
    public Object invokePluginMethod(int pluginType, String methodName) {
        // Passes null data; a plugin method that needs data then sees null, and
        // YouwangSDKUserPlugin.submitRoleInfo, for one, reports a parameter error.
        return invokePluginMethod(pluginType, methodName, null);
    }

    /**
     * invokePluginMethod
     *
     * @param pluginType int
     * @param methodName String
     * @return Object
     */
    public Object invokePluginMethod(int pluginType, String methodName, CustomData customData) {
        // Only the first plugin whose isSupportMethod accepts the name is invoked, even if later
        // plugins of the same type also support it. Example: "login" with a YouwangSDKUserPlugin
        // in the list reaches its invokeMethod, which posts the login to the UI thread and returns
        // null because login is void.
        ArrayList<IPlugin> list = getPluginList(pluginType);
        if (list != null) {
            for (IPlugin plugin : list) {
                if (plugin.isSupportMethod(methodName)) {
                    return plugin.invokeMethod(methodName, customData);
                }
            }
        }
        // null covers a null list, no supporting plugin, and a supporting plugin that returned
        // null or failed inside invokeMethod.
        return null;
    }
}
