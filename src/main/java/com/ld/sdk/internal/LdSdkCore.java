package com.ld.sdk.internal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the LD statistics of message clicks (a hosted service): the click is logged.
 */
public class LdSdkCore {
    private static final LdSdkCore INSTANCE = new LdSdkCore();

    public static LdSdkCore getInstance() {
        return INSTANCE;
    }

    public void reportMsgClick(Context context, String gameId) {
        // The click only goes to the log, tagged "LdSdkCore".
        Log.i("LdSdkCore", "message click, game " + gameId);
    }
}
