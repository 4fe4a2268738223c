package com.ld.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * Switches the account server sends at init (kept between starts) and the session signed in now.
 */
public class SdkSetting {
    private static final SdkSetting INSTANCE = new SdkSetting();
    private static final String PREFS = "ld_sdk_setting";

    private boolean reportDisabled;
    private Session session;

    public static SdkSetting getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the init answer: "autoLogin" (1 = a stored session may sign in by itself, the default)
     * and "reportOff" (1 = no analytics).
     */
    void applyConfig(Context context, JSONObject config) {
        // Kept in memory only, so analytics stay on at each start until the init answer comes
        // again.
        reportDisabled = config.optInt("reportOff", 0) == 1;
        // Stored, so the switch holds at the next start before init answers; a missing key means
        // 1.
        prefs(context).edit().putBoolean("auto_login", config.optInt("autoLogin", 1) == 1).apply();
    }

    public boolean isReportDisabled() {
        return reportDisabled;
    }

    public boolean isAutoLoginEnabled(Context context) {
        return prefs(context).getBoolean("auto_login", true);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
