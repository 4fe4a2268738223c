/*
 * Adapts the shared channel base to this channel by passing init, login, payment, role reports,
 * account switching and lifecycle events to the LeiDianHelper singleton. Ads and questionnaires go
 * to common modules instead. Startup happens in a fixed order: init starts InitModule with
 * mInitModuleListener, and the helper is initialised only in onSubModuleInitSuccess. login depends
 * on that same config status, and onSubLoginSuccess runs the shared post-login checks. Most
 * methods dereference the inherited mActivity, so it must be non-null when they run.
 */
package com.drametor.gamesdk.channel.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.drametor.gamesdk.channel.base.BaseChannel;
import com.drametor.gamesdk.channel.base.BaseChannelAccount;
import com.drametor.gamesdk.channel.base.BaseChannelInit;
import com.drametor.gamesdk.channel.leidian.LeiDianHelper;
import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.GameConfigResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.config.ApiStatus;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.data_log.DataLogModule;
import com.drametor.gamesdk.module.init.InitModule;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.PayStatusCallBack;

public class LeiDianChannel extends BaseChannel {

    private final LeiDianHelper mLeiDianHelper;

    public LeiDianChannel() {
        this.mLeiDianHelper = LeiDianHelper.getInstance();
    }

    /**
     * Reports the new role twice: first to DataLogModule with the application context and
     * vipLevel, then to the helper, which does not receive vipLevel.
     */
    @Override
    public void creatingRole(String gameRoleId, String gameRoleName, String gameServerId, String gameServerName, int gameRoleLevel, String vipLevel) {
        DataLogModule.getInstance().reportCreateRole(mActivity.getApplicationContext(), gameRoleId, gameRoleName, gameServerId, gameServerName, gameRoleLevel, vipLevel, null);
        mLeiDianHelper.uploadRoleInfo(mActivity, gameRoleId, gameRoleName, gameServerId, gameServerName, gameRoleLevel);
    }

    @Override
    public void exit() {
        mLeiDianHelper.exit(mActivity);
    }

    /**
     * The helper is not initialised here; that happens later, in onSubModuleInitSuccess.
     */
    @Override
    public void init(Activity activity, String appId, String appKey, String gameId, CallBackListener listener) {
        super.init(activity, appId, appKey, gameId, listener);
        InitModule.getInstance().init(activity, appId, appKey, gameId, mInitModuleListener, false);
    }

    /**
     * Unlike creatingRole, only DataLogModule is told, and it receives the activity itself rather
     * than the application context.
     */
    @Override
    public void levelLog(String gameRoleId, String gameRoleName, String gameServerId, String gameServerName, int gameRoleLevel, String vipLevel) {
        DataLogModule.getInstance().reportLevel(mActivity, gameRoleId, gameRoleName, gameServerId, gameServerName, gameRoleLevel, vipLevel);
    }

    /**
     * super runs first, and then BaseChannelInit loads the ad with the same callback.
     */
    @Override
    public void loadVideoAd(RewardAdCallback callback) {
        super.loadVideoAd(callback);
        BaseChannelInit.getInstance().loadVideoAd(callback);
    }

    /**
     * mAccountModuleListener is registered with AccountModule on every call, before the config
     * status is checked.
     */
    @Override
    public void login(Activity activity, AccountListener<String> listener) {
        super.login(activity, listener);
        AccountModule.getInstance().init(activity);
        AccountModule.getInstance().setAccountModuleListener(mAccountModuleListener);

        // Login is deferred until config has succeeded: the wantLogin flag is recorded and a
        // loading dialog is shown. A new getGameConfiguration starts only when the status is
        // ApiStatusFail and the network is available. For example, Fail while offline, or any
        // other non-success status, only sets the flag and shows the dialog. With APiStatusSuccess
        // the helper logs in straight away.
        if (InitModule.getInstance().getConfigApiStatus() != ApiStatus.APiStatusSuccess) {
            MemoryCache.getInstance().setWantLogin(true);
            if (CommonUtils.isNetworkAvailable(activity)) {
                if (InitModule.getInstance().getConfigApiStatus() == ApiStatus.ApiStatusFail) {
                    InitModule.getInstance().getGameConfiguration();
                }
            }
            DialogManagePool.getInstance().showLoadingDialog(activity, "\u521d\u59cb\u5316\u4e2d");
        } else {
            mLeiDianHelper.login(activity);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    /**
     * In onDestroy, onPause and onResume alike, super runs before the helper.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        mLeiDianHelper.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        mLeiDianHelper.onPause(activity);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        mLeiDianHelper.onResume(activity);
    }

    @Override
    public void onSubCheckOrderStatusFailed() {

    }

    @Override
    public void onSubCheckOrderStatusSuccess(OrderStatusResult orderStatusResult) {

    }

    /**
     * Only the "login" action is handled, through the shared real-name login check with
     * mProjectLoginListener, and other actions are ignored. Because equals is called on
     * actionType, a null value throws NullPointerException.
     */
    @Override
    public void onSubCheckRealName(String actionType, CheckRealNameResult checkRealNameResult) {
        if (actionType.equals("login")) {
            BaseChannelAccount.getInstance().checkRealNameLogin(mActivity, checkRealNameResult, mProjectLoginListener);
        }
    }

    @Override
    public void onSubCreateOrderFailed(int code, String msg) {

    }

    @Override
    public void onSubCreateOrderSuccess(CreateOrderResult createOrderResult) {

    }

    @Override
    public void onSubGetConfigFailed(int failedCode, String errorMessage) {
    }

    @Override
    public void onSubHeart(ResponseResult<LoginResult> response) {
    }

    @Override
    public void onSubLoginFailed(String msg) {

    }

    /**
     * The three shared checks always run in this order: announcement, then real-name, then timer.
     */
    @Override
    public void onSubLoginSuccess(LoginResult loginResult) {
        BaseChannelAccount.getInstance().onLoginSuccessCheckAnnouncementAction(loginResult);
        BaseChannelAccount.getInstance().onLoginSuccessCheckRealNameAction3(loginResult);
        BaseChannelAccount.getInstance().onLoginSuccessTimerAction4(loginResult);
    }

    /**
     * This is the only place the helper is initialised, and it is given mProjectInitListener.
     */
    @Override
    public void onSubModuleInitSuccess(GameConfigResult gameConfigResult) {
        mLeiDianHelper.init(mActivity, mProjectInitListener);
    }

    @Override
    public void onSubPayClose() {
    }

    /**
     * A switch-account event restarts helper login only when AccountModule reports that the
     * switch-account login should show; otherwise it does nothing.
     */
    @Override
    public void onSubSwitchAccount() {
        if (AccountModule.getInstance().isShowSwitchAccountLogin()) {
            mLeiDianHelper.login(mActivity);
        }
    }

    /**
     * super.pay receives the raw arguments first. The same values, in the same order, are then
     * packed into a PayOrderBean for the helper, which also gets payStatusCallBack directly.
     */
    @Override
    public void pay(String gameOrderId, String amount, String gameProductId, String gameProductName,
                    String gameRoleId, String gameRoleName, String gameServerId, String gameServerName,int gameRoleLevel,
                    String extraData, final PayStatusCallBack payStatusCallBack) {
        super.pay(gameOrderId, amount, gameProductId, gameProductName, gameRoleId, gameRoleName, gameServerId,
                gameServerName, gameRoleLevel, extraData, payStatusCallBack);
        PayOrderBean payOrderBean = new PayOrderBean(gameOrderId, amount, gameProductId, gameProductName,
                gameRoleId, gameRoleName, gameServerId, gameServerName, gameRoleLevel, extraData);
        mLeiDianHelper.pay(mActivity, payOrderBean, payStatusCallBack);
    }

    /**
     * After the base handling, the helper receives the same role fields that creatingRole sends
     * it.
     */
    @Override
    public void reportLoginRoleInfo(String gameRoleId, String gameRoleName, String gameServerId, String gameServerName, int gameRoleLevel) {
        super.reportLoginRoleInfo(gameRoleId, gameRoleName, gameServerId, gameServerName, gameRoleLevel);
        mLeiDianHelper.uploadRoleInfo(mActivity, gameRoleId, gameRoleName, gameServerId, gameServerName, gameRoleLevel);
    }

    @Override
    public void showQuestionnaire(String questionnaireId, String uid, SDKQuestionnaireCallback callback) {
        super.showQuestionnaire(questionnaireId, uid, callback);
        AccountModule.getInstance().showQuestionnaire(questionnaireId, uid);
    }

    /**
     * Unlike loadVideoAd, this method does not call super and goes straight to BaseChannelInit.
     */
    @Override
    public void showVideoAd(String cpAdOrderId, String shopId, String extendParams) {
        BaseChannelInit.getInstance().showVideoAd(cpAdOrderId, shopId, extendParams);
    }

    @Override
    public void switchAccountLogin() {
        mLeiDianHelper.switchAccount(mActivity);
    }
}
