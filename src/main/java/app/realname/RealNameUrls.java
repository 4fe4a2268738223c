package app.realname;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

import app.util.AppInfoUtils;
import app.util.DeviceIdUtils;
import app.util.HashUtils;

/**
 * Holds endpoint configuration and session identifiers in static fields, reached through a lazily
 * created instance. URLs are built by plain concatenation of baseUrl and a fixed path. The
 * bind-profile URL also appends appId, uid, device ID and sessionId as unencoded query values.
 * appId and sessionId are static, so setting them through the instance changes them for every
 * caller.
 */
public class RealNameUrls {
    public static RealNameUrls instance;
    /**
     * A null or empty value makes the next getSessionId call generate a new one.
     */
    public static String sessionId;

    public static String baseUrl = "https://demo.aas.example/";
    public static String userStatusPath = "api/realname/userStatus";
    public static String rechargeReportPath = "api/realname/rechargeReport";
    public static String bindProfilePath = "realname/bindProfile";

    public static String appId;

    public static String getUserStatusUrl() {
        // No separator is inserted, so a base URL passed to setBaseUrl must end with "/".
        return baseUrl + userStatusPath;
    }

    public static String getRechargeReportUrl() {
        return baseUrl + rechargeReportPath;
    }

    /**
     * Reads sessionId directly rather than through getSessionId, so before a session exists the
     * query contains the text "null".
     */
    public static String getBindProfileUrl(String uid) {
        return baseUrl + bindProfilePath + "?"
                + "appId=" + appId
                + "&uid=" + uid
                + "&deviceId=" + DeviceIdUtils.getDeviceId(FusionAntiSdk.getInstance().getContext())
                + "&sessionId=" + sessionId;
    }

    public static void setBaseUrl(String url) {
        // A null or empty URL is ignored and the previous base stays in place.
        if (url != null && url.length() > 0) {
            baseUrl = url;
        }

    }

    public static RealNameUrls getInstance() {
        if (instance == null) {
            instance = new RealNameUrls();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        // Writes the shared static field despite the this qualifier.
        this.appId = appId;
    }

    /**
     * 获取sessionId，为空时根据设备信息和当前时间生成
     */
    public String getSessionId() {
        if (sessionId == null || sessionId.length() < 1) {
            // Hashes the device ID, app info and current milliseconds; the timestamp makes each
            // regenerated session differ from the last.
            sessionId = HashUtils.hash(
                    DeviceIdUtils.getDeviceId(FusionAntiSdk.getInstance().getContext())
                            + AppInfoUtils.getAppInfo(FusionAntiSdk.getInstance().getContext())
                            + System.currentTimeMillis());
        }
        return sessionId;
    }

    public void clearSessionId() {
        // The next getSessionId call generates a fresh session.
        sessionId = null;
    }

}
