/*
 * An input row built in code: an EditText, an optional "get code" label, and a drop-down arrow.
 * The layout's android:hint and android:tag configure it. The tag switches the field to password
 * input or shows the code label. The arrow is hidden until setIsOptionalAccount(true) and flips
 * between collapsed and expanded, calling DropDownCallback. countdown() locks the code label for
 * 60 seconds.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.callback.DropDownCallback;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;

/**
 * 输入框. 布局里 android:hint 为提示文字, android:tag 为 "password" (密码输入) 或 "code" (带"获取验证码"按钮);
 * 账号输入框可显示下拉箭头, 展开/收起已保存账号列表
 */
public class InputEditView extends LinearLayout {

    /**
     * Namespace used to read the standard android:hint attribute straight from the AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText mEtInput;
    private final TextView mTvGetCode;
    private final TextView mTvArrow;
    private DropDownCallback mDropDownCallback;
    private ViewOnClickCallback mGetCodeCallback;
    /**
     * True means the list is collapsed and the arrow points down. The arrow click handler reads it
     * to choose onUp or onDown.
     */
    private boolean mIsDownBottom = true;
    private CountDownTimer mTimer;

    public InputEditView(Context context) {
        this(context, null);
    }

    public InputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEtInput = new EditText(context);
        mEtInput.setSingleLine(true);
        mEtInput.setTextSize(14);
        if (attrs != null) {
            // A hint given as a resource reference returns its id here. A literal hint string
            // returns 0 and is read as a raw value instead.
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hintRes != 0) {
                mEtInput.setHint(hintRes);
            } else {
                mEtInput.setHint(attrs.getAttributeValue(ANDROID_NS, "hint"));
            }
        }
        // The View constructor has already applied android:tag from attrs, so the tag is available
        // here and decides both password input and code-label visibility.
        Object tag = getTag();
        if ("password".equals(tag)) {
            mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Width 0 with weight 1 lets the EditText take all width left over by the code label and
        // arrow.
        addView(mEtInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTvGetCode = new TextView(context);
        mTvGetCode.setText("获取验证码");
        mTvGetCode.setTextColor(Color.parseColor("#EF2839"));
        mTvGetCode.setVisibility("code".equals(tag) ? VISIBLE : GONE);
        mTvGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetCodeCallback != null) {
                    mGetCodeCallback.onClick();
                }
            }
        });
        addView(mTvGetCode);

        mTvArrow = new TextView(context);
        mTvArrow.setText("▼");
        mTvArrow.setVisibility(GONE);
        mTvArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the arrow does nothing, and the state and glyph are not
                // changed.
                if (mDropDownCallback == null) {
                    return;
                }
                // State is updated before the callback, so the callback sees the new arrow. For
                // example, collapsed (true) becomes false, shows ▲, then calls onUp.
                if (mIsDownBottom) {
                    setIsDownBottom(false);
                    mDropDownCallback.onUp();
                } else {
                    setIsDownBottom(true);
                    mDropDownCallback.onDown();
                }
            }
        });
        addView(mTvArrow);
    }

    /**
     * 有已保存账号时显示下拉箭头
     */
    public void setIsOptionalAccount(boolean isOptionalAccount) {
        mTvArrow.setVisibility(isOptionalAccount ? VISIBLE : GONE);
    }

    public void setOptionalAccount(DropDownCallback callback) {
        this.mDropDownCallback = callback;
    }

    /**
     * true: 列表已收起, 箭头向下
     */
    public void setIsDownBottom(boolean isDownBottom) {
        // Sets the flag and the glyph together so they can't disagree. The caller can call this to
        // sync the arrow after closing the list elsewhere.
        this.mIsDownBottom = isDownBottom;
        mTvArrow.setText(isDownBottom ? "▼" : "▲");
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public void setText(CharSequence text) {
        mEtInput.setText(text);
    }

    public Editable getText() {
        return mEtInput.getText();
    }

    public void setOnGetCodeClickCallback(ViewOnClickCallback callback) {
        this.mGetCodeCallback = callback;
    }

    /**
     * 获取验证码后 60 秒内不能再点
     */
    public void countdown() {
        // Cancels any running timer first, so a second call restarts the countdown instead of two
        // timers writing the label.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTvGetCode.setEnabled(false);
        // 60000 ms in 1000 ms steps. Integer division truncates, so 59,400 ms left shows "59s".
        // onFinish re-enables the label and restores its text.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("获取验证码");
            }
        }.start();
    }
}
