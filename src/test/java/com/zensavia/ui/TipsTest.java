/*
 * Drives the tips screen shown after login through its notice, identity and upgrade branches under
 * Robolectric, and checks the views, started intents, toasts and dialogs that follow. Each test
 * sets the AccountServer answers before openGame and login, then waits for DkTipsActivity with
 * next, because the views it checks depend on those answers. The tests move the main looper
 * forward with AppHarness.waitFor or idleFor, since a tap's effects arrive only through posted
 * work. The helpers upgradeTips and started hold the repeated setup and waiting.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallavel.zcwl.MainActivity;
import com.zensavia.ui.activity.DkTipsActivity;
import com.zensavia.ui.activity.DkWebCenterActivity;
import com.zensavia.ui.activity.DkWebPayActivity;
import com.zensavia.ui.helper.LoadingDialogHelper;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

/**
 * The PrintingWebView shadow applies to every test here, so shadowOf on the game's WebView can
 * hand back its registered js2java interface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class TipsTest extends AfterLoginBase {

    @Test
    public void noticeFromStartupShownAfterLogin() {
        // The account is already marked "1", the value identityVerifiedOnTheServerPage ends with,
        // so the tips screen opens on the notice and not on the identity view.
        AccountServer.setNotice("今晚22点停服维护");
        AccountServer.setIdcard(USER, "1");
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        View notice = view(tips, "noticeInfoView");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("今晚22点停服维护", ((TextView) view(notice, "tv_content")).getText().toString());
        // The notice is the last view in this flow, so confirming it finishes the tips activity at
        // once.
        view(notice, "tv_confirm").performClick();
        assertTrue(tips.isFinishing());
    }

    /** Tips open on the identity view; the page the code opens is filled in; the result decides the next step. */
    @Test
    public void identityVerifiedOnTheServerPage() throws Exception {
        // No setIdcard call here, so the account starts unverified and the identity view is the
        // one shown.
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        View identity = view(tips, "identityView");
        assertEquals(View.VISIBLE, identity.getVisibility());
        view(identity, "tv_confirm").performClick();
        DkWebCenterActivity web = next(DkWebCenterActivity.class, 1000);
        assertEquals("实名认证", ((TextView) view(web, "tv_title")).getText().toString());
        String url = web.getIntent().getStringExtra("url");
        // substring(1) drops the first character of urlParams so the rest can be posted as a form
        // body and extended with further &name=value pairs.
        String form = web.getIntent().getStringExtra("urlParams").substring(1);
        // The page URL answers with a page that names USER, which shows the form identifies the
        // account.
        assertTrue(post(url, form).contains(USER));
        // Replacing "index" with "submit" turns the page URL into the submit URL; the name is
        // URL-encoded as UTF-8 because it goes into a form body.
        String answer = post(url.replace("index", "submit"), form + "&realname=" + URLEncoder.encode("张三", "UTF-8") + "&idno=110105199001011232");
        assertTrue(answer, answer.contains("zensavia.dkClosePage()"));
        // The answer asks the page to call dkClosePage. Robolectric's WebView runs no script, so
        // the test makes the same call through page(web).
        page(web).dkClosePage();
        settle(web);
        // Once the page has closed, the tips screen finishes, and the server now holds the account
        // as verified.
        assertTrue(AppHarness.waitFor(tips::isFinishing, 3000));
        assertEquals("1", AccountServer.account(USER).idcard);
        assertFalse(LoadingDialogHelper.isDialogShowing());
        // the identity holds for the anti-addiction side too (same uid): the pay limit check passes, the pay page opens
        MainActivity game = (MainActivity) shadowOf((WebView) view(main, "webView")).getJavascriptInterface("js2java");
        // The role is submitted before pay. Reaching DkWebPayActivity is the only check that the
        // pay limit passed for the same uid.
        game.callJavaFunc("submit", "{\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\"}");
        game.callJavaFunc("pay", "{\"orderId\":\"o1\",\"price\":6,\"productId\":\"p60\",\"productName\":\"60元宝\",\"extension\":\"x\"}");
        next(DkWebPayActivity.class, 5000);
    }

    /** A rejected ID leaves the account unverified (the code's own toast); a minor may not play when the server says so. */
    @Test
    public void identityBranches() throws Exception {
        // Set before openGame so that it governs the result dialog after the second submission.
        AccountServer.setUnderAgeEnterGame("0");
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        View identity = view(tips, "identityView");
        DkWebCenterActivity web = openIdentityPage(identity);
        String form = web.getIntent().getStringExtra("urlParams").substring(1);
        String submit = web.getIntent().getStringExtra("url").replace("index", "submit");
        // The first ID is rejected. Cancelling the page then gives the code's toast, and the
        // identity view stays open with the tips activity still running.
        assertTrue(post(submit, form + "&realname=Li&idno=110105199001011233").contains("姓名或身份证号不正确"));
        view(web, "iv_cancel").performClick();
        settle(web);
        assertTrue(AppHarness.waitFor(() -> "您还未进行实名认证".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(View.VISIBLE, identity.getVisibility());
        assertFalse(tips.isFinishing());

        // The second round reuses the same form and submit URL. Its post answer is not checked;
        // the outcome is read from the dialog shown after cancelling.
        web = openIdentityPage(identity);
        post(submit, form + "&realname=Li&idno=110105201501010025");
        view(web, "iv_cancel").performClick();
        settle(web);
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("认证结果", ((TextView) view(dialog, "tv_title")).getText().toString());
        // Confirming the result dialog finishes both the tips activity and the game's main
        // activity.
        view(dialog, "tv_confirm").performClick();
        assertTrue(tips.isFinishing());
        assertTrue(main.isFinishing());
    }

    /**
     * Each tap on the identity view's confirm button starts a new DkWebCenterActivity, which is
     * returned once it is reached within 1000 ms.
     */
    private DkWebCenterActivity openIdentityPage(View identity) {
        view(identity, "tv_confirm").performClick();
        return next(DkWebCenterActivity.class, 1000);
    }

    /** Forced upgrade: no way past it; the package comes from the stand-in, its MD5 holds, the installer gets it. */
    @Test
    public void forcedUpgradeDownloadsAndInstalls() throws Exception {
        // setDownload returns the MD5 of the bytes it will serve, and passing it to setUpgrade
        // makes the check pass. The last argument 1 here, against 0 in the optional test, gives
        // the forced case.
        String md5 = AccountServer.setDownload("zcwl-2.0.apk", newVersionApk());
        AccountServer.setUpgrade(2, "2.0", "修复已知问题", "http://127.0.0.1:18081/download/zcwl-2.0.apk", md5, 1);
        AccountServer.setIdcard(USER, "1");
        DkTipsActivity tips = upgradeTips(true);
        View upgrade = view(tips, "upgradeView");
        assertEquals("发现新版本2.0", ((TextView) view(upgrade, "tv_title")).getText().toString());
        // A forced upgrade has no cancel button, so the upgrade cannot be skipped.
        assertEquals(View.GONE, view(upgrade, "tv_cancel").getVisibility());
        List<String> progress = new ArrayList<>();
        ((TextView) view(upgrade, "tv_progress")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                progress.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        view(upgrade, "tv_confirm").performClick();
        // Waits up to 10 s for the ACTION_VIEW intent that hands the package to the installer.
        Intent install = started(Intent.ACTION_VIEW, 10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.vallavel.zcwl.fileprovider", install.getData().getAuthority());
        // The file is passed as a content URI of the app's FileProvider, so the installer needs
        // this read grant.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("下载进度100%", progress.get(progress.size() - 1));
        // More than two progress texts show that intermediate steps were reported, not only the
        // first and last.
        assertTrue(progress.toString(), progress.size() > 2);
        assertTrue(AccountServer.requests().contains("download/zcwl-2.0.apk"));
        // Back does nothing during a forced upgrade, so the tips activity keeps running.
        tips.onBackPressed();
        assertFalse(tips.isFinishing());
    }

    /**
     * Optional upgrade: storage refused -> the code's settings dialog; a package whose MD5 does not match ends in the
     * code's error path; "later" goes on to the notice.
     */
    @Test
    public void optionalUpgradeMd5MismatchAndLater() throws Exception {
        // The fixed MD5 passed below does not match the served bytes, and the final 0 makes the
        // upgrade optional.
        AccountServer.setDownload("zcwl-2.0.apk", newVersionApk());
        AccountServer.setUpgrade(2, "2.0", "修复已知问题", "http://127.0.0.1:18081/download/zcwl-2.0.apk",
                "0123456789abcdef0123456789abcdef", 0);
        // A notice is set so that "later" has a next view to move to.
        AccountServer.setNotice("今晚22点停服维护");
        AccountServer.setIdcard(USER, "1");
        // Storage is not granted, so the first confirm only requests the permissions.
        DkTipsActivity tips = upgradeTips(false);
        View upgrade = view(tips, "upgradeView");
        view(upgrade, "tv_confirm").performClick();
        String[] asked = shadowOf(tips).getLastRequestedPermission().requestedPermissions;
        // Robolectric does not answer permission requests itself, so the test delivers the result
        // with both entries denied.
        tips.onRequestPermissionsResult(shadowOf(tips).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((TextView) view(dialog, "tv_content")).getText().toString().contains("文件存储"));
        view(dialog, "tv_confirm").performClick();
        // Confirming the dialog opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 1000).getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With the permissions now granted, the second confirm starts the download. It ends in the
        // MD5 error, which changes the confirm label to the retry text within 10 s.
        view(upgrade, "tv_confirm").performClick();
        assertTrue(AppHarness.waitFor(() -> "重新下载".contentEquals(((TextView) view(upgrade, "tv_confirm")).getText()), 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("文件MD5校验失败"));
        // Cancelling an optional upgrade hides its view and moves on to the notice.
        view(upgrade, "tv_cancel").performClick();
        assertEquals(View.GONE, upgrade.getVisibility());
        assertEquals(View.VISIBLE, view(tips, "noticeInfoView").getVisibility());
    }

    /**
     * Mounts external storage and grants both storage permissions only when asked. After login it
     * checks that the upgrade view is visible, then runs the looper 600 ms of clock before
     * returning the tips activity.
     */
    private DkTipsActivity upgradeTips(boolean storageGranted) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (storageGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        assertEquals(View.VISIBLE, view(tips, "upgradeView").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return tips;
    }

    /** The new version's package: the app's own package as aapt built it. */
    private static byte[] newVersionApk() throws Exception {
        // Robolectric's test_config.properties on the classpath names the app's built resource APK
        // in android_resource_apk, and those bytes are served as the new version.
        Properties config = new Properties();
        config.load(TipsTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
    }

    /**
     * found is a one-element array because the lambda may only capture effectively final locals.
     * Non-matching intents taken off the queue are consumed and lost. If nothing matches in time,
     * the assertion message carries the latest toast.
     */
    private static Intent started(String action, long ms) {
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent i;
            // Checking found[0] first stops the loop at the match, so intents started after it
            // stay queued.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        }, ms);
        assertNotNull(action + ", toast " + ShadowToast.getTextOfLatestToast(), found[0]);
        return found[0];
    }
}
