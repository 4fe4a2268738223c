package com.ld.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ld.sdk.account.entry.account.CouponItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files, sizes, dates and message jumps of the SDK.
 */
public class FileUtil {
    /** Message jump types, as decimal strings: open a web address, close the dialog, close the page. */
    public static final String JUMP_TYPE_URL = "1";
    public static final String JUMP_TYPE_CLOSE_DIALOG = "2";
    public static final String JUMP_TYPE_CLOSE_PAGE = "3";

    /**
     * The folder downloads are written to: "download" under the app's files (shared with the
     * installer through the app's FileProvider).
     */
    public static File getDownloadDir(Context context) {
        // The folder is in internal files, so no storage permission is needed. The result of
        // mkdirs is not checked, and it is also false when the folder already exists.
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fills the shown name and condition of a coupon from its right: type 1 (discount) has the rate
     * in percent ("85" → "8.5折"), type 2 (full reduction) "threshold,value" in cents ("10000,1000"
     * → name "10", condition "100"), type 4 (cash) the value in cents.
     */
    public static CouponItem convertCoupon(CouponItem item) {
        // The same object is filled in and returned. Without a right, nothing is changed.
        if (item == null || item.couponRight == null) {
            return item;
        }
        String right = item.couponRight.trim();
        // Types other than 1, 2 and 4 keep their name and condition as they were.
        switch (item.couponType) {
            case 1:
                item.name = toDiscount(right);
                break;
            case 2:
                // Only a right with exactly two parts is used. "10000" alone, or "10000," (split
                // drops the empty tail), leaves the item untouched.
                String[] parts = right.split(",");
                if (parts.length == 2) {
                    item.couponCondition = CouponFormatUtil.formatAmountText(parts[0]);
                    item.name = CouponFormatUtil.formatAmountText(parts[1]);
                }
                break;
            case 4:
                item.name = CouponFormatUtil.formatAmountText(right);
                break;
        }
        return item;
    }

    private static String toDiscount(String rate) {
        try {
            // A "%" is dropped first, so "85%" works as well. 85 × 10 = 850 gives "8.5", and "100"
            // gives "10折".
            return CouponFormatUtil.formatAmount(Integer.parseInt(rate.replace("%", "")) * 10) + "折";
        } catch (NumberFormatException e) {
            return rate;
        }
    }

    /**
     * A time in milliseconds, as text, shown as yyyy-MM-dd; text that is no number is shown as it is.
     */
    public static String formatDate(String millis) {
        try {
            // Uses the device time zone, so the same millis can show a different day in another
            // zone. A null millis also throws NumberFormatException and is returned as null.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * Carries out a message jump. Only the web address type leaves the app (to the browser); the
     * closing types are handled by whoever shows the message.
     */
    public static void jumpTo(Context context, String jumpType, String target) {
        // Targets that do not start with "http" are ignored, and so are the closing types.
        if (JUMP_TYPE_URL.equals(jumpType) && target != null && target.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            // NEW_TASK lets a context that is not an activity start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Without an app to open the address, startActivity throws. The exception is
                // caught, so a message tap cannot crash the host.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
