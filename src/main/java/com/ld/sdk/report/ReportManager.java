package com.ld.sdk.report;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the LD analytics report (a hosted service): page and permission events are written
 * to the log while reporting is enabled.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private String gameId;
    /**
     * Enabled until init says otherwise, so events sent before init are logged with game null.
     */
    private boolean enabled = true;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gameId, boolean enabled) {
        this.gameId = gameId;
        this.enabled = enabled;
    }

    public void reportEvent(Context context, String event) {
        if (enabled) {
            Log.i("LdReport", "game " + gameId + ": " + event);
        }
    }
}
