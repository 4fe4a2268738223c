package com.vallavel.zcwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensavia.sdk.core.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

/** Issue 3 jobs 1 and 2: the start (init -> startup -> game page), an init failure, the Back key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class MainActivityTest {
    private static final String FAIL_TOAST = "初始化失败,请退出游戏重试";

    @Before
    public void setUp() {
        AppHarness.servers();
        AccountServer.reset();
    }

    private MainActivity startAndLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("game page loaded", AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
        return main;
    }

    @Test
    public void startRequestsStartupThenLoadsGamePageWithQuery() {
        startAndLoad();
        assertTrue(AccountServer.requests().stream().anyMatch(r -> r.startsWith("system/startup")));
        assertTrue(Sdk.getInstance().isInitSuccess());
        String url = AppHarness.loaded().get(0);
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18086/game\\.html\\?t=\\d+&gameId=10001&platform=android"
                + "&channel=1&imei=[^&]*&isNewApk=1&isWebApk=1&packageName=com\\.vallavel\\.zcwl"));
        assertFalse(ShadowToast.showedToast(FAIL_TOAST));
    }

    @Test
    public void failedStartupGivesToastAndNoGamePage() throws Exception {
        AccountServer.setEmergency("停服维护"); // startup answers 600
        try {
            assertInitFails();
        } finally {
            AccountServer.setEmergency(null);
        }
        AccountServer.stop(); // no answer at all: DK_SDK_INIT_STARTUP_FAIL_NO_SKIP=true, so no skipping into the game
        try {
            assertInitFails();
        } finally {
            AccountServer.start();
        }
    }

    private static void assertInitFails() {
        ShadowToast.reset();
        AppHarness.servers();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast(FAIL_TOAST), 10000));
        assertTrue(AppHarness.loaded().isEmpty());
        assertFalse(Sdk.getInstance().isInitSuccess());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = startAndLoad();
        main.onBackPressed();
        Dialog dialog = shownDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "是否退出游戏？"));
        find(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        main.onBackPressed();
        Dialog again = shownDialog();
        find(again.getWindow().getDecorView(), "确认").performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static Dialog shownDialog() {
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
