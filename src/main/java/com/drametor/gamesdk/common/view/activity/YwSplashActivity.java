/*
 * Shows a splash layout for mTime milliseconds, then opens the consent activity by class name and
 * finishes. onCreate posts a delayed Runnable on a Handler, and the Runnable checks mIsDestroy so
 * nothing launches after the activity is destroyed. Back presses are ignored, so the splash can't
 * be skipped.
 */
package com.drametor.gamesdk.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.mwsdk.plugins.YYStatistics;

/**
 * 路由启动页
 */

public class YwSplashActivity extends Activity {
    /**
     * Delay before leaving the splash, in milliseconds (1500 = 1.5 s).
     */
    private long mTime = 1500;
    /**
     * Set in onDestroy and cleared in onResume; the delayed Runnable reads it.
     */
    private boolean mIsDestroy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(MappingDerUtil.getResource(this, "layout", "yw_activity_splash"));
        // The Handler is created on the main thread in onCreate, so the Runnable runs on the UI
        // thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsDestroy) {
                    LogUtil.d("跳转");
                    jumpGameActivity();
                }
            }
        }, mTime);
    }

    private void jumpGameActivity() {
        try {
            // The target is named as a string and loaded by reflection; a lookup failure shows the
            // exception message in a toast.
            String className = "com.drametor.gamesdk.common.view.activity.PrivacyAgreementActivity";
            if (TextUtils.isEmpty(className)) {
                ToastUtil.show(this, "className null");
                finish();
                return;
            }
            Class<?> aClass = Class.forName(className);
            Intent intent = new Intent(this, aClass);
            startActivity(intent);
            overridePendingTransition(0, 0);
            LogUtil.d("启动游戏activity成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("启动游戏activity失败" + e.getMessage());
            ToastUtil.show(this, "启动失败: " + e.getMessage());
        }
        // Finishes after both paths, so the splash does not stay in the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mIsDestroy = false;
        YYStatistics.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        YYStatistics.getInstance().onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending Runnable from launching the next screen once the activity is gone.
        mIsDestroy = true;
    }

    /**
     * 设置Activity
     *
     * @param activity
     */
    private void setActivity(Activity activity) {
        // Uses the same flag choice as the consent screen: full immersive mode from API 21, only
        // the status bar hidden on API 16 to 20.
        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            if (buildVersion >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }
}
