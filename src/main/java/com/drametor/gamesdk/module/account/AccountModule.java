/*
 * A process-wide singleton holding account state for the SDK: login flag, switch-account and
 * login-shown flags, and the channel listener. Server login results go through
 * mLoginResultCallBackListener, which stores the token and name before telling the channel.
 * Questionnaires follow a fixed order: request a URL from the server, then open it in a WebDialog
 * on the UI thread with a JS bridge named ywQuestionnaire. init must give an Activity before
 * showQuestionnaire, because both the UI hop and the dialog use it.
 */
package com.drametor.gamesdk.module.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.RequestExecutor;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MD5Util;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 账号模块: 登录状态, 我方登录结果 (保存令牌) 和切换账号, 结果交给渠道
 */
public class AccountModule {

    /**
     * 渠道接收账号事件
     */
    public interface AccountModuleListener {
        /**
         * Called after the token and name are stored in SharePreferencesCache.
         */
        void onLoginSuccess(LoginResult loginResult);

        void onLoginFailed(String msg);

        void onSwitchAccount();
    }

    /**
     * Request code passed to RequestCallBack and to the self-called onFailure when the
     * questionnaire response has no URL.
     */
    public static final int REQ_QUESTIONNAIRE = 6001;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AccountModule INSTANCE;

    private Activity mActivity;
    private AccountModuleListener mAccountModuleListener;
    private SDKQuestionnaireCallback mQuestionnaireCallback;
    /**
     * volatile because login state may be read and written from different threads, such as network
     * callbacks and the UI.
     */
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

    /**
     * A single shared listener. On success the token and name are saved first, so the channel
     * callback can already read them from the cache. Failures pass only the message on and drop
     * the code.
     */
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

    /**
     * Stores the Activity used for runOnUiThread and for building the questionnaire dialog.
     */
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
     * 向我方服务器生成问卷, 在网页弹窗里打开它给的地址. 页面做完调 ywQuestionnaire.complete();
     * 服务器或页面出错时回调弹出失败
     */
    public void showQuestionnaire(final String questionnaireId, String uid) {
        // Captures the callback at call time, so replacing it later does not redirect a request
        // already in flight. With no callback the request is never sent.
        final SDKQuestionnaireCallback callback = mQuestionnaireCallback;
        if (callback == null) {
            return;
        }
        // Takes the common parameters, adds token, questionnaire id and uid, and strips nulls
        // before signing.
        HashMap<String, Object> params = ApiDataBean.getInstance().getHashMap();
        params.put("access_token", SharePreferencesCache.getToken());
        params.put("questionnaire_id", questionnaireId);
        params.put("uid", uid);
        params = Urls.rmNullMap(params);
        // The TreeMap copy sorts entries by key, so the MD5 signature does not depend on HashMap
        // iteration order.
        String sign = MD5Util.md5(new TreeMap<>(params));
        RequestExecutor.getRequestAPI().getGenerateQuestionnaire(Urls.URL_QUESTIONNAIRE, params, sign)
                .enqueue(new RequestCallBack<>(REQ_QUESTIONNAIRE, new RequestListener<AESDataBean>() {
                    @Override
                    public void onSuccess(AESDataBean aesDataBean) {
                        JsonObject data = RequestExecutor.parse(aesDataBean, JsonObject.class);
                        // A missing body or missing "url" key becomes an empty string, so both
                        // cases fall into the empty check below.
                        final String url = data == null || !data.has("url") ? "" : data.get("url").getAsString();
                        if (TextUtils.isEmpty(url)) {
                            // Sends the bad-data case through this listener's own onFailure, so it
                            // logs and reports onQuestionnaireShowFail the same way as a network
                            // error.
                            onFailure(REQ_QUESTIONNAIRE, -2, "数据解析失败");
                            return;
                        }
                        // The network callback's thread isn't assumed to be the UI thread, so
                        // dialog creation is posted to the Activity.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openQuestionnaire(url, callback);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, int subCode, String message) {
                        LogUtil.e("问卷 %s 不可用: %s", questionnaireId, message);
                        callback.onQuestionnaireShowFail();
                    }
                }));
    }

    /**
     * Wires the dialog before showing it: the JS completion bridge, main-frame error handling, and
     * the close callback. It then reports onQuestionnaireShow right after dialog.show.
     */
    private void openQuestionnaire(String url, final SDKQuestionnaireCallback callback) {
        final WebDialog dialog = new WebDialog(mActivity);
        // The page calls ywQuestionnaire.complete(). JS bridge methods run off the UI thread, so
        // the work is posted back to the Activity.
        dialog.getWebView().addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void complete() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Complete is reported before dismiss, and dismiss then also fires the
                        // dismiss listener, so the sequence is complete followed by close.
                        callback.onQuestionnaireComplete();
                        dialog.dismiss();
                    }
                });
            }
        }, "ywQuestionnaire");
        // Both network errors and HTTP errors go to failed. Subresource errors are ignored, so
        // only a failed page load counts.
        dialog.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                failed(request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                failed(request);
            }

            // isShowing prevents a second report if several errors arrive. The dismiss listener is
            // removed before dismiss, so a failed page reports only ShowFail and not Close.
            private void failed(WebResourceRequest request) {
                if (request.isForMainFrame() && dialog.isShowing()) {
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    callback.onQuestionnaireShowFail();
                }
            }
        });
        // Any dismiss that keeps this listener reports onQuestionnaireClose, including user closes
        // and the dismiss after completion.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onQuestionnaireClose();
            }
        });
        dialog.show("问卷调查", url);
        callback.onQuestionnaireShow();
    }

    /**
     * 退出当前账号: 清掉令牌, 通知渠道
     */
    public void switchAccount() {
        // Clears the flag and token before notifying, so the channel's onSwitchAccount sees a
        // logged-out state.
        setLogin(false);
        SharePreferencesCache.setToken("");
        if (mAccountModuleListener != null) {
            mAccountModuleListener.onSwitchAccount();
        }
    }
}
