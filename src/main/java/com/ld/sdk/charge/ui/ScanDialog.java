/*
 * Shows a QR code of the pay server's scanpay URL for an order, meant to be scanned with a phone.
 * Nothing is drawn or shown until setup runs. The close button dismisses the dialog and, when the
 * host activity implements ChargeInfo, sends item code 107.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.charge.api.ChargeInfo;
import com.ld.sdk.charge.util.ResUtils;

/**
 * Pay action 7: a QR code of the pay server's scan page for the order, to be paid from a phone. Closing it
 * stops the order poll.
 */
public class ScanDialog extends Dialog {
    private final Activity activity;
    private final ImageView qrView;

    public ScanDialog(Activity activity) {
        super(activity, ResUtils.getResId(activity, "style", "kkk_gift_dialog"));
        this.activity = activity;
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("扫码支付");
        title.setTextColor(Color.parseColor("#333333"));
        layout.addView(title);
        qrView = new ImageView(activity);
        // The box is 12 times the 16dp padding, about 192dp, the same size setup uses for the
        // bitmap, so the code is drawn without scaling.
        layout.addView(qrView, new LinearLayout.LayoutParams(pad * 12, pad * 12));
        TextView tips = new TextView(activity);
        tips.setText("请使用手机扫描二维码完成支付");
        tips.setTextColor(Color.parseColor("#757575"));
        layout.addView(tips);
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.parseColor("#F96C40"));
        close.setPadding(pad, pad / 2, pad, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // If the activity does not implement ChargeInfo, closing only dismisses the
                // dialog.
                if (ScanDialog.this.activity instanceof ChargeInfo) {
                    ((ChargeInfo) ScanDialog.this.activity).onItemClick(107);
                }
            }
        });
        layout.addView(close);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setup(String orderId, String couponKey, String apiUrl, int payType) {
        // A slash is added only when missing, so "x/api" and "x/api/" both give
        // "x/api/scanpay?...".
        String base = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
        // Uri.encode escapes characters such as & and = in the id and key so each stays one query
        // value. payType is sent as the ldbitpay value unchanged.
        String url = base + "scanpay?billno=" + Uri.encode(orderId) + "&coupon=" + Uri.encode(couponKey)
                + "&ldbitpay=" + payType;
        qrView.setImageBitmap(ScannerView.createQrCode(url, (int) (192 * activity.getResources().getDisplayMetrics().density)));
        qrView.setContentDescription(url);
        // Showing is skipped while the activity is finishing, because a dialog cannot attach to a
        // window that is going away.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
