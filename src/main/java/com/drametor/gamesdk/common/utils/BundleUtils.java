/*
 * Reads this application's manifest meta-data and turns a few string settings into the integer
 * constants declared here. getDomainType and getSDKType each read one key and compare it with
 * fixed strings. Each returns SDK_TYPE_YW when the context is null, the key is missing or empty,
 * or no string matches. getSDKChannelId builds on getSDKType and folds paired billing types into
 * one channel value. Every reader goes through getMetaData, which falls back to an empty Bundle,
 * so key lookups need no null check on the bundle.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class BundleUtils {
    /**
     * The constants run from 0 to 25 with no gaps. SDK_TYPE_BJE is returned only by getDomainType,
     * and SDK_TYPE_TAP and SDK_TYPE_HYBK only by getSDKChannelId as merged channel values.
     */
    public static final int SDK_TYPE_YW = 0;
    public static final int SDK_TYPE_XS = 1;
    public static final int SDK_TYPE_TEST = 2;
    public static final int SDK_TYPE_HW = 3;// 华为渠道
    public static final int SDK_TYPE_OPPO = 4;// oppo渠道
    public static final int SDK_TYPE_VIVO = 5;// vivo渠道
    public static final int SDK_TYPE_XIAOMI = 6;// xiaomi渠道
    public static final int SDK_TYPE_4399 = 7;// 4399渠道
    public static final int SDK_TYPE_YYB = 8;// 应用宝渠道
    public static final int SDK_TYPE_DouYin = 9;// 抖音渠道
    public static final int SDK_TYPE_Bilibili = 10;// bilibili
    public static final int SDK_TYPE_17SDK = 11;// 17sdk
    public static final int SDK_TYPE_JYGame = 12;
    public static final int SDK_TYPE_QSDK = 13;// qsdk平台
    public static final int SDK_TYPE_BJE= 14;
    public static final int SDK_TYPE_TAP = 15;//TAP渠道包
    public static final int SDK_TYPE_HYBK = 16;//好游快爆计费平台
    public static final int SDK_TYPE_TAP_YW = 17;//TAP计费通道
    public static final int SDK_TYPE_TAP_XS = 18;//TAP计费通道
    public static final int SDK_TYPE_HYKB_YW = 19;//HYKB计费通道
    public static final int SDK_TYPE_HYKB_XS = 20;//HYKB计费通道
    public static final int SDK_TYPE_Nubia = 21;//努比亚游戏平台
    public static final int SDK_TYPE_MeiZu = 22;//魅族
    public static final int SDK_TYPE_CoolPad = 23;//酷派渠道
    public static final int SDK_TYPE_LeiDian = 24;//雷电模拟器渠道
    public static final int SDK_TYPE_Mumu = 25;//MuMu模拟器渠道

    /**
     * Matching is exact and case-sensitive, so "bje" gives 14 while "BJE" or "prod" falls through
     * to SDK_TYPE_YW.
     */
    public static int getDomainType(Context ctx) {
        if (ctx == null) return SDK_TYPE_YW;
        Bundle bundle = getMetaData(ctx);
        // getString gives null when the key is absent, and TextUtils.isEmpty treats null and ""
        // alike, so both end at the default return.
        String domain_type = bundle.getString("ywxs_domain_type");
        if (!TextUtils.isEmpty(domain_type)) {
            if ("yw".equals(domain_type)) {
                return SDK_TYPE_YW;
            } else if ("xs".equals(domain_type)) {
                return SDK_TYPE_XS;
            } else if ("test".equals(domain_type)) {
                return SDK_TYPE_TEST;
            } else if ("bje".equals(domain_type)) {
                return SDK_TYPE_BJE;
            }
        }
        return SDK_TYPE_YW;
    }

    /**
     * Each supported string maps to one constant, for example "box4399" gives 7. Strings with no
     * branch here, such as "bje" or "tap", return SDK_TYPE_YW and so look the same as "yw" to
     * callers.
     */
    public static int getSDKType(Context ctx) {
        if (ctx == null) return SDK_TYPE_YW;
        Bundle bundle = getMetaData(ctx);
        String sdk_type = bundle.getString("ywxs_sdk_type");
        if (!TextUtils.isEmpty(sdk_type)) {
            if ("yw".equals(sdk_type)) {
                return SDK_TYPE_YW;
            } else if ("xs".equals(sdk_type)) {
                return SDK_TYPE_XS;
            } else if ("test".equals(sdk_type)) {
                return SDK_TYPE_TEST;
            } else if ("hw".equals(sdk_type)) {
                return SDK_TYPE_HW;
            } else if ("oppo".equals(sdk_type)) {
                return SDK_TYPE_OPPO;
            } else if ("vivo".equals(sdk_type)) {
                return SDK_TYPE_VIVO;
            } else if ("xiaomi".equals(sdk_type)) {
                return SDK_TYPE_XIAOMI;
            } else if ("box4399".equals(sdk_type)) {
                return SDK_TYPE_4399;
            } else if ("yyb".equals(sdk_type)) {
                return SDK_TYPE_YYB;
            } else if ("douyin".equals(sdk_type)) {
                return SDK_TYPE_DouYin;
            } else if ("bilibili".equals(sdk_type)) {
                return SDK_TYPE_Bilibili;
            } else if ("17sdk".equals(sdk_type)) {
                return SDK_TYPE_17SDK;
            } else if ("jy_game".equals(sdk_type)) {
                return SDK_TYPE_JYGame;
            } else if ("qsdk".equals(sdk_type)) {
                return SDK_TYPE_QSDK;
            } else if ("tap_yw".equals(sdk_type)) {
                return SDK_TYPE_TAP_YW;
            } else if ("tap_xs".equals(sdk_type)) {
                return SDK_TYPE_TAP_XS;
            } else if ("hykb_yw".equals(sdk_type)) {
                return SDK_TYPE_HYKB_YW;
            } else if ("hykb_xs".equals(sdk_type)) {
                return SDK_TYPE_HYKB_XS;
            } else if ("nubia".equals(sdk_type)) {
                return SDK_TYPE_Nubia;
            } else if ("meizu".equals(sdk_type)) {
                return SDK_TYPE_MeiZu;
            } else if ("coolpad".equals(sdk_type)) {
                return SDK_TYPE_CoolPad;
            } else if ("leidian".equals(sdk_type)) {
                return SDK_TYPE_LeiDian;
            } else if ("mumu".equals(sdk_type)) {
                return SDK_TYPE_Mumu;
            }
        }
        return SDK_TYPE_YW;
    }

    /**
     * 获取SdkChannelId
     */
    public static int getSDKChannelId(Context ctx) {
        // A null context gives -1 here, not the SDK_TYPE_YW default that the other readers use.
        if (ctx == null) {
            return -1;
        }
        int sdkType = getSDKType(ctx);
        // Most recognised types return their own constant as the channel id. TAP_YW and TAP_XS
        // (17, 18) fold into TAP (15), and HYKB_YW and HYKB_XS (19, 20) fold into HYBK (16). TEST,
        // 17SDK and QSDK reach the default and give -1.
        switch (sdkType) {
            case SDK_TYPE_YW:
            case SDK_TYPE_XS: {
                // 未配置或无法识别的类型也会落到 SDK_TYPE_YW，需再确认原始配置
                String sdk_type = getMetaData(ctx).getString("ywxs_sdk_type");
                // Example: "xs" gives getSDKType 1, and the raw check returns 0. A missing key
                // also gives getSDKType 0, but the raw value is null, so the result is -1.
                if ("yw".equals(sdk_type) || "xs".equals(sdk_type)) {
                    return 0;
                }
                return -1;
            }
            case SDK_TYPE_OPPO:
                return SDK_TYPE_OPPO;
            case SDK_TYPE_VIVO:
                return SDK_TYPE_VIVO;
            case SDK_TYPE_XIAOMI:
                return SDK_TYPE_XIAOMI;
            case SDK_TYPE_YYB:
                return SDK_TYPE_YYB;
            case SDK_TYPE_JYGame:
                return SDK_TYPE_JYGame;
            case SDK_TYPE_4399:
                return SDK_TYPE_4399;
            case SDK_TYPE_DouYin:
                return SDK_TYPE_DouYin;
            case SDK_TYPE_HYKB_YW:
            case SDK_TYPE_HYKB_XS:
                return SDK_TYPE_HYBK;
            case SDK_TYPE_HW:
                return SDK_TYPE_HW;
            case SDK_TYPE_Bilibili:
                return SDK_TYPE_Bilibili;
            case SDK_TYPE_TAP_YW:
            case SDK_TYPE_TAP_XS:
                return SDK_TYPE_TAP;
            case SDK_TYPE_Nubia:
                return SDK_TYPE_Nubia;
            case SDK_TYPE_MeiZu:
                return SDK_TYPE_MeiZu;
            case SDK_TYPE_CoolPad:
                return SDK_TYPE_CoolPad;
            case SDK_TYPE_LeiDian:
                return SDK_TYPE_LeiDian;
            case SDK_TYPE_Mumu:
                return SDK_TYPE_Mumu;
            default:
                return -1;
        }
    }

    /**
     * Returns true only when the "openLog" string equals one fixed value. A missing key or any
     * other value gives false.
     */
    public static boolean isLog(Context ctx) {
        Bundle bundle = getMetaData(ctx);
        String openlog = bundle.getString("openLog");
        if ("youwang666888".equals(openlog)) {
            return true;
        }
        return false;
    }

    /**
     * The float is turned into text by string concatenation, so 1.5 gives "1.5" and 2 gives "2.0".
     * An absent key or a value of 0 gives null.
     */
    public static String getGv(Context context) {
        if (context == null) return null;
        Bundle bundle = getMetaData(context);
        if (bundle != null && bundle.containsKey("ywxs_gv")) {
            float value = bundle.getFloat("ywxs_gv");
            if (value != 0) return value + "";
        }
        return null;
    }

    /**
     * Asks PackageManager for this package's own ApplicationInfo with GET_META_DATA. metaData is
     * null when the manifest declares no entries. That case and NameNotFoundException both fall
     * through to a new empty Bundle.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return new Bundle();
    }
}
