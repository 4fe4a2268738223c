/*
 * Shows a modal prompt with a title, a message, a cancel button and one or more confirm buttons
 * built in code, choosing a landscape or portrait layout when the dialog is first created. Each
 * public show method calls the base show first, which creates the dialog and runs onCreate and
 * bindView, and only then fills in texts and inserts buttons into the button container. Cancel
 * taps go through onClick, which dismisses and then notifies the stored OnConfirmListener and any
 * cancel listener. The consent variant turns two phrases of its message into links that swap the
 * dialog body for an in-dialog WebView page, and the close icon swaps back.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;
import com.drametor.gamesdk.common.view.widget.ScaleButton;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView mBtnCancel;
    private TextView mTvMsg;
    private TextView mTitleBarView;
    private LinearLayout mLlButtonContainer;

    /**
     * Set by showLoginNoAgreePrivacy and the five-argument show, and read by onClick and by the
     * five-argument confirm button; the array-based show leaves it as it was.
     */
    private OnConfirmListener mOnConfirmListener;
    private Context mContext;
    private WebView mWebView;
    /**
     * Container holding the WebView; it is shown in place of mLlDialog while an agreement page is
     * open, and the two are always toggled together.
     */
    private View mWebLayout;

    public ConfirmDialog(Context context) {
        super(context, MappingDerUtil.getResource(context, "style", "yw_common_dialog"));
        this.mContext = context;
    }

    /**
     * Must run after setContentView, since every view is looked up by an id name that
     * MappingDerUtil resolves at runtime against the current layout.
     */
    private void bindView() {
        mLlDialog = findViewById(MappingDerUtil.getResource(mContext, "id", "ll_dialog"));
        mWebLayout = findViewById(MappingDerUtil.getResource(mContext, "id", "lin_user_agreement"));
        mTitleBarView = findViewById(MappingDerUtil.getResource(mContext, "id", "title_bar_view"));
        mTvMsg = findViewById(MappingDerUtil.getResource(mContext, "id", "tv_msg"));
        mBtnCancel = findViewById(MappingDerUtil.getResource(mContext, "id", "btn_cancel"));
        mLlButtonContainer = findViewById(MappingDerUtil.getResource(mContext, "id", "yw_ll_confirm_dialog_button_container"));
        // Wiring the cancel button here means every cancel tap, whichever show variant was used,
        // ends up in onClick.
        mBtnCancel.setOnClickListener(this);
        mBtnCancel.setText(MappingDerUtil.getResource(getContext(), "string", "yw_cancel"));

        View iv_close = findViewById(MappingDerUtil.getResource(mContext, "id", "iv_close"));
        mWebView = findViewById(MappingDerUtil.getResource(mContext, "id", "wv_user_agreement"));
        // Returns from the agreement page to the dialog body; the WebView keeps its loaded page
        // and is simply hidden.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlDialog.setVisibility(View.VISIBLE);
                mWebLayout.setVisibility(View.GONE);
            }
        });
        mTvWebLayoutTitle = findViewById(MappingDerUtil.getResource(mContext, "id", "tv_web_layout_title"));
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
        // Returning true after loading the URL in the same view keeps link navigation inside the
        // dialog's WebView rather than handing it to another app.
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

    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click. For cancel, the dialog is dismissed first,
        // then onCancel runs, then the cancel click listener receives mBtnCancel as its view.
        if (v.getId() == MappingDerUtil.getResource(mContext, "id", "btn_cancel")) {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onCancel();
            }
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(mBtnCancel);
            }
        } else if (v.getId() == MappingDerUtil.getResource(mContext, "id", "btn_confirm")) {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            }
        }
    }

    /**
     * Found by bindView; the link handlers hide it while an agreement page is shown and the close
     * icon shows it again.
     */
    private View mLlDialog;
    private TextView mTvWebLayoutTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once, at creation, so the layout chosen here stays in place for the
        // dialog's lifetime.
        boolean isLandscape = CommonUtils.isHorizontalScreen(getContext());
        if (isLandscape) {
            setContentView(MappingDerUtil.getResource(mContext, "layout", "yw_dialog_confirm_land"));
        } else {
            setContentView(MappingDerUtil.getResource(mContext, "layout", "yw_dialog_confirm"));
        }
        // Back presses and outside touches do not dismiss; only the buttons and their listeners
        // close the dialog.
        setCancelable(false);
        bindView();
        initView();
    }

    private void initView() {
    }

    public interface OnConfirmListener {
        public void onCancel();

        public void onConfirm();
    }

    /**
     * Set only by the array-based show and fired by onClick after onCancel; it stays set for later
     * cancel taps.
     */
    private View.OnClickListener mCancelClickListener;

    /**
     * Requires clickListeners to have at least as many entries as str; str[i] and
     * clickListeners[i] pair by position, and a shorter listener array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void show(String title, String msg,String[] str,View.OnClickListener[] clickListeners,String cancel,View.OnClickListener cancelListener) {
        // The base show creates the dialog on first use, so the views read below exist only after
        // this call.
        super.show();
        mTitleBarView.setText(title);
        mTvMsg.setText(msg);

        for (int i = 0; i < str.length; i++) {
            ScaleButton mBtnConfirm = new ScaleButton(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 45));
            layoutParams.setMarginStart(DensityUtil.dp2px(getContext(), 20));
            layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 20));
            // Only buttons after the first get a 10dp top gap; with two labels, the first sits
            // flush with 20dp side margins and the second gets 20dp sides plus 10dp on top.
            if (i != 0){
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), 20),DensityUtil.dp2px(getContext(), 10),DensityUtil.dp2px(getContext(), 20),0);
            }
            mBtnConfirm.setGravity(Gravity.CENTER);
            mBtnConfirm.setText(str[i]);
            mBtnConfirm.setTextColor(Color.WHITE);
            mBtnConfirm.setTextSize(15);
            mBtnConfirm.setBackgroundResource(MappingDerUtil.getResource(getContext(), "drawable", "yw_bg_agree_guide_config_btn"));
            // Inserting at index i keeps the buttons in array order ahead of the container's
            // existing children; each call adds new buttons without removing earlier ones.
            mLlButtonContainer.addView(mBtnConfirm,i,layoutParams);
            // These listeners are attached as given, so the dialog stays open after a tap unless
            // the supplied listener dismisses it.
            mBtnConfirm.setOnClickListener(clickListeners[i]);
        }
        this.mCancelClickListener = cancelListener;
        mBtnCancel.setText(cancel);
    }

    /**
     * 展示登录、取消登录弹窗
     */
    public void showLoginNoAgreePrivacy(String title,String msg,String ok,String cancel,OnConfirmListener confirmListener) {
        // The title, msg and ok arguments are not read; the title, message and confirm label all
        // come from string resources.
        super.show();
        mOnConfirmListener = confirmListener;
        mTitleBarView.setText(MappingDerUtil.getResource(getContext(), "string", "yw_kind_tips"));
        mTvMsg.setTextSize(15);
        mTvMsg.setTextColor(Color.parseColor("#888888"));
        // The resource text must contain both quoted markers searched below, otherwise indexOf
        // returns -1 and setSpan rejects the range.
        String go_agreement_content = getContext().getResources().getString(MappingDerUtil.getResource(getContext(), "string", "yw_third_agreement_content"));
        ForegroundColorSpan userSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#000000"));

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(go_agreement_content);
        // The search string is five characters, a quote plus four, and the span covers six, so it
        // also takes the character right after the phrase.
        mSpannableStringBuilder.setSpan(userSpan, go_agreement_content.indexOf("\"用户协议"), go_agreement_content.indexOf("\"用户协议") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(privacySpan, go_agreement_content.indexOf("\"隐私政策"), go_agreement_content.indexOf("\"隐私政策") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping opens the user agreement inside the dialog: the URL is the SDK domain, a fixed
        // path and the value from getVestId().
        ClickableSpan userSpanClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final String url = Urls.getHttpDomainName() + "/ios/ag/" + PhoneParameterUtils.getInstance().getVestId();
                mLlDialog.setVisibility(View.GONE);
                mWebLayout.setVisibility(View.VISIBLE);
                mTvWebLayoutTitle.setText(MappingDerUtil.getResource(getContext(), "string", "yw_user_agreement"));
                mWebView.loadUrl(url);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // The clickable range runs from the marker's opening quote up to, not including, the first
        // enumeration comma, so that comma must come after the marker.
        mSpannableStringBuilder.setSpan(userSpanClick, go_agreement_content.indexOf("\"用户协议"), go_agreement_content.indexOf("、"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpanClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final String url = Urls.getHttpDomainName() + "/ios/ag/youwang/" + PhoneParameterUtils.getInstance().getVestId();
                mLlDialog.setVisibility(View.GONE);
                mWebLayout.setVisibility(View.VISIBLE);
                mTvWebLayoutTitle.setText(MappingDerUtil.getResource(getContext(), "string", "yw_privacy_policy"));
                mWebView.loadUrl(url);
             }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // Uses lastIndexOf so the range ends at the final occurrence of that character, which must
        // lie after the privacy marker.
        mSpannableStringBuilder.setSpan(privacySpanClick, go_agreement_content.indexOf("\"隐私政策"), go_agreement_content.lastIndexOf("后"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the message to the ClickableSpans; without it
        // the links render but do nothing.
        mTvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        mTvMsg.setText(mSpannableStringBuilder);

        // The cancel argument is ignored; the label is the yw_give_up_login resource. Cancel taps
        // still go through onClick, which calls onCancel on confirmListener.
        mBtnCancel.setText(MappingDerUtil.getResource(getContext(), "string", "yw_give_up_login"));
        mBtnCancel.setTextColor(Color.parseColor("#cacaca"));
        // Inserted at index 0, ahead of the container's existing children. It dismisses and then
        // calls the captured confirmListener argument directly, not the field.
        ScaleButton mBtnConfirm = new ScaleButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 45));
        layoutParams.setMarginStart(DensityUtil.dp2px(getContext(), 20));
        layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 20));
        mBtnConfirm.setGravity(Gravity.CENTER);
        mBtnConfirm.setText(MappingDerUtil.getResource(getContext(),"string","yw_confirm_and_continue"));
        mBtnConfirm.setTextColor(Color.WHITE);
        mBtnConfirm.setTextSize(15);
        mBtnConfirm.setBackgroundResource(MappingDerUtil.getResource(getContext(), "drawable", "yw_bg_agree_guide_config_btn"));
        mLlButtonContainer.addView(mBtnConfirm,0,layoutParams);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * leftContent labels the new confirm button and rightContent labels the existing cancel
     * button.
     */
    public void show(String title, String msg, String leftContent, String rightContent, OnConfirmListener confirmListener) {
        super.show();
        mTitleBarView.setText(title);
        mTvMsg.setText(msg);
        mBtnCancel.setText(rightContent);
        this.mOnConfirmListener = confirmListener;

        ScaleButton mBtnConfirm = new ScaleButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 45));
        layoutParams.setMarginStart(DensityUtil.dp2px(getContext(), 20));
        layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 20));
        mBtnConfirm.setGravity(Gravity.CENTER);
        mBtnConfirm.setText(leftContent);
        mBtnConfirm.setTextColor(Color.WHITE);
        mBtnConfirm.setTextSize(15);
        mBtnConfirm.setBackgroundResource(MappingDerUtil.getResource(getContext(), "drawable", "yw_bg_agree_guide_config_btn"));
        mLlButtonContainer.addView(mBtnConfirm,0,layoutParams);
        // Unlike the other variants, this handler does not dismiss, so the dialog stays open after
        // onConfirm unless the listener closes it.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
            }
        });
    }
}
