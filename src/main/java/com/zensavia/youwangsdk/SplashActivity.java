/*
 * Splash screen that keeps the parent's layout on screen and opts out of direct entry. Unless it
 * is already finishing, it waits postDelayedTime, then starts the game activity by class name and
 * finishes itself.
 */
package com.zensavia.youwangsdk;

import android.content.Intent;
import android.os.Bundle;

import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;

/**
 * 启动页
 */
public class SplashActivity extends com.zensavia.ui.activity.SplashActivity {
    public static final String TAG = "QuickSplashActivity";

    @Override
    public boolean isShowLayout() {
        return true;
    }

    @Override
    public boolean isDirectEnterGame() {
        return false;
    }

    /**
     * 延时后进入游戏
     */
    private void startEnterGame() {
        SdkHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameActivity();
            }
        },postDelayedTime);
    }

    /**
     * 进入跳转游戏主页
     */
    private void startGameActivity() {
        try {
            SdkLogUtils.i(TAG, "startGameActivity");
            // The game class is loaded by name, so a missing class is caught and only logged, and
            // the splash then stays open.
            Class<?> mainClass = Class.forName("com.vallavel.zcwl.MainActivity");
            SdkLogUtils.i(TAG, "GAME_ACTIVITY：" + mainClass);
            Intent intent = new Intent(mActivity, mainClass);
            mActivity.startActivity(intent);
            mActivity.finish();

        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the parent's onCreate has already finished the activity, so no delayed
        // launch is queued.
        if (!isFinishing()) {
            startEnterGame();
        }
    }

}
