/*
 * Robolectric tests of the SDK core. They check that a game Activity's lifecycle and system events
 * reach every registered DkActivityCallback, and that the Application-side attach step fills the
 * static SdkConstants and related flags from the developer config. They also check that the crash
 * handler reports a second exception when the restarted main loop fails at once, and that SdkUtils
 * writes and reads multibyte text back unchanged. Several tests reset or overwrite static fields
 * and build a separate Sdk by reflection, so the outcome depends on the per-test reset in setUp
 * and on what each test puts back.
 */
package com.zensavia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.vallavel.zcwl.MainActivity;
import com.zensavia.plugin.YouwangSDKConstants;
import com.zensavia.sdk.DkApplication;
import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.callback.DkActivityCallback;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.utils.CrashUtils;
import com.zensavia.sdk.utils.SdkUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

/** MainActivity's lifecycle reaches every DkActivityCallback; the Application hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class SdkTest {
    /**
     * Runs before every test because SDK state is static and outlives each test's Application;
     * without it, accounts and requests from an earlier test would still be seen.
     */
    @Before
    public void setUp() {
        AppHarness.servers();
        AccountServer.reset();
    }

    /** Records each call, and the game Activity Sdk holds when onCreate reaches it. */
    static class Recorder extends DkActivityCallback {
        /**
         * Kept in arrival order, so the test can check the first and last entries and compare two
         * recorders call for call; repeated events such as a second pause add a second entry.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only inside onCreate, so it shows which Activity Sdk held when creation reached the
         * callbacks, not which one it holds later.
         */
        Activity activityAtCreate;

        @Override public void onNewIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode + " " + resultCode); }
        /**
         * Only the first permission and first grant are recorded. With PERMISSION_GRANTED being 0,
         * a camera grant for request 9 becomes "permissions 9 android.permission.CAMERA 0".
         */
        @Override public void onRequestPermissionsResult(int requestCode, String[] p, int[] g) { calls.add("permissions " + requestCode + " " + p[0] + " " + g[0]); }
        /**
         * Reads Sdk's current Activity while the callback runs, which is what the later assertSame
         * compares against the newly built MainActivity.
         */
        @Override public void onCreate(Bundle b) { calls.add("create"); activityAtCreate = Sdk.getInstance().getActivity(); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        /**
         * Records the orientation as its int constant, so the expected string is built from
         * ORIENTATION_LANDSCAPE rather than written out.
         */
        @Override public void onConfigurationChanged(Configuration c) { calls.add("config " + c.orientation); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onBackPressed() { calls.add("back"); }
    }

    /**
     * Registers two recorders after an earlier MainActivity has been destroyed, then drives a
     * second MainActivity through every event the callback class can receive.
     */
    @Test
    public void mainActivityLifecycleReachesEveryCallback() {
        // an earlier game Activity of this process, already gone (e.g. recreated by the system)
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Sdk.getInstance().setActivityCallback(first);
        Sdk.getInstance().setActivityCallback(second);

        // setup() runs create, start and resume, so the first three recorded calls come from this
        // line.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Waits up to 10000 ms for the game page to report a load before sending further events.
        AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000);
        c.newIntent(new Intent("again"));
        // Copies the current configuration so that only the orientation differs in the change that
        // is delivered.
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        // RESULT_OK is -1, so this call is recorded as "result 7 -1".
        shadowOf(main).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        main.onRequestPermissionsResult(9, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        main.onBackPressed();
        // A second full cycle follows the first, so pause, stop, start and resume each appear more
        // than once. That is why the list is checked with contains, and order is checked only for
        // the first and last entries.
        c.pause().stop().restart().start().resume().pause().stop().destroy();

        for (String call : Arrays.asList("create", "start", "resume", "newIntent again", "config " + Configuration.ORIENTATION_LANDSCAPE,
                "result 7 " + Activity.RESULT_OK, "permissions 9 android.permission.CAMERA 0", "back", "pause", "stop", "restart", "destroy")) {
            assertTrue(call + " in " + first.calls, first.calls.contains(call));
        }
        // Both callbacks must see the same events in the same order; a callback skipped for one
        // event would make the lists differ.
        assertEquals(first.calls, second.calls);
        assertEquals("create", first.calls.get(0));
        assertEquals("destroy", first.calls.get(first.calls.size() - 1));
        // callbacks (the channel's passes Sdk.getActivity() on) see the Activity being created, not an older one
        assertSame(main, first.activityAtCreate);
    }

    /**
     * Checks that the Application reaches the SDK on its own, then runs attachBaseContext on a
     * fresh Sdk and checks the config values it leaves in static fields.
     */
    @Test
    public void applicationHooksLoadConfigAndReachProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DkApplication);
        // DkApplication.onCreate -> ZensaVia.onAppCreate -> Sdk, before any Activity
        assertSame(app, ZensaVia.getInstance().getApplication());

        // attachBaseContext: the developer config into SdkConstants, the DK_APPLICATION_PROXY_NAME class gets the call
        SdkConstants.DK_APPID = null;
        // The fields are cleared to their empty defaults first, so the assertions below can only
        // pass if the attach step writes them in this test.
        SdkConstants.SDK_HELP_CONTACT = null;
        SdkConstants.SDK_REQUEST_TIMEOUT = 0;
        SdkConstants.SDK_TEST_PAY_PRICE = 0f;
        SdkConstants.SDK_DIRECT_STARTUP = false;
        FusionHelper.SDK_ANTI_ADDICTION = false;
        YouwangSDKConstants.YouwangSDK_GameID = null;
        // The constructor is private; reflection builds a separate Sdk so the attach step runs
        // without touching the singleton Sdk.getInstance() returns.
        Constructor<Sdk> ctor = Sdk.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        Sdk sdk = ctor.newInstance();
        sdk.onAppAttachBaseContext(app.getBaseContext());

        assertEquals("10001", SdkConstants.DK_APPID);
        assertEquals("http://127.0.0.1:18081/", SdkConstants.SDK_BASE_URL);
        assertEquals("客服QQ：10000", SdkConstants.SDK_HELP_CONTACT);
        assertEquals(15000, SdkConstants.SDK_REQUEST_TIMEOUT);
        assertEquals(1f, SdkConstants.SDK_TEST_PAY_PRICE, 0f);
        assertTrue(SdkConstants.SDK_DIRECT_STARTUP);
        assertTrue(FusionHelper.SDK_ANTI_ADDICTION);
        // The channel number read during attach is kept on this Sdk instance, not in SdkConstants.
        assertEquals(1, sdk.getCurrentChannel());
        assertEquals("1001", YouwangSDKConstants.YouwangSDK_GameID);
    }

    /**
     * Drives the installed default handler by hand to show that a main-thread crash is reported,
     * then the loop restart fails and that failure is reported as well.
     */
    @Test
    public void mainThreadCrashReportsTheLaterException() throws Exception {
        // The previous default handler is saved so it can be put back at once after CrashUtils
        // installs its own.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reported = new CopyOnWriteArrayList<>();
        // The listener records every report and throws ThreadDeath on the second one to leave the
        // handler's loop; without that throw the crash thread would keep looping.
        CrashUtils.init(RuntimeEnvironment.getApplication(), (info, e) -> {
            reported.add(e);
            if (reported.size() == 2) throw new ThreadDeath(); // ends the handler's loop
        });
        // The installed handler is captured and the old one restored, so other threads in the test
        // run are not routed through CrashUtils.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(before);
        Throwable first = new IllegalStateException("first");
        // a main-thread crash handled where the restarted loop throws at once: this thread has no looper
        Thread crash = new Thread(() -> handler.uncaughtException(Looper.getMainLooper().getThread(), first));
        // As a daemon, the thread cannot keep the JVM alive if the handler never returns; join
        // waits at most 5000 ms.
        crash.setDaemon(true);
        crash.start();
        crash.join(5000);
        // Exactly two reports: the original exception first, then a different one raised by the
        // failed loop restart.
        assertEquals(2, reported.size());
        assertSame(first, reported.get(0));
        assertNotSame(first, reported.get(1));
    }

    @Test
    public void fileTextReadsBackWhole() throws Exception {
        File file = File.createTempFile("text", ".txt");
        try {
            // Each append adds 4 characters of 3 UTF-8 bytes each, so the loop stops at 250
            // appends: 1000 characters, 3000 bytes. The byte at 1024 falls inside the 342nd
            // character, since 341 × 3 = 1023.
            StringBuilder text = new StringBuilder();
            while (text.length() < 1000) text.append("实名认证");
            assertTrue(SdkUtils.writeStringToFile(file, text.toString()));
            assertEquals(text.toString(), SdkUtils.readStringFromFile(file)); // 3 bytes a character: one falls across 1024
        } finally {
            // Deleted in finally so a failed assertion does not leave the temp file behind.
            file.delete();
        }
    }
}
