package com.valnonix.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every link inside the bridge view and injects the bridge script once a page is loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

	public final BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// This may run more than once per page; the script's own guard makes repeat injection
		// harmless.
		super.onPageFinished(view, url);
		webView.onPageLoaded();
	}
}
