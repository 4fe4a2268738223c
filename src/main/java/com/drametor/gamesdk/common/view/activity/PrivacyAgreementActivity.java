/*
 * Shows a full-screen consent dialog for the user agreement and privacy policy, then opens the
 * game activity; if consent was saved earlier it goes straight to the game instead. onCreate sets
 * immersive window flags and asks PhoneParameterUtils to get device IDs. It then either calls
 * jumpGameActivity or loads a landscape or portrait layout and runs bindView and initView. Tapping
 * a highlighted title in the consent text hides the dialog panel and shows an in-app WebView
 * panel; the close icon swaps back. Confirm saves consent and launches the game, and cancel ends
 * the process.
 */
package com.drametor.gamesdk.common.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.FrontProtocolDialog;
import com.drametor.mwsdk.plugins.YYStatistics;

/**
 * 隐私政策和用户协议Activity
 */

public class PrivacyAgreementActivity extends Activity implements View.OnClickListener {
    //===============================Page===============================
    private FrontProtocolDialog.OnFrontProtocolListener mOnFrontProtocolListener;

    /**
     * Lives in the agreement panel and shows whichever agreement page was last tapped.
     */
    private WebView mWebView;
    private TextView mTitleBarView, mBtnCancel, mBtnConfirm, mTitleBarViewAgree;
    private TextView mTvContent;
    private LinearLayout mLlDialog, mLlAgree;
    /**
     * Holds the application context and is set only after setContentView, so bindView and initView
     * must run after that assignment; on the early consent path it stays null.
     */
    private Context mContext;


    /**
     * 登录界面点击高亮部分字体颜色 EF2839
     *
     * @param context 上下文
     * @return 颜色值，例如：#EF2839
     */
    public static int getLoginClickTextColor(Context context) {
        // Returns the fixed highlight color used by both clickable spans in the consent text.
        return Color.parseColor("#EF2839");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before any content; any exception is only logged, so the screen
        // still opens.
        try {
            setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneParameterUtils.getInstance().obtainOtherID(this);
        // Consent was already saved, so the method returns before any layout is loaded and the
        // views are never bound.
        if (SharePreferencesCache.getAgreeGuide()) {
            jumpGameActivity();
            return;
        }
        // Picks the landscape layout when the screen is horizontal, otherwise the portrait one.
        if (CommonUtils.isHorizontalScreen(getApplicationContext())) {
            setContentView(MappingDerUtil.getResource(this, "layout", "yw_dialog_front_protocol_land"));
        } else {
            setContentView(MappingDerUtil.getResource(this, "layout", "yw_dialog_front_protocol"));
        }
        mContext = getApplicationContext();
        bindView();
        initView();
    }

    /**
     * Resolves every view by resource name at runtime, so each named id must exist in both
     * layouts.
     */
    private void bindView() {
        mLlDialog = findViewById(MappingDerUtil.getResource(mContext, "id", "ll_dialog"));
        mLlAgree = findViewById(MappingDerUtil.getResource(mContext, "id", "lin_user_agreement"));
        mTitleBarView = findViewById(MappingDerUtil.getResource(mContext, "id", "title_bar_view"));
        mTvContent = findViewById(MappingDerUtil.getResource(mContext, "id", "tv_content"));
        mBtnCancel = findViewById(MappingDerUtil.getResource(mContext, "id", "btn_cancel"));
        mBtnConfirm = findViewById(MappingDerUtil.getResource(mContext, "id", "btn_confirm"));
        mTitleBarViewAgree = findViewById(MappingDerUtil.getResource(mContext, "id", "agreement_title_bar_view"));
        View ivClose = findViewById(MappingDerUtil.getResource(mContext, "id", "iv_close"));
        mWebView = findViewById(MappingDerUtil.getResource(mContext, "id", "wv_user_agreement"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the agreement panel to the consent dialog without reloading
                // anything.
                mLlDialog.setVisibility(View.VISIBLE);
                mLlAgree.setVisibility(View.GONE);
            }
        });
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        // Agreement pages get JavaScript and DOM storage, and LOAD_NO_CACHE makes each open fetch
        // the page again.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        //设置WebView缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //重写WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                // Loading the URL here and returning true keeps link taps inside this WebView
                // instead of passing them to an external browser.
                return true;
            }
        });
    }

    private void initView() {
        View reRoot = findViewById(MappingDerUtil.getResource(mContext, "id", "rl_root"));
        // rl_root may be absent from a layout, hence the null check before setting the black
        // background.
        if (null != reRoot) {
            reRoot.setBackgroundColor(Color.BLACK);
        }
        mTitleBarView.setText(MappingDerUtil.getResource(this, "string", "yw_front_protocol_dialog_title"));
        mTvContent.setTextSize(16);
        // The text must contain 《用户协议》, 与《, 《隐 and 帮助 in that order; indexOf gives -1 when one is
        // missing, and setSpan rejects negative or reversed ranges.
        String string = getResources().getString(MappingDerUtil.getResource(this, "string", "yw_front_protocol_dialog_content"));
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        ForegroundColorSpan leadSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan joinSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan tailSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // For the text 请阅读《用户协议》与《隐私政策》帮助…, the spans are: plain 0–3, user agreement 3–9, plain
        // 9–10, privacy 10–16, plain 16 to the end, so together they cover the whole string.
        builder.setSpan(leadSpan, 0, string.indexOf("《用户协议》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(joinSpan, string.indexOf("与《"), string.indexOf("《隐"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(tailSpan, string.indexOf("帮助"), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置点击查看用户协议
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The URL is the HTTP domain plus /ios/ag/ plus the vest ID. The dialog panel is
                // swapped for the agreement panel before the page loads.
                String url = Urls.getHttpDomainName() + "/ios/ag/" + PhoneParameterUtils.getInstance().getVestId();
                mLlDialog.setVisibility(View.GONE);
                mLlAgree.setVisibility(View.VISIBLE);
                mTitleBarViewAgree.setText(MappingDerUtil.getResource(getApplicationContext(), "string", "yw_user_agreement"));
                mWebView.loadUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(PrivacyAgreementActivity.getLoginClickTextColor(getApplicationContext()));
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        builder.setSpan(userAgreementSpan, string.indexOf("《用户协议》"), string.indexOf("与《"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Differs from the user agreement URL only by the extra youwang path segment.
                String url = Urls.getHttpDomainName() + "/ios/ag/youwang/" + PhoneParameterUtils.getInstance().getVestId();
                mLlDialog.setVisibility(View.GONE);
                mLlAgree.setVisibility(View.VISIBLE);
                mTitleBarViewAgree.setText(MappingDerUtil.getResource(getApplicationContext(), "string", "yw_privacy_policy"));
                mWebView.loadUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(PrivacyAgreementActivity.getLoginClickTextColor(getApplicationContext()));
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        builder.setSpan(privacySpan, string.indexOf("《隐"), string.indexOf("帮助"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // The button ids are looked up by name again on every click and compared with the clicked
        // view's id.
        if (v.getId() == MappingDerUtil.getResource(mContext, "id", "btn_cancel")) {
            finish();
            // System.exit(0) after finish ends the whole process, so declining consent closes the
            // app.
            System.exit(0);
        } else if (v.getId() == MappingDerUtil.getResource(mContext, "id", "btn_confirm")) {
            // Saves consent first, so the next onCreate takes the early path to the game.
            SharePreferencesCache.setAgreeGuide(true);
            jumpGameActivity();
        }
    }

    /**
     * Back presses do nothing, so the dialog can only be left through cancel or confirm.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Gets the game activity's class name from PhoneParameterUtils; an empty name or "0" counts as
     * unset, and then a toast shows and the screen finishes.
     */
    private void jumpGameActivity() {
        try {
            String className = PhoneParameterUtils.getInstance().getGameActivityClassName();
            if (TextUtils.isEmpty(className) || className.equals("0")) {
                ToastUtil.show(this, "className null");
                finish();
                return;
            }
            // Loads the class by reflection; ClassNotFoundException is logged and shown as a
            // toast.
            Class<?> aClass = Class.forName(className);
            Intent intent = new Intent(this, aClass);
            startActivity(intent);
            // Passing 0 and 0 turns off the transition animation.
            overridePendingTransition(0, 0);
            LogUtil.d("启动游戏activity成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("启动游戏activity失败" + e.getMessage());
            ToastUtil.show(this, "启动失败: " + e.getMessage());
        }
        // Finishes after both a launch and a failed class lookup, so this screen leaves the back
        // stack either way.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls are passed to the statistics plugin.
        YYStatistics.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        YYStatistics.getInstance().onPause(this);
    }

    /**
     * 设置Activity
     *
     * @param activity
     */
    private void setActivity(Activity activity) {
        // On API 21 and up, the content is drawn under hidden status and navigation bars with
        // sticky immersive mode; on API 16 to 20 only the status bar is hidden; below 16 nothing
        // changes.
        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            if (buildVersion >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

}
