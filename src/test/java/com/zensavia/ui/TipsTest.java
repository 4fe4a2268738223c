package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zensavia.ui.activity.DkTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AccountServer;
import stubs.AppSession;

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
}
