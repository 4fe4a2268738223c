/*
 * Adapts the game-facing SDK calls to whichever Channel ChannelManager supplies, so the game never
 * talks to the channel directly. Each public call logs, checks the shared init state in InitModule
 * and, where needed, the login flag in AccountModule, then forwards to mChannel with exceptions
 * logged and swallowed. For init, login, pay, reward ads and questionnaires, the game's listener
 * is kept in a field and the channel gets a private relay listener instead. The relay updates
 * InitModule or AccountModule and posts the result onto the UI thread through mActivity. Each
 * stored listener is replaced by the next call of its kind, so only the latest one hears results.
 */
package com.drametor.gamesdk.project;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.channel.Channel;
import com.drametor.gamesdk.common.channel.ChannelManager;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.project.Project;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.init.InitModule;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;
import com.drametor.ywsdk.callback.PayStatusCallBack;

public class ChannelProject extends Project {
    /**
     * Fetched once in the constructor and used by every forwarding call; nothing in this class
     * replaces it afterwards.
     */
    private Channel mChannel;
    private boolean mIsInit = false;
    /**
     * The activity from the most recent init or login call. Every relay posts through it with
     * runOnUiThread, so while it is null each channel result is dropped without reaching the game.
     */
    private Activity mActivity;

    private CallBackListener mSDKInitListener;
    /**
     * Set by exit but fired by quit in mProjectLoginListener, because the channel reports an exit
     * through the login listener.
     */
    private CallBackListener mSDKExitCallbackListener;
    private AccountListener<String> mSDKLoginListener;
    /**
     * Set by loadVideoAd and also read by showVideoAd, which takes no callback of its own.
     */
    private RewardAdCallback mSDKRewardAdCallbackListener;
    private PayStatusCallBack mSdkPayCallbackListener;
    private SDKQuestionnaireCallback mSdkQuestionnaireCallback;

    /**
     * Builds the object even when ChannelManager has no channel; the short "Channel null" toast
     * appears only if InitModule already holds an application context.
     */
    public ChannelProject() {
        mChannel = ChannelManager.getInstance().getChannel();
        if (mChannel == null) {
            if (InitModule.getInstance().getApplicationContext() != null) {
                Toast.makeText(InitModule.getInstance().getApplicationContext(), "Channel null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void init(Activity activity, final String gameId, String key, final String gameVersion, final CallBackListener callBackListener) {
        // Assigned before the mIsInit check, so even a repeated init that only logs still replaces
        // the activity the relays post through.
        mActivity = activity;
        // Once mIsInit is set, later calls only log and return, so the first callBackListener
        // stays the one that gets the result. A reported init failure or setInit(false) clears
        // it and allows a second init.
        if (mIsInit) {
            LogUtil.e("调用SDK   >>>   init (初始化 gameId = %s gameVersion = %s) 已经初始化过了", gameId, gameVersion);
            return;
        }
        try {
            LogUtil.d("调用SDK   >>>   init (初始化 gameId = %s gameVersion = %s)", gameId, gameVersion);
            // With a null listener there is no one to tell, so the call just returns; a null
            // activity with a listener is reported as code 100001 on the caller's thread.
            if (activity == null || callBackListener == null) {
                if (callBackListener != null) {
                    callBackListener.onFailure(100001, "activity or callBackListener 为空");
                }
                return;
            }
            // Stored before the channel starts, so the relay can reach the game's listener
            // whenever the channel reports, including during mChannel.init itself.
            mSDKInitListener = callBackListener;
            // The channel receives mProjectInitListener rather than the game's listener, so the
            // relay can record the result in InitModule before passing it on.
            mChannel.init(activity, gameId, key, gameVersion, mProjectInitListener);
            // This is set after mChannel.init returns and cleared again when the channel reports a
            // failure. If the channel throws, the catch leaves mIsInit false, and init can be
            // retried.
            mIsInit = true;
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   init 异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Relay for the channel's init result. InitModule's state, not mIsInit, is what the other
     * methods check before doing work.
     */
    private final CallBackListener mProjectInitListener = new CallBackListener() {
        @Override
        public void onFailure(int code, String msg) {
            // Clearing the shared state makes switchAccountLogin, the reports, pay, ads,
            // questionnaires and thirdPartyLogin refuse until a later init succeeds.
            InitModule.getInstance().setInitState(false);
            mIsInit = false;
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKInitListener != null) {
                            LogUtil.e("SDK回调 游戏初始化失败");
                            mSDKInitListener.onFailure(code, msg);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccess(final Object data) {
            // Only InitModule changes here; mIsInit was already set by init when mChannel.init
            // returned.
            InitModule.getInstance().setInitState(true);
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKInitListener != null) {
                            LogUtil.d("SDK回调 游戏初始化成功");
                            mSDKInitListener.onSuccess(data);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void login(final Activity activity, final AccountListener<String> callBackListener) {
        // Replaced before the null check, so login(null, listener) leaves mActivity null, and
        // relayed results of every kind are dropped until init or login sets it again. Login
        // itself does not check InitModule's state.
        mActivity = activity;
        try {
            LogUtil.d("调用SDK   >>>   login (登录)");
            if (activity == null || callBackListener == null) {
                if (callBackListener != null) {
                    callBackListener.onFailure(100001, "activity or callBackListener 为空");
                }
                return;
            }
            mSDKLoginListener = callBackListener;
            // The channel gets the relay; its onSuccess, onSwitchAccount, quit and onFailure keep
            // AccountModule's login flag in step before the game hears anything.
            mChannel.login(activity, mProjectLoginListener);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   login (登录)异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private final AccountListener<String> mProjectLoginListener = new AccountListener<String>() {
        @Override
        public void onSuccess(final String token) {
            // The login flag is set only for a non-empty token, the one the game's onSuccess
            // gets; it unlocks pay and the reports.
            if (!TextUtils.isEmpty(token)) {
                AccountModule.getInstance().setLogin(true);
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null token reaches neither branch that matters: the flag
                        // stays as it was and the game gets neither success nor failure.
                        if (mSDKLoginListener != null && !TextUtils.isEmpty(token)) {
                            LogUtil.d("SDK回调 游戏登录成功");
                            mSDKLoginListener.onSuccess(token);
                        }
                    }
                });
            }
        }

        @Override
        public void onSwitchAccount() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared inside the posted runnable, so with mActivity null the login
                        // flag stays set; quit below clears it before posting.
                        AccountModule.getInstance().setLogin(false);
                        if (mSDKLoginListener != null) {
                            LogUtil.d("SDK回调 游戏切换账号");
                            mSDKLoginListener.onSwitchAccount();
                        }
                    }
                });
            }
        }

        @Override
        public void quit() {
            AccountModule.getInstance().setLogin(false);
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKExitCallbackListener != null) {
                            LogUtil.d("SDK回调 游戏退出");
                            mSDKExitCallbackListener.onSuccess(null);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(int code, final String msg) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKLoginListener != null) {
                            LogUtil.e("SDK回调 游戏登录失败:" + msg);
                            mSDKLoginListener.onFailure(code, msg);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void exit(CallBackListener callBackListener) {
        try {
            LogUtil.d("调用SDK   >>>   exit (退出)");
            mSDKExitCallbackListener = callBackListener;
            mChannel.exit();
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   exit (退出) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void switchAccountLogin() {
        try {
            LogUtil.d("调用SDK   >>>   switchAccountLogin (切换账号)");
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   switchAccountLogin (切换账号) 未初始化");
                return;
            }
            mChannel.switchAccountLogin();
        } catch (Exception e) {
            // A throw from the channel also logs the user out locally, so pay, reports, ads and
            // questionnaires refuse until the next successful login.
            AccountModule.getInstance().setLogin(false);
            LogUtil.e("调用SDK   >>>   switchAccountLogin (切换账号) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public int getChannelId() {
        // Unlike the other forwarding methods, there is no try/catch here, so any exception
        // reaches the caller.
        return mChannel.getChannelId();
    }

    @Override
    public void onBackPressed() {
        try {
            LogUtil.d("调用SDK   >>>   onBackPressed");
            mChannel.onBackPressed();
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onBackPressed 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            LogUtil.d("调用SDK   >>>   onNewIntent");
            mChannel.onNewIntent(intent);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onNewIntent 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            LogUtil.d("调用SDK   >>>   onConfigurationChanged");
            mChannel.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onConfigurationChanged 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle calls from here down to onActivityResult go straight to the channel with no
     * init or login check, so they reach it even before init. Each exception is logged and
     * swallowed, so the game's own lifecycle method carries on.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            LogUtil.d("调用SDK   >>>   onCreate");
            mChannel.onCreate(activity, savedInstanceState);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onCreate 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onStart");
            mChannel.onStart(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onStart 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onRestart");
            mChannel.onRestart(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onRestart 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onResume");
            mChannel.onResume(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onResume 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onPause");
            mChannel.onPause(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onPause 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onStop");
            mChannel.onStop(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onStop 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onDestroy");
            mChannel.onDestroy(activity);
            //这里销毁所有dialog
            DialogManagePool.getInstance().destroy();
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onDestroy 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            LogUtil.d("调用SDK   >>>   onSaveInstanceState");
            mChannel.onSaveInstanceState(outState);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onSaveInstanceState 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            LogUtil.d("调用SDK   >>>   onRequestPermissionResult (requestCode = %d)", requestCode);
            mChannel.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onRequestPermissionResult 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.d("调用SDK   >>>   onActivityResult (requestCode = %d resultCode = %d)", requestCode, resultCode);
            mChannel.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onActivityResult 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void reportLoginRoleInfo(final String roleId, String roleName, final String serverId, String serverName, int level) {
        try {
            LogUtil.d("调用SDK   >>>   reportLoginRoleInfo (登录角色上报 \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d)", roleId, roleName, serverId, serverName, level);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   reportLoginRoleInfo (登录角色上报) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   reportLoginRoleInfo (登录角色上报) 未登录");
                return;
            }
            mChannel.reportLoginRoleInfo(roleId, roleName, serverId, serverName, level);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   reportLoginRoleInfo (登录角色上报) 异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void pay(String cpOrderId, final String amount, final String goodsId, String goodsName,
                    String roleId, String roleName, String serverId, String serverName, final int level, final String ex, PayStatusCallBack callBack) {
        try {
            LogUtil.d("调用SDK   >>>   pay (支付 \ncpOrderId = %s \namount = %s \ngoodsId = %s \ngoodsName = %s \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d \nex = %s)",
                    cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, ex);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   pay(支付) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   pay(支付) 未登录");
                return;
            }
            mSdkPayCallbackListener = callBack;
            // The channel reports through mProjectPayStatusCallBack, which posts paySuccessful,
            // payFailed or closePay to the latest stored callback on the UI thread.
            mChannel.pay(cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, ex, mProjectPayStatusCallBack);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   pay (支付) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void creatingRole(final String roleId, final String roleName, final String serverId, final String serverName, int level, String ex) {
        try {
            LogUtil.d("调用SDK   >>>   creatingRole (创建角色 \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d \nspare = %s)", roleId, roleName, serverId, serverName, level, ex);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   creatingRole (创建角色) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   creatingRole (创建角色) 未登录");
                return;
            }
            mChannel.creatingRole(roleId, roleName, serverId, serverName, level, ex);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   creatingRole (创建角色) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void levelLog(final String roleId, String roleName, final String serverId, String serverName, int level, String ex) {
        try {
            LogUtil.d("调用SDK   >>>   levelLog (等级上报 \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d \nspare = %s)", roleId, roleName, serverId, serverName, level, ex);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   levelLog (等级上报) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   levelLog (等级上报) 未登录");
                return;
            }
            mChannel.levelLog(roleId, roleName, serverId, serverName, level, ex);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   levelLog (等级上报) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void loadVideoAd(RewardAdCallback rewardAdCallback) {
        // Stored before the gates, so refusals are reported to this callback and showVideoAd later
        // reuses it. Refusals are called on the caller's thread, while channel events are posted
        // to the UI thread.
        mSDKRewardAdCallbackListener = rewardAdCallback;
        try {
            LogUtil.d("调用SDK   >>>   loadVideoAd (加载广告)");
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   loadVideoAd (加载广告) 未初始化");
                // The not-initialised case is reported with
                // YwAdError.ERROR_CODE_CONFIG_API_NO_RESPONSE, and the not-logged-in case below
                // with ERROR_CODE_NO_LOGIN.
                mSDKRewardAdCallbackListener.onRewardVideoLoadFail(new YwAdError(YwAdError.ERROR_CODE_CONFIG_API_NO_RESPONSE));
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   loadVideoAd (加载广告) 未登录");
                mSDKRewardAdCallbackListener.onRewardVideoLoadFail(new YwAdError(YwAdError.ERROR_CODE_NO_LOGIN));
                return;
            }
            mChannel.loadVideoAd(mProjectRewardAdCallback);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   loadVideoAd (加载广告) 异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Forwards all seven ad events to the most recently stored game callback on the UI thread.
     * Because loadVideoAd replaces that field, events from an older ad go to the newer callback.
     */
    private final RewardAdCallback mProjectRewardAdCallback = new RewardAdCallback() {
        @Override
        public void onRewardVideoLoad() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            LogUtil.d("SDK回调 广告开始加载");
                            mSDKRewardAdCallbackListener.onRewardVideoLoad();
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardVideoLoadComplete() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            LogUtil.d("SDK回调 广告加载成功");
                            mSDKRewardAdCallbackListener.onRewardVideoLoadComplete();
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardVideoLoadFail(final YwAdError adError) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            // String.valueOf lets a null adError log as "null" while the null is
                            // still forwarded as is.
                            LogUtil.e("SDK回调 广告加载失败: " + String.valueOf(adError));
                            mSDKRewardAdCallbackListener.onRewardVideoLoadFail(adError);
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardVideoShow() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            LogUtil.d("SDK回调 广告展示");
                            mSDKRewardAdCallbackListener.onRewardVideoShow();
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardVideoShowFail(final YwAdError adError) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            LogUtil.e("SDK回调 广告展示失败: " + String.valueOf(adError));
                            mSDKRewardAdCallbackListener.onRewardVideoShowFail(adError);
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardVideoVerify(final Boolean rewardVerify) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            LogUtil.d("SDK回调 广告验证: " + String.valueOf(rewardVerify));
                            mSDKRewardAdCallbackListener.onRewardVideoVerify(rewardVerify);
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardVideoClosed() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSDKRewardAdCallbackListener != null) {
                            LogUtil.d("SDK回调 广告关闭");
                            mSDKRewardAdCallbackListener.onRewardVideoClosed();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void showVideoAd(String cpAdOrderId, String shopId, String extendParams) {
        try {
            LogUtil.d("调用SDK   >>>   showVideoAd (展示广告 cpAdOrderId = %s shopId = %s extendParams = %s)", cpAdOrderId, shopId, extendParams);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   showVideoAd (展示广告) 未初始化");
                if (mSDKRewardAdCallbackListener != null) {
                    mSDKRewardAdCallbackListener.onRewardVideoShowFail(new YwAdError(YwAdError.ERROR_CODE_CONFIG_API_NO_RESPONSE));
                }
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   showVideoAd (展示广告) 未登录");
                if (mSDKRewardAdCallbackListener != null) {
                    mSDKRewardAdCallbackListener.onRewardVideoShowFail(new YwAdError(YwAdError.ERROR_CODE_NO_LOGIN));
                }
                return;
            }
            mChannel.showVideoAd(cpAdOrderId, shopId, extendParams);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   showVideoAd (展示广告) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void showQuestionnaire(String questionnaireId, String uid, SDKQuestionnaireCallback callback) {
        try {
            LogUtil.d("调用SDK   >>>   showQuestionnaire (问卷调查 questionnaireId = %s uid = %s)", questionnaireId, uid);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   showQuestionnaire (问卷调查) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   showQuestionnaire (问卷调查) 未登录");
                return;
            }
            mSdkQuestionnaireCallback = callback;
            mChannel.showQuestionnaire(questionnaireId, uid, mProjectQuestionnaireCallback);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   showQuestionnaire (问卷调查) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Posts each of the four questionnaire events to the latest stored game callback on the UI
     * thread, and drops them while mActivity is null.
     */
    private SDKQuestionnaireCallback mProjectQuestionnaireCallback = new SDKQuestionnaireCallback() {
        @Override
        public void onQuestionnaireShow() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkQuestionnaireCallback != null) {
                            LogUtil.d("SDK回调 问卷弹出");
                            mSdkQuestionnaireCallback.onQuestionnaireShow();
                        }
                    }
                });
            }
        }

        @Override
        public void onQuestionnaireClose() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkQuestionnaireCallback != null) {
                            LogUtil.d("SDK回调 问卷关闭");
                            mSdkQuestionnaireCallback.onQuestionnaireClose();
                        }
                    }
                });
            }
        }

        @Override
        public void onQuestionnaireComplete() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkQuestionnaireCallback != null) {
                            LogUtil.d("SDK回调 问卷答题完成");
                            mSdkQuestionnaireCallback.onQuestionnaireComplete();
                        }
                    }
                });
            }
        }

        @Override
        public void onQuestionnaireShowFail() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkQuestionnaireCallback != null) {
                            LogUtil.d("SDK回调 问卷弹出失败");
                            mSdkQuestionnaireCallback.onQuestionnaireShowFail();
                        }
                    }
                });
            }
        }
    };

    /**
     * Changes only the repeat guard that init uses. InitModule's shared state is left alone, so
     * setInit(false) lets init run again while the other methods may still see the SDK as
     * initialised.
     */
    public void setInit(boolean init) {
        mIsInit = init;
    }

    /**
     * Relay for payment results. closePay is forwarded separately from payFailed, though both are
     * logged at error level.
     */
    private PayStatusCallBack mProjectPayStatusCallBack = new PayStatusCallBack() {
        @Override
        public void paySuccessful() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkPayCallbackListener != null) {
                            LogUtil.d("SDK回调 游戏支付成功");
                            mSdkPayCallbackListener.paySuccessful();
                        }
                    }
                });
            }
        }

        @Override
        public void payFailed() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkPayCallbackListener != null) {
                            LogUtil.e("SDK回调 游戏支付失败");
                            mSdkPayCallbackListener.payFailed();
                        }
                    }
                });
            }
        }

        @Override
        public void closePay() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSdkPayCallbackListener != null) {
                            LogUtil.e("SDK回调 游戏关闭支付");
                            mSdkPayCallbackListener.closePay();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void thirdPartyLogin(String code, String state) {
        try {
            LogUtil.d("调用SDK   >>>   thirdPartyLogin (第三方登录 code = %s state = %s)", code, state);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   thirdPartyLogin (第三方登录) 未初始化");
                return;
            }
            mChannel.thirdPartyLogin(code, state);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   thirdPartyLogin (第三方登录) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setShowSwitchAccountLogin(boolean isShow) {
        try {
            LogUtil.d("调用SDK   >>>   setShowSwitchAccountLogin (设置切换账号打开登录框 show = " + isShow + ")");
            mChannel.setShowSwitchAccountLogin(isShow);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   setShowSwitchAccountLogin 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
