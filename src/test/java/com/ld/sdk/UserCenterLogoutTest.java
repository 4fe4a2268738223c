/*
 * Signs a player in before each test, then checks two user-centre cases opened from the float
 * ball: the back arrow on the only page closes the centre, and after a logout the grid badges of
 * the previous account are gone. openFromBall taps the ball and waits a second for the centre's
 * requests to finish. badge reads a grid cell's badge text, or null when the badge is hidden.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LdServer;

/** The LD user centre's Back with no page left, and what it shows after a logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterLogoutTest extends LdTestBase {

    @Before
    public void signIn() {
        assertEquals(0, init(SECRET));
        LdServer.addAccount("player07", "pass1234", "13800138007");
        // Index 0 of the returned LoginCallBack is the code, which is "0" on success.
        assertEquals("0", formLogin(showLogin(), "player07", "pass1234")[0]);
    }

    @Test
    public void backFromTheLastPageClosesTheCentre() {
        UserCenterPopupWindow center = openFromBall();
        // Opening the order page directly puts one page in centerLayout, so its back arrow has no
        // page below it.
        center.intentPage(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ORDER);
        settle(300);
        ViewGroup page = (ViewGroup) ((ViewGroup) center.findViewById(id("centerLayout"))).getChildAt(0);
        page.findViewById(id("ld_page_back")).performClick();
        settle(100);
        assertFalse(center.isShowing());
    }

    @Test
    public void logoutClearsTheBadgesOfTheLastAccount() {
        UserCenterPopupWindow center = openFromBall();
        assertEquals("1", badge(center.msg_bill_qq_grid, 0));
        assertEquals("2", badge(center.function_grid, 0));
        center.dismiss();
        // After logout with 3, the centre is opened again and built afresh, so its badges show the
        // signed-out state.
        AccountApiImpl.getInstance().logout(game, 3);
        center = openFromBall();
        assertEquals(null, badge(center.msg_bill_qq_grid, 0));
        assertEquals(null, badge(center.function_grid, 0));
        assertEquals(null, badge(center.function_grid, 1));
    }

    private UserCenterPopupWindow openFromBall() {
        UserCenterPopupWindow center = tapFloatBall();
        settle(1000);
        return center;
    }

    private static String badge(GridView grid, int position) {
        // Asks the adapter for a fresh cell view, so the result follows the adapter's current
        // data.
        View cell = grid.getAdapter().getView(position, null, grid);
        TextView badge = cell.findViewById(id("grid_badge"));
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }
}
