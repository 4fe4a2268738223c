/*
 * A title bar laid out in code: a back label, a centered title filling the middle, and a close
 * label. The title text comes from android:text in the layout. Back and close stay hidden until a
 * non-null callback is set.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.callback.ViewOnClickCallback;

/**
 * 标题栏: 返回 + 标题 (布局里 android:text) + 关闭; 设置了回调的按钮才显示
 */
public class TitleBarView extends LinearLayout {

    private final TextView mTvBack;
    private final TextView mTvTitle;
    private final TextView mTvClose;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvBack = new TextView(context);
        mTvBack.setText("返回");
        mTvBack.setVisibility(GONE);
        mTvTitle = new TextView(context);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setTextSize(17);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        // android:text is read as a raw attribute value. A resource reference is not resolved here
        // and gives its raw string form, and a missing attribute gives null.
        if (attrs != null) {
            mTvTitle.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        mTvClose = new TextView(context);
        mTvClose.setText("关闭");
        mTvClose.setVisibility(GONE);
        addView(mTvBack);
        // Weight 1 with width 0 lets the title fill the space between the back and close labels,
        // so it stays centered when both show.
        addView(mTvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTvClose);
    }

    public void setBackClickListener(final ViewOnClickCallback callback) {
        // Visibility follows whether a callback was passed. Passing null hides the label again and
        // replaces the previous listener.
        mTvBack.setVisibility(callback == null ? GONE : VISIBLE);
        mTvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check only matters if the label is made visible some other way while
                // holding a null callback.
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    public void setCloseClickListener(final ViewOnClickCallback callback) {
        mTvClose.setVisibility(callback == null ? GONE : VISIBLE);
        mTvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    public void setText(CharSequence text) {
        mTvTitle.setText(text);
    }

    /**
     * Same as the CharSequence overload but resolves a string resource id.
     */
    public void setText(int resId) {
        mTvTitle.setText(resId);
    }
}
