/*
 * Shared setup for the SDK tests: before each test it prepares the AppHarness servers, resets
 * LdServer and the SDK session, builds a plain game Activity and stores consent as given; after
 * each test it releases the SDK on that Activity. Helpers wrap the manager calls init and
 * showLoginView and capture their callbacks, while the view helpers look views up by resource
 * name, type into fields, tick boxes and click. Waiting goes through AppHarness.waitFor, both to
 * poll for a condition and, in settle, with a condition that never holds, to wait out a fixed
 * time.
 */
package com.ld.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.common.tools.pref.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.LdServer;
import testsupport.AppHarness;

/** A game Activity with the LD consent given, LdSdkManger set up against the LD stand-in server. */
public abstract class LdTestBase {
    protected static final String SECRET = "ld-test-app-secret";
    /**
     * The Activity the SDK is attached to; it is rebuilt for every test.
     */
    protected Activity game;
    /** Every LoginCallBack: code, uid, timestamp, sign, desc. */
    protected final List<String[]> logins = new ArrayList<>();

    @Before
    public void setUpGame() {
        AppHarness.servers();
        LdServer.reset();
        // Clearing the session makes each test start signed out.
        SdkSetting.getInstance().setSession(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent is stored as given so tests that don't exercise it are not asked;
        // LdSdkMangerTest sets it back to false to test the consent dialog.
        UserPreference.getDevicePreference().setPrefBoolean(game, "user_empower", true);
    }

    @After
    public void release() {
        // DoRelease removes what the SDK put on the game Activity, such as the float ball, so
        // nothing carries into the next test.
        LdSdkManger.getInstance().DoRelease(game);
    }

    /** LdSdkManger.init as LeiDianHelper calls it; returns the InitCallBack code. */
    protected int init(String secret) {
        LdInfo info = new LdInfo();
        info.gameId = "1001";
        info.channel = "2001";
        info.sunChannel = "1";
        info.appSecret = secret;
        // Integer.MIN_VALUE marks that no answer has come yet; the assertion fails the test if
        // none arrives within 5 s.
        int[] code = {Integer.MIN_VALUE};
        LdSdkManger.getInstance().init(game, info, (c, desc) -> code[0] = c);
        assertTrue(AppHarness.waitFor(() -> code[0] != Integer.MIN_VALUE, 5000));
        return code[0];
    }

    /** showLoginView, then the LoginActivity it started. */
    protected LoginActivity showLogin() {
        LdSdkManger.getInstance().showLoginView(game,
                (code, uid, ts, sign, desc) -> logins.add(new String[]{String.valueOf(code), uid, ts, sign, desc}));
        // showLoginView starts LoginActivity with a plain startActivity, so the test builds that
        // activity itself from the recorded Intent.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** The next LoginCallBack (waits for it). */
    String[] nextLogin(int before) {
        // Passing the size from before the action lets the caller pick out the callback that
        // action caused; null means none came within 5 s.
        AppHarness.waitFor(() -> logins.size() > before, 5000);
        return logins.size() > before ? logins.get(before) : null;
    }

    /** Signs the account in through the account form. */
    protected String[] formLogin(LoginActivity login, String user, String password) {
        type(login, "account_edit", user);
        type(login, "password_edit", password);
        // The agreement box is ticked before login_btn is tapped.
        check(login, "agreement_check");
        int before = logins.size();
        click(login, "login_btn");
        return nextLogin(before);
    }

    protected static int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        // Resolves an id from its resource name in the application package; getIdentifier returns
        // 0 when there is no such name.
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    /** The view of that id under root (asserted present). */
    protected static View find(View root, String name) {
        View v = root.findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Unlike find, this returns null for a missing view instead of asserting.
     */
    static View v(Activity a, String name) {
        return a.findViewById(id(name));
    }

    static void type(Activity a, String name, String text) {
        ((TextView) v(a, name)).setText(text);
    }

    static String text(Activity a, String name) {
        return ((TextView) v(a, name)).getText().toString();
    }

    static void check(Activity a, String name) {
        ((android.widget.CheckBox) v(a, name)).setChecked(true);
    }

    static void click(Activity a, String name) {
        View view = v(a, name);
        assertNotNull(name, view);
        view.performClick();
        settle(50);
    }

    /** Taps the LD float ball on the game; the user centre it opens. */
    protected UserCenterPopupWindow tapFloatBall() {
        LdSdkManger.getInstance().showFloatView(game);
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        // The ball is taken to be the last child of the content view, which relies on
        // showFloatView having added it last.
        content.getChildAt(content.getChildCount() - 1).performClick();
        UserCenterPopupWindow center = (UserCenterPopupWindow) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        return center;
    }

    /** Waits until the toast was shown. */
    static boolean toast(String text) {
        return AppHarness.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(text), 5000);
    }

    static void settle(long ms) {
        // The condition never holds, so this just runs for ms milliseconds.
        AppHarness.waitFor(() -> false, ms);
    }
}
