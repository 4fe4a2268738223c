/*
 * Charge page that stacks an icon, a QR code, a hint and a back link. setup picks the texts by
 * scanType and wires the back link to ChargeInfo.goBackView. showQrCode then draws the code,
 * freeing the previous bitmap first. createQrCode is also used by ScanDialog, so its size and null
 * rules serve both screens.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ld.sdk.charge.api.ChargeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * QR page of the WeChat / Alipay scan payments (pay actions 2 and 4): the app icon, the code and a way back
 * to the pay list.
 */
public class ScannerView extends BaseChargeView {
    private final ImageView iconView;
    private final ImageView qrView;
    private final TextView tipsView;
    private final TextView backView;
    /**
     * Owned by this view. release is the only place it is recycled.
     */
    private Bitmap qrBitmap;
    /**
     * Stays 0 until setup runs, so getTitle gives the Alipay title before then.
     */
    private int scanType;

    public ScannerView(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(activity);
        int icon = dp(32);
        layout.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
        qrView = new ImageView(activity);
        int size = dp(180);
        layout.addView(qrView, new LinearLayout.LayoutParams(size, size));
        tipsView = new TextView(activity);
        tipsView.setTextColor(Color.parseColor("#333333"));
        layout.addView(tipsView);
        backView = new TextView(activity);
        backView.setText("选择其他支付方式");
        backView.setTextColor(Color.parseColor("#F96C40"));
        backView.setPadding(0, dp(8), 0, dp(8));
        layout.addView(backView);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Truncates to whole pixels, e.g. 180dp at density 1.5 gives 270px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setup(int iconRes, final ChargeInfo chargeInfo, int scanType) {
        this.scanType = scanType;
        iconView.setImageResource(iconRes);
        // Only 2 selects the WeChat hint; any other value shows the Alipay hint.
        tipsView.setText(scanType == 2 ? "请使用微信扫一扫完成支付" : "请使用支付宝扫一扫完成支付");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeInfo.goBackView();
            }
        });
    }

    /**
     * Draws the code of content; logo, when given, replaces the app icon above it.
     */
    public void showQrCode(String content, Bitmap logo) {
        // The old bitmap is freed before a new one is allocated, so two codes are never held at
        // once.
        release();
        // Matches the 180dp view box, so the code is not scaled. An empty content yields null,
        // which clears the image.
        qrBitmap = createQrCode(content, dp(180));
        qrView.setImageBitmap(qrBitmap);
        // With no logo, the icon set in setup stays.
        if (logo != null) {
            iconView.setImageBitmap(logo);
        }
    }

    public void release() {
        // The view is cleared before recycling, since drawing a recycled bitmap throws.
        qrView.setImageDrawable(null);
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    public String getTitle() {
        return scanType == 2 ? "微信扫码支付" : "支付宝扫码支付";
    }

    /**
     * QR code of content as a size x size black-on-white bitmap, or null when content is empty.
     */
    static Bitmap createQrCode(String content, int size) {
        // Null or empty content returns null before the encoder runs.
        if (content == null || content.equals("")) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Uses a quiet zone one module wide instead of the wider default, leaving more room
            // for the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // One int per pixel in row-major order, e.g. 72900 entries for size 270.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix.get takes the column first, hence (x, y) while the index is y *
                    // size + x.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // Encoding errors, such as content too long for a QR code, give null, which the
            // callers pass to setImageBitmap.
            e.printStackTrace();
            return null;
        }
    }
}
