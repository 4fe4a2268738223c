/*
 * Hosts the payment page. The launcher passes form parameters, which are posted to the URL from
 * HttpApi.getWebSdkPay in a WebView with a fixed header and a zensavia bridge created for the
 * web-pay activity type. Once payOrderId has recorded an order id, the next onResume runs a single
 * server-side order query, whose success or failure is reported through ResultListenerHelper and
 * closes the activity. If the activity is destroyed before any query has started, onDestroy
 * reports a cancelled payment instead, and isQueryOrder decides which of the two applies.
 */
package com.zensavia.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.http.pay.QueryOrderResultBean;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.web.JsForWebHelper;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.PayImpl;

public class DkWebPayActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DkWebPayActivityTAG";


    private ImageView iv_return;
    private ImageView iv_cancel;

    private WebView wv_content;
    private JsForWebHelper jsForWebHelper;
    private TextView tv_title;
    /**
     * Marks a navigation already checked in shouldOverrideUrlLoading, so onPageStarted checks only
     * the other loads and then resets the flag.
     */
    private boolean isLoadingUrl;

    /**
     * Does nothing without parameters, since setupData loads the payment page only when urlParams
     * is non-empty.
     */
    public static void openActivity(Activity activity, String urlParams) {
        if (activity == null || TextUtils.isEmpty(urlParams)) {
            return;
        }
        Intent intent = new Intent(activity, DkWebPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("urlParams", urlParams);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_web"));
        setupUI();
        setupData();
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    private void setupUI() {
        wv_content = (WebView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "wv_content"));
        iv_return = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_return"));
        iv_cancel = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_cancel"));
        tv_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_title"));

        // The header stays fixed for the whole session, because neither onPageFinished nor the
        // plain chrome client here changes it.
        setTitle("充值中心");

        iv_cancel.setOnClickListener(this);
        iv_return.setOnClickListener(this);
    }

    private void setupData() {
        String urlParams = getIntent().getStringExtra("urlParams");

        // A leading question mark is removed, so "?order=9" is posted as "order=9".
        if (!TextUtils.isEmpty(urlParams) && urlParams.startsWith("?")) {
            urlParams = urlParams.substring(1);
        }

        initWebView(wv_content);

        if (!TextUtils.isEmpty(urlParams)) {
            String url = HttpApi.getWebSdkPay();
            // The parameters go as a POST body in the platform default charset to the pay URL from
            // HttpApi.
            wv_content.postUrl(url, urlParams.getBytes());
        }
        jsForWebHelper = new JsForWebHelper(mActivity, JsForWebHelper.ACTIVITY_TYPE_WEB_PAY);
        wv_content.addJavascriptInterface(jsForWebHelper, "zensavia");
    }


    private void initWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                SdkLogUtils.i(TAG, "onPageStarted");
                // Uses the base-class dialog methods, while the order query uses the shared
                // LoadingDialogHelper; onDestroy therefore dismisses both.
                if (!isDialogShowing()) {
                    SdkLogUtils.i(TAG, "onPageStarted showLoadingDialog");
                    showLoadingDialog(true);
                }

                if (!isLoadingUrl) {
                    checkWebJump(url);
                    SdkLogUtils.i(TAG, "onPageStarted：checkWebJump url " + url);
                }

                isLoadingUrl = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading a URL that checkWebJump handles
                // itself.
                isLoadingUrl = true;
                boolean jump = checkWebJump(url);
                SdkLogUtils.i(TAG, "shouldOverrideUrlLoading：url " + url + "---jump " + jump);
                return jump;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedError1");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedError2");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedHttpError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedSslError");
            }
        });

        webView.setWebChromeClient(new WebChromeClient());


        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                SdkLogUtils.i(TAG, "onDownloadStart：url " + url);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Payment pages are always fetched from the network through LOAD_NO_CACHE, and page
        // scripts may open windows automatically.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    @Override
    protected void onDestroy() {
        webViewOnDestory(wv_content);
        super.onDestroy();
        SdkLogUtils.i(TAG, "onDestroy 支付页面关闭了" + orderId);
        // Both dialogs are closed here, since either may still be up when the page is closed
        // mid-load or mid-query.
        dismissLoadingDialog();
        LoadingDialogHelper.dismissLoadingDialog();
        // No query has started, so no order was checked and a cancel is reported; once queryOrder
        // has run, its own callbacks report the outcome instead.
        if (!isQueryOrder) {
            ResultListenerHelper.payCancel();
            SdkLogUtils.i(TAG, "onDestroy payCancel");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wv_content != null) {
            wv_content.onPause();
        }
        SdkLogUtils.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv_content != null) {
            wv_content.onResume();
        }
        SdkLogUtils.i(TAG, "onResume");

        // Each resume tries the order check again, and the guards in queryOrder let at most one
        // query start.
        queryOrder();
    }

    @Override
    public void onClick(View v) {
        // Both header buttons close the activity without stepping through history, which leads
        // into the reporting logic in onDestroy.
        if (v.getId() == iv_return.getId()) {
            finish();
        } else if (v.getId() == iv_cancel.getId()) {
            finish();
        }
    }

    /**
     * Set by payOrderId and null until then, which keeps queryOrder from querying.
     */
    private String orderId = null;
    /**
     * Becomes true when the first query starts and is never reset, so at most one query runs per
     * activity instance.
     */
    private boolean isResumeToQueryOrder = false;
    /**
     * Tells onDestroy that a query has started and will report the result itself, so no cancel is
     * sent.
     */
    private boolean isQueryOrder = false;
    /**
     * Set after a successful query, so paySuccess is reported once and later resumes skip the
     * query.
     */
    private boolean isCheckSuccess = false;

    public void queryOrder() {
        SdkLogUtils.i(TAG, "检查订单：" + orderId + "-------" + !isResumeToQueryOrder);
        // For example, a first resume with orderId null does nothing. After payOrderId("A1"), the
        // next resume starts queryOrder("A1") and sets isResumeToQueryOrder, so later resumes do
        // nothing even if that query failed.
        if (!TextUtils.isEmpty(orderId) && !isResumeToQueryOrder && !isCheckSuccess) {
            isResumeToQueryOrder = true;
            queryOrder(orderId);
        }
    }

    /**
     * Records the id for the next onResume check. A later call replaces it, but once a query has
     * started the new id is never queried.
     */
    public void payOrderId(String orderId) {
        this.orderId = orderId;
        SdkLogUtils.i(TAG, "payOrderId：" + this.orderId);
    }

    /**
     * 查询订单
     */
    private void queryOrder(String orderId) {
        SdkLogUtils.i(TAG, "queryOrder：" + orderId);
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        // Marked before the request is sent, so an onDestroy arriving while the query is still
        // running skips the cancel report.
        isQueryOrder = true;
        HttpRequestManager.getInstance().payQuery(mActivity, orderId,
                new PayImpl() {
                    @Override
                    public void onSuccess(QueryOrderResultBean data) {
                        if (data != null) {
                            SdkLogUtils.i(TAG, "查询订单成功：" + data.toString());
                        }
                        // paySuccess fires only on the first success, finish is skipped if the
                        // activity is already closing, and the flag is set afterwards.
                        if (!isCheckSuccess) {
                            ResultListenerHelper.paySuccess();
                        }
                        if (!isFinishing())
                            finish();
                        isCheckSuccess = true;
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        SdkLogUtils.i(TAG, "查询订单失败：" + code + ":" + msg);
                        // A failed query reports payFail with the server code and message and
                        // closes the screen. It leaves the flags set, so no further query or
                        // cancel report follows.
                        ResultListenerHelper.payFail(code, msg);
                        if (!isFinishing())
                            finish();
                    }
                });
    }
}
