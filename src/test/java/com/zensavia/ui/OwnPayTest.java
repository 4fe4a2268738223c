/*
 * Logs in a fresh server account before each test, then drives the SDK through the game page's js
 * bridge and ZensaVia calls. It checks role submits, web pay with order polling, the discount,
 * bind status, online and play-time reports, and forced logout. Pay tests open DkWebPayActivity,
 * post its form to the local pay endpoint to read the order id, and call the page's JS interface
 * as the page would. RealNameServer is found among the running servers by reflection and sets the
 * player's user level, which decides whether a direct pay passes. Results are read from java2js
 * callbacks after a mark(), from toasts, and from the requests and orders AccountServer recorded.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.vallavel.zcwl.AppData;
import com.zensavia.sdk.ZensaVia;
import com.zensavia.ui.activity.DkWebPayActivity;
import com.zensavia.ui.helper.web.JsForWebHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AccountServer;
import stubs.AppSession;
import stubs.RealNameServer;
import stubs.Servers;
import testsupport.AppHarness;

/** Role report, web pay with its order polling, discount, bind-mobile status and the reports after login. */
public class OwnPayTest extends OwnAccountTestBase {
    /**
     * Valid role data; removing the serverId pair gives the submit that is refused.
     */
    private static final String ROLE = "{\"dataType\":1,\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\","
            + "\"roleName\":\"hero\",\"roleLevel\":1,\"roleVip\":0,\"rolePartyName\":\"\",\"roleBalance\":0}";
    /**
     * Price 6 and count 1, so the paid order's amount and the discount's total_recharge both come
     * out as 6.
     */
    private static final String PAY = "{\"orderId\":\"cp1\",\"price\":6,\"count\":1,\"productId\":\"p1\","
            + "\"productName\":\"60 gems\",\"exchangeRate\":10,\"currencyName\":\"gem\",\"extension\":\"ext\"}";
    /**
     * Created in login() before each test; its id is the key for RealNameServer calls.
     */
    private AccountServer.Account player;

    @Before
    public void login() {
        player = AccountServer.createAccount("tester01", "abc12345");
        loginWith("tester01", "abc12345");
    }

    /**
     * Each entry of Servers.RUNNING is an Object[] whose element 1 is the server object; the first
     * RealNameServer found is returned.
     */
    private static RealNameServer realName() throws Exception {
        Field running = Servers.class.getDeclaredField("RUNNING");
        running.setAccessible(true);
        for (Object[] s : (List<Object[]>) running.get(null)) {
            if (s[1] instanceof RealNameServer) return (RealNameServer) s[1];
        }
        throw new AssertionError("real-name stand-in not running");
    }

    /** The pay page as the WebView would show it: posts the page's form to pay/sdkpay and returns the order id it names. */
    private static String orderOfPage(DkWebPayActivity pay) throws Exception {
        // The intent's urlParams, without its first character, are sent as the form body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18081/pay/sdkpay").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(pay.getIntent().getStringExtra("urlParams").substring(1).getBytes());
        }
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(html);
        }
        // Takes the first dkPayOrderId('...') in the returned HTML; there is none when the server
        // made no order, and then the result is null.
        Matcher m = Pattern.compile("dkPayOrderId\\('([^']+)'\\)").matcher(html.toString(StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /**
     * The object the pay page's WebView exposes to JS as "zensavia"; calling it stands for the
     * page's own script.
     */
    private static JsForWebHelper page(DkWebPayActivity pay) {
        WebView web = find(pay, "wv_content");
        return (JsForWebHelper) shadowOf(web).getJavascriptInterface("zensavia");
    }

    private DkWebPayActivity openPay() {
        js("pay", PAY);
        // The pay screen's start is awaited for up to 5 s before started() reads the intent.
        assertTrue(AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        return started(DkWebPayActivity.class);
    }

    @Test
    public void submitRoleInfo() {
        int since = mark();
        // Without serverId the submit fails with a toast.
        js("submit", ROLE.replace("\"serverId\":\"1\",", ""));
        assertNotNull(jsCall("submitFailed", since, 3000));
        assertEquals("服务器id不能为空", toast());
        js("submit", ROLE);
        assertNotNull(jsCall("submitSuccess", since, 5000));
        List<String> sent = AccountServer.requests();
        // Exactly one uproleinfo request, so the refused submit sent none.
        assertEquals(1, sent.stream().filter(r -> r.startsWith("user/uproleinfo")).count());
        assertTrue(sent.stream().anyMatch(r -> r.startsWith("user/uproleinfo") && r.contains("\"role_id\":\"r1\"")));
    }

    /** JSON that doesn't parse hands on empty params: the SDK's own checks refuse them, not the last role or payment. */
    @Test
    public void malformedRoleAndPayAreRefused() throws Exception {
        realName().setUserLevel(player.id, 1);
        js("submit", ROLE);
        // Sets up a valid earlier payment, so a fallback to it would show up as a started pay
        // page.
        AppData.initPayInfo(PAY);
        int since = mark();
        js("submit", "not-json{");
        assertNotNull(jsCall("submitFailed", since, 3000));
        assertEquals("服务器id不能为空", toast());
        js("pay", "not-json{");
        assertNotNull(jsCall("payFailed", since, 5000));
        assertEquals("订单id不能为空", toast());
        // Neither malformed call may start any Activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void webPayUnpaidPaidAndClosed() throws Exception {
        realName().setUserLevel(player.id, 1);
        js("submit", ROLE);
        // unpaid: the order is polled, then payFailed
        int since = mark();
        DkWebPayActivity pay = openPay();
        String orderId = orderOfPage(pay);
        assertNotNull(orderId);
        // Handing the page's order id to the bridge starts the order polling.
        page(pay).dkPayOrderId(orderId);
        idle(600);
        page(pay).dkClosePage();
        assertNotNull(jsCall("payFailed", since, 15000));
        assertNull(jsCall("paySuccess", since, 0));
        // The unpaid order is queried four times before payFailed.
        assertEquals(4, AccountServer.requests().stream().filter(r -> r.startsWith("pay/queryorder")).count());
        assertTrue(pay.isFinishing());
        destroyIfFinishing(pay);
        // Closing after an order gives payFailed only, never payCancel.
        assertNull(jsCall("payCancel", since, 0));

        // paid by the test: paySuccess; the order carries the amount and the role of the last submit
        since = mark();
        pay = openPay();
        orderId = orderOfPage(pay);
        // True only when the server knows the order id it was given.
        assertTrue(AccountServer.markPaid(orderId));
        page(pay).dkPayOrderId(orderId);
        idle(600);
        page(pay).dkClosePage();
        assertNotNull(jsCall("paySuccess", since, 5000));
        // Index 1 is this second order; index 0 is the unpaid one above.
        AccountServer.Order order = AccountServer.orders().get(1);
        // stripTrailingZeros lets an amount such as 6.00 compare as "6".
        assertEquals("6", order.amount.stripTrailingZeros().toPlainString());
        assertEquals("r1", order.roleId);
        destroyIfFinishing(pay);

        // the discount the stand-in computes from the role's payments
        since = mark();
        js("getDiscount", null);
        // The argument is a JSON string literal, unwrapped and then parsed; only the paid 6 counts
        // towards total_recharge.
        JSONObject discount = new JSONObject((String) new JSONTokener(jsArg(jsCall("getDiscount", since, 5000))).nextValue());
        assertEquals(6, discount.getInt("total_recharge"));

        // closing the pay page
        since = mark();
        pay = openPay();
        // Leaving the page before any order exists gives payCancel.
        click(pay.getWindow().getDecorView(), "iv_return");
        destroyIfFinishing(pay);
        assertNotNull(jsCall("payCancel", since, 3000));
    }

    @Test
    public void payWithoutRoleOrAmount() throws Exception {
        realName().setUserLevel(player.id, 1);
        int since = mark();
        // No role has been submitted yet, so pay is refused for the missing data type and no page
        // opens.
        js("pay", PAY);
        assertNotNull(jsCall("payFailed", since, 5000));
        assertEquals("数据类型不能为空", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // no amount: PayParams.price is a plain float (0), which passes the client's checks; the server makes no
        // order of it and the player can only close the page
        js("submit", ROLE);
        since = mark();
        // With the price removed, the client still opens the page, but the server creates no
        // order.
        js("pay", PAY.replace("\"price\":6,", ""));
        assertTrue(AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        DkWebPayActivity pay = started(DkWebPayActivity.class);
        assertNull(orderOfPage(pay));
        page(pay).dkClosePage();
        click(pay.getWindow().getDecorView(), "iv_cancel");
        destroyIfFinishing(pay);
        assertNotNull(jsCall("payCancel", since, 3000));
        assertNull(jsCall("paySuccess", since, 0));
        assertTrue(AccountServer.orders().isEmpty());
    }

    @Test
    public void testVersionPayGoesThroughTheLimitCheck() throws Exception {
        // At level 0 this direct pay ends in payFailed and a dialog; at level 1 it succeeds.
        realName().setUserLevel(player.id, 0);
        double before = realName().getRechargedThisMonth(player.id);
        js("submit", ROLE);
        AppData.initPayInfo(PAY);
        int since = mark();
        ZensaVia.getInstance().pay(AppData.payInfo, true);
        assertNotNull(jsCall("payFailed", since, 5000));
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        realName().setUserLevel(player.id, 1);
        since = mark();
        ZensaVia.getInstance().pay(AppData.payInfo, true);
        assertNotNull(jsCall("paySuccess", since, 5000));
        // The month's recharge rises by the price, 6.
        assertEquals(before + 6.0, realName().getRechargedThisMonth(player.id), 0.001);
        // This path succeeds without starting the web pay page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void bindMobileStatus() {
        int since = mark();
        // Reports bindFailed until the account has a mobile, then bindSuccess.
        ZensaVia.getInstance().isBindingMobile();
        assertNotNull(jsCall("bindFailed", since, 5000));
        AccountServer.bindMobile("tester01", "13800000003");
        since = mark();
        ZensaVia.getInstance().isBindingMobile();
        assertNotNull(jsCall("bindSuccess", since, 5000));
    }

    private static String dialogText() {
        // Joins every text in the latest dialog's view with "|", so a substring check covers all
        // of them.
        return String.join("|", AppSession.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void onlineReportsAndForcedLogout() {
        // Pause and resume make the client report online "1".
        controller(main).pause().resume();
        assertTrue(AppHarness.waitFor(() -> AccountServer.requests().stream().anyMatch(
                r -> r.startsWith("user/online") && r.contains("\"online\":\"1\"")), 5000));
        assertTrue(AccountServer.account("tester01").online);
        // Stopping the game screen makes the server mark the account offline.
        controller(main).pause().stop();
        assertTrue(AppHarness.waitFor(() -> !AccountServer.account("tester01").online, 5000));
        // the play-time report the login answer's interval schedules; a guest out of time is stopped
        controller(main).restart().start().resume();
        // (the clock runs a minute a step until the next report's answer is in)
        assertTrue(AppHarness.waitFor(() -> {
            // Each step advances the clock a minute, so timed reports come due within the wait.
            idle(60_000);
            return AccountServer.requests().stream().anyMatch(r -> r.startsWith("user/upplaytime"));
        }, 10000));
        // Pushes the account to the guest play limit, so the next report's answer stops play with
        // a dialog.
        AccountServer.addPlayTime("tester01", AccountServer.GUEST_PLAY_LIMIT);
        assertTrue(AppHarness.waitFor(() -> {
            idle(60_000);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && dialogText().contains("游戏时间已用完");
        }, 10000));
        long reports = AccountServer.requests().stream().filter(r -> r.startsWith("user/upplaytime")).count();
        // REPORT_INTERVAL × 2000 ms; an interval of "60" would give 120000 ms, long enough for two
        // more reports if any were still scheduled.
        idle(Long.parseLong(AccountServer.REPORT_INTERVAL) * 2000);
        assertEquals(reports, AccountServer.requests().stream().filter(r -> r.startsWith("user/upplaytime")).count());

        // the server marks the device: the next report logs the player out
        controller(main).pause().stop();
        // Marks the device on the server, so the report sent on the next resume ends in
        // logoutSuccess.
        AccountServer.setEid("tester01", "e1");
        int since = mark();
        controller(main).restart().start().resume();
        assertNotNull(jsCall("logoutSuccess", since, 5000));
    }
}
