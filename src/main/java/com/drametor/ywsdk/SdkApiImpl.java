/*
 * A lazily created, process-wide singleton that implements SDKApi by handing each call to one
 * ChannelProject built in the private constructor. Lifecycle hooks, role reporting, account
 * switching and ad display pass their arguments through unchanged. Methods that take a game
 * callback wrap it in the listener type ChannelProject expects, and each event is relayed to the
 * game's callback. getWXId is the one method that reads MemoryCache instead of ChannelProject.
 */
package com.drametor.ywsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.project.ChannelProject;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.api.SDKApi;
import com.drametor.ywsdk.bean.YwAdError;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;
import com.drametor.ywsdk.callback.QuestionnaireCallback;

/**
 * sdk接口实现类
 */
public class SdkApiImpl implements SDKApi {

    /**
     * The one ChannelProject behind every forwarded call. The class is a singleton, so all callers
     * share this object and whatever state it keeps between init, login and pay.
     */
    private ChannelProject mChannelProject;

    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see a non-null reference before the constructor has finished.
     */
    private static volatile SdkApiImpl INSTANCE = null;

    private SdkApiImpl() {
        mChannelProject = new ChannelProject();
    }

    /**
     * 获取单例
     */
    public static SdkApiImpl getInstance() {
        // The unlocked first check skips synchronization once the instance exists. The second
        // check inside the lock makes sure two threads that both saw null create only one
        // instance, and so only one ChannelProject.
        if (INSTANCE == null) {
            synchronized (SdkApiImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The flag goes straight to ChannelProject.setInit; this method is not part of SDKApi, so it
     * is reached only through the concrete class.
     */
    public void SetInit(boolean init) {
        mChannelProject.setInit(init);
    }

    /**
     * 角色创建接口
     *
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param level      角色等级
     * @param extra      扩展参数
     */
    @Override
    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String extra) {
        mChannelProject.creatingRole(roleId, roleName, serverId, serverName, level, extra);
    }

    /**
     * 退出
     */
    @Override
    public void exit(final ExitCallBack exitCallBack) {
        // Only onSuccess is overridden, so exitCallBack.exit runs only when ChannelProject reports
        // success. A null exitCallBack is allowed and the event is then ignored.
        mChannelProject.exit(new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (exitCallBack != null) {
                    exitCallBack.exit();
                }
            }
        });
    }

    /**
     * 获取微信id
     */
    @Override
    public String getWXId() {
        // Returns whatever the shared MemoryCache holds when called. ChannelProject is not
        // consulted.
        return MemoryCache.getInstance().getWxAppId();
    }

    /**
     * 初始化
     *
     * @param activity context
     * @param appId    游戏在渠道获取的appId
     * @param appKey   游戏在渠道获取的appKey
     * @param tag      渠道包对应的标识
     */
    @Override
    public void init(Activity activity, String appId, String appKey, String tag) {
        // Both handlers are empty, so the caller gets no signal of the result. Use the overload
        // that takes an InitCallBack to learn whether init succeeded.
        mChannelProject.init(activity, appId, appKey, tag, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * 初始化
     *
     * @param activity      context
     * @param appId         游戏在渠道获取的appId
     * @param appKey        游戏在渠道获取的appKey
     * @param tag           渠道包对应的标识
     * @param initCallBack 初始化结果的回调
     */
    @Override
    public void init(Activity activity, String appId, String appKey, String tag, final InitCallBack initCallBack) {
        // Success maps to onInitSuccess. On failure the code and message are dropped and onFail is
        // called with no arguments. initCallBack is called without a null check, so it must be
        // non-null by the time ChannelProject reports a result.
        mChannelProject.init(activity, appId, appKey, tag, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                initCallBack.onInitSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                initCallBack.onFail();
            }
        });
    }

    @Override
    public void levelLog(String roleId, String roleName, String serverId, String serverName, int level, String extra) {
        mChannelProject.levelLog(roleId, roleName, serverId, serverName, level, extra);
    }

    @Override
    public void loadVideoAd(final RewardAdCallback rewardAdCallback) {
        // Each of the seven ad events is relayed one-to-one, with the same argument, to the game's
        // callback. rewardAdCallback is used without a null check, so pass a non-null one.
        mChannelProject.loadVideoAd(new RewardAdCallback() {
            @Override
            public void onRewardVideoLoad() {
                rewardAdCallback.onRewardVideoLoad();
            }

            @Override
            public void onRewardVideoShow() {
                rewardAdCallback.onRewardVideoShow();
            }

            @Override
            public void onRewardVideoVerify(Boolean verify) {
                rewardAdCallback.onRewardVideoVerify(verify);
            }

            @Override
            public void onRewardVideoShowFail(YwAdError e) {
                rewardAdCallback.onRewardVideoShowFail(e);
            }

            @Override
            public void onRewardVideoLoadFail(YwAdError e) {
                rewardAdCallback.onRewardVideoLoadFail(e);
            }

            @Override
            public void onRewardVideoLoadComplete() {
                rewardAdCallback.onRewardVideoLoadComplete();
            }

            @Override
            public void onRewardVideoClosed() {
                rewardAdCallback.onRewardVideoClosed();
            }
        });
    }

    /**
     * 登录
     *
     * @param activity        context
     * @param loginCallBack 登录的回调
     */
    @Override
    public void login(Activity activity, final LoginCallBack loginCallBack) {
        // Login success, account switch and failure reach loginCallBack; quit is dropped.
        mChannelProject.login(activity, new AccountListener<String>() {
            /**
             * 登录成功
             */
            @Override
            public void onSuccess(String data) {
                // The String the account listener delivers on success is passed to
                // loginCallBack.login unchanged.
                loginCallBack.login(data);
            }

            @Override
            public void onSwitchAccount() {
                // An account switch raised by ChannelProject surfaces as
                // loginCallBack.switchAccount, not as a new login result.
                loginCallBack.switchAccount();
            }

            /**
             * 登录失败
             *
             * @param errCode 错误码
             * @param msg 错误信息
             */
            @Override
            public void onFailure(int errCode, String msg) {
                // The error code and message reach the game exactly as ChannelProject supplied
                // them.
                loginCallBack.loginFailed(errCode, msg);
            }

            /**
             * 退出
             */
            @Override
            public void quit() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle hook from here on only forwards to ChannelProject. They reach it only if
        // the host Activity calls them from its own matching callbacks.
        mChannelProject.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        mChannelProject.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mChannelProject.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mChannelProject.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelProject.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mChannelProject.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelProject.onPause(activity);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelProject.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelProject.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelProject.onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mChannelProject.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelProject.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelProject.onStop(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mChannelProject.onWindowFocusChanged(hasFocus);
    }

    /**
     * 支付接口
     */
    @Override
    public void pay(String cpOrderId, String amount, String goodsId,
                    String goodsName, String roleId, String roleName, String serverId, String serverName, int level,
                    String extra, final PayStatusCallBack payStatusCallBack) {
        // All payment details go through in the same order. The anonymous PayStatusCallBack relays
        // success, failure and close to the game's callback, which must be non-null because it is
        // called without a check.
        mChannelProject.pay(cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, extra,
                new PayStatusCallBack() {
                    @Override
                    public void paySuccessful() {
                        payStatusCallBack.paySuccessful();
                    }

                    @Override
                    public void payFailed() {
                        payStatusCallBack.payFailed();
                    }

                    @Override
                    public void closePay() {
                        payStatusCallBack.closePay();
                    }
                });
    }

    /**
     * 上报登录角色信息
     *
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param level      角色等级
     */
    @Override
    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level) {
        mChannelProject.reportLoginRoleInfo(roleId, roleName, serverId, serverName, level);
    }

    /**
     * 控制是否展示切换登录的弹窗
     */
    @Override
    public void setShowSwitchAccountLogin(boolean show) {
        mChannelProject.setShowSwitchAccountLogin(show);
    }

    @Override
    public void showQuestionnaire(String questionnaireId, String uid, final QuestionnaireCallback callback) {
        // Each of the four questionnaire events is relayed only when callback is non-null, so
        // passing null is allowed and silently drops the events.
        mChannelProject.showQuestionnaire(questionnaireId, uid, new SDKQuestionnaireCallback() {
            @Override
            public void onQuestionnaireShow() {
                if (callback != null) {
                    callback.onQuestionnaireShow();
                }
            }

            @Override
            public void onQuestionnaireClose() {
                if (callback != null) {
                    callback.onQuestionnaireClose();
                }
            }

            @Override
            public void onQuestionnaireShowFail() {
                if (callback != null) {
                    callback.onQuestionnaireShowFail();
                }
            }

            @Override
            public void onQuestionnaireComplete() {
                if (callback != null) {
                    callback.onQuestionnaireComplete();
                }
            }
        });
    }

    @Override
    public void showVideoAd(String logoUrl, String serviceTime, String roleName) {
        // The three strings go to ChannelProject in the order received. Nothing here checks or
        // changes them.
        mChannelProject.showVideoAd(logoUrl, serviceTime, roleName);
    }

    /**
     * 切换账号登录
     */
    @Override
    public void switchAccountLogin() {
        mChannelProject.switchAccountLogin();
    }

    /**
     * 第三方登录调用
     *
     * @param type 登录类型
     */
    @Override
    public void thirdPartyLogin(String type, String callback) {
        // The second argument, named callback here, is passed as ChannelProject's second
        // thirdPartyLogin argument as it is.
        mChannelProject.thirdPartyLogin(type, callback);
    }

}
