package com.ld.sdk.common.tools.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the SDK. The device preference holds what belongs to the
 * device rather than to an account (e.g. "phone_state_permission").
 */
public class UserPreference {
    /**
     * The only instance, and the constructor is private, so every preference file name is fixed in
     * this class.
     */
    private static final UserPreference DEVICE = new UserPreference("ld_device_pref");

    private final String fileName;

    private UserPreference(String fileName) {
        this.fileName = fileName;
    }

    public static UserPreference getDevicePreference() {
        return DEVICE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getPrefBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public void setPrefBoolean(Context context, String key, boolean value) {
        // apply saves in the background. A getPrefBoolean right after already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
