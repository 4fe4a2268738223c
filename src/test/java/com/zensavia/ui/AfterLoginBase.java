package com.zensavia.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vallavel.zcwl.MainActivity;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.web.JsForWebHelper;
import com.zensavia.ui.view.floatview.FloatView;
import com.zensavia.ui.view.floatview.FloatViewManager;
import com.zensavia.ui.view.tips.TipsViewStackManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AccountServer;
import testsupport.AppHarness;

/** Own account path: MainActivity, a login through DkLoginActivity, then whatever the app opens next. */
abstract class AfterLoginBase {
    /**
     * This account is created again after every reset, in startGame.
     */
    static final String USER = "tipsuser1";
    static final String PASSWORD = "abc12345";

    ActivityController<MainActivity> mainCtl;
    MainActivity main;
    /**
     * Activities started through next(), in start order; the top one is last.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Controllers that next() has already paused, so closeAll and settle do not pause them a
     * second time.
     */
    private final List<ActivityController<?>> paused = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        AppHarness.servers();
        AccountServer.reset();
        // Runs before createAccount, so only logins saved by earlier tests are deleted.
        freshProcess();
        AccountServer.createAccount(USER, PASSWORD);
    }

    /** Starts the game page once the stand-ins are told what the startup reply carries. */
    void openGame() {
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        assertTrue(AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
    }

    /** Ends every screen; the float ball goes and the shipped plug-in list (channel build) comes back for later tests. */
    @After
    public void closeAll() throws Exception {
        // Main goes at index 0, so the backwards loop destroys it last, after every screen above
        // it.
        if (mainCtl != null) opened.add(0, mainCtl);
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            // Only a still-resumed screen is paused; one already paused by next() just stops and
            // is destroyed.
            if (!paused.contains(c)) c.pause();
            c.stop().destroy();
        }
        // main is null when a test never called openGame.
        if (main != null) FloatViewManager.getInstance(main).removeFloat();
        usePlugins(true);
    }

    private static void usePlugins(boolean repack) throws Exception {
        // Dropping the singleton makes getInstance build a new factory that reads the config under
        // the new SDK_REPACK value.
        field(PluginFactory.class, "instance").set(null, null);
        SdkConstants.SDK_REPACK = repack;
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Static SDK state outlives the Application Robolectric makes for each test: start from what a fresh process has,
     * on the built-in plug-in list (the setting DK_SDK_REPACK=false).
     */
    private static void freshProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        usePlugins(false);
        LoginHelper.clearLogin();
        UserLoginInfodao dao = UserLoginInfodao.getInstance(app);
        // Deletes every saved login, so no account left by an earlier test shows on the login
        // screen.
        for (UserInfoDbBean saved : dao.getUserLoginInfo()) dao.deleteUserLoginByName(saved.username);
        // SystemClock starts again in each test: forget the last click of the previous one.
        field(CommonHelper.class, "lastClickTime").set(null, -1L);
        // Dropping both singletons makes the ball get built again against this test's Activity.
        field(FloatViewManager.class, "instance").set(null, null);
        field(FloatView.class, "instance").set(null, null);
        TipsViewStackManager.getInstance().clear();
        SdkConstants.upgradeInfo = null;
        SdkConstants.isShowFloat = true;
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The game page calls js2java.callJavaFunc("login"); the login screen is filled in as a user would. */
    void login() {
        js("login");
        DkLoginActivity login = next(DkLoginActivity.class, 3000);
        View register = view(login, "userNameRegisterView");
        // If the screen opens on registration, it is switched back to the login form first.
        if (register.getVisibility() == View.VISIBLE) view(login, "ll_uRegisterBackLogin").performClick();
        ((EditText) view(login, "et_loginAccount")).setText(USER);
        ((EditText) view(login, "et_loginPwd")).setText(PASSWORD);
        View agree = view(login, "cb_select_agree");
        // A click toggles the box, so it is clicked only while unchecked.
        if (!((CheckBox) agree).isChecked()) agree.performClick();
        view(login, "btn_loginSubmit").performClick();
        assertNotNull(AppHarness.jsCall("loginSuccess", 10000));
        // Settling needs the login screen to be finishing already; its assert would fail
        // otherwise.
        assertTrue(AppHarness.waitFor(login::isFinishing, 3000));
        settle(login);
    }

    void js(String name) {
        // The "js2java" interface is MainActivity itself, hence the cast.
        WebView web = view(main, "webView");
        ((MainActivity) shadowOf(web).getJavascriptInterface("js2java")).callJavaFunc(name);
    }

    /** Waits for the app to start an Activity of this class and runs it as the system would (the one below pauses). */
    <T extends Activity> T next(Class<T> cls, long ms) {
        // A one-element array, so the lambda can hand back what it found.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent i;
            // getNextStartedActivity consumes the intent. Starts of other classes are dropped, and
            // the loop stops at the first match so later starts stay queued.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        }, ms);
        assertNotNull("not started: " + cls.getSimpleName(), found[0]);
        // The screen below pauses, as the system would do, and is remembered as paused.
        paused.add(top().pause());
        // Built from the started intent, so getIntent() carries the extras the app put in.
        ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).setup();
        opened.add(c);
        return c.get();
    }

    private ActivityController<?> top() {
        // With nothing opened, the game Activity is on top.
        return opened.isEmpty() ? mainCtl : opened.get(opened.size() - 1);
    }

    /** An opened Activity finished: it is destroyed and the one below resumes. */
    void settle(Activity finished) {
        assertTrue(finished.isFinishing());
        // Iterates over a copy because the list is changed inside the loop.
        for (ActivityController<?> c : new ArrayList<>(opened)) {
            if (c.get() == finished) {
                c.pause().stop().destroy();
                opened.remove(c);
                // After the removal, top() is the screen below. It resumes and no longer counts as
                // paused.
                paused.remove(top().resume());
            }
        }
        // The condition never holds, so this always waits the full 100 ms.
        AppHarness.waitFor(() -> false, 100);
    }

    /** The page's JS bridge (zensavia); the main looper first runs 600 ms so a new call is not a double click. */
    static JsForWebHelper page(Activity web) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return (JsForWebHelper) shadowOf((WebView) view(web, "wv_content")).getJavascriptInterface("zensavia");
    }

    /** What a WebView form post sends and gets back (the stand-in's page). */
    static String post(String url, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, String id) {
        // The id is looked up by resource name in the app's package. The cast is unchecked, so a
        // wrong type fails where the caller assigns the result.
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }
}
