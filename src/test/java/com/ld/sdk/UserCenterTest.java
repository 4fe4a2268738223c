package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.ui.accountview.BaseAccountView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.LdCenterRoutes;
import stubs.LdServer;
import testsupport.AppHarness;

/** The LD user centre as the float ball opens it, against the LD stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private static final String PHONE = "13800138000";
    private Activity game;
    private String uid;
    private final int[] loginCodes = {-1};
    private UserCenterPopupWindow center;

    @Before
    public void setUp() {
        AppHarness.servers();
        LdServer.reset();
        SdkSetting.getInstance().setSession(null);
        AccountCenterInfo info = AccountCenterInfo.getInstance();
        info.msgCount = info.giftCount = info.couponCount = info.ldbit = 0;
        info.giftHot = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Init, then the LD sign-in page with account + password, as LeiDianHelper drives the SDK. */
    private void signIn(String phone) {
        uid = LdServer.addAccount("player01", "pass1234", phone);
        LdInfo info = new LdInfo();
        info.gameId = "1001";
        info.channel = "2001";
        info.sunChannel = "1";
        info.appSecret = "ld-test-app-secret";
        int[] init = {-1};
        LdSdkManger.getInstance().init(game, info, (code, desc) -> init[0] = code);
        assertTrue(AppHarness.waitFor(() -> init[0] == 0, 5000));
        LdSdkManger.getInstance().showLoginView(game, (code, id, ts, sign, desc) -> loginCodes[0] = code);
        Intent next = shadowOf(game).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) find(login.getWindow().getDecorView(), "account_edit")).setText("player01");
        ((EditText) find(login.getWindow().getDecorView(), "password_edit")).setText("pass1234");
        View box = find(login.getWindow().getDecorView(), "agreement_check");
        if (box instanceof CheckBox) ((CheckBox) box).setChecked(true);
        find(login.getWindow().getDecorView(), "login_btn").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + login.isFinishing(), AppHarness.waitFor(() -> loginCodes[0] == 0, 5000));
    }

    /** Taps the float ball that showFloatView put on the game screen. */
    private void openFromBall() {
        LdSdkManger.getInstance().showFloatView(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        View ball = content.getChildAt(content.getChildCount() - 1);
        ball.performClick();
        center = (UserCenterPopupWindow) ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        settle();
    }

    private static void settle() {
        AppHarness.waitFor(() -> false, 600);
    }

    private static int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    private static View find(View root, String name) {
        View v = root.findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    private View view(String name) {
        return find(center.getWindow().getDecorView(), name);
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private BaseAccountView page() {
        ViewGroup layout = (ViewGroup) view("centerLayout");
        return layout.getChildCount() == 0 || layout.getVisibility() != View.VISIBLE ? null
                : (BaseAccountView) layout.getChildAt(0);
    }

    private void jump(int code) {
        center.intentPage(code);
        settle();
    }

    private static String badge(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        TextView badge = (TextView) find(cell, "grid_badge");
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void homeShowsAccountAndBadgesAndBackStack() {
        signIn(PHONE);
        LdCenterRoutes.addMessage(uid, "维护公告", 1, "");
        openFromBall();
        assertEquals("player01", text("user_name"));
        assertEquals(View.VISIBLE, view("vipImageView").getVisibility());
        assertEquals("2", badge(center.msg_bill_qq_grid, 0));
        assertEquals("2", badge(center.function_grid, 0));
        assertEquals("1", badge(center.function_grid, 1));

        view("copy_img").performClick();
        ClipboardManager cb = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player01", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // messages, then orders on top; reading the messages drops their badge
        center.msg_bill_qq_grid.performItemClick(null, 0, 0);
        settle();
        assertEquals("1/2", text("msg_index"));
        assertEquals(null, badge(center.msg_bill_qq_grid, 0));
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ORDER);
        assertEquals("订单", text("ld_page_title"));
        view("ld_page_back").performClick();
        assertEquals("消息", ((TextView) find(page(), "ld_page_title")).getText().toString());
        ShadowLog.clear();
        find(page(), "ld_page_back").performClick();
        assertEquals(null, page());
        assertEquals(View.VISIBLE, view("tv_content").getVisibility());
        assertTrue(ShadowLog.getLogsForTag("LdAccount").toString().contains("page 3"));
    }
}
