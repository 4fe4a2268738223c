/*
 * Drives the anti-addiction flow end to end under Robolectric, reading the SDK's reactions from
 * three places: the recorded IRealNameCallback calls, the dialogs on screen and the requests
 * RealNameServer logged. startApp rebuilds the plug-in factory, builds MainActivity and waits for
 * SDK init. It then wraps the SDK's listener in a proxy that records each call before forwarding
 * it, so next() can consume callbacks in order while the app still reacts. Each test logs in a
 * fresh account whose level and status were preset on the server. Real-name pages are played by
 * opening FusionWebActivity from the recorded intent, posting its form, feeding the result page's
 * handler call into the bridge and returning the page's result to MainActivity. endSession logs
 * out, clears the login and dismisses the dialog, so no user or dialog reaches the next test.
 */
package com.valnonix.fusion_anti_addiction_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallavel.zcwl.MainActivity;
import com.valnonix.fusion_anti_addiction_sdk.callback.IRealNameCallback;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionWebActivity;
import com.valnonix.lzyzsd.jsbridge.BridgeWebView;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.LoginImpl;
import com.zensavia.ui.activity.DkWebPayActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.realname.AntiAddictionDialogHelper;
import app.realname.RealNameUrls;
import app.util.DeviceIdUtils;
import app.zenvario.impl.GuestTimeCheckTask;
import app.zenvario.impl.LoginCheckCallback;
import app.zenvario.impl.MinorTimeCheckTask;
import app.zenvario.impl.TimeCheckTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import stubs.RealNameServer;
import stubs.Servers;
import testsupport.AppHarness;

/**
 * Anti-addiction with the shipped setting DK_SDK_ANTI_ADDICTION=true, on the built-in account path: MainActivity
 * starts it (ZensaVia.init -> FusionHelper.initFusionSDK), a login success (HttpRequestApi.dealLoginSuccess) asks the
 * real-name stand-in, and every IRealNameCallback call is recorded on its way to FusionHelper's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class FusionAntiSdkTest {
    /**
     * Thirty years back from today, so the ID number built from it reads as an adult whatever day
     * the test runs.
     */
    private static final LocalDate ADULT = LocalDate.now().minusYears(30);
    /**
     * One day past the tenth birthday, so the holder is already 10 on any run date; binding this
     * age makes 60 exceed the single payment limit of 50.
     */
    private static final LocalDate AGED_10 = LocalDate.now().minusYears(10).minusDays(1);

    /**
     * Copy-on-write because the proxy appends from SDK threads while the test thread polls and
     * removes entries in next().
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private RealNameServer server;
    private MainActivity main;
    private FusionAntiSdk sdk;

    @Before
    public void startApp() throws Exception {
        // Resets the harness's servers and its record of WebView loads before anything logs in.
        AppHarness.servers();
        AccountServer.reset();
        LoginHelper.clearLogin(); // a session of an earlier test would be reported online and expire ours
        // Kept so tests can preset each user's level and status and read back the requests the
        // server got.
        server = Servers.running(RealNameServer.class);
        // Runs before the activity is built, so that activity's init sees only the freshly loaded
        // plug-in list.
        ownAccountBuild();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init finishes off the test thread, so it is polled for up to 10 s; every later step
        // relies on it.
        assertTrue("SDK init", AppHarness.waitFor(() -> Sdk.getInstance().isInitSuccess(), 10000));
        sdk = FusionAntiSdk.getInstance();
        // Clears a uid an earlier test may have left in the singleton, since a second user is
        // refused while one is logged in.
        sdk.logout();
        // The app's own listener, captured before it is replaced so the proxy can forward every
        // call and the app still shows its dialogs and tells the page.
        IRealNameCallback app = sdk.listener;
        sdk.setRealNameListener((IRealNameCallback) Proxy.newProxyInstance(IRealNameCallback.class.getClassLoader(),
                new Class<?>[]{IRealNameCallback.class}, (proxy, method, args) -> {
                    // Records "Name" for calls without arguments and "Name:firstArg" otherwise,
                    // e.g. ForbidLogin:<message>; arguments past the first are dropped.
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return method.invoke(app, args);
                }));
    }

    @After
    public void endSession() {
        sdk.logout();
        LoginHelper.clearLogin();
        AntiAddictionDialogHelper.getInstance().dismiss();
    }

    @Test
    public void loginCheckFollowsLevelAndStatus() throws Exception {
        // init: DK_SDK_ANTI_ADDICTION=true, and the server of the BASE_URL setting is asked with DK_APPID
        assertTrue(FusionHelper.SDK_ANTI_ADDICTION);
        // Level 1, status 0: login is allowed, and no timer or entry dialog follows.
        String adult = login(1, 0);
        assertEquals("AllowLogin", next());
        assertTrue(requested("GET /api/realname/userStatus?", "appId=10001", "uid=" + adult));
        // The age-level request follows the status request, so it is polled instead of checked at
        // once.
        assertTrue(AppHarness.waitFor(() -> requested("GET /api/realname/userstatus/getuseragelevel?appId=10001&uid=" + adult), 5000));
        assertNull(sdk.timer);
        assertFalse(AppHarness.waitFor(() -> dialogShows(str(R.string.EnterGameMessage)), 500));
        // one user at a time; the refusal is a toast, shown from any thread
        Thread other = new Thread(() -> FusionHelper.getRealNameState("intruder"));
        other.start();
        other.join();
        assertTrue(AppHarness.waitFor(() -> "请先注销当前账户再进行下一个玩家的登录！".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // The refused uid never reaches the server.
        assertFalse(requested("GET /api/realname/userStatus?", "uid=intruder"));

        FusionHelper.logout();
        // A guest is allowed too, but a timer starts and the entry message dialog shows.
        login(0, 0); // guest
        assertEquals("AllowLogin", next());
        assertNotNull(sdk.timer);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.EnterGameMessage)), 5000));

        FusionHelper.logout();
        login(3, 0); // minor in allowed hours
        assertEquals("AllowLogin", next());
        assertNotNull(sdk.timer);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.EnterGameMessage)), 5000));

        FusionHelper.logout();
        // Status 2 forbids the login: the limit dialog shows, the SDK drops the uid and the game
        // page is told logoutSuccess.
        login(3, 2); // minor out of hours
        assertEquals("ForbidLogin:" + str(R.string.JuvenilesTimeLimitMessage1), next());
        assertTrue(dialogShows(str(R.string.JuvenilesTimeLimitTitle)));
        assertNull(sdk.currentUid);
        assertNotNull(AppHarness.jsCall("logoutSuccess", 5000));
    }

    @Test
    public void realNamePageAtLoginAndBind() throws Exception {
        // from 1: not verified and no guest time left
        String uid = login(0, 1);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.RealNameMessage)), 5000));
        click(str(R.string.RealNameConfirm));
        // Read before the page opens, because the expected bind URL must carry this same session
        // id.
        String session = RealNameUrls.sessionId;
        pageReturns(page(1), ADULT);
        // Exact match on the page URL: appId, uid, device id, session and screen in this order, so
        // any change to the query breaks it.
        assertTrue(AppHarness.loaded().contains("http://127.0.0.1:18082/realname/bindProfile?appId=10001&uid=" + uid
                + "&deviceId=" + DeviceIdUtils.getDeviceId(main) + "&sessionId=" + session + "&screen=mini"));
        assertEquals("AllowLogin", next());

        // from 2: a guest binds from the game
        FusionHelper.logout();
        String guest = login(0, 0);
        assertEquals("AllowLogin", next());
        // Binding started by the game opens the page with from=2; an adult bind reports
        // BindSuccess and stops the guest timer.
        sdk.bindRealName(guest);
        pageReturns(page(2), ADULT);
        assertEquals("BindSuccess", next());
        assertNull(sdk.timer);
    }

    @Test
    public void realNamePageAtGuestTimeAndPay() throws Exception {
        // from 3: the guest time is used up
        String guest = login(0, 0);
        assertEquals("AllowLogin", next());
        // Marks the guest time as used up before running the check task directly on the test
        // thread instead of waiting for its schedule.
        server.setUserStatus(guest, 1);
        new GuestTimeCheckTask(new LoginCheckCallback(sdk)).run();
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.GuestTimeLimitMessage)), 5000));
        click(str(R.string.RealNameConfirm));
        pageReturns(page(3), ADULT);
        // After an adult bind from 3 the timer is gone but the same user stays logged in.
        assertNull(sdk.timer);
        assertEquals(guest, sdk.currentUid);

        // from 4: a guest pays, binds as a 10-year-old, and 60 is over the single payment limit of 50
        FusionHelper.logout();
        String payer = login(0, 0);
        assertEquals("AllowLogin", next());
        // An unverified guest paying 60 is first asked for real-name verification.
        sdk.checkMoneyLimit(payer, 60f);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.RealNameMessage)), 5000));
        click(str(R.string.RealNameConfirm));
        // Bound as a 10-year-old, the pending 60 exceeds the single limit of 50, so the pay is
        // forbidden with message 2.
        pageReturns(page(4), AGED_10);
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage2), next());
    }

    @Test
    public void onlineTimeChecks() {
        String minor = login(4, 0);
        assertEquals("AllowLogin", next());
        new MinorTimeCheckTask(new LoginCheckCallback(sdk)).run();
        // With status still 0 the minor check reports nothing within a second.
        assertFalse(AppHarness.waitFor(() -> !calls.isEmpty(), 1000));
        server.setUserStatus(minor, 1); // the day's time is used up
        // Status 1 makes this check send the user offline with message 2, show it, clear the uid
        // and tell the page logoutSuccess.
        new TimeCheckTask(sdk).run();
        assertEquals("OffLine:" + str(R.string.JuvenilesTimeLimitMessage2), next());
        assertTrue(dialogShows(str(R.string.JuvenilesTimeLimitMessage2)));
        assertNull(sdk.currentUid);
        assertNotNull(AppHarness.jsCall("logoutSuccess", 5000));

        String other = login(2, 0);
        assertEquals("AllowLogin", next());
        // Status 3 yields message 3 instead of 2.
        server.setUserStatus(other, 3);
        new TimeCheckTask(sdk).run();
        assertEquals("OffLine:" + str(R.string.JuvenilesTimeLimitMessage3), next());
        // the new dialog replaced the earlier one
        assertTrue(dialogShows(str(R.string.JuvenilesTimeLimitMessage3)));
        assertFalse(dialogShows(str(R.string.JuvenilesTimeLimitMessage2)));

        // a guest who got verified meanwhile: the checks stop
        String guest = login(0, 0);
        assertEquals("AllowLogin", next());
        // Level 1 is set after login, so the guest check finds a verified user, stops the timer
        // and keeps the uid.
        server.setUserLevel(guest, 1);
        new GuestTimeCheckTask(new LoginCheckCallback(sdk)).run();
        assertTrue(AppHarness.waitFor(() -> sdk.timer == null, 5000));
        assertEquals(guest, sdk.currentUid);
    }

    @Test
    public void payLimits() throws Exception {
        // Level 3 is the user whose single limit of 50 and monthly limit of 200 are checked below.
        String uid = login(3, 0);
        assertEquals("AllowLogin", next());
        // the game page pays: ZensaVia.pay -> FusionHelper.checkMoneyLimit
        pay(60);
        assertNotNull(AppHarness.jsCall("payFailed", 5000));
        assertTrue(dialogShows("超出单次充值限额50元"));
        js("submit", "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":9}");
        pay(30);
        // 30 passes, so the check request carries money=30.0, the float's string form, and the web
        // pay activity starts.
        assertTrue(AppHarness.waitFor(() -> requested("GET /api/realname/Rechargereport/checkMoneyLimit?appId=10001&uid=" + uid + "&money=30.0"), 5000));
        assertTrue(AppHarness.waitFor(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(DkWebPayActivity.class.getName());
        }, 5000));

        // FusionAntiSdk.checkMoneyLimit -> PayLimitCallback
        sdk.checkMoneyLimit(uid, 60f);
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage2), next());
        sdk.checkMoneyLimit(uid, 30f);
        assertEquals("AllowPay", next());
        // Snapshot of the month's total, so the 180 report can be awaited as an exact increase.
        double before = server.getRechargedThisMonth(uid);
        sdk.sendCharge(uid, "order-1", 180f);
        assertTrue(AppHarness.waitFor(() -> server.getRechargedThisMonth(uid) == before + 180, 5000));
        // At least 180 is now on record, and 180 + 30 = 210 is over 200.
        sdk.checkMoneyLimit(uid, 30f); // over the month's 200
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage2), next());
        // Level 2 forbids paying outright, with message 1.
        server.setUserLevel(uid, 2);
        sdk.checkMoneyLimit(uid, 1f);
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage1), next());
        // Level 0 asks for real name first; cancelling that dialog forbids the pay with the
        // real-name message.
        server.setUserLevel(uid, 0);
        sdk.checkMoneyLimit(uid, 1f);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.RealNameCancle)), 5000));
        click(str(R.string.RealNameCancle));
        assertEquals("ForbidPay:" + str(R.string.RealNameMessage), next());
    }

    @Test
    public void payRefusalWithoutCodeEndsInPayFailed() throws Exception {
        // a server of the BASE_URL setting that refuses with a message and no code
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // A message with no code field, the refusal shape under test.
            byte[] body = "{\"msg\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // The package's live metadata Bundle, so a new value is what the SDK reads next; the
        // finally block puts the shipped value back for later tests.
        Bundle meta = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData;
        String base = meta.getString("BASE_URL");
        meta.putString("BASE_URL", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            PayParams params = new PayParams();
            params.setPrice(6f);
            FusionHelper.checkMoneyLimit(main, params, false);
            assertNotNull(AppHarness.jsCall("payFailed", 5000));
            assertTrue(AppHarness.waitFor(() -> dialogShows("系统繁忙"), 3000));
            AppHarness.servers(); // forgets the WebView's loads
            // The recharge report to the same refusing server also ends in payFailed.
            FusionHelper.reportUserRecharge(main, "6.0", "");
            assertNotNull(AppHarness.jsCall("payFailed", 5000));
        } finally {
            meta.putString("BASE_URL", base);
            refusing.stop(0);
        }
    }

    // ---- helpers

    /**
     * The setting DK_SDK_REPACK=false (built-in account plug-in only). PluginFactory only adds to its list, and the
     * Application of this test has already loaded the shipped channel list, so it starts from a new factory.
     */
    private static void ownAccountBuild() throws Exception {
        // Nulling the private singleton field makes getInstance build a new factory with an empty
        // list; renaming that field breaks this reflection.
        Field instance = PluginFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Set before loading, so the new factory reads the non-repack setting.
        SdkConstants.SDK_REPACK = false;
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * A new account of the account stand-in (ID card on file), whose user the real-name stand-in knows at the given
     * level and status, logs in the way the SDK's login screen does it (HttpRequestManager.submitLogin, then
     * HttpRequestApi.dealLoginSuccess); returns its uid.
     */
    private String login(int level, int status) {
        // Name from the nanosecond clock mod 10^9, so each call gets a new account, e.g.
        // 1234567890123 gives anti567890123.
        String name = "anti" + (System.nanoTime() % 1_000_000_000L);
        String uid = AccountServer.createAccount(name, "pass1234").id;
        AccountServer.setIdcard(name, "1");
        server.setUserLevel(uid, level);
        server.setUserStatus(uid, status);
        HttpRequestManager.getInstance().submitLogin(main, name, "pass1234", new LoginImpl() {
            @Override
            public void onSuccess(String account, String pwd, LoginResultBean result) {
                HttpRequestApi.dealLoginSuccess("", result);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed login lands in calls, so next() returns the failure text instead of
                // null after a timeout.
                calls.add("login failed: " + msg);
            }
        });
        // Returns before the login completes; callers wait for its outcome with next().
        return uid;
    }

    /** The next IRealNameCallback call ("Name" or "Name:message"), waiting up to 5 s. */
    private String next() {
        AppHarness.waitFor(() -> !calls.isEmpty(), 5000);
        // Null when nothing arrived within 5 s, so assertEquals shows the mismatch; removing index
        // 0 keeps calls in arrival order.
        return calls.isEmpty() ? null : calls.remove(0);
    }

    private void pay(int price) throws Exception {
        // A nanoTime order id keeps each payment distinct.
        js("pay", "{\"orderId\":\"o" + System.nanoTime() + "\",\"price\":" + price
                + ",\"productId\":\"p1\",\"productName\":\"gems\",\"extension\":\"x\"}");
    }

    /** The game page's call js2java.callJavaFunc(name, json). */
    private void js(String name, String json) throws Exception {
        // Calls the same object the page's JavaScript sees, through reflection since its class is
        // not referenced here.
        Object js2java = shadowOf(webView()).getJavascriptInterface("js2java");
        js2java.getClass().getMethod("callJavaFunc", String.class, String.class).invoke(js2java, name, json);
    }

    /** The real-name page MainActivity was asked to open (request code 1127, from, screen "mini"). */
    private ShadowActivity.IntentForResult page(int from) {
        // Consumes the next started-for-result intent, so each opened page is checked once.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("page opened", started);
        assertEquals(FusionWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1127, started.requestCode);
        assertEquals(from, started.intent.getIntExtra("from", 0));
        assertEquals("mini", started.intent.getStringExtra("screen"));
        return started;
    }

    /**
     * Opens the page and sends its form as the WebView would (name and the ID number of someone born on that date, the
     * page's query as hidden inputs); the result page's onload hands its status to bindProfileAndReturnStatus, and the
     * page's result goes back to MainActivity.
     */
    private void pageReturns(ShadowActivity.IntentForResult started, LocalDate birth) throws Exception {
        FusionWebActivity page = Robolectric.buildActivity(FusionWebActivity.class, started.intent).setup().get();
        BridgeWebView web = find(page.getWindow().getDecorView(), BridgeWebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // Posts to the page URL's path plus /submit, e.g. …/realname/bindProfile?appId=… becomes
        // …/realname/bindProfile/submit, with the query as form fields.
        HttpURLConnection c = (HttpURLConnection) new URL(url.substring(0, url.indexOf('?')) + "/submit").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((url.substring(url.indexOf('?') + 1) + "&name=" + URLEncoder.encode("张三", "UTF-8") + "&idNo="
                    + RealNameServer.idNumberFor(birth)).getBytes(StandardCharsets.UTF_8));
        }
        Matcher onload;
        try (InputStream in = c.getInputStream()) {
            // Captures the single-quoted status argument of the result page's onload handler call.
            onload = Pattern.compile("callHandler\\('bindProfileAndReturnStatus','([^']*)'\\)")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(onload.find());
        BridgeWebView bridge = (BridgeWebView) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        // Hands the bridge the message the page's script would post, so the native handler runs as
        // it would in the WebView.
        bridge.postMessage(new JSONObject().put("handlerName", "bindProfileAndReturnStatus")
                .put("data", onload.group(1)).put("callbackId", "cb_1").toString());
        // The page finishes itself after the handler; its result code and intent are then
        // delivered to MainActivity.
        assertTrue(AppHarness.waitFor(page::isFinishing, 5000));
        shadowOf(main).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Whether the real-name stand-in got a request starting with prefix and holding every part. */
    private boolean requested(String prefix, String... parts) {
        for (String r : server.getRequests()) {
            // Every part may sit anywhere in the request line; with no parts this is a plain
            // prefix check.
            if (r.startsWith(prefix) && Arrays.stream(parts).allMatch(r::contains)) return true;
        }
        return false;
    }

    private String str(int id) {
        return main.getString(id);
    }

    private static boolean dialogShows(String text) {
        // Only dialogs still showing count, so a replaced dialog no longer matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    private static void click(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
        // Fails the test when no showing dialog holds the text.
        throw new AssertionError("no dialog shows " + text);
    }

    private WebView webView() {
        // Looked up by resource name, since the app's R class is not referenced here.
        return main.findViewById(main.getResources().getIdentifier("webView", "id", main.getPackageName()));
    }

    private static View find(View v, String text) {
        // Depth-first; the first TextView whose text contains the target wins, buttons included
        // since they extend TextView.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first; returns the first view of that type, or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
