/*
 * Sends the outcome of each SDK operation to the listeners held on the Sdk singleton. The
 * operations are init, login, auth login, pay, role submit, discount info, logout, account switch,
 * user query and mobile binding. Most notifiers follow one order: the single per-operation
 * listener on Sdk is called first if it is set, then a self-check line is logged through
 * SdkLogUtils.openE, then an EventTrackHelper event is written for some operations, and last each
 * DkResultCallback in Sdk's callback list is called. All methods are static and call
 * Sdk.getInstance() afresh at each step, so a listener or list replaced between steps is picked up
 * mid-method.
 */
package com.zensavia.sdk.helper;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DkResultCallback;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

@NotProguard /* 本类不可被混淆 */
public class ResultListenerHelper {
    /**
     * Sets the init flag before any notification, so listeners and callbacks that query Sdk's init
     * state already see true.
     */
    public static void initSuccess() {
        Sdk.getInstance().setInitSuccess(true);
        if (Sdk.getInstance().getInitListener() != null) {
            Sdk.getInstance().getInitListener().onSuccess();
        }
        SdkLogUtils.openE("SDK接入自检测-初始化", "init success");
        EventTrackHelper.initEvent(true);
        // A null callback list is skipped and an empty one loops zero times. Entries are called in
        // list order, and a callback that throws stops the rest of the loop and the rest of the
        // method.
        if(Sdk.getInstance().getDkResultCallback()!=null) {

            for (DkResultCallback initCallBack : Sdk.getInstance().getDkResultCallback()) {
                initCallBack.initSuccess();
            }

        }
    }

    /**
     * Mirrors initSuccess but clears the init flag first. errorCode and errorMsg pass unchanged to
     * the listener, the log text and each callback.
     */
    public static void initFail(int errorCode, String errorMsg) {
        Sdk.getInstance().setInitSuccess(false);
        if (Sdk.getInstance().getInitListener() != null) {
            Sdk.getInstance().getInitListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-初始化", "init fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        EventTrackHelper.initEvent(false);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback initCallBack : Sdk.getInstance().getDkResultCallback()) {
                initCallBack.initFail(errorCode,errorMsg);
            }
        }

    }
    /**
     * Login leaves Sdk's init flag alone. It calls the login listener, tracks the login with the
     * user, broadcasts to the callbacks, then records the first login time.
     */
    public static void loginSuccess(UserInfo userInfo) {
        if (Sdk.getInstance().getLoginListener() != null) {
            Sdk.getInstance().getLoginListener().onSuccess(userInfo);
        }
        SdkLogUtils.openE("SDK接入自检测-登录", "login success");

        EventTrackHelper.loginEvent(userInfo, true);
        if(Sdk.getInstance().getDkResultCallback()!=null){
            for (DkResultCallback loginCallBack : Sdk.getInstance().getDkResultCallback()) {
                loginCallBack.loginSuccess(userInfo);
            }
        }

        // Runs after all callbacks, so a callback that throws prevents the first login time from
        // being recorded.
        CommonHelper.setFistLoginTime();

    }
    public static void loginFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getLoginListener() != null) {
            Sdk.getInstance().getLoginListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-登录", "login fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        // Failure tracking receives null in place of a UserInfo.
        EventTrackHelper.loginEvent(null, false);
        if(Sdk.getInstance().getDkResultCallback()!=null){
            for (DkResultCallback loginCallBack : Sdk.getInstance().getDkResultCallback()) {
                loginCallBack.loginFail(errorCode,errorMsg);
            }
        }

    }
    /**
     * Cancel writes no EventTrackHelper event, unlike success and failure.
     */
    public static void loginCancel() {
        if (Sdk.getInstance().getLoginListener() != null) {
            Sdk.getInstance().getLoginListener().onCancel();
        }
        SdkLogUtils.openE("SDK接入自检测-登录", "login cancel");
        if(Sdk.getInstance().getDkResultCallback()!=null){
            for (DkResultCallback loginCallBack : Sdk.getInstance().getDkResultCallback()) {
                loginCallBack.loginCancel();
            }
        }
    }


    /**
     * Same flow as loginSuccess except that the auth login listener is notified. DkResultCallback
     * entries get the ordinary loginSuccess and the log text is identical, so callbacks cannot
     * tell an auth login from a normal one.
     */
    public static void authLoginSuccess(UserInfo userInfo) {
        if (Sdk.getInstance().getAuthLoginListener() != null) {
            Sdk.getInstance().getAuthLoginListener().onSuccess(userInfo);
        }
        SdkLogUtils.openE("SDK接入自检测-登录", "login success");

        // Tracked as an ordinary login, with the same true flag and user.
        EventTrackHelper.loginEvent(userInfo, true);
        if(Sdk.getInstance().getDkResultCallback()!=null){
            for (DkResultCallback loginCallBack : Sdk.getInstance().getDkResultCallback()) {
                loginCallBack.loginSuccess(userInfo);
            }
        }

        // Auth logins also set the first login time, after all callbacks have run.
        CommonHelper.setFistLoginTime();

    }
    /**
     * Broadcasts loginFail to the callbacks, the same call loginFail makes, and tracks the failure
     * with a null user.
     */
    public static void authLoginFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getAuthLoginListener() != null) {
            Sdk.getInstance().getAuthLoginListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-登录", "login fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        EventTrackHelper.loginEvent(null, false);
        if(Sdk.getInstance().getDkResultCallback()!=null){
            for (DkResultCallback loginCallBack : Sdk.getInstance().getDkResultCallback()) {
                loginCallBack.loginFail(errorCode,errorMsg);
            }
        }

    }
    /**
     * Like loginCancel, writes no tracking event and broadcasts the plain loginCancel.
     */
    public static void authLoginCancel() {
        if (Sdk.getInstance().getAuthLoginListener() != null) {
            Sdk.getInstance().getAuthLoginListener().onCancel();
        }
        SdkLogUtils.openE("SDK接入自检测-登录", "login cancel");

        if(Sdk.getInstance().getDkResultCallback()!=null){
            for (DkResultCallback loginCallBack : Sdk.getInstance().getDkResultCallback()) {
                loginCallBack.loginCancel();
            }
        }

    }



    /**
     * Tracks the payment with only a success flag; no order data reaches EventTrackHelper or the
     * callbacks.
     */
    public static void paySuccess() {
        if (Sdk.getInstance().getPayListener() != null) {
            Sdk.getInstance().getPayListener().onSuccess();
        }
        SdkLogUtils.openE("SDK接入自检测-支付", "pay success");
        EventTrackHelper.payEvent(true);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback payCallBack : Sdk.getInstance().getDkResultCallback()) {
                payCallBack.paySuccess();
            }
        }
    }

    public static void payFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getPayListener() != null) {
            Sdk.getInstance().getPayListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-支付", "pay fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        EventTrackHelper.payEvent(false);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback payCallBack : Sdk.getInstance().getDkResultCallback()) {
                payCallBack.payFail(errorCode,errorMsg);
            }
        }

    }

    /**
     * Unlike the other notifiers, this walks the list by index and skips null entries instead of
     * calling them. It re-reads the list from Sdk and its size on each pass, so a change to the
     * list during the loop affects which entries are reached.
     */
    public static void payCancel() {
        if (Sdk.getInstance().getPayListener() != null) {
            Sdk.getInstance().getPayListener().onCancel();
        }
        SdkLogUtils.openE("SDK接入自检测-支付", "pay cancel");
        if (Sdk.getInstance().getDkResultCallback() !=null){
            for (int i = 0; i < Sdk.getInstance().getDkResultCallback().size(); i++) {
                DkResultCallback payCallBack=Sdk.getInstance().getDkResultCallback().get(i);
                if(payCallBack!=null){
                    payCallBack.payCancel();
                }
            }
        }
    }



    /**
     * Role submission writes no tracking event; only the listener, the log and the callbacks are
     * reached.
     */
    public static void submitRoleInfoSuccess() {
        if (Sdk.getInstance().getSubmitRoleInfoListener() != null) {
            Sdk.getInstance().getSubmitRoleInfoListener().onSuccess();
        }
        SdkLogUtils.openE("SDK接入自检测-提交角色信息", "submitRoleInfo success");
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback submitRoleInfoCallBack : Sdk.getInstance().getDkResultCallback()) {
                submitRoleInfoCallBack.submitRoleInfoSuccess();
            }
        }

    }

    public static void submitRoleInfoFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getSubmitRoleInfoListener() != null) {
            Sdk.getInstance().getSubmitRoleInfoListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-提交角色信息", "submitRoleInfo fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback submitRoleInfoCallBack : Sdk.getInstance().getDkResultCallback()) {
                submitRoleInfoCallBack.submitRoleInfoFail(errorCode,errorMsg);
            }
        }
    }

    /**
     * Without a discount listener the JSON is never parsed, and the success log is still written.
     * With one, the listener receives only the string under the key responcedata, so
     * {"responcedata":"abc"} delivers abc. A body that is not a JSON object or lacks that key
     * throws JSONException.
     */
    public static void getDiscountInfoSuccess(String json) {
        if (Sdk.getInstance().getDiscountInfoListener() != null) {

            try {
                JSONObject jsonObject=new JSONObject(json);
                Sdk.getInstance().getDiscountInfoListener().onDiscountInfo(jsonObject.getString("responcedata"));
            } catch (JSONException e) {
                e.printStackTrace();
                // The failure is reported and the success log below is skipped.
                getDiscountInfoFail(400, "JSON解析失败");
                return;
            }

        }
        SdkLogUtils.openE("SDK接入自检测", "getDiscountInfoSuccess");
    }

    /**
     * Discount results go only to the discount listener and the log; no DkResultCallback is told.
     * This is also reached from getDiscountInfoSuccess with code 400 when parsing fails.
     */
    public static void getDiscountInfoFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getDiscountInfoListener() != null) {
            Sdk.getInstance().getDiscountInfoListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测", "getDiscountInfoFail：errorCode " + errorCode + " errorMsg " + errorMsg);
    }

    /**
     * Tracks logout with a success flag before the callbacks run.
     */
    public static void logoutSuccess() {
        if (Sdk.getInstance().getLogoutListener() != null) {
            Sdk.getInstance().getLogoutListener().onSuccess();
        }
        SdkLogUtils.openE("SDK接入自检测-登出", "logout success");
        EventTrackHelper.logoutEvent(true);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback logoutCallBack : Sdk.getInstance().getDkResultCallback()) {
                logoutCallBack.logoutSuccess();
            }
        }
    }

    public static void logoutFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getLogoutListener() != null) {
            Sdk.getInstance().getLogoutListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-登出", "logout fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        EventTrackHelper.logoutEvent(false);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback logoutCallBack : Sdk.getInstance().getDkResultCallback()) {
                logoutCallBack.logoutFail(errorCode,errorMsg);
            }
        }
    }

    /**
     * Same sequence as logoutSuccess, using the switch-account listener and tracking event.
     */
    public static void switchAccountSuccess() {
        if (Sdk.getInstance().getSwitchAccountListener() != null) {
            Sdk.getInstance().getSwitchAccountListener().onSuccess();
        }
        SdkLogUtils.openE("SDK接入自检测-切换账号", "switchAccount success");
        EventTrackHelper.switchAccountEvent(true);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback switchAccountCallBack : Sdk.getInstance().getDkResultCallback()) {
                switchAccountCallBack.switchAccountSuccess();
            }
        }
    }

    /**
     * On failure the switch-account tracking event gets false and the code and message pass
     * through unchanged.
     */
    public static void switchAccountFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getSwitchAccountListener() != null) {
            Sdk.getInstance().getSwitchAccountListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测-切换账号", "switchAccount fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        EventTrackHelper.switchAccountEvent(false);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback switchAccountCallBack : Sdk.getInstance().getDkResultCallback()) {
                switchAccountCallBack.switchAccountFail(errorCode,errorMsg);
            }
        }
    }

    /**
     * The same UserInfo reference goes to the listener and to every callback, so a change one of
     * them makes is seen by the next. No tracking event is written.
     */
    public static void queryUserInfoSuccess(UserInfo userInfo) {
        if (Sdk.getInstance().getQueryUserInfoListener() != null) {
            Sdk.getInstance().getQueryUserInfoListener().onSuccess(userInfo);
        }
        SdkLogUtils.openE("SDK接入自检测", "queryUserInfo success");
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback queryUserInfoCallBack : Sdk.getInstance().getDkResultCallback()) {
                queryUserInfoCallBack.queryUserInfoSuccess(userInfo);
            }
        }
    }

    /**
     * The failure path writes no tracking event either, and the code and message pass through
     * unchanged.
     */
    public static void queryUserInfoFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getQueryUserInfoListener() != null) {
            Sdk.getInstance().getQueryUserInfoListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测", "queryUserInfo fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback queryUserInfoCallBack : Sdk.getInstance().getDkResultCallback()) {
                queryUserInfoCallBack.queryUserInfoFail(errorCode,errorMsg);
            }
        }
    }

    /**
     * Marked deprecated; logs under the generic self-check tag with no operation suffix and writes
     * no tracking event.
     */
    @Deprecated
    public static void bindingMobileSuccess() {
        if (Sdk.getInstance().getBindingMobileListener() != null) {
            Sdk.getInstance().getBindingMobileListener().onSuccess();
        }
        SdkLogUtils.openE("SDK接入自检测", "isBindingMobile success");
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback bindingMobileCallBack : Sdk.getInstance().getDkResultCallback()) {
                bindingMobileCallBack.bindingMobileSuccess();
            }
        }
    }

    /**
     * Failure counterpart of bindingMobileSuccess, also deprecated, with code and message passed
     * through unchanged.
     */
    @Deprecated
    public static void bindingMobileFail(int errorCode, String errorMsg) {
        if (Sdk.getInstance().getBindingMobileListener() != null) {
            Sdk.getInstance().getBindingMobileListener().onFailed(errorCode, errorMsg);
        }
        SdkLogUtils.openE("SDK接入自检测", "isBindingMobile fail：errorCode " + errorCode + " errorMsg " + errorMsg);
        if(Sdk.getInstance().getDkResultCallback()!=null) {
            for (DkResultCallback bindingMobileCallBack : Sdk.getInstance().getDkResultCallback()) {
                bindingMobileCallBack.bindingMobileFail(errorCode,errorMsg);
            }
        }
    }
}
