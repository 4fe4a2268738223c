/*
 * Starts MainActivity under Robolectric against local test servers and checks how the app starts.
 * Init asks AccountServer for system/startup, and on success the WebView loads the game page with
 * query parameters added. When startup fails or gets no answer, a toast shows and no page loads.
 * Each test first prepares the servers and resets AccountServer, then polls AppHarness.loaded,
 * which records the URLs the shadowed WebView loads, to know the page came up. Other tests cover
 * the exit dialog on Back, link routing in the WebViewClient, dialogs requested while the screen
 * finishes, and HTTP listener classes that implement extra interfaces.
 */
package com.vallavel.zcwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.listener.OnHttpListener;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.ui.bean.base.BaseResultBean;
import com.zensavia.ui.bean.http.startup.StartUpBean;
import com.zensavia.ui.bean.http.startup.StartupResultBean;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.callback.CustomHttpCallback;

import java.util.Collections;
import java.util.Map;

import okhttp3.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

/** The start (init -> startup -> game page), an init failure, the Back key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class MainActivityTest {
    /**
     * Toast expected whenever init fails; the success test asserts it never appears.
     */
    private static final String FAIL_TOAST = "初始化失败,请退出游戏重试";

    @Before
    public void setUp() {
        // Run before each test, so requests() and the loaded URLs are read per test.
        AppHarness.servers();
        AccountServer.reset();
    }

    private MainActivity startAndLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page counts as loaded once the shadowed WebView has recorded any URL; the wait is
        // bounded at 10 s.
        assertTrue("game page loaded", AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
        return main;
    }

    @Test
    public void startRequestsStartupThenLoadsGamePageWithQuery() {
        startAndLoad();
        assertTrue(AccountServer.requests().stream().anyMatch(r -> r.startsWith("system/startup")));
        assertTrue(Sdk.getInstance().isInitSuccess());
        String url = AppHarness.loaded().get(0);
        // The URL must carry a numeric t, fixed gameId, platform and channel, an imei that may be
        // empty, and the package flags and name. The regex also fixes the order of the parameters.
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
            // finally restores normal answers even if the first check fails, so the second case
            // and later tests are not affected.
            AccountServer.setEmergency(null);
        }
        AccountServer.stop(); // no answer at all: DK_SDK_INIT_STARTUP_FAIL_NO_SKIP=true, so no skipping into the game
        try {
            assertInitFails();
        } finally {
            // Restarted in finally so that later tests have a server again.
            AccountServer.start();
        }
    }

    private static void assertInitFails() {
        // Toasts are reset and servers prepared afresh, since each case starts a new activity
        // within the same test.
        ShadowToast.reset();
        AppHarness.servers();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The failure is detected through the toast, within 10 s.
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
        // 取消 closes the dialog and keeps both the activity and the process alive.
        find(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        main.onBackPressed();
        Dialog again = shownDialog();
        // 确认 finishes the activity and kills the app's own process, which ShadowProcess records.
        find(again.getWindow().getDecorView(), "确认").performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A link of the game page to another site opens outside; one of the game's own site stays in the view. */
    @Test
    public void linksToOtherSitesLeaveTheBridgedView() {
        MainActivity main = startAndLoad();
        WebView view = main.webView;
        // shouldOverrideUrlLoading returns true for the other site: it is handed to an ACTION_VIEW
        // Intent and is not loaded in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("https://news.example/today")));
        assertFalse(AppHarness.loaded().contains("https://news.example/today"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/today", browser.getDataString());

        // For the game's own host the client also returns true, but it loads the URL itself, so
        // the URL shows in loaded().
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("http://127.0.0.1:18086/rank.html")));
        assertTrue(AppHarness.loaded().contains("http://127.0.0.1:18086/rank.html"));
    }

    private static WebResourceRequest link(String url) {
        // Minimal main-frame GET request with a gesture and no headers; only getUrl carries the
        // link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A tips or operation dialog asked for just before the screen finishes is not shown on it. */
    @Test
    public void dialogsAskedForWhileTheScreenFinishesStayAway() {
        MainActivity main = startAndLoad();
        // The shown-dialog count is taken before the two dialogs are asked for, and it must not
        // grow after finish and the wait.
        int shown = ShadowDialog.getShownDialogs().size();
        DialogHelper.showGameTipDialog(main, "维护通知");
        DialogHelper.showExitGameDialog(main, false, null);
        main.finish();
        // A false condition makes this a plain 500 ms wait, so posted work can run.
        AppHarness.waitFor(() -> false, 500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** A listener class that implements another interface besides the listener. */
    static class StartupListener implements Runnable, OnHttpListener<BaseResultBean> {
        /**
         * The listener stores the parsed result on success or the error code on failure, and the
         * test polls these two fields. run does nothing; it only gives the class a second
         * interface.
         */
        BaseResultBean result;
        int error;
        public void run() { }
        public void onStart(Call call) { }
        public void onSucceed(BaseResultBean r) { result = r; }
        public void onError(int code, Exception e) { error = code; }
        public void onEnd(Call call) { }
    }

    /** A callback class that names the listener interface itself too. */
    static class StartupCallback extends CustomHttpCallback<BaseResultBean, StartupResultBean> implements OnHttpListener<BaseResultBean> {
        StartupResultBean result;
        int error;
        /**
         * Wraps a new StartupListener and keeps the converted StartupResultBean or the error code.
         */
        StartupCallback(String url, String authkey) { super(url, authkey, new StartupListener()); }
        @Override public void onSucceedResult(StartupResultBean r) { result = r; }
        @Override public void onError(int code, Exception e) { error = code; }
    }

    /** Such listener classes get the startup answer parsed. */
    @Test
    public void ownListenerClassesGetTheStartupAnswer() {
        MainActivity main = startAndLoad();
        // The first request posts startup params with the plain listener and expects code 200. The
        // second uses the callback with the authkey of the params it sends.
        String url = HttpApi.getStartup();
        StartupListener listener = new StartupListener();
        OkHttpRequest.post(main).url(url).params(new CustomHttpParams(url, GsonUtils.getGson().toJson(new StartUpBean())).getHttpParams())
                .async(listener);
        // Either field being set ends the wait, and the error code goes into the failure message.
        AppHarness.waitFor(() -> listener.result != null || listener.error != 0, 5000);
        assertNotNull("error " + listener.error, listener.result);
        assertEquals(200, listener.result.getCode());

        CustomHttpParams params = new CustomHttpParams(url, GsonUtils.getGson().toJson(new StartUpBean()));
        StartupCallback callback = new StartupCallback(url, params.getAuthkey());
        OkHttpRequest.post(main).url(url).params(params.getHttpParams()).async(callback);
        AppHarness.waitFor(() -> callback.result != null || callback.error != 0, 5000);
        assertNotNull("error " + callback.error, callback.result);
    }

    private static Dialog shownDialog() {
        // Waits up to 2 s for a showing dialog, then fails if none is showing.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static View find(View v, String text) {
        // Depth-first search for the first TextView whose text matches the string character by
        // character. Returns null when nothing in the tree matches.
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
