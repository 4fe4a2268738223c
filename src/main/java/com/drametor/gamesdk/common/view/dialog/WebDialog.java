/*
 * Code-built dialog: a title bar with a close text above a 320 dp tall WebView with JavaScript on.
 * show(title, url) sets the title, starts loading the url and shows the dialog. getWebView lets
 * callers adjust the view further. Close only dismisses, so the WebView and its loaded page are
 * kept for the next show.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 网页弹窗: 标题 + 关闭 + 网页
 */
public class WebDialog extends Dialog {

    private final TextView mTvTitle;
    private final WebView mWebView;

    public WebDialog(Activity activity) {
        // The style is found by name, and a missing style gives id 0 and the default dialog theme.
        super(activity, MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        int pad = DensityUtil.dp2px(activity, 12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setPadding(pad, pad, pad, pad);
        mTvTitle = new TextView(activity);
        mTvTitle.setTextColor(0xFF333333);
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(0xFFEF2839);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Zero width with weight 1 gives the title all the space left after the close text, which
        // pushes close to the right end.
        bar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(close);
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        root.addView(bar);
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 320)));
        setContentView(root);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void show(String title, String url) {
        mTvTitle.setText(title);
        // Loading starts before the dialog appears. Each call replaces the previous page in the
        // same WebView.
        mWebView.loadUrl(url);
        show();
    }
}
