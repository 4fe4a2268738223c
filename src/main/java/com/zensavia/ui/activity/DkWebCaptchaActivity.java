/*
 * Loads the check page by POSTing the common request fields to the common web URL, with a
 * "zensavia" JavaScript bridge that calls onCaptcha. onCaptcha switches to the UI thread and sends
 * the two values with the stored user id for checking. It finishes the activity on either outcome,
 * and any click handled here also closes it.
 */
package com.zensavia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.bean.http.login.CaptchaResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.helper.web.JsForWebCaptchaHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.CheckCaptchaImpl;

/**
 * 人机验证网页：网页通过 JS dkGetCaptcha(randstr, ticket) 交回验证结果，服务端校验通过后把返回的
 * dkToken 存为用户 token，登录页在 onResume 中读取它继续登录；失败或关闭时 token 保持为空。
 */
public class DkWebCaptchaActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DkWebCaptchaActivityTAG";

    private WebView wv_content;

    private String userId;
    /**
     * Set by the first accepted callback, so repeated callbacks from the page send only one check
     * request.
     */
    private boolean isChecking;

    /**
     * The user id given here is stored in onCreate and sent along with the check request.
     */
    public static void openActivity(Activity activity, String userId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DkWebCaptchaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    public void setTitle(String title) {
        setWebTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wv_content = setWebContentView(this);
        setTitle("安全验证");

        userId = getIntent().getStringExtra("userId");

        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setDomStorageEnabled(true);
        wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        // No cache is used, so each open fetches the check page from the network.
        wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_content.setWebChromeClient(new WebChromeClient());
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isDialogShowing()) {
                    showLoadingDialog(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning checkWebJump's result lets it take over a navigation; false lets the
                // WebView load the URL.
                return checkWebJump(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
        // The bridge is registered before postUrl, so the first loaded page can already call it.
        wv_content.addJavascriptInterface(new JsForWebCaptchaHelper(this), "zensavia");

        String url = HttpApi.getWebCommon();
        // Serializes a fresh WebRequestBean, so the page receives the shared request fields as
        // they are right now. These are flattened to a query string and sent as the POST body.
        CustomHttpParams customHttpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(new WebRequestBean()));
        String urlParams = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());
        // A leading "?" is dropped, so "?a=1" becomes "a=1"; an empty result posts an empty body.
        if (!TextUtils.isEmpty(urlParams) && urlParams.startsWith("?")) {
            urlParams = urlParams.substring(1);
        }
        wv_content.postUrl(url, TextUtils.isEmpty(urlParams) ? new byte[0] : urlParams.getBytes());
    }

    /**
     * 网页验证完成后回调（来自 JS 线程）
     */
    public void onCaptcha(final String randstr, final String ticket) {
        // Bridge methods are called on a WebView background thread, so the state check and the
        // request run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored while a check is under way or the activity is closing, for example on a
                // double submit from the page.
                if (isChecking || isFinishing()) {
                    return;
                }
                isChecking = true;
                SdkLogUtils.i(TAG, "onCaptcha userId " + userId);
                HttpRequestManager.getInstance().checkCaptcha(mActivity, userId, randstr, ticket, new CheckCaptchaImpl() {
                    @Override
                    public void onSuccess(CaptchaResultBean captchaResultBean) {
                        // Success stores the returned token and failure stores an empty string and
                        // shows the message; both then close the activity.
                        LoginHelper.saveUserToken(captchaResultBean.getDkToken());
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LoginHelper.saveUserToken("");
                        ToastHelper.s(msg);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
