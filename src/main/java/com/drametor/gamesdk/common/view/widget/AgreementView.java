/*
 * A horizontal row with a checkbox and a gray agreement sentence whose two bracketed titles are
 * tappable spans. Checkbox changes and span taps are passed on to the single
 * OnAgreementClickListener. That listener may be null or set at any time, because every callback
 * reads the field when it fires.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 勾选框 + "我已阅读并同意《用户协议》和《隐私政策》"
 */
public class AgreementView extends LinearLayout {

    /**
     * Callbacks for the two link spans and for every checked-state change. The checked-state
     * change also fires when the state is changed from code.
     */
    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();

        void onCheckChange(boolean isCheck);
    }

    private final CheckBox mCheckBox;
    private OnAgreementClickListener mListener;

    public AgreementView(Context context) {
        this(context, null);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new CheckBox(context);
        // The listener field is read on each change, so a listener set after construction still
        // receives later changes.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onCheckChange(isChecked);
                }
            }
        });
        TextView text = new TextView(context);
        text.setTextSize(12);
        text.setTextColor(Color.parseColor("#888888"));
        String content = "我已阅读并同意《用户协议》和《隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Each bracketed title is 6 chars (two brackets plus four characters). The agreement title
        // starts after 7 chars, giving [7,13); the privacy title starts at 14, giving [14,20). The
        // spans depend on these literal titles staying inside content.
        int agreementStart = content.indexOf("《用户协议》");
        int privacyStart = content.indexOf("《隐私政策》");
        builder.setSpan(new LinkSpan(true), agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new LinkSpan(false), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not route touches to ClickableSpan, so
        // taps on the titles would do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(builder);
        addView(mCheckBox);
        addView(text);
    }

    public void setOnAgreementClickListener(OnAgreementClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 改勾选状态; 状态有变化时也会回调 onCheckChange
     */
    public void setCheck(boolean check) {
        mCheckBox.setChecked(check);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Inner class, so it reads the outer mListener at click time. The flag picks which of the two
     * link callbacks fires.
     */
    private class LinkSpan extends ClickableSpan {
        private final boolean agreement;

        LinkSpan(boolean agreement) {
            this.agreement = agreement;
        }

        @Override
        public void onClick(View widget) {
            if (mListener == null) {
                return;
            }
            if (agreement) {
                mListener.onAgreementClick();
            } else {
                mListener.onPrivacyClick();
            }
        }

        /**
         * Keeps the default link paint setup from super, then overrides the color to red and
         * removes the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#EF2839"));
            ds.setUnderlineText(false);
        }
    }
}
