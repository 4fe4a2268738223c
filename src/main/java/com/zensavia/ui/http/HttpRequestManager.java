/*
 * Sends the SDK's server requests through HttpRequestApi and turns each reply into SDK state, game
 * callbacks via ResultListenerHelper, event posts and dialogs. A single lazily built instance
 * passes itself as the shared OnHttpListener on every request. Most methods wrap the call in an
 * anonymous handler; the others check the caller's handler for null and pass it straight through.
 * The one mutable field, isNeedCloseDialogOnEnd, is set before a request and read in onEnd to
 * decide whether the loading dialog is closed there. onError maps session-expiry, anti-addiction
 * and emergency codes to a logout or a dialog, for whichever request reports them to this
 * listener.
 */
package com.zensavia.ui.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DialogSureCallback;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.helper.CheckHelper;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.plugin.PluginSdk;
import com.zensavia.sdk.plugin.support.DkDefault;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkThreadPoolUtils;
import com.zensavia.ui.bean.base.ChannelBaseResultBean;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.bean.http.online.OnlineGameBean;
import com.zensavia.ui.bean.http.online.OnlineResultBean;
import com.zensavia.ui.bean.http.pay.ChannelOrderPayRequestBean;
import com.zensavia.ui.bean.http.pay.QueryOrderRequestBean;
import com.zensavia.ui.bean.http.roleinfo.CustomRoleInfoBean;
import com.zensavia.ui.bean.http.startup.HelpBean;
import com.zensavia.ui.bean.http.startup.StartupResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.impl.AuthLoginImpl;
import com.zensavia.ui.impl.BindingMobileImpl;
import com.zensavia.ui.impl.ChannelPayImpl;
import com.zensavia.ui.impl.ChannelQueryPayImpl;
import com.zensavia.ui.impl.CheckCaptchaImpl;
import com.zensavia.ui.impl.GetDiscountInfoImpl;
import com.zensavia.ui.impl.InitImpl;
import com.zensavia.ui.impl.LoginImpl;
import com.zensavia.ui.impl.LogoutImpl;
import com.zensavia.ui.impl.OnlineGameImpl;
import com.zensavia.ui.impl.OnlineImpl;
import com.zensavia.ui.impl.PayImpl;
import com.zensavia.ui.impl.QueryUserInfoImpl;
import com.zensavia.ui.impl.RegisterImpl;
import com.zensavia.ui.impl.RegisterOneImpl;
import com.zensavia.ui.impl.SendSmsImpl;
import com.zensavia.ui.impl.SubmitRoleInfoImpl;
import com.zensavia.ui.impl.VerifyLoginImpl;
import com.prirarex.request.listener.OnHttpListener;

import okhttp3.Call;

/**
 * 功能：SDK 服务器网络请求结果管理器
 */
public class HttpRequestManager implements OnHttpListener {

    private static final String TAG = "HttpRequestManager";

    /**
     * Created by the first getInstance call and then reused; the constructor is private, so
     * getInstance is the only way to obtain the manager.
     */
    private static HttpRequestManager instance = null;
    /**
     * There is one value for all requests. onEnd reads whatever the most recent caller set, not
     * the value in force when its own request began. Methods that never assign it, such as logout
     * or getRegisterOne, leave the previous caller's choice in place.
     */
    private boolean isNeedCloseDialogOnEnd = true;

    private HttpRequestManager() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static HttpRequestManager getInstance() {
        // Check-then-create with no locking; every later call returns the object built on the
        // first call.
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * 功能：上报用户进入游戏服务器接口
     */
    public void reportUserOnline(final Activity mActivity, String online) {
        // Reports that the user entered a game server. A non-empty eid in the reply makes the SDK
        // log out through DkDefault before the eid is stored, while an empty eid only logs.
        HttpRequestApi.reportUserOnline(mActivity, online, new OnlineImpl() {
            @Override
            public void onSuccess(final OnlineResultBean result) {
                if (!TextUtils.isEmpty(result.getEid())) {
                    DkDefault.logout();
                    // Storing the eid in SdkConstants and writing the eid file happen on a pool
                    // thread, off the thread that delivers the reply; the emptiness check is
                    // repeated inside the task.
                    SdkThreadPoolUtils.executeFixPool(2, new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(result.getEid())) {
                                SdkConstants.eid = result.getEid();
                                SdkLogUtils.i(TAG, "生成eid：" + result.getEid());
                                CommonHelper.createEidFile(Sdk.getInstance().getApplication(), result.getEid());
                            }
                        }
                    });

                }
                // Logged for every successful reply, so an empty eid shows here as an empty value
                // with no logout.
                SdkLogUtils.i(TAG, "reportUserOnline onSuccess：" + result.getEid());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                SdkLogUtils.i(TAG, "reportUserOnline fail：" + "errorCode " + errorCode + " errorMsg " + errorMsg);
            }
        }, this);
    }


    /**
     * 功能：反沉迷：上报用户进入游戏时间接口
     */
    public void reportOnlineTime(Activity mActivity, String playTime) {
        // Anti-addiction heartbeat: the reply decides whether play continues, and the follow-up
        // dialogs go to the app's current activity rather than mActivity.
        HttpRequestApi.reportGameTime(mActivity, playTime, new OnlineGameImpl() {
            @Override
            public void onSuccess(OnlineGameBean result) {
                // getCan_enter_game must be non-null, since equals is called on it. Only the exact
                // string "1" continues; any other value stops reporting and shows the exit dialog
                // with the server's message.
                if (result.getCan_enter_game().equals("1")) {
                    //继续玩
                    Sdk.getInstance().initAnti(result.getReport_interval());
                    // On the continue path the tip dialog appears only when the server sent a
                    // non-empty message. The report interval is handed to initAnti each time, so
                    // every reply can change it.
                    if(!TextUtils.isEmpty(result.getTips_message())){
                        DialogHelper.showGameTipDialog(SdkAppManagerUtils.getAppManager().getCurrentActivity(), result.getTips_message());
                    }
                } else {
                    //打开弹框
                    Sdk.getInstance().stopReportAnti();
                    // The exit dialog is shown even when the tip message is empty; reporting was
                    // already stopped one line above.
                    DialogHelper.showAntiExitDialog(SdkAppManagerUtils.getAppManager().getCurrentActivity(), result.getTips_message());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                SdkLogUtils.i(TAG, "reportGameOnline fail：" + "errorCode " + errorCode + " errorMsg " + errorMsg);
            }
        }, this);
    }

    /**
     * 功能：提交启动接口
     */
    public void submitStartup(final Activity mActivity) {
        // The loading dialog is optional for startup. When shown, the flag is raised so onEnd
        // closes it. When not shown, the flag keeps whatever an earlier request left.
        if (SdkConstants.SDK_INIT_IS_LOADING_DIALOG) {
            // 显示Loading
            isNeedCloseDialogOnEnd = true;
            LoadingDialogHelper.showLoadingDialog(mActivity, false);
        }
        // Startup drives SDK initialisation. Success still requires the plugin check, and failure
        // is classified as emergency, plugin, or other; the "other" class may be skipped depending
        // on SDK_INIT_STARTUP_FAIL_NO_SKIP.
        HttpRequestApi.submitStartup(mActivity, new InitImpl() {
            @Override
            public void onSuccess(StartupResultBean result) {
                SdkLogUtils.i(TAG, "submitStartup onSuccess");

                //延迟上报字段
                if (result.isDelayReport()) {
                    // Only a true delay-report flag is written to storage, never a false one. For
                    // example, a startup that returns true stores true; a later startup that
                    // returns false takes the else branch and reads true back, so delay reporting
                    // stays on.
                    SdkConstants.isDelayReport = result.isDelayReport();
                    SpHelper.putBoolean("IS_DELAY_REPORT", result.isDelayReport());
                    SpHelper.putString("CLOSE_DELAY_REPORT_EVENTS", result.getCloseDelayReportEvents());
                } else {
                    SdkConstants.isDelayReport = SpHelper.getBoolean("IS_DELAY_REPORT", false);
                }
                // Logs the server's raw flag, which can differ from SdkConstants.isDelayReport
                // after the fallback read above.
                SdkLogUtils.i(TAG, "isDelayReport = " + result.isDelayReport() + "; closeDelayReportEvents = " + result.getCloseDelayReportEvents());

                //初始化SDK是否真正成功
                // Init counts as successful only when the plugin check passes. A successful
                // startup reply alone does not report success to the game.
                boolean isSuccess = CheckHelper.checkAddInitSdk(mActivity);
                // The failure path calls this handler's own onFailed with PLUGIN_INIT_FAIL, which
                // shows the init-fail dialog and reports initFail. Either way execution continues
                // below. The user token, notice info, STARTUP_STATUS 1, and the server time offset
                // are stored even when the plugin check failed. The offset is the server timestamp
                // minus local millis; for example, 1,000,500 − 1,000,000 gives 500.
                if (isSuccess) {
                    ResultListenerHelper.initSuccess();

                    // 5.2 用户请求初始化或者再次调用调用初始化时，初始化成功后上报
                    PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_2);
                } else {
                    // Reports the plugin check failure as code 2, which onFailed handles.
                    onFailed(ErrorCodeConstants.PLUGIN_INIT_FAIL, ErrorCodeConstants.PLUGIN_INIT_FAIL_MSG);
                }

                //生成用户令牌
                SdkConstants.userToken = result.getUser_token();
                //生成服务器时间差
                SdkConstants.SERVER_TIME_INTERVAL = result.getTimestamp() - System.currentTimeMillis();
                //生成公告消息
                SdkConstants.noticeInfo = result.getNotice_info();
                //生成版本更新信息
                if (result.getUpgradeInfo() != null && result.getUpgradeInfo().isForce != -1) {
                    // Upgrade info is replaced only when present with isForce other than -1;
                    // otherwise the value from any earlier startup stays in SdkConstants.
                    SdkConstants.upgradeInfo = result.getUpgradeInfo();
                }
                //生成联系方式
                HelpBean bean = result.getHelp();
                // Contact info is written only when the reply carries a help block, so a reply
                // without one keeps the previously stored value.
                if (bean != null) {
                    SpHelper.putString("CONTACT_INFO", bean.getQq());
                }
                //SDK初始化成功
                SpHelper.putInteger("STARTUP_STATUS", 1);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                SdkLogUtils.i(TAG, "submitStartup onFailed");
                // An emergency code is reported straight to the game as an init failure with no
                // plugin check. The emergency dialog itself is shown by onError when this listener
                // receives that code.
                if (errorCode == ErrorCodeConstants.CODE_ERROR_EMERGENCY) {
                    //紧急情况时，禁止用户进入游戏，直接回调
                    ResultListenerHelper.initFail(errorCode, errorMsg);

                    // 5.4 用户请求初始化失败后上报
                    PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_4);
                    SdkLogUtils.i(TAG, "submitStartup onFailed：emergency");
                } else if (errorCode == ErrorCodeConstants.PLUGIN_INIT_FAIL) {
                    //插件初始化失败后，直接回调，SDK初始化失败
                    //显示SDK客服提示框
                    CommonHelper.showInitFailDialog(mActivity, errorCode);

                    // The customer-service dialog is shown before initFail is delivered, so the
                    // game's callback runs with the dialog already up.
                    ResultListenerHelper.initFail(errorCode, errorMsg);

                    // 5.4 用户请求初始化失败后上报
                    PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_4);
                    SdkLogUtils.i(TAG, "submitStartup onFailed：plugin init fail");
                } else {
                    // 是否将SDK初始化失败的状态码通知给游戏，即回调ISdkListener.onInitResp()初始化状态
                    // true；是
                    // false；否，直接回调成功
                    if (SdkConstants.SDK_INIT_STARTUP_FAIL_NO_SKIP) {
                        // With SDK_INIT_STARTUP_FAIL_NO_SKIP set, the server's own code and
                        // message reach the game and the plugin check is not run.
                        ResultListenerHelper.initFail(errorCode, errorMsg);

                        // 5.4 用户请求初始化失败后上报
                        PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_4);
                        SdkLogUtils.i(TAG, "submitStartup onFailed：no skip");
                    } else {
                        // Skip mode: the server failure is ignored and the plugin check alone
                        // decides the result, as on the success path.
                        SdkLogUtils.i(TAG, "submitStartup onFailed：skip");
                        //插件初始化成功后判定，才回调给游戏方
                        boolean isSuccess = CheckHelper.checkAddInitSdk(mActivity);

                        if (isSuccess) {
                            ResultListenerHelper.initSuccess();

                            // 5.3 启动接口失败但跳过时，初始化成功后上报
                            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_3);
                        } else {
                            //显示SDK客服提示框
                            CommonHelper.showInitFailDialog(mActivity, errorCode);

                            // The dialog receives the server's errorCode, but the game is told
                            // PLUGIN_INIT_FAIL with its message, not the server's code.
                            ResultListenerHelper.initFail(ErrorCodeConstants.PLUGIN_INIT_FAIL, ErrorCodeConstants.PLUGIN_INIT_FAIL_MSG);

                            // 5.4 用户请求初始化失败后上报
                            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_4);
                            SdkLogUtils.i(TAG, "submitStartup onFailed：skip but plugin init fail");
                        }
                    }

                    //小米 Android 11 及以上提示需要联网权限
                    if (Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // For any failure other than emergency or plugin, on devices whose
                        // manufacturer is exactly "Xiaomi" (case-sensitive) running API 30 or
                        // later, a network-permission dialog also appears after the init callback.
                        // Its only button kills the app.
                        DialogHelper.showCallbackTipsDialog(mActivity, "联网失败", "本应用联网才能使用，请勾选并授权“ 连接网络”权限。如已授权，请退出应用后重启本应用。"
                                , "退出应用", Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
                                    @Override
                                    public void onSure(Dialog dialog) {
                                        Sdk.getInstance().killApp();
                                    }
                                }
                        );
                    }

                }
            }
        }, this);
    }

    /**
     * 功能：发送验证码接口
     *
     * @param account 账号或手机号
     * @param smstype 发送类型
     */
    public void sendSms(Activity mActivity, String account, String smstype, SendSmsImpl impl) {
        // With no handler the request is not sent and nothing is reported; the caller's handler
        // receives the result directly from HttpRequestApi.
        if (impl == null) {
            SdkLogUtils.i(TAG, "sendSms impl == null");
            return;
        }
        // Raising the flag does not show a dialog here; it only lets onEnd close one the caller
        // may already have opened.
        isNeedCloseDialogOnEnd = true;
        HttpRequestApi.sendSms(mActivity, account, smstype, impl, this);
    }

    /**
     * 功能：登出接口
     *
     * @param type 类型：1 登出游戏，其他 切换账号
     */
    public void logout(final Activity mActivity, final int type) {
        // type 1 means log out of the game and any other value means switch account. Both the
        // success and failure replies report success to the game, so callers never see a logout
        // failure.
        HttpRequestApi.logout(mActivity, type, new LogoutImpl() {
            @Override
            public void onSuccess() {
                if (type == 1) {
                    //登出游戏回调
                    ResultListenerHelper.logoutSuccess();
                } else {
                    //切换账号回调
                    ResultListenerHelper.switchAccountSuccess();
                }
                SdkLogUtils.i(TAG, "logout onSuccess");

                // The quick-login state is cleared only when the server confirmed the logout; a
                // failed request leaves it as it was.
                SdkConstants.SDK_QUICK_LOGIN = false;
                Sdk.getInstance().setQuickLogin(false);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (type == 1) {
                    //登出游戏回调
                    ResultListenerHelper.logoutSuccess();
                } else {
                    //切换账号回调
                    ResultListenerHelper.switchAccountSuccess();
                }
                SdkLogUtils.i(TAG, "logout onSuccess");
            }
        }, this);
    }

    /**
     * 功能：切换账号接口
     */
    public void switchAccount(final Activity mActivity, final int type) {
        // Sends the same logout request; the type value decides whether the game receives the
        // logout or the switch-account callback.
        this.logout(mActivity, type);
    }

    /**
     * 功能：角色提交接口
     */
    public void submitRoleInfo(final Activity mActivity, CustomRoleInfoBean roleInfo) {
        // Role submission result is forwarded to the game unchanged, with the server's code and
        // message on failure.
        HttpRequestApi.submitRoleInfo(mActivity, roleInfo, new SubmitRoleInfoImpl() {
            @Override
            public void onSuccess() {
                ResultListenerHelper.submitRoleInfoSuccess();
                SdkLogUtils.i(TAG, "submitRoleInfo onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ResultListenerHelper.submitRoleInfoFail(errorCode, errorMsg);
                SdkLogUtils.i(TAG, "submitRoleInfo onFailed");
            }
        }, this);
    }

    /**
     * 功能：获取折扣信息接口
     */
    public void getDiscountInfo(final Activity mActivity, CustomRoleInfoBean roleInfo) {

        // The discount reply string is passed to the game as received, without parsing.
        HttpRequestApi.getDiscountInfo(mActivity, roleInfo, new GetDiscountInfoImpl() {
            @Override
            public void onSuccess(String result) {
                ResultListenerHelper.getDiscountInfoSuccess(result);
                SdkLogUtils.i(TAG, "getDiscountInfo onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ResultListenerHelper.getDiscountInfoFail(errorCode, errorMsg);
                SdkLogUtils.i(TAG, "getDiscountInfo onFailed");
            }
        }, this);

    }

    /**
     * 功能：自定义事件
     */
    public void customActionReport(final Activity mActivity, String event, String param_str) {
        // Fire-and-forget event: no result handler is attached, so only this listener's callbacks
        // see the outcome.
        HttpRequestApi.customActionReport(mActivity, event, param_str, this);
    }

    /**
     * 功能：查询用户信息接口
     */
    public void queryUserInfo(final Activity mActivity) {
        // The loading dialog opened here is closed by onEnd, because the flag is raised first.
        isNeedCloseDialogOnEnd = true;
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        HttpRequestApi.queryUserInfo(mActivity, new QueryUserInfoImpl() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                ResultListenerHelper.queryUserInfoSuccess(userInfo);
                SdkLogUtils.i(TAG, "queryUserInfo onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ResultListenerHelper.queryUserInfoFail(errorCode, errorMsg);
                SdkLogUtils.i(TAG, "queryUserInfo onFailed");
            }
        }, this);
    }

    /**
     * 功能：获取绑定手机状态
     */
    @Deprecated
    public void getBindingMobileStatus(final Activity mActivity) {

        // Reports the binding state to the game through the binding success and failure callbacks.
        HttpRequestApi.getBindingMobileStatus(mActivity, new BindingMobileImpl() {
            @Override
            public void onSuccess() {
                ResultListenerHelper.bindingMobileSuccess();
                SdkLogUtils.i(TAG, "getBindingMobileStatus onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ResultListenerHelper.bindingMobileFail(errorCode, errorMsg);
                SdkLogUtils.i(TAG, "getBindingMobileStatus onFailed");
            }
        }, this);
    }

    /**
     * 功能：getRegisterOne接口
     */
    public void getRegisterOne(final Activity mActivity, RegisterOneImpl impl) {
        // Unlike the register and login submits, this leaves the flag untouched, so onEnd follows
        // the previous request's setting.
        if (impl == null) {
            SdkLogUtils.i(TAG, "getRegisterOne impl == null");
            return;
        }
        HttpRequestApi.getRegisterOne(mActivity, impl, this);
    }

    /**
     * 功能：submitRegisterMobile接口
     *
     * @param account  账户
     * @param password 密码
     * @param smscode  验证码
     */
    public void submitRegisterMobile(final Activity mActivity, String account, String password, String smscode, RegisterImpl impl) {
        // Registration with an SMS code; the caller's handler receives the result, and onEnd
        // closes any open loading dialog.
        if (impl == null) {
            SdkLogUtils.i(TAG, "submitRegisterMobile impl == null");
            return;
        }
        isNeedCloseDialogOnEnd = true;
        HttpRequestApi.submitRegisterMobile(mActivity, account, password, smscode, impl, this);
    }

    /**
     * 功能：submitRegister接口
     *
     * @param account  账户
     * @param password 密码
     */
    public void submitRegister(final Activity mActivity, String account, String password, RegisterImpl impl) {
        // Same as the mobile variant without an SMS code.
        if (impl == null) {
            SdkLogUtils.i(TAG, "submitRegister impl == null");
            return;
        }
        isNeedCloseDialogOnEnd = true;
        HttpRequestApi.submitRegister(mActivity, account, password, impl, this);
    }

    /**
     * 功能：获取一键登录的信息
     *
     * @param packageName 应用包名
     */
    public void getAuthLoginInfo(final Activity mActivity, String packageName, AuthLoginImpl impl) {
        // Fetch only: the flag is not raised, so any loading dialog is left to the caller.
        if (impl == null) {
            SdkLogUtils.i(TAG, "submitAuthLogin impl == null");
            return;
        }
        HttpRequestApi.getAuthLoginInfo(mActivity, packageName, impl, this);
    }

    /**
     * 功能：submitAuthLogin接口
     *
     * @param package_name 应用包名
     * @param access_token 一键登录的access_token
     */
    public void submitAuthLogin(final Activity mActivity, String package_name, String access_token, LoginImpl impl) {
        // Submits the one-key login token; the result goes to the caller's LoginImpl.
        if (impl == null) {
            SdkLogUtils.i(TAG, "submitLogin impl == null");
            return;
        }
        isNeedCloseDialogOnEnd = true;
        HttpRequestApi.submitAuthLogin(mActivity, package_name, access_token, impl, this);
    }

    /**
     * 功能：submitLogin接口
     *
     * @param account  账户
     * @param password 密码
     */
    public void submitLogin(final Activity mActivity, String account, String password, LoginImpl impl) {
        // Account and password login; onEnd closes any open loading dialog.
        if (impl == null) {
            SdkLogUtils.i(TAG, "submitLogin impl == null");
            return;
        }
        isNeedCloseDialogOnEnd = true;
        HttpRequestApi.submitLogin(mActivity, account, password, impl, this);
    }

    /**
     * 功能：checkCaptcha接口
     * 检测验证码是否通过验证
     */
    public void checkCaptcha(final Activity mActivity, String userid, String randstr, String ticket, CheckCaptchaImpl impl) {
        // Verifies the captcha result. The three strings are forwarded as given to
        // HttpRequestApi.checkCaptcha.
        if (impl == null) {
            SdkLogUtils.i(TAG, "submitLogin impl == null");
            return;
        }
        isNeedCloseDialogOnEnd = true;
        HttpRequestApi.checkCaptcha(mActivity, userid, randstr, ticket, impl, this);
    }

    /**
     * 功能：submitSyncUserInfo接口
     *
     * @param customData 自定义参数包装，可含userfrom
     */
    public void submitSyncUserInfo(final Activity mActivity, CustomData customData) {
        // Syncs user info and finishes the login through dealLoginSuccess. No loading dialog is
        // opened, and the flag is left as it was.
        HttpRequestApi.submitSyncUserInfo(mActivity, customData, new LoginImpl() {
            @Override
            public void onSuccess(String username, String password, LoginResultBean data) {
                String userfrom = "";
                // userfrom is read when the reply arrives, not when the request is sent. A null
                // customData or a missing key yields "", so dealLoginSuccess always gets a
                // non-null string.
                if (customData != null && customData.contains("userfrom")) {
                    userfrom = customData.getString("userfrom");
                }
                HttpRequestApi.dealLoginSuccess(userfrom, data);
            }

            @Override
            public void onFailed(int code, String error) {
                // Any sync failure reaches the game as a login failure with the server's code and
                // message.
                ResultListenerHelper.loginFail(code, error);
            }
        }, this);
    }

    /**
     * 功能：submitChannelLoginVerify接口 - 渠道登录验证
     * 验证成功后将结果交给插件的channelLoginVerifyResult方法
     *
     * @param customData 自定义参数包装
     */
    public void submitChannelLoginVerify(final Activity mActivity, CustomData customData) {
        // The loading dialog is closed by onEnd, while success is handed to the plugin instead of
        // the game.
        isNeedCloseDialogOnEnd = true;
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        HttpRequestApi.submitChannelLoginVerify(mActivity, customData, new VerifyLoginImpl() {
            @Override
            public void onSuccess(ChannelBaseResultBean data) {
                // The verify reply's JSON is wrapped under the key verify_data and passed to the
                // plugin's channelLoginVerifyResult. The game is notified only on failure, through
                // loginFail.
                CustomData resultData = new CustomData();
                resultData.put("verify_data", data.getJson_data());
                PluginSdk.invokeMethod(1, "channelLoginVerifyResult", resultData);
                SdkLogUtils.i(TAG, "channelLoginVerify success：" + resultData.toJSONString());
            }

            @Override
            public void onFailed(int code, String error) {
                ResultListenerHelper.loginFail(code, error);
                SdkLogUtils.i(TAG, "channelLoginVerify fail：" + "errorCode " + code + " errorMsg " + error);
            }
        }, this);
    }

    /**
     * 功能：submitChannelLogin接口 - 渠道登录
     *
     * @param customData 自定义参数包装，可含userfrom
     */
    public void submitChannelLogin(final Activity mActivity, CustomData customData) {
        isNeedCloseDialogOnEnd = true;
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        // Channel login follows the same userfrom and dealLoginSuccess path as submitSyncUserInfo,
        // but shows a loading dialog that onEnd closes.
        HttpRequestApi.submitChannelLogin(mActivity, customData, new LoginImpl() {
            @Override
            public void onSuccess(String username, String password, LoginResultBean data) {
                String userfrom = "";
                if (customData != null && customData.contains("userfrom")) {
                    userfrom = customData.getString("userfrom");
                }
                HttpRequestApi.dealLoginSuccess(userfrom, data);
            }

            @Override
            public void onFailed(int code, String error) {
                ResultListenerHelper.loginFail(code, error);
            }
        }, this);
    }

    /**
     * 功能：查询订单接口 - 查询SDK订单支付状态
     */
    public void payQuery(final Activity mActivity, String orderId, PayImpl impl) {
        if (impl == null) {
            SdkLogUtils.i(TAG, "payQuery impl == null");
            return;
        }
        // The flag is lowered so onEnd does not close a dialog during the order check. The first
        // query is sent 1000 ms later through the SDK handler, and the caller's PayImpl handles
        // the result.
        isNeedCloseDialogOnEnd = false;
        // The anonymous Runnable's own this is not the manager, so the listener is captured here
        // first.
        final OnHttpListener manager = this;
        SdkHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpRequestApi.payQuery(mActivity, orderId, impl, 0, manager);
            }
        }, 1000);
    }

    /**
     * 功能：渠道下单接口
     */
    public void channelPayOrder(final Activity mActivity, final CustomData customData, ChannelOrderPayRequestBean requestBean, ChannelPayImpl impl) {
        if (impl == null) {
            SdkLogUtils.i(TAG, "channelPayOrder impl == null");
            return;
        }
        // Order placement keeps the loading dialog until onEnd closes it.
        isNeedCloseDialogOnEnd = true;
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        HttpRequestApi.channelPayOrder(mActivity, customData, requestBean, impl, this);
    }

    /**
     * 功能：渠道订单查询接口
     */
    public void channelPayQuery(final Activity mActivity, QueryOrderRequestBean requestBean) {
        // The dialog opened here must outlast the delayed query, so onEnd is told not to close it.
        // Each result branch closes it instead before notifying the game.
        isNeedCloseDialogOnEnd = false;
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        final OnHttpListener manager = this;
        SdkHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpRequestApi.channelPayQuery(mActivity, requestBean, new ChannelQueryPayImpl() {
                    @Override
                    public void onSuccess() {
                        // Closing the dialog before paySuccess means the game's callback never
                        // runs under the loading overlay.
                        LoadingDialogHelper.dismissLoadingDialog();
                        //充值成功
                        ResultListenerHelper.paySuccess();
                        SdkLogUtils.i(TAG, "channelPayQuery onSuccess");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LoadingDialogHelper.dismissLoadingDialog();
                        //充值失败
                        ResultListenerHelper.payFail(code, msg);
                        SdkLogUtils.i(TAG, "channelPayQuery onFailed");
                    }
                }, 0, manager);
            }
        }, 1000);
    }

    /**
     * Per-request handlers carry all result work, so start and success need nothing here.
     */
    @Override
    public void onStart(Call call) {

    }

    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onError(int errorCode, Exception e) {
        // These three codes come from any request that routes to this listener. The dialogs use
        // the exception's message and open on the app's current activity, so e must be non-null
        // for them.
        if (errorCode == ErrorCodeConstants.CODE_ERROR_SESSION) {
            SdkLogUtils.i(TAG, "登录过期");
            DkDefault.logout();
        } else if (errorCode == ErrorCodeConstants.CODE_ERROR_INDULGE) {
            SdkLogUtils.i(TAG, "登录防沉迷");
            // The anti-addiction dialog carries the server-provided text.
            DialogHelper.showIndulgeDialog(SdkAppManagerUtils.getAppManager().getCurrentActivity(), e.getMessage());
        } else if (errorCode == ErrorCodeConstants.CODE_ERROR_EMERGENCY) {
            SdkLogUtils.i(TAG, "初始化激活时的紧急事件，禁止用户进入游戏");
            // The emergency dialog is shown here alone. submitStartup's onFailed handles only the
            // init callback and the event post for the same code.
            DialogHelper.showEmergencyDialog(SdkAppManagerUtils.getAppManager().getCurrentActivity(), e.getMessage());
        }
    }

    @Override
    public void onEnd(Call call) {
        // Runs at the end of every request but obeys the shared flag, so a request that lowered it
        // leaves its dialog for its own handlers to close.
        if (isNeedCloseDialogOnEnd) {
            LoadingDialogHelper.dismissLoadingDialog();
        }
    }
}
