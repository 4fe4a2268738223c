/*
 * Shows a modal consent prompt whose body text comes from a string resource in which the
 * user-agreement and privacy-policy phrases become tappable links. onCreate picks the landscape or
 * portrait layout, then bindView wires the views and the WebView and initView builds the styled
 * text; show stores the callback after the base show has created the dialog. Tapping a link hides
 * the body and loads the matching page into the WebView inside the same dialog, and the close icon
 * restores the body. Confirm records agreement in SharePreferencesCache before dismissing and
 * notifying, while cancel only notifies and leaves the dialog on screen.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;

public class FrontProtocolDialog extends BaseDialog implements View.OnClickListener {

    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    private TextView mTvContent;
    private TextView mTitleBarView;
    private TextView mTitleBarViewAgree;
    private WebView mWebView;
    private LinearLayout mLlAgree;
    private LinearLayout mLlDialog;

    /**
     * Null until show is called; onClick checks it before each callback.
     */
    private OnFrontProtocolListener mOnFrontProtocolListener;
    private Context mContext;

    public FrontProtocolDialog(Context context) {
        super(context, MappingDerUtil.getResource(context, "style", "yw_common_dialog"));
        this.mContext = context;
    }

    /**
     * Must run after setContentView so the id names resolve to views in the chosen layout.
     */
    private void bindView() {
        mLlDialog = findViewById(MappingDerUtil.getResource(mContext, "id", "ll_dialog"));
        mLlAgree = findViewById(MappingDerUtil.getResource(mContext, "id", "lin_user_agreement"));
        mTitleBarView = findViewById(MappingDerUtil.getResource(mContext, "id", "title_bar_view"));
        mTvContent = findViewById(MappingDerUtil.getResource(mContext, "id", "tv_content"));
        mBtnCancel = findViewById(MappingDerUtil.getResource(mContext, "id", "btn_cancel"));
        mBtnConfirm = findViewById(MappingDerUtil.getResource(mContext, "id", "btn_confirm"));
        mTitleBarViewAgree = findViewById(MappingDerUtil.getResource(mContext, "id", "agreement_title_bar_view"));

        View iv_close = findViewById(MappingDerUtil.getResource(mContext, "id", "iv_close"));
        mWebView = findViewById(MappingDerUtil.getResource(mContext, "id", "wv_user_agreement"));
        // Returns from the agreement page to the dialog body without clearing the WebView.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlDialog.setVisibility(View.VISIBLE);
                mLlAgree.setVisibility(View.GONE);
            }
        });

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView是否支持使用JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        //不使用缓存，只从网络获取数据.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Returning true after loading in the same view keeps link navigation inside the dialog.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                // 相应完成返回true
                return true;
            }
        });
    }

    /**
     * The context argument is not used; both link spans get the same fixed color.
     */
    public static int getLoginClickTextColor(Context context) {
        return Color.parseColor("#EF2839");
    }

    private void initView() {
        // Sets the width on the window's attribute object, and is skipped when the dialog has no
        // window.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        mTitleBarView.setText(MappingDerUtil.getResource(getContext(), "string", "yw_front_protocol_dialog_title"));
        mTvContent.setTextSize(16);
        // The resource text must contain the markers in this order: user agreement, the joining
        // marker, the privacy marker, then the trailing marker. A missing or reordered marker
        // gives a start of -1 or a start past the end, and setSpan throws.
        String go_agreement_content = getContext().getResources().getString(MappingDerUtil.getResource(getContext(), "string", "yw_front_protocol_dialog_content"));
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(go_agreement_content);

        ForegroundColorSpan leadSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan joinSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan tailSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // Three plain color spans cover the text before the first link, the join between the
        // links, and everything from the trailing marker to the end; the links fill the gaps.
        mSpannableStringBuilder.setSpan(leadSpan, 0, go_agreement_content.indexOf("《用户协议》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(joinSpan, go_agreement_content.indexOf("与《"), go_agreement_content.indexOf("《隐"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(tailSpan, go_agreement_content.indexOf("帮助"), go_agreement_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final String url = Urls.getHttpDomainName() + "/ios/ag/" + PhoneParameterUtils.getInstance().getVestId();
                mLlDialog.setVisibility(View.GONE);
                mLlAgree.setVisibility(View.VISIBLE);
                mTitleBarViewAgree.setText(MappingDerUtil.getResource(getContext(), "string", "yw_user_agreement"));
                mWebView.loadUrl(url);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn in the fixed color with no underline and a transparent
                // background, overriding the default link look.
                ds.setColor(getLoginClickTextColor(getContext()));
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // The user-agreement link runs from its bracketed marker up to the joining marker, exactly
        // the gap left between the first two color spans.
        mSpannableStringBuilder.setSpan(userAgreementSpan, go_agreement_content.indexOf("《用户协议》"), go_agreement_content.indexOf("与《"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The privacy page URL differs from the user-agreement one only by an extra path
                // segment before the value from getVestId().
                final String url = Urls.getHttpDomainName() + "/ios/ag/youwang/" + PhoneParameterUtils.getInstance().getVestId();
                mLlDialog.setVisibility(View.GONE);
                mLlAgree.setVisibility(View.VISIBLE);
                mTitleBarViewAgree.setText(MappingDerUtil.getResource(getContext(), "string", "yw_privacy_policy"));
                mWebView.loadUrl(url);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getLoginClickTextColor(getContext()));
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // The privacy link ends where the trailing color span begins; LinkMovementMethod below is
        // needed for taps on either link to reach onClick.
        mSpannableStringBuilder.setSpan(privacySpan, go_agreement_content.indexOf("《隐"), go_agreement_content.indexOf("帮助"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(mSpannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        // Cancel does not dismiss, so the prompt stays up until the listener acts.
        if (v.getId() == MappingDerUtil.getResource(mContext, "id", "btn_cancel")) {
            if (mOnFrontProtocolListener != null) {
                mOnFrontProtocolListener.onCancel();
            }
        } else if (v.getId() == MappingDerUtil.getResource(mContext, "id", "btn_confirm")) {
            // The agreement flag is saved before dismiss and before onConfirm, so it is already
            // stored when the listener runs.
            SharePreferencesCache.setAgreeGuide(true);
            dismiss();
            if (mOnFrontProtocolListener != null) {
                mOnFrontProtocolListener.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once at creation; later rotation keeps this layout.
        boolean isLandscape = CommonUtils.isHorizontalScreen(getContext());
        if (isLandscape) {
            setContentView(MappingDerUtil.getResource(mContext, "layout", "yw_dialog_front_protocol_land"));
        } else {
            setContentView(MappingDerUtil.getResource(mContext, "layout", "yw_dialog_front_protocol"));
        }
        // Back presses and outside touches cannot close it; only the two buttons respond.
        setCancelable(false);
        bindView();
        initView();
    }

    public interface OnFrontProtocolListener {
        public void onCancel();

        public void onConfirm();
    }

    public void show(OnFrontProtocolListener frontProtocolListener) {
        // The base show creates the dialog on first use; the listener is stored afterwards, which
        // is fine because taps only arrive once the dialog is on screen.
        super.show();
        this.mOnFrontProtocolListener = frontProtocolListener;
    }
}
