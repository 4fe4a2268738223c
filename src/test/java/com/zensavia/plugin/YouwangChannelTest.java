/*
 * Exercises the shipped channel build through MainActivity's JS entry points. setUp resets the
 * singletons that outlive a test within one JVM, builds the activity, accepts the consent dialog
 * and waits for channel init. Tests then drive login, role reports, payment, update, ads, exit and
 * an order check. They read results from the JS calls the game page received, ChannelServer's
 * reports and AccountServer's orders. login() takes a guest account from the channel server and
 * hands it to the account module's login listener, so later steps run with a logged-in account.
 */
package com.zensavia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.config.ApiStatus;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.ILoginDialogV;
import com.drametor.gamesdk.module.init.InitModule;
import com.drametor.gamesdk.module.pay.PayModule;
import com.drametor.ywsdk.SdkApiImpl;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkSetting;
import com.vallavel.zcwl.AppData;
import com.vallavel.zcwl.MainActivity;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.model.param.UpgradeInfoParams;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.sdk.plugin.support.DkUpdate;
import com.zensavia.ui.bean.http.UpgradeInfoBean;
import com.zensavia.ui.helper.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.AccountServer;
import stubs.AppSession;
import stubs.ChannelServer;
import stubs.LdServer;
import stubs.RealNameServer;
import testsupport.AppHarness;

/** The shipped channel build: MainActivity, the Youwang plug-ins, the LeiDian channel layer and the LD SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class YouwangChannelTest {
    /**
     * Static counter that, with the clock, keeps login names and phone numbers distinct within a
     * run.
     */
    private static int accounts;
    private MainActivity main;

    @Before
    public void setUp() {
        AppHarness.servers();
        AccountServer.reset();
        LoginHelper.clearLogin();
        // Drops the channel SDK's session, so an earlier test's login is not reused.
        SdkSetting.getInstance().setSession(null);
        // plug-ins and the channel layer are built once a JVM: run the type-1 plug-in's init for this Application too
        boolean built = PluginFactory.getInstance().isLoadedPlugin(1);
        // Resets init and login flags on singletons that outlive a test, so init runs again and
        // the waits below see this run's state.
        SdkApiImpl.getInstance().SetInit(false);
        InitModule.getInstance().setInitState(false);
        AccountModule.getInstance().setLogin(false);
        MemoryCache.getInstance().setWantLogin(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When the plug-in already existed, its init is run by hand for this test's Application.
        if (built) YouwangSDKManager.getInstance().init();
        assertTrue("game page", AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
        // LeiDianHelper.init asks for the LD consent first: agreed
        AppHarness.waitFor(() -> InitModule.getInstance().isInitState() || ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("channel init", AppHarness.waitFor(() -> InitModule.getInstance().isInitState(), 8000));
        assertEquals(ApiStatus.APiStatusSuccess, InitModule.getInstance().getConfigApiStatus());
    }

    @Test
    public void ldLoginEndsInLoginFailedThenLogoutSucceeds() {
        main.callJavaFunc("login");
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // E.g. the third account with nanoTime ending in 456 is named ywchan3456.
        String name = "ywchan" + (++accounts) + System.nanoTime() % 1000;
        // Phone number 1390013 followed by 1000 plus the counter, e.g. 13900131003.
        LdServer.addAccount(name, "pass1234", "1390013" + (1000 + accounts));
        Activity page = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) view(page, "account_edit")).setText(name);
        ((EditText) view(page, "password_edit")).setText("pass1234");
        // The agreement box is ticked only when the layout has one as a CheckBox.
        if (view(page, "agreement_check") instanceof CheckBox) ((CheckBox) view(page, "agreement_check")).setChecked(true);
        view(page, "login_btn").performClick();
        // then the own server's check: its URL stays hidden, so that request fails and the game is told
        assertNotNull(AppHarness.jsCall("loginFailed", 8000));
        assertNull(AppHarness.jsCall("loginSuccess", 0));
        assertFalse(AccountModule.getInstance().isLogin());

        main.callJavaFunc("logout"); // type-1 plug-in -> switch account -> the fusion logout
        assertNotNull(AppHarness.jsCall("logoutSuccess", 8000));
    }

    @Test
    public void roleReportsGoByDataType() {
        LoginResult account = login();
        int before = ChannelServer.reports().size();
        // Types 1 to 4 are sent, but only three reports are expected.
        for (int type = 1; type <= 4; type++) submit(type);
        AppHarness.waitFor(() -> ChannelServer.reports().size() >= before + 3, 5000);
        // Waits another half second, so a late fourth report would still be counted.
        AppHarness.waitFor(() -> false, 500);
        List<Map<String, String>> reports = ChannelServer.reports();
        assertEquals(before + 3, reports.size()); // the server keeps correctly signed reports only; type 4 sends none
        String[] types = {"enter_game", "create_role", "level_up"};
        for (Map<String, String> r : reports.subList(before, reports.size())) {
            // Maps the report type back to its dataType by position, e.g. create_role gives 2, so
            // role r2 at level 12.
            int type = Arrays.asList(types).indexOf(r.get("type")) + 1;
            assertEquals("r" + type, r.get("role_id"));
            assertEquals("s1", r.get("server_id"));
            assertEquals(String.valueOf(10 + type), r.get("level"));
            assertEquals(account.getAccessToken(), r.get("access_token"));
        }
    }

    @Test
    public void payEndsInPayFailedWhenTheChannelOrderFails() throws Exception {
        login();
        // Binds an adult on RealNameServer first, so the payment gets past the real-name check to
        // the order step.
        bindAdult(AppData.userInfo.userId);
        submit(1);
        main.callJavaFunc("pay", "{\"orderId\":\"cp-1\",\"price\":6,\"productId\":\"p6\",\"productName\":\"60 gems\",\"extension\":\"x\"}");
        // fusion order (pay/getchannelpayflag), then the channel's create-order request, whose URL stays hidden
        assertNotNull(AppHarness.jsCall("payFailed", 8000));
        // Only the fusion order exists, marked channel, and it stays unpaid.
        assertEquals(1, AccountServer.orders().size());
        assertEquals("channel", AccountServer.orders().get(0).kind);
        assertFalse(AccountServer.orders().get(0).paid);
        assertNull(AppHarness.jsCall("paySuccess", 0));
    }

    @Test
    public void updateGoesToTypeFiveAndRewardAdNeedsLoginAndAdSdk() {
        SdkConstants.upgradeInfo = new UpgradeInfoBean(); // the type-0 fallback would open the upgrade tips
        try {
            // With a non-null upgrade info present, the check starts no activity.
            DkUpdate.checkUpgrade(new UpgradeInfoParams());
            AppHarness.waitFor(() -> false, 300);
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            SdkConstants.upgradeInfo = null;
        }

        // One-element array, so the anonymous callback can store the last load failure code.
        int[] fail = {0};
        RewardAdCallback ad = new RewardAdCallback() {
            public void onRewardVideoLoad() { }
            public void onRewardVideoShow() { }
            public void onRewardVideoVerify(Boolean verify) { }
            public void onRewardVideoShowFail(YwAdError e) { }
            public void onRewardVideoLoadFail(YwAdError e) { fail[0] = e.getCode(); }
            public void onRewardVideoLoadComplete() { }
            public void onRewardVideoClosed() { }
        };
        SdkApiImpl.getInstance().loadVideoAd(ad);
        assertEquals(1011, fail[0]); // not logged in
        // Once logged in, the failure turns into ERROR_CODE_NO_ACCESS_SDK.
        AccountModule.getInstance().setLogin(true);
        SdkApiImpl.getInstance().loadVideoAd(ad);
        AppHarness.waitFor(() -> false, 100);
        assertEquals(YwAdError.ERROR_CODE_NO_ACCESS_SDK, fail[0]);
    }

    @Test
    public void exitShowsTheLdExitView() {
        YouwangSDKManager.getInstance().exitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "退出" would end the process
        assertFalse(main.isFinishing());
    }

    @Test
    public void channelServerRefusalComesBackWithItsCodeAndMessage() {
        // Slots for code and message; a null code means no failure yet.
        Object[] failure = new Object[2];
        PayOrderBean order = new PayOrderBean();
        order.setOrderId("o-1");
        // An unknown token makes the channel server answer with its error envelope.
        PayModule.getInstance().loadCheckingOrder("no-such-token", order, new CallBackListener<OrderStatusResult>() {
            @Override
            public void onFailure(int code, String message) {
                failure[0] = code;
                failure[1] = message;
            }
        });
        assertTrue(AppHarness.waitFor(() -> failure[0] != null, 5000));
        assertEquals(1101, failure[0]); // the envelope's code, through ApiException
        assertEquals("登录已失效", failure[1]);
    }

    /**
     * JS login, then the answer the own server's login would give (its URL is hidden, so that request always fails):
     * a channel-server guest account, handed to the same listener LeiDianHelper.ownLogin hands its result to.
     */
    private LoginResult login() {
        main.callJavaFunc("login");
        LoginResult[] account = new LoginResult[1];
        // The proxy acts only on addRandomRegistration and returns null for every other view
        // method.
        new AccountPresenter().loadRandomRegistration((ILoginDialogV) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILoginDialogV.class}, (p, m, a) -> {
                    if (m.getName().equals("addRandomRegistration")) account[0] = (LoginResult) a[0];
                    return null;
                }));
        assertTrue(AppHarness.waitFor(() -> account[0] != null, 5000));
        // Hands the account to the listener the channel layer's login reports to.
        AccountModule.getInstance().getLoginResultCallBackListener().onSuccess(account[0]);
        assertNotNull(AppHarness.jsCall("loginSuccess", 8000)); // token checked by the fusion server's user/loginchannel
        assertTrue(AccountModule.getInstance().isLogin());
        return account[0];
    }

    private void submit(int type) {
        main.callJavaFunc("submit", "{\"dataType\":" + type + ",\"roleId\":\"r" + type + "\",\"roleName\":\"hero\","
                + "\"serverId\":\"s1\",\"serverName\":\"one\",\"roleLevel\":" + (10 + type) + "}");
    }

    /** The real-name page's submit: an adult may pay. */
    private static void bindAdult(String uid) throws Exception {
        // Posts straight to the bind endpoint with a 1990 birth date, an adult on any run date.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + RealNameServer.PORT + "/api/realname/bind").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + uid + "&name=zhang&idNo=" + RealNameServer.idNumberFor(LocalDate.of(1990, 1, 1))).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static View view(Activity a, String name) {
        // Looks views up by resource name, since the SDK's R class is not referenced here.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }
}
