/*
 * Shows a web page inside the SDK. The launcher passes a URL, a fallback title and form
 * parameters, and those parameters are sent as a POST body to that URL in a WebView. setupUI binds
 * the views, then setupData reads the intent, configures the WebView in initWebView and registers
 * a JavaScript bridge named zensavia. Navigation is checked through checkWebJump from both
 * shouldOverrideUrlLoading and onPageStarted, and isLoadingUrl tells the two apart. A shared
 * loading dialog is shown when a page starts and dismissed when it finishes or fails. File picks
 * requested by the page are stored as pending callbacks and answered in onActivityResult.
 */
package com.zensavia.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.web.JsForWebHelper;

/**
 * The return button and the hardware back key both step back through WebView history before
 * leaving the activity.
 */
public class DkWebCenterActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DkWebCenterActivityTAG";

    private ImageView iv_return;
    private ImageView iv_cancel;

    private WebView wv_content;
    private JsForWebHelper jsForWebHelper;

    private String url;
    private String title;

    private TextView tv_title;

    /**
     * Writes straight to tv_title, so it works only after setupUI has bound that view; setupUI
     * calls it with the intent's title as the first header text.
     */
    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Set true by shouldOverrideUrlLoading and cleared at the end of each onPageStarted.
     * onPageStarted therefore runs checkWebJump itself only for loads that did not pass through
     * the override first, such as the initial postUrl, so the same URL is not checked twice.
     */
    private boolean isLoadingUrl;

    /**
     * Does nothing when the activity is null or urlParams is empty, because setupData loads a page
     * only when parameters are present. Without this guard an empty urlParams would open a screen
     * with nothing loaded.
     */
    public static void openActivity(Activity activity, String url, String title, String urlParams) {
        if (activity == null || TextUtils.isEmpty(urlParams)) {
            return;
        }
        Intent intent = new Intent(activity, DkWebCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("urlParams", urlParams);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and every view id are looked up by name at run time through ResourcesUtils
        // instead of through generated R constants.
        setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_web"));
        // setupUI must run before setupData, because setupData hands wv_content to initWebView and
        // posts to it, and both would fail on an unbound view.
        setupUI();
        setupData();
    }

    private void setupUI() {
        wv_content = (WebView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "wv_content"));
        iv_return = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_return"));
        iv_cancel = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_cancel"));
        tv_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_title"));

        setTitle(getIntent().getStringExtra("title"));

        iv_cancel.setOnClickListener(this);
        iv_return.setOnClickListener(this);
    }

    private void setupData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        String urlParams = getIntent().getStringExtra("urlParams");

        // A leading question mark is stripped so the parameters form a plain form body; for
        // example "?uid=7&sign=ab" is posted as "uid=7&sign=ab".
        if (!TextUtils.isEmpty(urlParams) && urlParams.startsWith("?")) {
            urlParams = urlParams.substring(1);
        }

        // The WebView is configured before postUrl so the clients and settings already apply to
        // the first load.
        initWebView(wv_content);

        if (!TextUtils.isEmpty(urlParams)) {
            // The parameters become the POST body, encoded by getBytes with the platform default
            // charset; when urlParams is empty nothing is loaded at all.
            wv_content.postUrl(url, urlParams.getBytes());
        }
        jsForWebHelper = new JsForWebHelper(this);
        // Exposes jsForWebHelper to page scripts under the global name zensavia.
        wv_content.addJavascriptInterface(jsForWebHelper, "zensavia");
    }


    private void initWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                SdkLogUtils.i(TAG, "onPageStarted");
                // The dialog state is global in LoadingDialogHelper, so a chain of redirects that
                // starts several pages reuses one dialog instead of stacking more.
                if (!LoadingDialogHelper.isDialogShowing()) {
                    LoadingDialogHelper.showLoadingDialog(mActivity, true);
                    SdkLogUtils.i(TAG, "onPageStarted showLoadingDialog");
                }

                // Loads that already went through shouldOverrideUrlLoading were checked there, so
                // only other starts are checked here; the flag is then reset for the next
                // navigation.
                if (!isLoadingUrl) {
                    checkWebJump(url);
                    SdkLogUtils.i(TAG, "onPageStarted：checkWebJump url " + url);
                }

                isLoadingUrl = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isLoadingUrl = true;

                // Returning true stops the WebView from loading the URL itself, so a URL that
                // checkWebJump handles never reaches the page.
                boolean jump = checkWebJump(url);
                SdkLogUtils.i(TAG, "shouldOverrideUrlLoading：url " + url + "---jump " + jump);
                return jump;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based variant on newer platforms forwards to the string variant, so
                // both paths share the flag and the check.
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialogHelper.dismissLoadingDialog();

                // When loading ends, the header is replaced with the page's own title;
                // onReceivedTitle may already have set it earlier.
                tv_title.setText(view.getTitle());
                SdkLogUtils.i(TAG, "onPageFinished：title " + view.getTitle());
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Sending the resend message repeats the form post without asking, so a reload of
                // a POSTed page is carried out instead of being refused.
                resend.sendToTarget();
                SdkLogUtils.i(TAG, "onFormResubmission");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Each error callback dismisses the dialog so a failed load does not leave it on
                // screen, while super still runs the platform's default error handling.
                LoadingDialogHelper.dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedError1");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LoadingDialogHelper.dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedError2");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LoadingDialogHelper.dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedHttpError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LoadingDialogHelper.dismissLoadingDialog();
                SdkLogUtils.i(TAG, "onReceivedSslError");
            }
        });

        webView.setWebChromeClient(new CustomWebChromeClient());


        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                SdkLogUtils.i(TAG, "onDownloadStart：url " + url);
            }
        });

        // JavaScript and DOM storage are enabled for the page scripts and the zensavia bridge, and
        // the application cache is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //具体缓存策略
        if (CommonHelper.isNetWorkConneted(mActivity)) {
            // Online, the normal cache rules apply; offline, cached resources are used even when
            // stale. The choice is made once, during setup, and does not follow later changes in
            // connectivity.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    private ValueCallback<Uri> uploadFile;//接收选择的单个文件，回调给H5
    private ValueCallback<Uri[]> uploadFiles; //接收选择的文件数组，回调给H5
    /**
     * One request code is shared by every chooser path, so onActivityResult can tell file-pick
     * results apart from others.
     */
    private final int FILE_CHOOSER_REQUEST_CODE = 1;

    private class CustomWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            SdkLogUtils.i(TAG, "openFileChooser Uri Callback");
            uploadFile = uploadMsg;
            CommonHelper.openSystemFileSelector(mActivity, "*/*", FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            SdkLogUtils.i(TAG, "openFileChooser Uri Callback has acceptType " + acceptType);
            uploadFile = uploadMsg;
            if (TextUtils.isEmpty(acceptType)) {
                acceptType = "*/*";
            }
            CommonHelper.openSystemFileSelector(mActivity, acceptType, FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            SdkLogUtils.i(TAG, "openFileChooser Uri Callback has acceptType " + acceptType + " has capture " + capture);
            uploadFile = uploadMsg;
            if (TextUtils.isEmpty(acceptType)) {
                acceptType = "*/*";
            }
            CommonHelper.openSystemFileSelector(mActivity, acceptType, FILE_CHOOSER_REQUEST_CODE);


        }

        /**
         * 调用系统文件选择器, 并实现将选择的文件回调给H5
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            SdkLogUtils.i(TAG, "onShowFileChooser fileChooserParams " + fileChooserParams.getAcceptTypes());
            uploadFiles = filePathCallback;
            String acceptType = "*/*";
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
            CommonHelper.openSystemFileSelector(mActivity, acceptType, FILE_CHOOSER_REQUEST_CODE);
            // Returning true tells the WebView that the callback stored in uploadFiles will be
            // answered later.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            SdkLogUtils.i(TAG, "onReceivedTitle " + title);
            // Uses the page title first, then the title from the intent, then an empty header; a
            // page with no title opened with title "Help" shows Help.
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            } else if (TextUtils.isEmpty(DkWebCenterActivity.this.title)) {
                tv_title.setText("");
            } else {
                tv_title.setText(DkWebCenterActivity.this.title);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick passes the single Uri from data, or null when no data came back, and
        // the array callback gets a one-element array wrapping that Uri. Each callback is cleared
        // after use so it is answered only once.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (uploadFile != null) {
                    Uri result = null;
                    if (data != null && resultCode == RESULT_OK)
                        result = data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = null;
                    if (data != null && resultCode == RESULT_OK)
                        result = data.getData();
                    Uri[] arr = new Uri[1];
                    arr[0] = result;
                    uploadFiles.onReceiveValue(arr);
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            //取消选择时也要给webview回调null
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }

            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        webViewOnDestory(wv_content);
        super.onDestroy();
        SdkLogUtils.i(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wv_content != null) {
            // Pauses the WebView's extra processing while the activity is not in front; onResume
            // restores it.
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
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_return.getId()) {
            // Return walks back through the WebView history and leaves the activity only when no
            // earlier page exists, while cancel always closes it.
            if (wv_content.canGoBack()) {
                wv_content.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == iv_cancel.getId()) {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key also steps back through history first, and falls through to the default key
        // handling once there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
            wv_content.goBack();
            SdkLogUtils.i(TAG, "goBack");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
