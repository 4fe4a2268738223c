/*
 * Hosts a WebView page opened by openActivity, with URL, title, optional form parameters and flags
 * passed as intent extras. onCreate reads the extras, sets up the clients and a JavaScript bridge
 * named "zensavia", then loads by POST when parameters are present and by GET otherwise. The
 * WebViewClient shows a loading dialog while pages load and sends navigations through
 * checkWebJump. The chrome client hands upload requests to the system file picker, whose result
 * comes back through onActivityResult. The back key and return button step back through WebView
 * history before closing.
 */
package com.zensavia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.web.JsForWebHelper;

/**
 * 通用网页（用户协议、隐私政策、网页内打开的页面）
 */
public class DkWebActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DkWebActivityTAG";

    private WebView wv_content;
    private JsForWebHelper jsForWebHelper;

    private String url;
    private String title;
    private boolean isAllowBrowserDownload;
    private boolean isShowLoadingDialog;
    /**
     * shouldOverrideUrlLoading sets this and onPageStarted clears it, so a navigation already
     * passed to checkWebJump there is not checked again when its page starts.
     */
    private boolean isLoadingUrl;

    /**
     * Holds the page's upload callback from onShowFileChooser until onActivityResult answers it
     * once.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Request code that ties the file picker result back to uploadFiles.
     */
    private final int FILE_CHOOSER_REQUEST_CODE = 1;

    /**
     * Starts nothing when activity is null or url is empty. urlParams may keep a leading "?",
     * which onCreate strips.
     */
    public static void openActivity(Activity activity, String url, String title, String urlParams, boolean isAllowBrowserDownload, boolean isShowLoadingDialog) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, DkWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("urlParams", urlParams);
        intent.putExtra("isAllowBrowserDownload", isAllowBrowserDownload);
        intent.putExtra("isShowLoadingDialog", isShowLoadingDialog);
        activity.startActivity(intent);
    }

    /**
     * Sends Activity.setTitle to the web title bar, so the chrome client's onReceivedTitle also
     * updates it there.
     */
    @Override
    public void setTitle(String title) {
        setWebTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wv_content = setWebContentView(this);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isAllowBrowserDownload = getIntent().getBooleanExtra("isAllowBrowserDownload", false);
        // When the caller omits the extras, the loading dialog defaults to shown and browser
        // downloads default to off.
        isShowLoadingDialog = getIntent().getBooleanExtra("isShowLoadingDialog", true);
        String urlParams = getIntent().getStringExtra("urlParams");
        // Strips a leading "?", so "?a=1&b=2" becomes the body "a=1&b=2" for postUrl.
        if (!TextUtils.isEmpty(urlParams) && urlParams.startsWith("?")) {
            urlParams = urlParams.substring(1);
        }
        setTitle(title);

        initWebView(wv_content);
        jsForWebHelper = new JsForWebHelper(this);
        // The bridge is added before the first load so that page can already reach it; the WebView
        // exposes added interfaces only from the next page load on.
        wv_content.addJavascriptInterface(jsForWebHelper, "zensavia");

        if (!TextUtils.isEmpty(urlParams)) {
            // With parameters, they go as the POST body; without them, the URL is loaded with a
            // plain GET.
            wv_content.postUrl(url, urlParams.getBytes());
        } else {
            wv_content.loadUrl(url);
        }
    }

    private void initWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isDialogShowing check stops redirects or repeated page starts from opening a
                // second dialog.
                if (isShowLoadingDialog && !isDialogShowing()) {
                    showLoadingDialog(true);
                }
                // Only starts not already seen by shouldOverrideUrlLoading reach checkWebJump
                // here, such as the first load from loadUrl or postUrl. The flag is reset for the
                // next navigation either way.
                if (!isLoadingUrl) {
                    checkWebJump(url);
                }
                isLoadingUrl = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isLoadingUrl = true;
                boolean jump = checkWebJump(url);
                SdkLogUtils.i(TAG, "shouldOverrideUrlLoading：url " + url + "---jump " + jump);
                // Returning true, when checkWebJump handled the URL, stops the WebView from
                // loading it itself.
                return jump;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload passes to the string one, so both share the flag and
                // the jump check.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Dismissing on error as well as on finish keeps a failed load from leaving the
                // dialog open.
                dismissLoadingDialog();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept for onActivityResult; returning true tells the WebView the
                // chooser is handled here, so the callback must later be answered.
                uploadFiles = filePathCallback;
                String acceptType = "*/*";
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0 && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                    acceptType = fileChooserParams.getAcceptTypes()[0];
                }
                CommonHelper.openSystemFileSelector(mActivity, acceptType, FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 调用方给了标题时保留，否则用网页标题
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                SdkLogUtils.i(TAG, "onDownloadStart：url " + url + " isAllowBrowserDownload " + isAllowBrowserDownload);
                // Downloads go to the external browser only when the caller allowed it; otherwise
                // the event is only logged.
                if (isAllowBrowserDownload) {
                    CommonHelper.openBrowser(mActivity, url, true);
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Chosen once at setup: when offline, cached content is preferred over the network; when
        // online, normal cache rules apply.
        settings.setCacheMode(CommonHelper.isNetWorkConneted(mActivity) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadFiles != null) {
            // A cancelled pick or an empty intent gives null, which is still delivered so the
            // page's file input can open again. The callback is then dropped so it is answered
            // only once.
            Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            uploadFiles.onReceiveValue(result != null ? new Uri[]{result} : null);
            uploadFiles = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The return button steps back while history exists; any other clicked view, or an empty
        // history, closes the activity.
        if (isReturnButton(v) && wv_content.canGoBack()) {
            wv_content.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed while WebView history exists; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the WebView's own processing in step with the activity lifecycle.
        if (wv_content != null) {
            wv_content.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv_content != null) {
            wv_content.onResume();
        }
    }
}
