/*
 * Stand-in for the outside statistics SDK (com.drametor.mwsdk.plugins.YYStatistics), which can't be had here.
 * Only the members the app calls; each one records nothing.
 */
package com.drametor.mwsdk.plugins;

import android.app.Activity;

public class YYStatistics {

    private static final YYStatistics INSTANCE = new YYStatistics();

    public static YYStatistics getInstance() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void registered(String type) {
    }
}
