package com.drametor.gamesdk.module.account;

import android.app.Activity;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.LogUtil;

/**
 * 账号模块: 登录状态, 我方登录结果 (保存令牌) 和切换账号, 结果交给渠道
 */
public class AccountModule {

    /**
     * 渠道接收账号事件
     */
    public interface AccountModuleListener {
        void onLoginSuccess(LoginResult loginResult);

        void onLoginFailed(String msg);

        void onSwitchAccount();
    }

    private static volatile AccountModule INSTANCE;

    private Activity mActivity;
    private AccountModuleListener mAccountModuleListener;
    private SDKQuestionnaireCallback mQuestionnaireCallback;
    private volatile boolean mIsLogin = false;
    private boolean mShowSwitchAccountLogin = false;
    private boolean mLoginShow = false;

    public static AccountModule getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountModule();
                }
            }
        }
        return INSTANCE;
    }

    private final CallBackListener<LoginResult> mLoginResultCallBackListener = new CallBackListener<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            SharePreferencesCache.setToken(loginResult.getAccessToken());
            SharePreferencesCache.setName(loginResult.getName());
            if (mAccountModuleListener != null) {
                mAccountModuleListener.onLoginSuccess(loginResult);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (mAccountModuleListener != null) {
                mAccountModuleListener.onLoginFailed(msg);
            }
        }
    };

    public void init(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 我方登录 (各渠道登录后的服务器登录, 或登录框) 的结果入口
     */
    public CallBackListener<LoginResult> getLoginResultCallBackListener() {
        return mLoginResultCallBackListener;
    }

    public void setAccountModuleListener(AccountModuleListener listener) {
        this.mAccountModuleListener = listener;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLogin(boolean login) {
        this.mIsLogin = login;
    }

    /**
     * 切换账号后是否直接打开登录框 (默认不打开, 由游戏重新调登录)
     */
    public boolean isShowSwitchAccountLogin() {
        return mShowSwitchAccountLogin;
    }

    public void setShowSwitchAccountLogin(boolean show) {
        this.mShowSwitchAccountLogin = show;
    }

    public boolean isLoginShow() {
        return mLoginShow;
    }

    public void setLoginShow(boolean loginShow) {
        this.mLoginShow = loginShow;
    }

    public void setQuestionnaireCallback(SDKQuestionnaireCallback callback) {
        this.mQuestionnaireCallback = callback;
    }

    /**
     * 本包没有问卷: 直接回调弹出失败
     */
    public void showQuestionnaire(String questionnaireId, String uid) {
        LogUtil.e("问卷 %s 不可用", questionnaireId);
        if (mQuestionnaireCallback != null) {
            mQuestionnaireCallback.onQuestionnaireShowFail();
        }
    }

    /**
     * 退出当前账号: 清掉令牌, 通知渠道
     */
    public void switchAccount() {
        setLogin(false);
        SharePreferencesCache.setToken("");
        if (mAccountModuleListener != null) {
            mAccountModuleListener.onSwitchAccount();
        }
    }
}
