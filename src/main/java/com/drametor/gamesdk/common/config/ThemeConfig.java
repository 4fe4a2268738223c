/*
 * Fixed text colors for clickable login texts. Both methods ignore the context and return the same
 * parsed color.
 */
package com.drametor.gamesdk.common.config;

import android.content.Context;
import android.graphics.Color;

/**
 * 主题色
 */
public class ThemeConfig {

    public static int getAccountLoginClickTextColor(Context context) {
        return Color.parseColor("#EF2839");
    }

    public static int getLoginClickTextColor(Context context) {
        return Color.parseColor("#EF2839");
    }
}
