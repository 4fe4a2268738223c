package com.ld.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the LD page-time statistics (a hosted service): SDK pages coming and going are
 * logged; the VIP badge is never hidden.
 */
public class LdReportDataMgr {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final LdReportDataMgr INSTANCE = new LdReportDataMgr();

    public static LdReportDataMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; nothing is sent.
     */
    public void activityResume(Activity activity) {
        Log.d("LdReportData", "resume " + activity.getClass().getSimpleName());
    }

    public void activityPause(Activity activity) {
        Log.d("LdReportData", "pause " + activity.getClass().getSimpleName());
    }

    public boolean isHideVip() {
        return false;
    }
}
