/*
 * Asks whether a WeChat payment has finished, using the ld_charge_base_dialog layout. It hides the
 * single action button and shows the two-button row. The dialog shows itself from the constructor
 * unless the activity is finishing. The left button only dismisses; the right one dismisses and
 * then calls listener.onConfirm.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResUtils;

/**
 * Asked on return from WeChat without a result: "payment done" hands over to the listener, the other
 * button goes back to the pay list.
 */
public class WeChatH5PayDialog extends Dialog {

    public WeChatH5PayDialog(Activity activity, final ConfirmCallback listener) {
        super(activity, ResUtils.getResId(activity, "style", "kkk_gift_dialog"));
        // The views are found by name after this call, so the layout must contain tv_title,
        // tv_content, tv_action, ll_action, tv_left and tv_right. Otherwise findViewById returns
        // null and a NullPointerException follows.
        setContentView(ResUtils.getResId(activity, "layout", "ld_charge_base_dialog"));
        ((TextView) findViewById(ResUtils.getResId(activity, "id", "tv_title"))).setText("微信支付");
        ((TextView) findViewById(ResUtils.getResId(activity, "id", "tv_content"))).setText("请确认微信支付是否已完成");
        findViewById(ResUtils.getResId(activity, "id", "tv_action")).setVisibility(View.GONE);
        ((LinearLayout) findViewById(ResUtils.getResId(activity, "id", "ll_action"))).setVisibility(View.VISIBLE);
        TextView left = (TextView) findViewById(ResUtils.getResId(activity, "id", "tv_left"));
        TextView right = (TextView) findViewById(ResUtils.getResId(activity, "id", "tv_right"));
        left.setText("重新选择支付方式");
        right.setText("已完成支付");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when onConfirm runs.
                dismiss();
                listener.onConfirm();
            }
        });
        // The back key cannot close it, so one of the two buttons must be used.
        setCancelable(false);
        if (!activity.isFinishing()) {
            show();
        }
    }
}
