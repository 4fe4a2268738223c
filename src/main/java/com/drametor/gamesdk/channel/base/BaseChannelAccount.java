/*
 * Runs our own post-login steps: it shows announcements one at a time, asks our server whether
 * real-name verification is needed, and schedules a repeating heartbeat. init must run first,
 * because these steps read mActivity, mLoginListener and mChannel. The real-name answer is posted
 * to mChannel.onSubCheckRealName("login", ...), which per the class comment leads back to
 * checkRealNameLogin; that method either hands the token to the listener or shows a verification
 * dialog. Every request is built by params, which adds the common fields plus access_token, and is
 * signed by sign. Most network results are reposted to the main thread through mHandler before
 * they reach the channel or the listeners.
 */
package com.drametor.gamesdk.channel.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.ArticleDataBean;
import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.RequestExecutor;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MD5Util;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.ConfirmDialog;
import com.drametor.gamesdk.module.account.AccountModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 我方登录成功后的步骤: 2 公告, 3 实名检查 (结束时把令牌交给工程层), 4 心跳
 */
public class BaseChannelAccount {

    /**
     * Request codes passed to RequestCallBack so each call can be told apart; REQ_REAL_NAME is
     * also the failure code reported when the verification dialog is closed.
     */
    public static final int REQ_CHECK_REAL_NAME = 5001;
    public static final int REQ_REAL_NAME = 5002;
    public static final int REQ_HEART = 5003;
    /** 心跳间隔 */
    public static final long HEART_INTERVAL = 60 * 1000L;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile BaseChannelAccount INSTANCE;

    /**
     * Bound to the main looper; every Runnable posted here runs on the UI thread, and the
     * heartbeat chain is scheduled and cancelled through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private AccountListener<String> mLoginListener;
    private BaseChannel mChannel;
    /**
     * The single pending heartbeat Runnable, or null when no heartbeat is scheduled; stopHeart
     * cancels it through this reference.
     */
    private Runnable mHeart;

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

    /**
     * Must be called before the announcement, real-name and heartbeat steps, which dereference
     * these fields without null checks.
     */
    public void init(Activity activity, AccountListener<String> loginListener, BaseChannel channel) {
        this.mActivity = activity;
        this.mLoginListener = loginListener;
        this.mChannel = channel;
    }

    /**
     * 不需要实名或已实名时交出登录令牌; 否则先填姓名和身份证号 (实名认证), 关掉则登录失败
     */
    public void checkRealNameLogin(final Activity activity, final CheckRealNameResult result, final AccountListener<String> listener) {
        // With no result or no listener, nothing is reported at all and the login flow is left
        // waiting.
        if (result == null || listener == null) {
            return;
        }
        LogUtil.d("登录实名状态 need_realname = %s is_idcard = %s", result.getNeedRealName(), result.getIsIdcard());
        // Integer.valueOf(1).equals tolerates null fields. For example, need_realname null or 0
        // passes straight through, and need_realname 1 with is_idcard 1 also passes; only
        // need_realname 1 with is_idcard not 1 opens the dialog.
        if (!Integer.valueOf(1).equals(result.getNeedRealName()) || Integer.valueOf(1).equals(result.getIsIdcard())) {
            listener.onSuccess(result.getToken());
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        final EditText name = new EditText(activity);
        final EditText idCard = new EditText(activity);
        name.setHint("真实姓名");
        idCard.setHint("身份证号");
        dialog.show("实名认证", "根据国家防沉迷规定，请完成实名认证后进入游戏。", "提交", "关闭", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // A fresh map is built on each submit, so a retry after a failed attempt sends
                // whatever the fields hold at that moment.
                HashMap<String, Object> params = params(result.getToken());
                params.put("real_name", name.getText().toString().trim());
                params.put("id_card", idCard.getText().toString().trim());
                RequestExecutor.getRequestAPI().getRealName(Urls.URL_REAL_NAME, params, sign(params))
                        .enqueue(new RequestCallBack<>(REQ_REAL_NAME, new RequestListener<AESDataBean>() {
                            @Override
                            public void onSuccess(AESDataBean aesDataBean) {
                                // The dialog is dismissed and the same token is handed over on the
                                // main thread, so login continues only after the server has
                                // accepted the name and ID.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        listener.onSuccess(result.getToken());
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, int subCode, String message) {
                                // On failure the dialog stays open, so the player can correct the
                                // input and submit again.
                                ToastUtil.show(activity, message);
                            }
                        }));
            }

            @Override
            public void onCancel() {
                // Closing the dialog cancels any scheduled heartbeat before the login is failed
                // with code REQ_REAL_NAME.
                stopHeart();
                listener.onFailure(REQ_REAL_NAME, "未完成实名认证，登录已取消");
            }
        });
        // The button container is found by resource name at runtime. Inserting idCard at index 0
        // and then name at index 0 leaves the name field first, the ID field second, and both
        // above the existing buttons.
        LinearLayout box = dialog.findViewById(MappingDerUtil.getResource(activity, "id", "yw_ll_confirm_dialog_button_container"));
        box.addView(idCard, 0);
        box.addView(name, 0);
    }

    /**
     * 公告逐条弹出: 关掉一条再弹下一条
     */
    public void onLoginSuccessCheckAnnouncementAction(LoginResult loginResult) {
        // With no article list, no dialog is shown; an empty list also shows nothing, because the
        // iterator starts exhausted.
        if (loginResult.getArticle() == null) {
            return;
        }
        // The list is copied, so changes to the login result's list after this point do not affect
        // which announcements are shown.
        final Iterator<ArticleDataBean> articles = new ArrayList<>(loginResult.getArticle()).iterator();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!articles.hasNext()) {
                    return;
                }
                ArticleDataBean article = articles.next();
                // `this` is the Runnable itself. Each dialog's button reruns it to show the next
                // article; for example, with three articles the player sees three dialogs in turn,
                // and the fourth run returns on hasNext.
                final Runnable next = this;
                new ConfirmDialog(mActivity).show(article.getTitle(), article.getContent(), new String[0],
                        new View.OnClickListener[0], "知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                next.run();
                            }
                        });
            }
        });
    }

    /**
     * 问我方服务器是否需要实名, 结果经渠道 onSubCheckRealName("login", ...) 回到 checkRealNameLogin
     */
    public void onLoginSuccessCheckRealNameAction3(LoginResult loginResult) {
        final String token = token(loginResult);
        HashMap<String, Object> params = params(token);
        RequestExecutor.getRequestAPI().getCheckRealName(Urls.URL_CHECK_REAL_NAME, params, sign(params))
                .enqueue(new RequestCallBack<>(REQ_CHECK_REAL_NAME, new RequestListener<AESDataBean>() {
                    @Override
                    public void onSuccess(AESDataBean aesDataBean) {
                        // A parse failure is routed into this listener's own onFailure with
                        // subCode -2, so it stops the heartbeat and fails the login like a network
                        // error.
                        CheckRealNameResult answer = RequestExecutor.parse(aesDataBean, CheckRealNameResult.class);
                        if (answer == null) {
                            onFailure(REQ_CHECK_REAL_NAME, -2, "数据解析失败");
                            return;
                        }
                        // The token sent with the request is combined with the server's two flags,
                        // so checkRealNameLogin later hands the same token onward.
                        final CheckRealNameResult result = new CheckRealNameResult(token, answer.getIsIdcard(), answer.getNeedRealName());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mChannel.onSubCheckRealName("login", result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final int subCode, final String message) {
                        // Any check failure cancels the heartbeat and reports subCode and message
                        // to the login listener saved by init.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopHeart();
                                mLoginListener.onFailure(subCode, message);
                            }
                        });
                    }
                }));
    }

    /**
     * 登录期间每 HEART_INTERVAL 上报一次心跳, 每次的返回交给渠道 onSubHeart; 退出登录后不再上报, 切换账号时 stopHeart
     */
    public void onLoginSuccessTimerAction4(LoginResult loginResult) {
        // Cancelling first keeps at most one heartbeat chain alive when this is called again, for
        // example after a new login.
        stopHeart();
        final String token = token(loginResult);
        mHeart = new Runnable() {
            @Override
            public void run() {
                // The chain ends by itself once AccountModule reports no login, and it clears
                // mHeart so stopHeart has nothing to remove.
                if (!AccountModule.getInstance().isLogin()) {
                    mHeart = null;
                    return;
                }
                sendHeart(token);
                // The Runnable reposts itself, the same object held in mHeart, so
                // removeCallbacks(mHeart) can cancel the next pending beat.
                mHandler.postDelayed(this, HEART_INTERVAL);
            }
        };
        // The first beat is sent one interval (60,000 ms) after login, not immediately; every beat
        // reuses the token captured here.
        mHandler.postDelayed(mHeart, HEART_INTERVAL);
    }

    public void stopHeart() {
        if (mHeart != null) {
            mHandler.removeCallbacks(mHeart);
            mHeart = null;
        }
    }

    private void sendHeart(String token) {
        HashMap<String, Object> params = params(token);
        RequestExecutor.getRequestAPI().getHeartbeatEvent(Urls.URL_HEARTBEAT, params, sign(params))
                .enqueue(new RequestCallBack<>(REQ_HEART, new RequestListener<AESDataBean>() {
                    @Override
                    public void onSuccess(AESDataBean aesDataBean) {
                        // Success is reported with code 0 and an empty message; the data may be
                        // null if parsing returns nothing.
                        onHeart(new ResponseResult<>(0, "", RequestExecutor.parse(aesDataBean, LoginResult.class)));
                    }

                    @Override
                    public void onFailure(int code, int subCode, String message) {
                        // A failed beat is still passed to the channel, with subCode as the code
                        // and null data.
                        onHeart(new ResponseResult<LoginResult>(subCode, message, null));
                    }
                }));
    }

    /**
     * onSubHeart is always called on the main thread, whichever thread the request callback uses.
     */
    private void onHeart(final ResponseResult<LoginResult> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mChannel.onSubHeart(response);
            }
        });
    }

    /**
     * The OAuth token is preferred; the access token is used only when the OAuth token is null or
     * empty.
     */
    private static String token(LoginResult loginResult) {
        return !TextUtils.isEmpty(loginResult.getOauthToken()) ? loginResult.getOauthToken() : loginResult.getAccessToken();
    }

    /**
     * Builds on a new map from ApiDataBean each time, so adding access_token never leaks into
     * other requests.
     */
    private static HashMap<String, Object> params(String token) {
        HashMap<String, Object> params = ApiDataBean.getInstance().getHashMap();
        params.put("access_token", token);
        return params;
    }

    /**
     * The TreeMap sorts keys, so the MD5 signature does not depend on HashMap order; nulls are
     * stripped by Urls.rmNullMap before sorting.
     */
    private static String sign(HashMap<String, Object> params) {
        return MD5Util.md5(new TreeMap<>(Urls.rmNullMap(params)));
    }
}
