/*
 * Supplies the shared part of a channel implementation. It stores the activity and the game's
 * listeners, and it owns two listener objects that receive init results and account-module events.
 * Each event first goes to the matching abstract onSub* hook. Where a game listener is set,
 * failures and account switches are then forwarded to it, while successes go only to the hook.
 * init, login and pay just record their arguments, and login also starts BaseChannelAccount, so a
 * subclass that overrides them must call super for these fields to be set. The lifecycle callbacks
 * and loadVideoAd do nothing by default.
 */
package com.drametor.gamesdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.GameConfigResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.channel.Channel;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.BundleUtils;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.data_log.DataLogModule;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.PayStatusCallBack;

/**
 * 渠道基类: 保存工程层的监听, 把初始化模块和账号模块的事件转给子类的 onSub* 和工程层
 */
public abstract class BaseChannel implements Channel {

    /**
     * Replaced on every init and login call. getChannelId, the failure toast and role reporting
     * use whichever activity was stored last.
     */
    protected Activity mActivity;
    /**
     * A raw type. This class calls only its onFailure; reporting success is left to the subclass.
     */
    protected CallBackListener mProjectInitListener;
    protected AccountListener<String> mProjectLoginListener;
    /**
     * Only stored here; nothing in this class calls it.
     */
    protected PayStatusCallBack mPayStatusCallBack;

    /**
     * Success goes only to onSubModuleInitSuccess. The game's init listener is not told here, so
     * the subclass decides when init is complete.
     */
    protected final CallBackListener<GameConfigResult> mInitModuleListener = new CallBackListener<GameConfigResult>() {
        @Override
        public void onSuccess(GameConfigResult data) {
            onSubModuleInitSuccess(data);
        }

        @Override
        public void onFailure(int code, String msg) {
            onSubGetConfigFailed(code, msg);
            // 等初始化的登录不再等待
            if (MemoryCache.getInstance().isWantLogin()) {
                MemoryCache.getInstance().setWantLogin(false);
                DialogManagePool.getInstance().dismissLoadingDialog();
            }
            // The toast is shown even when no game listener is set.
            ToastUtil.show(mActivity, "初始化失败: " + msg);
            if (mProjectInitListener != null) {
                mProjectInitListener.onFailure(code, msg);
            }
        }
    };

    /**
     * As with init, login success goes only to the subclass, while login failure and account
     * switch also reach the game listener.
     */
    protected final AccountModule.AccountModuleListener mAccountModuleListener = new AccountModule.AccountModuleListener() {
        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            onSubLoginSuccess(loginResult);
        }

        @Override
        public void onLoginFailed(String msg) {
            onSubLoginFailed(msg);
            if (mProjectLoginListener != null) {
                // Every login failure reported from here uses -1 as the code, because the module
                // supplies only a message.
                mProjectLoginListener.onFailure(-1, msg);
            }
        }

        @Override
        public void onSwitchAccount() {
            // The heartbeat stops before the subclass or the game hears of the switch.
            BaseChannelAccount.getInstance().stopHeart();
            onSubSwitchAccount();
            if (mProjectLoginListener != null) {
                mProjectLoginListener.onSwitchAccount();
            }
        }
    };

    public abstract void onSubCheckOrderStatusFailed();

    public abstract void onSubCheckOrderStatusSuccess(OrderStatusResult orderStatusResult);

    public abstract void onSubCheckRealName(String actionType, CheckRealNameResult checkRealNameResult);

    public abstract void onSubCreateOrderFailed(int code, String msg);

    public abstract void onSubCreateOrderSuccess(CreateOrderResult createOrderResult);

    public abstract void onSubGetConfigFailed(int failedCode, String errorMessage);

    public abstract void onSubHeart(ResponseResult<LoginResult> response);

    public abstract void onSubLoginFailed(String msg);

    public abstract void onSubLoginSuccess(LoginResult loginResult);

    public abstract void onSubModuleInitSuccess(GameConfigResult gameConfigResult);

    public abstract void onSubPayClose();

    public abstract void onSubSwitchAccount();

    @Override
    public int getChannelId() {
        // Reads the stored activity, so calling this before init or login passes a null activity.
        return BundleUtils.getSDKChannelId(mActivity);
    }

    @Override
    public void init(Activity activity, String appId, String appKey, String gameId, CallBackListener listener) {
        mActivity = activity;
        mProjectInitListener = listener;
    }

    @Override
    public void login(Activity activity, AccountListener<String> listener) {
        mActivity = activity;
        mProjectLoginListener = listener;
        // The game listener is passed to BaseChannelAccount as well as stored, together with this
        // channel.
        BaseChannelAccount.getInstance().init(activity, listener, this);
    }

    @Override
    public void pay(String gameOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName,
                    String serverId, String serverName, int level, String extraData, PayStatusCallBack payStatusCallBack) {
        // The order arguments are ignored here; only the callback is kept.
        mPayStatusCallBack = payStatusCallBack;
    }

    @Override
    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level) {
        DataLogModule.getInstance().reportEnterGame(mActivity, roleId, roleName, serverId, serverName, level);
    }

    @Override
    public void loadVideoAd(RewardAdCallback callback) {
    }

    @Override
    public void showQuestionnaire(String questionnaireId, String uid, SDKQuestionnaireCallback callback) {
        // Only the callback is passed on; questionnaireId and uid are not used here.
        AccountModule.getInstance().setQuestionnaireCallback(callback);
    }

    @Override
    public void thirdPartyLogin(String code, String state) {
        // Only logs an error; a channel that supports third-party login has to override this.
        LogUtil.e("本渠道不支持第三方登录");
    }

    @Override
    public void setShowSwitchAccountLogin(boolean show) {
        AccountModule.getInstance().setShowSwitchAccountLogin(show);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
