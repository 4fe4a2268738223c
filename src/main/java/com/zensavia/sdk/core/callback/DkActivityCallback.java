/*
 * Abstract receiver for Android activity events: lifecycle steps, new intents, activity and
 * permission results, configuration changes and back presses go to a subclass, which must
 * implement all twelve methods because none has a body.
 */
package com.zensavia.sdk.core.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zensavia.sdk.core.NotProguard;

/**
 *  第三方渠道回调，如官方需要，接入者用不到
 */
@NotProguard
public abstract class DkActivityCallback {
    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Per Android's contract, grantResults lines up index by index with permissions.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onBackPressed();
}
