package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * A web page inside the user centre. A link "ldsdk://jump?code=N" on the page is not loaded but
 * sent to the popup as the jump code N (e.g. 1123 closes the user centre, 20000 opens the LD-bit
 * top-up).
 */
public class WebViewPage extends BaseAccountView {
    protected final Handler handler;
    protected final WebView webView;
    private String url;
    private String serviceKey;

    public WebViewPage(Activity activity, Handler handler, String url) {
        this(activity, handler, url, "");
    }

    protected WebViewPage(Activity activity, Handler handler, String url, String title) {
        this(activity, handler, url, title, "ld_account_web_view", "page_webview");
    }

    protected WebViewPage(Activity activity, Handler handler, String url, String title, String layout, String webViewId) {
        super(activity, layout, title);
        this.handler = handler;
        this.url = url;
        webView = (WebView) find(webViewId);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True stops the WebView from loading an ldsdk jump link; every other link loads
                // normally.
                return jumpByLink(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page with no title, or whose title is its own address, leaves the current
                // title.
                if (view.getTitle() != null && !view.getTitle().equals("") && !view.getTitle().startsWith("http")) {
                    setPageTitle(view.getTitle());
                }
            }
        });
    }

    /**
     * The title bar follows the page's title, except where the page has its own name.
     */
    protected void setPageTitle(String title) {
        setTitle(title);
    }

    @Override
    public void resetView() {
        // url is null for pages whose address comes from the service data; load ignores null and
        // empty.
        load(url);
    }

    /**
     * Loads the page whose address the account server gives under that key of "center/service".
     */
    protected void loadServiceUrl(String key) {
        serviceKey = key;
        loadService();
    }

    @Override
    protected void showService(JSONObject data) {
        load(data.optString(serviceKey));
    }

    protected void load(String url) {
        this.url = url;
        // The address is kept even when nothing loads, and the page already shown is not loaded
        // again.
        if (url != null && !url.equals("") && !url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
    }

    /**
     * A jump link is handed to the popup; true when it was one.
     */
    final boolean jumpByLink(String link) {
        if (link == null || !link.startsWith("ldsdk://jump")) {
            return false;
        }
        int at = link.indexOf("code=");
        if (at >= 0) {
            try {
                handler.sendEmptyMessage(Integer.parseInt(link.substring(at + 5).split("&")[0]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
