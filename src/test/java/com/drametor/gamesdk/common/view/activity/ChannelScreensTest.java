/*
 * Checks the start screens shown before the game. The splash activity finishes and starts the
 * consent activity, whose agreement link, close and confirm buttons are clicked through, and
 * confirming starts MainActivity. Consent is then stored, so a later consent activity finishes in
 * create and goes straight to the game. The dialog test relies on the same stored consent to prove
 * that confirming in FrontProtocolDialog saves it too. Views are found by resource name, and a
 * missing one fails with that name in the message.
 */
package com.drametor.gamesdk.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drametor.gamesdk.common.view.dialog.FrontProtocolDialog;
import com.vallavel.zcwl.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppHarness;

/** The channel's own start screens: route splash, privacy consent (activity and dialog). */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    @Before
    public void setUp() {
        AppHarness.servers();
    }

    @Test
    public void splashRoutesToConsentWhichSavesAndStartsTheGame() {
        // The splash finishes by itself; the wait's result is not checked, so if no start was
        // recorded the next assertions fail instead.
        Activity splash = Robolectric.buildActivity(YwSplashActivity.class).setup().get();
        AppHarness.waitFor(splash::isFinishing, 3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent so the consent activity starts just as the splash
        // launched it.
        Activity consent = Robolectric.buildActivity(PrivacyAgreementActivity.class, next).setup().get();
        assertEquals("用户协议与隐私政策", text(consent, "title_bar_view"));
        // the 《用户协议》 link opens the channel's agreement page inside the screen
        TextView content = (TextView) view(consent, "tv_content");
        // Exactly two clickable spans; the first shows the agreement WebView inside the screen at
        // the channel's URL, and iv_close then brings the consent layout back.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(View.VISIBLE, view(consent, "lin_user_agreement").getVisibility());
        assertEquals("http://127.0.0.1:18083/ios/ag/1001", shadowOf((WebView) view(consent, "wv_user_agreement")).getLastLoadedUrl());
        view(consent, "iv_close").performClick();
        assertEquals(View.VISIBLE, view(consent, "ll_dialog").getVisibility());

        view(consent, "btn_confirm").performClick();
        assertTrue(consent.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());

        // agreed once: the next start goes straight to the game
        Activity again = Robolectric.buildActivity(PrivacyAgreementActivity.class).create().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frontProtocolDialogReportsCancelAndConfirm() {
        Activity consent = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get(); // reads the channel settings
        // This screen staying open shows no consent is stored yet, which the check at the end
        // depends on.
        assertFalse(consent.isFinishing());
        List<String> calls = new ArrayList<>();
        FrontProtocolDialog dialog = new FrontProtocolDialog(consent);
        dialog.show(new FrontProtocolDialog.OnFrontProtocolListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onConfirm() { calls.add("confirm"); }
        });
        dialog.findViewById(id(consent, "btn_cancel")).performClick();
        // Cancel is reported but leaves the dialog open; confirm is reported and closes it, so the
        // list holds both in click order.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id(consent, "btn_confirm")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel", "confirm"), calls);

        // A new consent activity finishing at once shows the dialog's confirm stored the consent.
        Activity again = Robolectric.buildActivity(PrivacyAgreementActivity.class).create().get();
        assertTrue("consent saved by the dialog", again.isFinishing());
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * The id name is the assertion message, so a missing or renamed view fails naming it.
     */
    private static View view(Activity a, String name) {
        View v = a.findViewById(id(a, name));
        assertNotNull(name, v);
        return v;
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }
}
