/*
 * Builds a white dialog with a spinner beside one line of text, in a style looked up by name in
 * the host package.
 */
package com.ld.sdk.charge.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResUtils;

/**
 * Loading dialog of the charge screen: a spinner and a line of text.
 */
public class PayLoadingDialog extends Dialog {

    public PayLoadingDialog(Context context, String msg, boolean cancelable) {
        // If the style name is not found, getIdentifier yields 0 and the dialog falls back to the
        // default theme.
        super(context, ResUtils.getResId(context, "style", "kkk_gift_dialog"));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 16dp converted to pixels, e.g. 48px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // A null or empty msg is replaced by the default loading text.
        text.setText(msg == null || msg.equals("") ? "加载中..." : msg);
        text.setTextColor(Color.parseColor("#333333"));
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCancelable(cancelable);
        // A touch outside never closes the dialog. The back key closes it only when cancelable is
        // true.
        setCanceledOnTouchOutside(false);
    }
}
