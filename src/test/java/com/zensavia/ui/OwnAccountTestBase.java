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

import com.vallavel.zcwl.AppData;
import com.vallavel.zcwl.MainActivity;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.ActivityLifecycleHelper;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

/** The game page on the built-in account system (DK_SDK_REPACK=false: plug-in type 0 only). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public abstract class OwnAccountTestBase {
    protected MainActivity main;
    /**
     * Controllers are kept in start order. closeScreens walks the list backwards.
     */
    protected final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        AppHarness.servers();
        AccountServer.reset();
        // The setting DK_SDK_REPACK=false. The plug-in factory outlives the Application, and the Application
        // has already read the shipped (channel) list into it, so start from a new factory.
        Field instance = PluginFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new factory.
        instance.set(null, null);
        // This must be set before loadPluginInfo reads the list.
        SdkConstants.SDK_REPACK = false;
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        // No role from an earlier test reaches this one. payWithoutRoleOrAmount counts on that.
        AppData.roleInfo = null;
        // A new process: no session from an earlier test, and the Application's own lifecycle hook (Sdk registers
        // it on the first Application of the JVM only).
        LoginHelper.clearLogin();
        // SystemClock starts again in each test: forget the last click of the previous one.
        Field lastClick = CommonHelper.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -1L);
        Field hooks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        hooks.setAccessible(true);
        boolean hooked = false;
        // The hook is registered only if the Application has none yet, so it never runs twice.
        for (Object hook : (List<?>) hooks.get(RuntimeEnvironment.getApplication())) {
            hooked |= hook instanceof ActivityLifecycleHelper;
        }
        if (!hooked) RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleHelper());
        UserLoginInfodao dao = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication());
        // Each test starts with no saved accounts. Otherwise the login screen would open on quick
        // login.
        for (UserInfoDbBean saved : dao.getUserLoginInfo()) {
            dao.deleteUserLoginByName(saved.username);
        }
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(game);
        main = game.get();
        // The setup load is the first one. Tests expect 2 after a reload.
        assertTrue("game page", AppHarness.waitFor(() -> gameLoads() == 1, 10000));
    }

    /** Ends what the test left open, as leaving the process would (the login screen's views are held statically). */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = opened.get(i);
            // Screens already destroyed by destroyIfFinishing are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** How often the game page was loaded. */
    protected static int gameLoads() {
        int n = 0;
        for (String url : AppHarness.loaded()) {
            // Only loads of the game page count. javascript: calls are left out.
            if (url.startsWith("http://127.0.0.1:18086/game.html")) n++;
        }
        return n;
    }

    /** The game page calls js2java.callJavaFunc(name[, param]). */
    protected void js(String name, String param) {
        WebView web = main.findViewById(main.getResources().getIdentifier("webView", "id", main.getPackageName()));
        MainActivity bridge = (MainActivity) shadowOf(web).getJavascriptInterface("js2java");
        if (param == null) bridge.callJavaFunc(name); else bridge.callJavaFunc(name, param);
        // The idle runs what the call posted and lets the next click count.
        idle(600);
    }

    /** Runs the main looper (and SystemClock) for ms: apart from everything else it lets a new click count. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the Activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no Activity started", next);
        // A different Activity than the one the test expects fails here, rather than being built.
        assertTrue(next.toString(), next.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        opened.add(c);
        return c.get();
    }

    protected ActivityController<? extends Activity> controller(Activity a) {
        // Returns null for an Activity not opened through this class. Callers that chain on the
        // result would then fail.
        for (ActivityController<? extends Activity> c : opened) if (c.get() == a) return c;
        return null;
    }

    /** Ends a finishing Activity as the system would (its onDestroy runs). */
    protected void destroyIfFinishing(Activity a) {
        // The isDestroyed check keeps a second call from destroying the screen again.
        if (a.isFinishing() && !a.isDestroyed()) controller(a).pause().stop().destroy();
    }

    protected static <T extends View> T find(View root, String id) {
        T v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    protected static <T extends View> T find(Activity a, String id) {
        return find(a.getWindow().getDecorView(), id);
    }

    protected static void fill(View root, String id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    protected static void click(View root, String id) {
        // Without this gap, the click could fall within the app's repeat-click window and be
        // dropped.
        idle(600);
        find(root, id).performClick();
        // Runs what the click posted right away.
        idle(50);
    }

    protected static void agree(View root) {
        CheckBox box = find(root, "cb_select_agree");
        // The box is clicked first, as a player would. If the click did not check it, it is
        // checked directly.
        if (!box.isChecked()) box.performClick();
        if (!box.isChecked()) box.setChecked(true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for java2js.callJsFunc('name'...) among the loads after the first `since`; returns it or null. */
    protected static String jsCall(String name, int since, long ms) {
        String[] found = new String[1];
        AppHarness.waitFor(() -> {
            List<String> all = AppHarness.loaded();
            for (int i = since; i < all.size(); i++) {
                // The closing quote after the name keeps a name from matching a longer one that
                // starts with it.
                if (all.get(i).startsWith("javascript:java2js.callJsFunc('" + name + "'")) {
                    // The first matching call at or after index since is returned.
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        }, ms);
        return found[0];
    }

    protected static int mark() {
        // Calls recorded after this point have an index at least this large.
        return AppHarness.loaded().size();
    }

    protected static String jsArg(String call) {
        // Returns what lies between the first comma and the last character. For
        // callJsFunc('x',ARG) it gives ARG.
        return call == null ? null : call.substring(call.indexOf(',') + 1, call.length() - 1);
    }

    protected DkLoginActivity openLogin() {
        js("login", null);
        return started(DkLoginActivity.class);
    }

    /** Logs in on the account screen with name and password; returns the loginSuccess argument (a JSON string literal). */
    protected String loginWith(String name, String password) {
        DkLoginActivity login = openLogin();
        View loginView = find(login, "loginView");
        // The screen may open on user-name register instead of on the login view.
        if (loginView.getVisibility() != View.VISIBLE) click(find(login, "userNameRegisterView"), "ll_uRegisterBackLogin");
        fill(loginView, "et_loginAccount", name);
        fill(loginView, "et_loginPwd", password);
        agree(loginView);
        // The mark is taken after filling, so only this submit's calls count.
        int since = mark();
        click(loginView, "btn_loginSubmit");
        String call = jsCall("loginSuccess", since, 10000);
        assertNotNull("loginSuccess, toast " + toast(), call);
        destroyIfFinishing(login);
        // the notices shown after a login (e.g. the real-name tip) are not what these tests look at
        idle(100);
        // Every queued Activity start is dropped, with the looper run between checks.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle(100);
        }
        return jsArg(call);
    }
}
