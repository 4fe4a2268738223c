package com.valnonix.fusion_anti_addiction_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vallavel.zcwl.MainActivity;
import com.valnonix.fusion_anti_addiction_sdk.callback.IRealNameCallback;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionWebActivity;
import com.valnonix.lzyzsd.jsbridge.BridgeWebView;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.http.HttpRequestApi;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.realname.DialogHelper2;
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
    private static final LocalDate ADULT = LocalDate.now().minusYears(30);
    private static final LocalDate AGED_10 = LocalDate.now().minusYears(10).minusDays(1);

    private final List<String> calls = new CopyOnWriteArrayList<>();
    private RealNameServer server;
    private MainActivity main;
    private FusionAntiSdk sdk;

    @Before
    public void startApp() throws Exception {
        AppHarness.servers();
        server = realNameServer();
        SdkConstants.SDK_REPACK = false;
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("SDK init", AppHarness.waitFor(() -> Sdk.getInstance().isInitSuccess(), 10000));
        sdk = FusionAntiSdk.getInstance();
        sdk.logout();
        IRealNameCallback app = sdk.listener;
        sdk.setRealNameListener((IRealNameCallback) Proxy.newProxyInstance(IRealNameCallback.class.getClassLoader(),
                new Class<?>[]{IRealNameCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return method.invoke(app, args);
                }));
    }

    @After
    public void endSession() {
        sdk.logout();
        DialogHelper2.getInstance().dismiss();
    }

    @Test
    public void loginCheckFollowsLevelAndStatus() {
        // init: the real-name server of the BASE_URL setting is asked with DK_APPID
        String adult = login(1, 0);
        assertEquals("AllowLogin", next());
        assertTrue(request("GET /api/realname/userStatus?").contains("appId=10001"));
        assertTrue(AppHarness.waitFor(() -> request("GET /api/realname/userstatus/getuseragelevel?appId=10001&uid=" + adult) != null, 5000));
        assertNull(sdk.timer);
        assertFalse(AppHarness.waitFor(() -> dialogShows(str(R.string.EnterGameMessage)), 500));

        FusionHelper.logout();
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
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
        ShadowActivity.IntentForResult page = page(1);
        assertTrue(AppHarness.loaded().toString(), AppHarness.loaded().contains("http://127.0.0.1:18082/realname/bindProfile?appId=10001&uid=" + uid
                + "&deviceId=" + app.util.DeviceUtils2.getDeviceId(main) + "&sessionId=" + app.realname.RealNameUrls.sessionId
                + "&screen=mini"));
        pageReturns(page, bind(uid, ADULT));
        assertEquals("AllowLogin", next());

        // from 2: a guest binds from the game
        FusionHelper.logout();
        String guest = login(0, 0);
        assertEquals("AllowLogin", next());
        sdk.bindRealName(guest);
        pageReturns(page(2), bind(guest, ADULT));
        assertEquals("BindSuccess", next());
        assertNull(sdk.timer);
    }

    @Test
    public void realNamePageAtGuestTimeAndPay() throws Exception {
        // from 3: the guest time is used up
        String guest = login(0, 0);
        assertEquals("AllowLogin", next());
        server.setUserStatus(guest, 1);
        new GuestTimeCheckTask(new LoginCheckCallback(sdk)).run();
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.GuestTimeLimitMessage)), 5000));
        click(str(R.string.RealNameConfirm));
        pageReturns(page(3), bind(guest, ADULT));
        assertNull(sdk.timer);
        assertEquals(guest, sdk.currentUid);

        // from 4: a guest pays, binds as a 10-year-old, and 60 is over the single payment limit of 50
        FusionHelper.logout();
        String payer = login(0, 0);
        assertEquals("AllowLogin", next());
        sdk.checkMoneyLimit(payer, 60f);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.RealNameMessage)), 5000));
        click(str(R.string.RealNameConfirm));
        pageReturns(page(4), bind(payer, AGED_10));
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage2), next());
    }

    @Test
    public void onlineTimeChecks() {
        String minor = login(4, 0);
        assertEquals("AllowLogin", next());
        new MinorTimeCheckTask(new LoginCheckCallback(sdk)).run();
        assertFalse(AppHarness.waitFor(() -> !calls.isEmpty(), 1000));
        server.addOnlineSeconds(minor, RealNameServer.MINOR_ONLINE_LIMIT);
        new TimeCheckTask(sdk).run();
        assertEquals("OffLine:" + str(R.string.JuvenilesTimeLimitMessage2), next());
        assertTrue(dialogShows(str(R.string.JuvenilesTimeLimitMessage2)));
        assertNull(sdk.currentUid);
        assertNotNull(AppHarness.jsCall("logoutSuccess", 5000));

        DialogHelper2.getInstance().dismiss();
        String other = login(2, 0);
        assertEquals("AllowLogin", next());
        server.setUserStatus(other, 3);
        new TimeCheckTask(sdk).run();
        assertEquals("OffLine:" + str(R.string.JuvenilesTimeLimitMessage3), next());

        // a guest who got verified meanwhile: the checks stop
        String guest = login(0, 0);
        assertEquals("AllowLogin", next());
        server.setUserLevel(guest, 1);
        new GuestTimeCheckTask(new LoginCheckCallback(sdk)).run();
        assertTrue(AppHarness.waitFor(() -> sdk.timer == null, 5000));
        assertEquals(guest, sdk.currentUid);
    }

    @Test
    public void payLimits() throws Exception {
        String uid = login(3, 0);
        assertEquals("AllowLogin", next());
        // the game page pays: ZensaVia.pay -> FusionHelper.checkMoneyLimit
        pay(60);
        assertNotNull(AppHarness.jsCall("payFailed", 5000));
        assertTrue(dialogShows("超出单次充值限额50元"));
        pay(30);
        assertTrue(AppHarness.waitFor(() -> request("GET /api/realname/Rechargereport/checkMoneyLimit?appId=10001&uid=" + uid + "&money=30.0") != null, 5000));
        AppHarness.waitFor(() -> false, 3000);
        System.out.println("PAYDBG " + AppHarness.loaded() + " " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() + " " + shadowOf(main).getNextStartedActivity());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) System.out.println("PAYDLG " + d);

        // FusionAntiSdk.checkMoneyLimit -> PayLimitCallback
        sdk.checkMoneyLimit(uid, 60f);
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage2), next());
        sdk.checkMoneyLimit(uid, 30f);
        assertEquals("AllowPay", next());
        sdk.sendCharge(uid, "order-1", 180f);
        assertTrue(AppHarness.waitFor(() -> server.getRechargedThisMonth(uid) == 180, 5000));
        sdk.checkMoneyLimit(uid, 30f); // over the month's 200
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage2), next());
        server.setUserLevel(uid, 2);
        sdk.checkMoneyLimit(uid, 1f);
        assertEquals("ForbidPay:" + str(R.string.JuvenilesPayLimitMessage1), next());
        server.setUserLevel(uid, 0);
        sdk.checkMoneyLimit(uid, 1f);
        assertTrue(AppHarness.waitFor(() -> dialogShows(str(R.string.RealNameCancle)), 5000));
        click(str(R.string.RealNameCancle));
        assertEquals("ForbidPay:" + str(R.string.RealNameMessage), next());
    }

    // ---- helpers

    /** A login success of the built-in account path for a new user the server knows at the given level/status. */
    private String login(int level, int status) {
        String uid = "anti" + System.nanoTime();
        server.setUserLevel(uid, level);
        if (status != 0) server.setUserStatus(uid, status);
        JsonObject result = new JsonObject();
        result.addProperty("cp_user_token", "token-" + uid);
        result.addProperty("id", uid);
        result.addProperty("mem_id", uid);
        result.addProperty("idcard", "1");
        HttpRequestApi.dealLoginSuccess("", new Gson().fromJson(result, LoginResultBean.class));
        return uid;
    }

    /** The next IRealNameCallback call ("Name" or "Name:message"), waiting up to 5 s. */
    private String next() {
        AppHarness.waitFor(() -> !calls.isEmpty(), 5000);
        return calls.isEmpty() ? null : calls.remove(0);
    }

    private void pay(int price) throws Exception {
        Object js2java = shadowOf(webView()).getJavascriptInterface("js2java");
        js2java.getClass().getMethod("callJavaFunc", String.class, String.class).invoke(js2java, "pay",
                "{\"orderId\":\"o" + System.nanoTime() + "\",\"price\":" + price + ",\"productId\":\"p1\",\"productName\":\"gems\"}");
    }

    /** The real-name page MainActivity was asked to open (request code 1127, from, screen "mini"). */
    private ShadowActivity.IntentForResult page(int from) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("page opened", started);
        assertEquals(FusionWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1127, started.requestCode);
        assertEquals(from, started.intent.getIntExtra("from", 0));
        assertEquals("mini", started.intent.getStringExtra("screen"));
        return started;
    }

    /** Opens the page, lets it call bindProfileAndReturnStatus as its script does, and returns its result to MainActivity. */
    private void pageReturns(ShadowActivity.IntentForResult started, String statusJson) throws Exception {
        FusionWebActivity page = Robolectric.buildActivity(FusionWebActivity.class, started.intent).setup().get();
        BridgeWebView web = find(page.getWindow().getDecorView(), BridgeWebView.class);
        BridgeWebView bridge = (BridgeWebView) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        bridge.postMessage(new JSONObject().put("handlerName", "bindProfileAndReturnStatus")
                .put("data", URLEncoder.encode(statusJson, "UTF-8")).put("callbackId", "cb_1").toString());
        assertTrue(AppHarness.waitFor(page::isFinishing, 5000));
        shadowOf(main).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** What the page's script does on submit: POST /api/realname/bind, then hand the "data" object on. */
    private static String bind(String uid, LocalDate birth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + RealNameServer.PORT + "/api/realname/bind").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + uid + "&name=" + URLEncoder.encode("张三", "UTF-8") + "&idNo="
                    + RealNameServer.idNumberFor(birth)).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(1, reply.getInt("code"));
            return reply.getJSONObject("data").toString();
        }
    }

    private String request(String prefix) {
        for (String r : server.getRequests()) if (r.startsWith(prefix)) return r;
        return null;
    }

    private String str(int id) {
        return main.getString(id);
    }

    private static boolean dialogShows(String text) {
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
        throw new AssertionError("no dialog shows " + text);
    }

    private WebView webView() {
        return main.findViewById(main.getResources().getIdentifier("webView", "id", main.getPackageName()));
    }

    private static View find(View v, String text) {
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
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The real-name stand-in that Servers started (it holds port 18082). */
    @SuppressWarnings("unchecked")
    private static RealNameServer realNameServer() throws Exception {
        Field running = Servers.class.getDeclaredField("RUNNING");
        running.setAccessible(true);
        for (Object[] s : (List<Object[]>) running.get(null)) if (s[1] instanceof RealNameServer) return (RealNameServer) s[1];
        throw new IllegalStateException("the real-name stand-in is not running in this JVM");
    }
}
