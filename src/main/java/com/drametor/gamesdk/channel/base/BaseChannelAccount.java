package com.drametor.gamesdk.channel.base;

import android.app.Activity;
import android.text.TextUtils;

import com.drametor.gamesdk.common.bean.ArticleDataBean;
import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.utils.LogUtil;

/**
 * 我方登录成功后的步骤: 2 公告, 3 实名检查 (结束时把令牌交给工程层), 4 计时
 */
public class BaseChannelAccount {

    private static volatile BaseChannelAccount INSTANCE;

    private Activity mActivity;
    private AccountListener<String> mLoginListener;

    public static BaseChannelAccount getInstance() {
        if (INSTANCE == null) {
            synchronized (BaseChannelAccount.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BaseChannelAccount();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity, AccountListener<String> loginListener) {
        this.mActivity = activity;
        this.mLoginListener = loginListener;
    }

    /**
     * 实名由融合层防沉迷处理, 这里直接交出登录令牌
     */
    public void checkRealNameLogin(Activity activity, CheckRealNameResult result, AccountListener<String> listener) {
        if (result == null || listener == null) {
            return;
        }
        LogUtil.d("登录实名状态 is_idcard = %s", result.getIsIdcard());
        listener.onSuccess(result.getToken());
    }

    public void onLoginSuccessCheckAnnouncementAction2(LoginResult loginResult) {
        if (loginResult.getArticle() == null) {
            return;
        }
        for (ArticleDataBean article : loginResult.getArticle()) {
            LogUtil.d("公告: %s", article.getTitle());
        }
    }

    public void onLoginSuccessCheckRealNameAction3(LoginResult loginResult) {
        String token = !TextUtils.isEmpty(loginResult.getOauthToken()) ? loginResult.getOauthToken() : loginResult.getAccessToken();
        checkRealNameLogin(mActivity, new CheckRealNameResult(token, loginResult.getIsIdcard()), mLoginListener);
    }

    /**
     * 在线时长由融合层防沉迷计时, 这里只记录
     */
    public void onLoginSuccessTimerAction4(LoginResult loginResult) {
        LogUtil.d("登录完成 uid = %s", loginResult.getUid());
    }
}
