/*
 * Robolectric tests drive the LdSdkManger singleton through consent, init, role report, exit, the
 * float ball and release, checking each callback code and the dialogs, activities and views that
 * result. Each test runs on the game Activity that LdTestBase builds before it, and the base's
 * DoRelease runs after it. The helpers dialog and press find the newest AlertDialog, check a
 * button's label, click the button and let the looper run briefly, so a dialog must be showing
 * before press is called. Server answers come from LdServer, which the base resets for every test.
 * Callback results are captured in one-element arrays or lists that the callbacks write to.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.common.tools.pref.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.LdServer;
import testsupport.AppHarness;

/** The facade LdSdkManger as LeiDianHelper calls it. */
@RunWith(RobolectricTestRunner.class)
public class LdSdkMangerTest extends LdTestBase {

    /**
     * Returns the newest AlertDialog Robolectric has recorded, failing unless one exists and is
     * still showing, so a dialog that was already dismissed fails here.
     */
    private static AlertDialog dialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Checking the label before clicking makes a test fail on the wrong button instead of sending
     * the wrong answer; settle(50) then gives the click's callbacks time to run on the looper.
     */
    private static void press(AlertDialog d, int which, String label) {
        assertEquals(label, d.getButton(which).getText().toString());
        d.getButton(which).performClick();
        settle(50);
    }

    @Test
    public void consentIsAskedOnceAndDeclineIsPassedOn() {
        // Clears the consent flag that LdTestBase sets to true, so checkUserEmpower has to ask.
        UserPreference.getDevicePreference().setPrefBoolean(game, "user_empower", false);
        List<Boolean> answers = new ArrayList<>();
        // The list records each answer in order; the expected [false, true, true] shows the
        // decline is passed on but not remembered, the acceptance is remembered, and the third
        // call answers true without a dialog.
        LdSdkManger.getInstance().checkUserEmpower(game, null, answers::add);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE, "不同意");
        LdSdkManger.getInstance().checkUserEmpower(game, null, answers::add);
        AlertDialog second = dialog();
        press(second, DialogInterface.BUTTON_POSITIVE, "同意");
        LdSdkManger.getInstance().checkUserEmpower(game, null, answers::add);
        assertEquals(List.of(false, true, true), answers);
        // assertSame proves the third call showed no new dialog, because the latest recorded
        // dialog is still the one that was accepted.
        assertSame("no third dialog", second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initRefusedForBadSecretThenOffersUpdate() throws Exception {
        // A wrong appSecret makes init report 1002 through its callback.
        assertEquals(1002, init("not-the-secret"));
        // With an update version set on LdServer, init with the right secret still reports 0 and
        // then shows the update dialog.
        LdServer.setUpdate("2.0.1");
        assertEquals(0, init(SECRET));
        AlertDialog update = dialog();
        press(update, DialogInterface.BUTTON_POSITIVE, "更新");
        // The download and the install Intent arrive asynchronously, so the test polls for up to 5
        // s for an ACTION_VIEW start before taking it.
        assertTrue(AppHarness.waitFor(() -> {
            Intent i = shadowOf(game).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        }, 5000));
        // The Intent must point through a content URI at files/download/game.apk with the APK MIME
        // type, and the file must hold the bytes LdServer served.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.vallavel.zcwl.fileprovider/"));
        assertTrue(install.getData().toString().endsWith("/download/game.apk"));
        java.io.File apk = new java.io.File(game.getFilesDir(), "download/game.apk");
        assertEquals("stand-in update package", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void permissionPageBelowAndroid10ThenInit() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so init opens the permission page first; the finally block
        // restores the real value so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // -9 marks that the init callback has not fired yet.
            int[] code = {-9};
            LdSdkManger.getInstance().init(game, info(), (c, d) -> code[0] = c);
            // init starts a LoginActivity for result with request code 10002, and launched builds
            // that activity from the recorded Intent.
            LoginActivity page = launched(10002);
            assertEquals(88, shadowOf(page).getLastRequestedPermission().requestCode);
            // Denying the first permission request (code 88) still moves on to the next request
            // (code 90), and init stays unanswered in the meantime.
            page.onRequestPermissionsResult(88, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(90, shadowOf(page).getLastRequestedPermission().requestCode);
            assertEquals(-9, code[0]);
            page.onRequestPermissionsResult(90, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // Answering the last request finishes the page and lets init complete with code 0.
            assertTrue(page.isFinishing());
            assertTrue(AppHarness.waitFor(() -> code[0] == 0, 5000));
            // This callback adds 100, so reading exactly 100 shows a second init succeeded without
            // another permission page.
            LdSdkManger.getInstance().init(game, info(), (c, d) -> code[0] = c + 100);
            assertTrue("asked once", AppHarness.waitFor(() -> code[0] == 100, 5000));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void roleReportExitAndFloatBall() {
        assertEquals(0, init(SECRET));
        int[] entry = {-9};
        LdGameInfo role = new LdGameInfo();
        role.serverId = "1";
        role.serverName = "一区";
        role.roleId = "r1";
        role.roleName = "勇者";
        role.level = "10";
        // enterGame before sign-in answers 1 at once; after formLogin the uid from the first
        // LoginCallBack is reported, and the answer 0 arrives asynchronously.
        LdSdkManger.getInstance().enterGame(game, role, (c, d) -> entry[0] = c);
        assertEquals("not signed in", 1, entry[0]);
        LdServer.addAccount("player01", "pass1234", "");
        formLogin(showLogin(), "player01", "pass1234");
        // Each logins entry is code, uid, timestamp, sign and desc, so index 1 is the uid.
        role.uid = logins.get(0)[1];
        LdSdkManger.getInstance().enterGame(game, role, (c, d) -> entry[0] = c);
        assertTrue(AppHarness.waitFor(() -> entry[0] == 0, 5000));

        int[] exit = {-9};
        // The exit dialog reports 1 for its negative button and 0 for its positive one.
        LdSdkManger.getInstance().showExitView(game, (c, d) -> exit[0] = c);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE, "取消");
        assertEquals(1, exit[0]);
        LdSdkManger.getInstance().showExitView(game, (c, d) -> exit[0] = c);
        press(dialog(), DialogInterface.BUTTON_POSITIVE, "退出");
        assertEquals(0, exit[0]);

        ViewGroup content = game.findViewById(android.R.id.content);
        // Counting the children first lets the test find the ball as the one new child of the
        // content view.
        int children = content.getChildCount();
        LdSdkManger.getInstance().showFloatView(game);
        // A second showFloatView call must not add a second ball.
        LdSdkManger.getInstance().showFloatView(game);
        assertEquals("one ball", children + 1, content.getChildCount());
        View ball = content.getChildAt(children);
        // Tapping the ball opens the UserCenterPopupWindow and hides the ball; dismissing the
        // popup makes the ball visible again.
        ball.performClick();
        settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserCenterPopupWindow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ball.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        settle(50);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // hideFlowView only hides the ball, and DoRelease then removes it, bringing the child
        // count back to where it started.
        LdSdkManger.getInstance().hideFlowView(game);
        assertEquals(View.GONE, ball.getVisibility());
        LdSdkManger.getInstance().DoRelease(game);
        assertEquals(children, content.getChildCount());
    }

    /**
     * Builds the same LdInfo as LdTestBase.init does with the right secret, for tests that call
     * init with their own callback.
     */
    private static LdInfo info() {
        LdInfo info = new LdInfo();
        info.gameId = "1001";
        info.channel = "2001";
        info.sunChannel = "1";
        info.appSecret = SECRET;
        return info;
    }

    /**
     * Takes the next activity started for result, checks its request code, and builds a live
     * LoginActivity from that Intent through setup.
     */
    private LoginActivity launched(int pageId) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(pageId, next.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
    }
}
