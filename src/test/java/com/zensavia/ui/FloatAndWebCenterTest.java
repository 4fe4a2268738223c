/*
 * Tests the float ball and the web user centre after an own-account login, using AfterLoginBase to
 * open the game, log in and run each started Activity as the system would. The ball must appear
 * only after login, hide while another screen is on top, and open the user centre from its menu.
 * The centre's JS bridge must copy text, set the title, open a browser or a web page, log out and
 * switch account. Dropping the ball on the bottom strip must remove it for good. The ball and
 * strip are found among the views the shadow window manager holds, not through the Activity's own
 * layout.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zensavia.sdk.utils.ScreenUtils;
import com.zensavia.ui.activity.DkWebActivity;
import com.zensavia.ui.activity.DkWebCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class FloatAndWebCenterTest extends AfterLoginBase {

    /** The ball shows once logged in, hides while another screen is up; its menu opens the user centre; logout there. */
    @Test
    public void floatBallOpensUserCentre() throws Exception {
        AccountServer.setIdcard(USER, "1");
        openGame();
        // Before login the ball's window is absent or its layout is not visible.
        assertNull(floatBall());
        login();
        DkWebCenterActivity web = openUserCentre();
        assertNull(floatBall());
        assertEquals("用户中心", ((TextView) view(web, "tv_title")).getText().toString());
        // The centre receives its page address and request data as Intent extras.
        String url = web.getIntent().getStringExtra("url");
        assertTrue(url.endsWith("web/user/index"));
        // substring(1) drops the first character of the urlParams extra before it is posted as a
        // form body. The reply must contain the user name, which shows the data identifies the
        // logged-in account.
        assertTrue(post(url, web.getIntent().getStringExtra("urlParams").substring(1)).contains(USER));

        page(web).dkLogout();
        assertNotNull(AppHarness.jsCall("logoutSuccess", 3000));
        // settle needs the centre to be finishing, so logout both sends logoutSuccess to the game
        // page and closes the centre.
        settle(web);
        assertTrue(AccountServer.requests().stream().anyMatch(r -> r.startsWith("user/logout")));
        // After logout the ball stays hidden even though the game page is on top again.
        assertNull(floatBall());
    }

    /** What the user-centre page may ask of the app through its bridge. */
    @Test
    public void userCentreBridge() throws Exception {
        AccountServer.setIdcard(USER, "1");
        openGame();
        login();
        DkWebCenterActivity web = openUserCentre();

        page(web).dkCopyText("客服QQ10000");
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("客服QQ10000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast may be posted after the bridge call returns, so the test waits up to 1000 ms
        // before asserting its text.
        AppHarness.waitFor(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()), 1000);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        page(web).dkSetWebTitle("账号安全");
        assertEquals("账号安全", ((TextView) view(web, "tv_title")).getText().toString());

        // Opening a browser starts an ACTION_VIEW Intent whose data is the given address, checked
        // as the next started Activity.
        page(web).dkOpenBrowser("http://127.0.0.1:18081/web/agreement");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18081/web/agreement", browser.getDataString());

        WebView wv = view(web, "wv_content");
        // A non-http scheme is taken over by the client, which returns true and starts an Activity
        // with that address. A same-site http address returns false and stays in the WebView.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "mqqwpa://im/chat?uin=10000"));
        assertEquals("mqqwpa://im/chat?uin=10000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:18081/web/privacy"));

        page(web).dkOpenWebPage("http://127.0.0.1:18081/web/privacy", false, true);
        DkWebActivity privacy = next(DkWebActivity.class, 1000);
        assertEquals("http://127.0.0.1:18081/web/privacy", privacy.getIntent().getStringExtra("url"));
        assertFalse(privacy.getIntent().getStringExtra("urlParams").isEmpty());
        // Each opened page is finished and settled before the next call, so that next() pauses the
        // centre and not the page just closed.
        privacy.finish();
        settle(privacy);
        // a page of another site opens without the request data (and its token)
        page(web).dkOpenWebPage("https://help.example/faq", false, true);
        DkWebActivity help = next(DkWebActivity.class, 1000);
        assertEquals("https://help.example/faq", help.getIntent().getStringExtra("url"));
        assertTrue(help.getIntent().getStringExtra("urlParams").isEmpty());
        help.finish();
        settle(help);

        // Switching account sends switchSuccess and finishes the centre, which settle then
        // destroys.
        page(web).dkSwitchAccount();
        assertNotNull(AppHarness.jsCall("switchSuccess", 3000));
        settle(web);
    }

    /** Dragged onto the bottom strip ("松开即可隐藏") the ball goes away, and stays away when the game page comes back. */
    @Test
    public void floatBallDroppedOnStripIsRemoved() {
        AccountServer.setIdcard(USER, "1");
        openGame();
        login();
        View ballWindow = floatBall();
        View ball = view(ballWindow, "iv_float");
        // The app's screen height is the bottom edge used to aim the drag.
        int bottom = ScreenUtils.getAppScreenHeight(main);
        // Down at (10, 300) at time 0, then a move at 50 ms to 10 px above the bottom edge, which
        // brings up the strip window.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, bottom - 10, 0));
        View strip = null;
        // The strip is found by scanning every window for tv_float_bottom; if several match, the
        // last one wins.
        for (View v : windows()) if (view(v, "tv_float_bottom") != null) strip = v;
        assertEquals("松开即可隐藏", ((TextView) view(strip, "tv_float_bottom")).getText().toString());
        // Releasing at the same point over the strip removes the ball.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, bottom - 10, 0));
        assertNull(floatBall());
        // Pausing and resuming the game page would show the ball again if it had only been hidden;
        // it stays null.
        mainCtl.pause().resume();
        assertNull(floatBall());
    }

    /** Taps the ball, then "用户中心" in its menu (DK_SDK_SHOW_INDENTIFY=true). */
    private DkWebCenterActivity openUserCentre() {
        View ball = floatBall();
        assertNotNull("float ball", ball);
        // The first click opens the ball's menu, and the second picks the user-centre item in that
        // menu.
        view(ball, "iv_float").performClick();
        view(ball, "ll_float_item_user").performClick();
        return next(DkWebCenterActivity.class, 1000);
    }

    /** The float ball window over the game page, or null. */
    private View floatBall() {
        for (View v : windows()) {
            View ball = view(v, "ll_float_layout");
            // Returns the window root, not the inner layout, so callers can look up other ids
            // inside the ball window.
            if (ball != null && ball.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    private java.util.List<View> windows() {
        // Lists every view added through the window manager, which is where the ball and strip
        // windows live.
        return ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}
