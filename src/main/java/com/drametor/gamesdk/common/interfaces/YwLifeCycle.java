/*
 * Lists the Activity events a game forwards to the SDK: creation, start, restart, resume, pause,
 * stop and destroy, plus activity and permission results, new intents, configuration and focus
 * changes, back presses and state saving. Some methods receive the Activity and others only the
 * event data.
 */
package com.drametor.gamesdk.common.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期, 由游戏转发给SDK
 */
public interface YwLifeCycle {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);
}
