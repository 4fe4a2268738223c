/*
 * Reads this channel's settings from the app's manifest meta-data and holds request codes and
 * endpoint strings. Each public getter fetches the meta-data bundle and falls back to 0 or an
 * empty string when the context is null or the key is absent. Callers such as LeiDianHelper.init
 * therefore check for those defaults instead of catching errors.
 */
package com.drametor.gamesdk.channel.leidian;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LeiDianConstant {
    private static final String CHANNEL_ID     = "CHANNEL_ID";
    private static final String LD_GAME_ID     = "LD_GAME_ID";
    private static final String LD_APP_SECRET  = "ywxs_leidian_app_secret";
    private static final String SUN_CHANNEL_ID = "SUN_CHANNEL_ID";
    public static         int    REQ_CREATE_ORDER = 6050;
    public static         int    REQ_LOGIN        = 6051;

    /**
     * 创建订单地址
     */
    public static String URL_CREATE_ORDER = "Wp4pQdCweYVmubx9clQZW/erA1bfUQ1wXqd3cLr8vss=";

    /**
     * 登录地址
     */
    public static String URL_LOGIN = "WZeTk2Vq7IGyv4MVWwNghvw2QULapHluXidTvqc+EAM=";
    public static String getLdAppSecret(Context context) {
        if (context == null) {
            return "";
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        return metaData.getString(LD_APP_SECRET, "");
    }

    public static int getLdChannelId(Context context) {
        if (context == null) {
            return 0;
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return 0;
        }
        // A numeric manifest value is stored in the bundle as an Integer, so getInt reads it
        // directly; a missing key, or a value stored as another type such as a string, yields 0,
        // and init treats 0 as bad configuration.
        return metaData.getInt(CHANNEL_ID, 0);
    }

    public static int getLdGameId(Context context) {
        if (context == null) {
            return 0;
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return 0;
        }
        return metaData.getInt(LD_GAME_ID, 0);
    }

    public static int getLdSunChannelId(Context context) {
        if (context == null) {
            return 0;
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return 0;
        }
        return metaData.getInt(SUN_CHANNEL_ID, 0);
    }


    /**
     * Every path returns a non-null Bundle: the app's own meta-data when present, otherwise a
     * fresh empty Bundle, including when the package lookup throws.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return new Bundle();
    }
}
