/*
 * Converts dp to whole pixels, rounding to the nearest: 3 dp at density 1.5 is 4.5, plus 0.5, cast
 * to 5.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
