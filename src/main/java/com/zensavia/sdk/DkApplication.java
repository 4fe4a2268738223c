/*
 * Hands both process start-up callbacks to the ZensaVia singleton once the superclass has run.
 */
package com.zensavia.sdk;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.utils.SdkLogUtils;

/**
 * DkApplication
 */
@NotProguard
public class DkApplication extends MultiDexApplication {
    public static final String TAG = "DkApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLogUtils.openE(TAG, "onCreate");
        ZensaVia.getInstance().onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls this before onCreate; the super call comes first so the multidex install
        // and base context are in place before SDK code runs.
        super.attachBaseContext(base);
        SdkLogUtils.openE(TAG, "attachBaseContext");
        ZensaVia.getInstance().onAppAttachBaseContext(base);
    }
}
