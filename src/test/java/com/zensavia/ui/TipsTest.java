package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zensavia.ui.activity.DkTipsActivity;
import com.zensavia.ui.activity.DkWebCenterActivity;
import com.zensavia.ui.helper.web.JsForWebHelper;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.AppSession;
import testsupport.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PrintingWebView.class)
public class TipsTest extends AfterLoginBase {

    @Test
    public void noticeFromStartupShownAfterLogin() {
        AccountServer.setNotice("今晚22点停服维护");
        AccountServer.setIdcard(USER, "1");
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        View notice = view(tips, "noticeInfoView");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("今晚22点停服维护", ((TextView) view(notice, "tv_content")).getText().toString());
        view(notice, "tv_confirm").performClick();
        assertTrue(tips.isFinishing());
    }

    /** Tips open on the identity view; the page the code opens is filled in; the result decides the next step. */
    @Test
    public void identityVerifiedOnTheServerPage() throws Exception {
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        View identity = view(tips, "identityView");
        assertEquals(View.VISIBLE, identity.getVisibility());
        view(identity, "tv_confirm").performClick();
        DkWebCenterActivity web = next(DkWebCenterActivity.class, 1000);
        assertEquals("实名认证", ((TextView) view(web, "tv_title")).getText().toString());
        String url = web.getIntent().getStringExtra("url");
        String form = web.getIntent().getStringExtra("urlParams").substring(1);
        assertTrue(post(url, form).contains(USER));
        String answer = post(url.replace("index", "submit"), form + "&realname=" + URLEncoder.encode("张三", "UTF-8") + "&idno=110105199001011232");
        assertTrue(answer, answer.contains("zensavia.dkClosePage()"));
        JsForWebHelper page = (JsForWebHelper) shadowOf((android.webkit.WebView) view(web, "wv_content")).getJavascriptInterface("zensavia");
        page.dkClosePage();
        settle(web);
        assertTrue(AppHarness.waitFor(tips::isFinishing, 3000));
        assertEquals("1", AccountServer.account(USER).idcard);
    }

    /** A rejected ID leaves the account unverified (the code's own toast); a minor may not play when the server says so. */
    @Test
    public void identityBranches() throws Exception {
        AccountServer.setUnderAgeEnterGame("0");
        openGame();
        login();
        DkTipsActivity tips = next(DkTipsActivity.class, 3000);
        View identity = view(tips, "identityView");
        DkWebCenterActivity web = openIdentityPage(identity);
        String form = web.getIntent().getStringExtra("urlParams").substring(1);
        String submit = web.getIntent().getStringExtra("url").replace("index", "submit");
        assertTrue(post(submit, form + "&realname=Li&idno=110105199001011233").contains("姓名或身份证号不正确"));
        view(web, "iv_cancel").performClick();
        settle(web);
        assertTrue(AppHarness.waitFor(() -> "您还未进行实名认证".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(View.VISIBLE, identity.getVisibility());
        assertFalse(tips.isFinishing());

        web = openIdentityPage(identity);
        post(submit, form + "&realname=Li&idno=110105201501010025");
        view(web, "iv_cancel").performClick();
        settle(web);
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("认证结果", ((TextView) view(dialog, "tv_title")).getText().toString());
        view(dialog, "tv_confirm").performClick();
        assertTrue(tips.isFinishing());
        assertTrue(main.isFinishing());
    }

    private DkWebCenterActivity openIdentityPage(View identity) {
        view(identity, "tv_confirm").performClick();
        return next(DkWebCenterActivity.class, 1000);
    }
}
