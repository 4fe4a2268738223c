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
import android.widget.CheckBox;
import android.widget.EditText;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.config.ApiStatus;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.ILoginDialogV;
import com.drametor.gamesdk.module.init.InitModule;
import com.drametor.ywsdk.SdkApiImpl;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkSetting;
import com.vallavel.zcwl.MainActivity;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.model.param.UpgradeInfoParams;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.sdk.plugin.PluginSdk;
import com.zensavia.sdk.plugin.support.DkUpdate;
import com.zensavia.ui.bean.http.UpgradeInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import stubs.AccountServer;
import stubs.AppSession;
import stubs.ChannelServer;
import stubs.LdServer;
import testsupport.AppHarness;

/** The shipped channel build: MainActivity with the Youwang plug-ins over the LeiDian channel and the LD SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class YouwangChannelTest {
    private static int accounts;
    private MainActivity main;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        AppHarness.servers();
        AccountServer.reset();
        SdkSetting.getInstance().setSession(null);
        // plug-ins and the channel layer are built once a JVM: run the type-1 plug-in's init for this Application too
        boolean built = PluginFactory.getInstance().isLoadedPlugin(1);
        SdkApiImpl.getInstance().SetInit(false);
        InitModule.getInstance().setInitState(false);
        AccountModule.getInstance().setLogin(false);
        MemoryCache.getInstance().setWantLogin(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (built) YouwangSDKManager.getInstance().init();
        assertTrue("game page", AppHarness.waitFor(() -> !AppHarness.loaded().isEmpty(), 10000));
        // LeiDianHelper.init asks the LD consent first; agreed
        AppHarness.waitFor(() -> InitModule.getInstance().isInitState() || ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("channel init", AppHarness.waitFor(() -> InitModule.getInstance().isInitState(), 8000));
    }

    @Test
    public void initThenLdLoginEndsInLoginFailedAndLogoutSucceeds() {
        assertEquals(ApiStatus.APiStatusSuccess, InitModule.getInstance().getConfigApiStatus());
        assertTrue(PluginSdk.isSupportMethod(1, "login"));
        main.callJavaFunc("login");
        ldLogin();
        // own server check: its URL stays hidden, so the request fails before it is sent
        assertNotNull(AppHarness.jsCall("loginFailed", 8000));
        assertNull(AppHarness.jsCall("loginSuccess", 0));
        assertFalse(AccountModule.getInstance().isLogin());

        main.callJavaFunc("logout");
        assertNotNull(AppHarness.jsCall("logoutSuccess", 8000));
    }

    private void ldLogin() {
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String name = "ywchan" + (++accounts) + System.nanoTime() % 1000;
        LdServer.addAccount(name, "pass1234", "1390013" + (1000 + accounts));
        Activity page = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) view(page, "account_edit")).setText(name);
        ((EditText) view(page, "password_edit")).setText("pass1234");
        if (view(page, "agreement_check") instanceof CheckBox) ((CheckBox) view(page, "agreement_check")).setChecked(true);
        view(page, "login_btn").performClick();
    }

    private static android.view.View view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void roleReportsGoByDataType() {
        AccountModule.getInstance().setLogin(true); // what the own login would set (its URL is hidden)
        int before = ChannelServer.reports().size();
        for (int type = 1; type <= 4; type++) {
            main.callJavaFunc("submit", "{\"dataType\":" + type + ",\"roleId\":\"r" + type + "\",\"roleName\":\"hero\","
                    + "\"serverId\":\"s1\",\"serverName\":\"one\",\"roleLevel\":" + (10 + type) + "}");
        }
        AppHarness.waitFor(() -> ChannelServer.reports().size() >= before + 3, 5000);
        AppHarness.waitFor(() -> false, 500);
        List<Map<String, String>> reports = ChannelServer.reports().subList(before, ChannelServer.reports().size());
        assertEquals(3, reports.size()); // the server keeps only correctly signed reports
        String[] expected = {"enter_game", "create_role", "level_up"};
        for (int i = 0; i < 3; i++) {
            Map<String, String> r = reports.get(i);
            assertEquals(expected[i], r.get("type"));
            assertEquals("r" + (i + 1), r.get("role_id"));
            assertEquals("s1", r.get("server_id"));
            assertEquals(String.valueOf(11 + i), r.get("level"));
        }
    }

    @Test
    public void payEndsInPayFailedAfterFusionOrder() {
        // the channel token the own login would hand on (taken from the channel server's guest registration)
        String[] token = new String[1];
        ILoginDialogV view = (ILoginDialogV) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILoginDialogV.class},
                (p, m, a) -> {
                    if (m.getName().equals("addRandomRegistration")) token[0] = ((LoginResult) a[0]).getAccessToken();
                    return null;
                });
        new AccountPresenter().loadRandomRegistration(view);
        assertTrue(AppHarness.waitFor(() -> token[0] != null, 5000));
        YouwangSDKManager.getInstance().channelLoginVerifyResult(token[0]);
        assertNotNull(AppHarness.jsCall("loginSuccess", 8000));
        AccountModule.getInstance().setLogin(true);

        main.callJavaFunc("submit", "{\"dataType\":1,\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"one\",\"roleLevel\":3}");
        main.callJavaFunc("pay", "{\"orderId\":\"cp-1\",\"price\":6,\"productId\":\"p6\",\"productName\":\"60 gems\",\"extension\":\"x\"}");
        assertNotNull(AppHarness.jsCall("payFailed", 8000));
        assertEquals(1, AccountServer.orders().size()); // the fusion order was made, then the channel order failed
        assertEquals("channel", AccountServer.orders().get(0).kind);
        assertFalse(AccountServer.orders().get(0).paid);
        assertNull(AppHarness.jsCall("paySuccess", 0));
    }

    @Test
    public void updateGoesToTypeFiveAndRewardAdFailsWithoutAdSdk() {
        SdkConstants.upgradeInfo = new UpgradeInfoBean(); // the type-0 fallback would open the upgrade tips
        try {
            DkUpdate.checkUpgrade(new UpgradeInfoParams());
            AppHarness.waitFor(() -> false, 300);
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            SdkConstants.upgradeInfo = null;
        }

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
        AccountModule.getInstance().setLogin(true);
        SdkApiImpl.getInstance().loadVideoAd(ad);
        assertEquals(YwAdError.ERROR_CODE_NO_ACCESS_SDK, fail[0]);
    }

    @Test
    public void exitShowsLdExitView() {
        YouwangSDKManager.getInstance().exitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "退出" would end the process
        assertFalse(main.isFinishing());
    }
}
