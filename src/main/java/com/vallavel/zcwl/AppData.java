/*
 * Static holder for the web game shell's settings and player data, shared by the whole process.
 * init reads the game url, platform and intercept domain from manifest meta-data with fallbacks.
 * It also takes the game id and channel from the SDK, stores the device's ANDROID_ID, and logs
 * them. initRoleInfo and initPayInfo parse JSON from the page into SDK parameter objects. The pay
 * info embeds the role info current at parse time, so a payment carries a role only if
 * initRoleInfo ran first.
 */
package com.vallavel.zcwl;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;

import org.json.JSONObject;

/**
 * Game-shell data: the web game's address and query values (from the manifest meta-data and the SDK
 * config), the logged-in user, and the role / pay info the page sends through js2java.
 */
public class AppData {
    private static final String TAG = "AppData";

    // 游戏页面地址（meta-data GAME_URL）
    public static String gameUrl = "";
    public static String gameId = "";
    // 平台标识（meta-data GAME_PLATFORM）
    public static String platform = "";
    public static String channel = "";
    public static String imei = "";
    // 本地离线资源拦截的域名（meta-data INTERCEPT_URL_DOMAIN），为空时不拦截
    public static String interceptUrlDomain = "";

    public static UserInfo userInfo;
    /**
     * Replaced on every initRoleInfo call; after the first call it is never null, even when
     * parsing fails.
     */
    public static RoleInfoParams roleInfo;
    public static PayParams payInfo;

    public static void init(Context context) {
        gameUrl = metaData(context, "GAME_URL", "");
        // Empty or absent meta-data falls back to the default, so platform is "android" unless the
        // manifest sets it.
        platform = metaData(context, "GAME_PLATFORM", "android");
        interceptUrlDomain = metaData(context, "INTERCEPT_URL_DOMAIN", "");
        gameId = SdkConstants.DK_APPID;
        channel = String.valueOf(ZensaVia.getInstance().getCurrentChannel());
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is stored as empty, so the log line and later joins never see null.
        imei = androidId == null ? "" : androidId;
        SdkLogUtils.i(TAG, "gameUrl：" + gameUrl + " gameId：" + gameId + " platform：" + platform + " channel：" + channel);
    }

    private static String metaData(Context context, String key, String defaultValue) {
        String value = SdkUtils.getMetaDataValue(context, key);
        // TextUtils.isEmpty treats null and "" alike, so both yield defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * 解析页面提交的角色信息，如
     * {"dataType":1,"serverId":"1","serverName":"s1","roleId":"r1","roleName":"n","roleLevel":1,"roleVip":0,
     * "rolePartyId":"","rolePartyName":"","roleBalance":0,"specialServerId":"1"}
     * 解析失败时交出空的角色信息，由SDK的检查拒绝。
     */
    public static void initRoleInfo(String json) {
        try {
            JSONObject role = new JSONObject(json);
            RoleInfoParams params = new RoleInfoParams();
            // Missing numbers fall back to their defaults through optInt, while a string that is
            // not JSON throws and takes the catch path.
            params.setDataType(role.optInt("dataType", RoleInfoParams.TYPE_DEFAULT));
            params.setServerId(optString(role, "serverId", null));
            params.setServerName(optString(role, "serverName", null));
            params.setRoleId(optString(role, "roleId", null));
            params.setRoleName(optString(role, "roleName", null));
            params.setRoleLevel(role.optInt("roleLevel", 0));
            params.setRoleVip(role.optInt("roleVip", 0));
            params.setRolePartyId(optString(role, "rolePartyId", ""));
            params.setRolePartyName(optString(role, "rolePartyName", ""));
            // The JSON number is read as a double and narrowed to float, so 12.5 stays 12.5.
            params.setRoleBalance((float) role.optDouble("roleBalance", 0));
            params.setSpecialServerId(optString(role, "specialServerId", null));
            roleInfo = params;
        } catch (Exception e) {
            // An empty object replaces any earlier role, so a stale role never survives a failed
            // update.
            roleInfo = new RoleInfoParams();
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 解析页面提交的支付信息，如
     * {"orderId":"cp1","price":6,"count":1,"productId":"p1","productName":"60元宝","productDesc":"",
     * "exchangeRate":10,"currencyName":"元宝","extension":"ext"}，并带上当前的角色信息。
     * 解析失败时交出空的支付信息，由SDK的检查拒绝。
     */
    public static void initPayInfo(String json) {
        try {
            JSONObject pay = new JSONObject(json);
            PayParams params = new PayParams();
            params.setOrderId(optString(pay, "orderId", null));
            params.setPrice((float) pay.optDouble("price", 0));
            // count defaults to 1 and exchangeRate to 10 when the page omits them; price defaults
            // to 0.
            params.setCount(pay.optInt("count", 1));
            params.setProductId(optString(pay, "productId", null));
            params.setProductName(optString(pay, "productName", null));
            params.setProductDesc(optString(pay, "productDesc", ""));
            params.setExchangeRate(pay.optInt("exchangeRate", 10));
            params.setCurrencyName(optString(pay, "currencyName", ""));
            params.setExtension(optString(pay, "extension", null));
            // Captures the roleInfo object current at parse time; a later initRoleInfo assigns a
            // new object and leaves this payment's role unchanged.
            params.setRoleInfo(roleInfo);
            payInfo = params;
        } catch (Exception e) {
            payInfo = new PayParams();
            SdkLogUtils.printStackTrace(e);
        }
    }

    private static String optString(JSONObject json, String key, String defaultValue) {
        // An absent key and an explicit JSON null both return defaultValue; any other value,
        // numbers included, comes back in string form, so serverId 1 gives "1".
        return json.has(key) && !json.isNull(key) ? json.optString(key) : defaultValue;
    }
}
