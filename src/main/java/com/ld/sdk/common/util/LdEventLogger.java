package com.ld.sdk.common.util;

import android.util.Log;

/**
 * Stand-in for the LD analytics event log (a hosted service): events are only written to the
 * log.
 */
public class LdEventLogger {
    private static final String TAG = "LdEvent";

    public static void log(int eventId, String action) {
        // Logged at debug level, so these lines are hidden when logcat shows only info and above.
        Log.d(TAG, eventId + " " + action);
    }

    public static void logEvent(int eventId, String action) {
        log(eventId, action);
    }
}
