/*
 * Tracks every activity's lifecycle for the SDK. Each created activity is registered with the app
 * manager and removed when destroyed, after any HTTP requests tagged with it are cancelled. Only
 * the activity that Sdk currently holds drives the floating view (shown on resume, hidden on
 * pause) and the online report ("1" on resume, "0" on stop). Every other activity is only logged.
 */
package com.zensavia.ui.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.http.HttpRequestManager;
import com.prirarex.request.OkHttpRequest;

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifecycleHelper";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SdkLogUtils.i(TAG, "onActivityCreated：" + activity);
        // Registration here pairs with the removal in onActivityDestroyed, so the app manager
        // holds each activity from creation until destruction.
        SdkAppManagerUtils.getAppManager().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkLogUtils.i(TAG, "onActivityStarted：" + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkLogUtils.i(TAG, "onActivityResumed：" + activity);
        // Identity comparison: only the exact instance held by Sdk counts, not another instance of
        // the same activity class.
        if (activity == Sdk.getInstance().getActivity()) {
            Sdk.getInstance().showFloatView();
            HttpRequestManager.getInstance().reportUserOnline(activity, "1");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SdkLogUtils.i(TAG, "onActivityPaused：" + activity);
        if (activity == Sdk.getInstance().getActivity()) {
            Sdk.getInstance().hiddenFloatView();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkLogUtils.i(TAG, "onActivityStopped：" + activity);
        if (activity == Sdk.getInstance().getActivity()) {
            // Offline is reported on stop, not on pause, so a pause that is followed straight by a
            // resume sends no "0" report.
            HttpRequestManager.getInstance().reportUserOnline(activity, "0");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        SdkLogUtils.i(TAG, "onActivitySaveInstanceState：" + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkLogUtils.i(TAG, "onActivityDestroyed：" + activity);
        // Tagged requests are cancelled only once an HTTP config has been set on OkHttpRequest.
        if (OkHttpRequest.getHttpConfig() != null) {
            OkHttpRequest.cancelTag(activity);
        }
        // Removal comes after the cancel, so the activity is still registered while its requests
        // are dropped.
        SdkAppManagerUtils.getAppManager().removeActivity(activity);
    }
}
