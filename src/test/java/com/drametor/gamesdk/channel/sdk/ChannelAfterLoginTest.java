/*
 * Drives the channel SDK from the game's side through SdkApiImpl, against local channel servers.
 * Setup clears the init flags of both SdkApiImpl and InitModule, runs init, waits until InitModule
 * reports it done, then starts a login whose callback records tokens and failure messages. Most
 * tests then call login(), which creates a real account on the channel server through
 * AccountPresenter and hands it to AccountModule's login listener. What follows that hand-over
 * (announcement dialogs, real-name entry, heartbeat, questionnaire) is checked through the latest
 * Robolectric dialog and the recorded tokens. Teardown clears the articles and the real-name flag
 * because ChannelServer keeps them across tests.
 */
package com.drametor.gamesdk.channel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.GameConfigResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.ILoginDialogV;
import com.drametor.gamesdk.module.account.view.LoginDialog;
import com.drametor.gamesdk.module.init.InitModule;
import com.drametor.ywsdk.SdkApiImpl;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.QuestionnaireCallback;
import com.google.gson.Gson;
import com.ld.sdk.common.tools.pref.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import stubs.ChannelServer;
import stubs.RealNameServer;
import testsupport.AppHarness;

/**
 * The steps after the channel's own login (announcements, real-name check, heartbeat) and the questionnaire, as the
 * game drives them through SdkApiImpl -> ChannelProject -> LeiDianChannel; a refused init, and the login dialog. The own login's URL is hidden, so each
 * test hands the channel a channel-server account, as LeiDianHelper.ownLogin does with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAfterLoginTest {
    /**
     * Filled by the login callbacks from setUp and start(); the tests read these lists to see
     * whether the steps after login let the login through or refused it.
     */
    private final List<String> tokens = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() {
        AppHarness.servers();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserPreference.getDevicePreference().setPrefBoolean(game, "user_empower", true); // LD consent given
        // Both singletons keep their state between tests, so both flags are cleared to make the
        // wait below see this test's init rather than a state left by an earlier one.
        SdkApiImpl.getInstance().SetInit(false);
        InitModule.getInstance().setInitState(false);
        SdkApiImpl.getInstance().init(game, "1001", ChannelServer.APP_KEY, "1.0", new InitCallBack() {
            public void onInitSuccess() { }
            public void onFail() { }
        });
        // Login is started only after init reports done, so these tests never wait on init behind
        // a login dialog.
        assertTrue("channel init", AppHarness.waitFor(() -> InitModule.getInstance().isInitState(), 8000));
        SdkApiImpl.getInstance().login(game, new LoginCallBack() {
            public void login(String token) { tokens.add(token); }
            public void switchAccount() { }
            public void loginFailed(int code, String msg) { failures.add(msg); }
        });
    }

    @After
    public void tearDown() {
        ChannelServer.setArticles();
        ChannelServer.setRealNameRequired(false);
    }

    @Test
    public void announcementsShowOneAfterAnother() {
        ChannelServer.setArticles("维护公告", "今晚 2 点维护", "活动公告", "双倍经验");
        // Articles come as title/body pairs: the first dialog shows the first pair, and its cancel
        // brings up the second.
        LoginResult account = login(AccountPresenter::loadRandomRegistration);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("维护公告", text(first, "title_bar_view"));
        assertEquals("今晚 2 点维护", text(first, "tv_msg"));
        view(first, "btn_cancel").performClick();
        // Used as a pause: the condition never holds, so the result is ignored and the queued
        // dialog gets time to appear.
        AppHarness.waitFor(() -> false, 100);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("活动公告", text(second, "title_bar_view"));
        view(second, "btn_cancel").performClick();
        AppHarness.waitFor(() -> false, 100);
        // The latest dialog is still the second one, now hidden, which shows no third dialog was
        // opened; the token is then delivered exactly once.
        assertEquals(second, ShadowDialog.getLatestDialog());
        assertFalse(second.isShowing());
        assertEquals(List.of(account.getAccessToken()), tokens);
    }

    @Test
    public void realNameNeededTakesNameAndIdBeforeTheToken() {
        ChannelServer.setRealNameRequired(true);
        // Made unique per run so repeated runs against the same server register a new account each
        // time.
        String name = "rn" + System.nanoTime() % 100000000;
        LoginResult account = login((p, v) -> p.loadUsernameRegister(name, "pass1234", v));
        Dialog entry = ShadowDialog.getLatestDialog();
        assertEquals("实名认证", text(entry, "title_bar_view"));
        assertTrue(tokens.isEmpty());
        // The entry's controls are found by position in the container: child 0 the name, child 1
        // the id number, child 2 the submit button.
        LinearLayout box = (LinearLayout) view(entry, "yw_ll_confirm_dialog_button_container");
        ((EditText) box.getChildAt(0)).setText("张三");
        // A valid id for that birth date; the line below changes only its 18th char, so an id
        // ending in '0' is sent ending in '1' and any other ending is sent as '0', which the
        // server rejects.
        String id = RealNameServer.idNumberFor(java.time.LocalDate.of(1990, 1, 1));
        ((EditText) box.getChildAt(1)).setText(id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        box.getChildAt(2).performClick(); // 提交
        assertTrue(AppHarness.waitFor(() -> "身份证号错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The rejected id leaves the entry open with no token given, so the same dialog is
        // corrected and submitted again.
        assertTrue(entry.isShowing());
        ((EditText) box.getChildAt(1)).setText(id);
        box.getChildAt(2).performClick();
        assertTrue(AppHarness.waitFor(() -> !tokens.isEmpty(), 5000));
        assertEquals(account.getAccessToken(), tokens.get(0));
        assertFalse(entry.isShowing());

        // verified: the next login of the account goes straight through
        LoginResult again = login((p, v) -> p.loadUsernameLogin(name, "pass1234", v));
        // Waits on the list size because the second login's token is added by the same callback as
        // the first.
        assertTrue(AppHarness.waitFor(() -> tokens.size() == 2, 5000));
        assertEquals(again.getAccessToken(), tokens.get(1));

        // another account closes the entry: the login is refused
        login(AccountPresenter::loadRandomRegistration);
        // Cancelling the entry for a new, unverified account must fail the login with the message
        // below and add no token.
        view(ShadowDialog.getLatestDialog(), "btn_cancel").performClick();
        assertTrue(AppHarness.waitFor(() -> !failures.isEmpty(), 3000));
        assertEquals("未完成实名认证，登录已取消", failures.get(0));
        // Still two tokens: the refused login gave none.
        assertEquals(2, tokens.size());
    }

    @Test
    public void heartbeatRunsWhileLoggedInAndStopsOnLogout() {
        LoginResult account = login(AccountPresenter::loadRandomRegistration);
        assertTrue(AppHarness.waitFor(() -> !tokens.isEmpty(), 5000));
        // Each idleFor advances the main looper's clock by 60 seconds, enough for one more beat,
        // so the server's count for this token must go to 1 and then to 2.
        for (int beat = 1; beat <= 2; beat++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // Copied into an effectively final local because the lambda cannot capture the
            // changing loop variable.
            int expected = beat;
            assertTrue(AppHarness.waitFor(() -> ChannelServer.heartbeats(account.getAccessToken()) == expected, 5000));
        }
        // After the switch logs the account out, 180 seconds of looper time pass, and the count
        // must still be 2, meaning no beat was sent after logout.
        SdkApiImpl.getInstance().switchAccountLogin();
        AppHarness.waitFor(() -> !AccountModule.getInstance().isLogin(), 3000);
        // The pause that follows gives any beat that was wrongly scheduled time to reach the
        // server before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        AppHarness.waitFor(() -> false, 500);
        assertEquals(2, ChannelServer.heartbeats(account.getAccessToken()));
    }

    @Test
    public void questionnaireOpensTheServersPageAndReportsItsEnd() throws Exception {
        LoginResult account = login(AccountPresenter::loadRandomRegistration);
        assertTrue(AppHarness.waitFor(() -> !tokens.isEmpty(), 5000));
        List<String> events = new ArrayList<>();
        QuestionnaireCallback callback = new QuestionnaireCallback() {
            public void onQuestionnaireShow() { events.add("show"); }
            public void onQuestionnaireClose() { events.add("close"); }
            public void onQuestionnaireShowFail() { events.add("fail"); }
            public void onQuestionnaireComplete() { events.add("complete"); }
        };
        // The page URL is built from the server port, the survey id and the uid, as the assertion
        // below spells out.
        SdkApiImpl.getInstance().showQuestionnaire("survey1", account.getUid(), callback);
        assertTrue(AppHarness.waitFor(() -> events.contains("show"), 5000));
        WebDialog page = (WebDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1:" + ChannelServer.PORT + "/questionnaire/survey1?uid=" + account.getUid(),
                shadowOf(page.getWebView()).getLastLoadedUrl());
        // the page's submit calls ywQuestionnaire.complete()
        Object js = shadowOf(page.getWebView()).getJavascriptInterface("ywQuestionnaire");
        // The bridge object is taken from the WebView's shadow and its complete method invoked by
        // reflection; setAccessible lets the call through even when the bridge's class is not
        // public.
        Method complete = js.getClass().getMethod("complete");
        complete.setAccessible(true);
        complete.invoke(js);
        assertTrue(AppHarness.waitFor(() -> events.size() == 3, 3000));
        // complete is reported before close, and the page's dialog has been dismissed.
        assertEquals(List.of("show", "complete", "close"), events);
        assertFalse(page.isShowing());

        SdkApiImpl.getInstance().showQuestionnaire("no such", account.getUid(), callback); // the server refuses it
        // The refused survey adds one event, fail, with no show before it.
        assertTrue(AppHarness.waitFor(() -> events.size() == 4, 5000));
        assertEquals("fail", events.get(3));
    }

    @Test
    public void refusedInitEndsTheWaitingLoginAndTheGameMayInitAgainFromANewActivity() {
        // The app's manifest meta-data bundle is edited in place so the next init reads a wrong
        // secret; the finally block restores the real value so later steps and tests are not
        // affected.
        Bundle settings = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        String secret = settings.getString("ywxs_leidian_app_secret");
        List<String> inits = new ArrayList<>();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        settings.putString("ywxs_leidian_app_secret", "not-the-secret"); // the LD init is refused
        try {
            SdkApiImpl.getInstance().SetInit(false); // the game starts again
            start(first.get(), inits);
            // start() calls login right after init, so the dialog on top is the one the waiting
            // login shows.
            Dialog loading = ShadowDialog.getLatestDialog(); // the login waits for init behind it
            assertTrue(loading.isShowing());
            assertTrue(AppHarness.waitFor(() -> inits.contains("fail"), 8000));
            AppHarness.waitFor(() -> false, 100);
            // After the refusal that dialog is closed and MemoryCache no longer marks a login as
            // wanted, so the game's login does not stay pending.
            assertFalse(loading.isShowing());
            assertFalse(MemoryCache.getInstance().isWantLogin());
        } finally {
            settings.putString("ywxs_leidian_app_secret", secret);
        }
        // the game closes that activity and tries again from a new one
        first.get().finish();
        // With the first activity destroyed, the new init must bind to the new activity: the next
        // dialog belongs to it, and init succeeds with the restored secret.
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        start(next, inits);
        assertSame(next, activityOf(ShadowDialog.getLatestDialog()));
        assertTrue(AppHarness.waitFor(() -> inits.contains("success"), 8000));
    }

    @Test
    public void guestLoginFromTheLoginDialogKeepsTheGuestsEntryAndItsWeChatReceiverGoesWithIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // saved before: the guest account, then another one, whose name the dialog fills in
        LoginResult guest = login(AccountPresenter::loadRandomRegistration);
        // The guest is saved first as the random account and among the optional accounts, then a
        // second account is saved after it, so the dialog fills in that second name.
        SharePreferencesCache.setRandomAccount(guest.getAccessToken());
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(guest.getName(), guest.getPassword(), guest.getAccessToken()));
        String name = "lg" + System.nanoTime() % 100000000;
        LoginResult other = login((p, v) -> p.loadUsernameRegister(name, "pass1234", v));
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(name, "pass1234", other.getAccessToken()));
        // the channel's config shows the WeChat icon
        MemoryCache.getInstance().setGameConfig(new Gson().fromJson("{\"config\":{\"wx_appid\":\"wx1\",\"wx_icon\":1}}", GameConfigResult.class));
        // Baseline count of receivers for the refresh intent; showing the dialog must add one and
        // closing it must remove it again.
        int receivers = wxReceivers();

        List<LoginResult> results = new ArrayList<>();
        // The dialog style is looked up by resource name at run time.
        LoginDialog dialog = new LoginDialog(screen, screen, MappingDerUtil.getResource(screen, "style", "yw_common_dialog"));
        dialog.setCallBackListener(new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                results.add(result);
            }
        });
        dialog.show();
        assertEquals(receivers + 1, wxReceivers());
        // The guest button first opens an agreement prompt; its first button child accepts, and
        // only then does the guest login run.
        view(dialog, "btn_try_the_game").performClick();
        Dialog prompt = ShadowDialog.getLatestDialog(); // the agreement first
        ((LinearLayout) view(prompt, "yw_ll_confirm_dialog_button_container")).getChildAt(0).performClick();
        assertTrue(AppHarness.waitFor(() -> !results.isEmpty(), 5000));
        // The login returns the saved guest, not the name filled into the form, and closes the
        // dialog.
        assertEquals(guest.getName(), results.get(0).getName());
        assertFalse(dialog.isShowing());
        // The loop keeps the last entry in iteration order; the guest, saved first, must now be
        // that last entry.
        Map.Entry<String, AccountDataBean> newest = null;
        for (Map.Entry<String, AccountDataBean> e : SharePreferencesCache.getOptionalAccount().entrySet()) newest = e;
        assertEquals(guest.getName(), newest.getKey());
        assertEquals(receivers, wxReceivers());

        // shown again and closed again
        dialog.show();
        AppHarness.waitFor(() -> false, 100);
        // A second show registers the receiver again and dismiss removes it, so the count returns
        // to the baseline each time.
        assertEquals(receivers + 1, wxReceivers());
        dialog.dismiss();
        assertEquals(receivers, wxReceivers());
    }

    /** The game's init, then its login at once, before init is over. */
    private void start(Activity activity, List<String> inits) {
        SdkApiImpl.getInstance().init(activity, "1001", ChannelServer.APP_KEY, "1.0", new InitCallBack() {
            public void onInitSuccess() { inits.add("success"); }
            public void onFail() { inits.add("fail"); }
        });
        SdkApiImpl.getInstance().login(activity, new LoginCallBack() {
            public void login(String token) { tokens.add(token); }
            public void switchAccount() { }
            public void loginFailed(int code, String msg) { failures.add(msg); }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached; if the chain ends in null the
     * method returns null, and a final context that is neither kind fails the cast.
     */
    private static Activity activityOf(Dialog dialog) {
        Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    /**
     * Counts the application's receivers that match the refresh intent, read from Robolectric's
     * shadow of the application.
     */
    private static int wxReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).size();
    }

    /** A channel-server account through the login dialog's presenter, handed to the channel as its own login does. */
    private LoginResult login(BiConsumer<AccountPresenter, ILoginDialogV> load) {
        // One-element array so the proxy's lambda can store the result; every view method on the
        // proxy returns null, and any call whose first argument is a LoginResult records it.
        LoginResult[] account = new LoginResult[1];
        load.accept(new AccountPresenter(), (ILoginDialogV) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILoginDialogV.class}, (p, m, a) -> {
                    if (a != null && a.length > 0 && a[0] instanceof LoginResult) account[0] = (LoginResult) a[0];
                    return null;
                }));
        assertTrue(AppHarness.waitFor(() -> account[0] != null, 5000));
        // Hands the account on as the doc comment says, then pauses so the steps after login can
        // start before the test looks at dialogs.
        AccountModule.getInstance().getLoginResultCallBackListener().onSuccess(account[0]);
        AppHarness.waitFor(() -> false, 300);
        return account[0];
    }

    private static View view(Dialog dialog, String name) {
        // Ids are resolved by name in the dialog context's package; getIdentifier gives 0 for an
        // unknown name.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }
}
