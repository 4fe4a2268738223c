/*
 * Robolectric tests of UserCenterPopupWindow: each signs a player in through LdTestBase and
 * LdServer, seeds data with LdCenterRoutes, and opens the centre either from the float ball or
 * directly at a page code. Pages are BaseAccountView instances held as the first child of
 * centerLayout; page() reads that child, and the click, fill and title helpers act on it, so they
 * need a page to be shown. The settle here waits until the OkHttp client has had no running calls
 * for five checks in a row, which lets asynchronous requests and the UI updates they cause finish
 * before the assertions. The AccountCenterInfo singleton is zeroed before each test so counts from
 * an earlier test don't carry over.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.ui.accountview.BaseAccountView;
import com.ld.sdk.common.CommonInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.LdCenterRoutes;
import stubs.LdServer;
import testsupport.AppHarness;

/** The LD user centre as the float ball opens it, against the LD stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends LdTestBase {
    private static final String PHONE = "13800138000";
    private String uid;
    /**
     * The centre under test; tests reassign it whenever they open a new one.
     */
    private UserCenterPopupWindow center;

    @Before
    public void resetCenterInfo() {
        // AccountCenterInfo is a singleton, so counts and flags left by an earlier test would
        // otherwise show up as badges.
        AccountCenterInfo info = AccountCenterInfo.getInstance();
        info.msgCount = info.giftCount = info.couponCount = info.ldbit = 0;
        info.giftHot = false;
    }

    /** Init, then the LD sign-in page with account + password, as LeiDianHelper drives the SDK. */
    private void signIn() {
        // addAccount returns the uid that the LdCenterRoutes seeding calls need.
        uid = LdServer.addAccount("player01", "pass1234", PHONE);
        assertEquals(0, init(SECRET));
        assertEquals("0", formLogin(showLogin(), "player01", "pass1234")[0]);
    }

    /** Taps the float ball that showFloatView put on the game screen. */
    private void openFromBall() {
        center = tapFloatBall();
        settle();
    }

    /** Runs the looper until no request to the stand-in is in flight for a while. */
    private static void settle() {
        // Overloads LdTestBase.settle(long): instead of a fixed time, it waits on the dispatcher
        // of the SDK's OkHttp client.
        okhttp3.Dispatcher calls = CommonInitializer.getClient().dispatcher();
        int[] quiet = {0};
        // quiet counts consecutive checks with no running call and drops to 0 when a call is
        // running; for example idle, idle, busy, idle gives 1, 2, 0, 1, so five idle checks in a
        // row are needed, within 10 s.
        AppHarness.waitFor(() -> (quiet[0] = calls.runningCallsCount() == 0 ? quiet[0] + 1 : 0) >= 5, 10000);
    }

    /** A popup opened at a page shows it after 500 ms. */
    private void awaitPage() {
        // A popup created at a page code shows that page after a delay, so this polls up to 3 s
        // for the page before settling.
        assertTrue(AppHarness.waitFor(() -> page() != null, 3000));
        settle();
    }

    private View view(String name) {
        return find(center.getWindow().getDecorView(), name);
    }

    private String text(String name) {
        return text(view(name));
    }

    private BaseAccountView page() {
        ViewGroup layout = (ViewGroup) view("centerLayout");
        // null when no page is attached or the layout is hidden, which is how the home content is
        // detected.
        return layout.getChildCount() == 0 || layout.getVisibility() != View.VISIBLE ? null
                : (BaseAccountView) layout.getChildAt(0);
    }

    private void jump(int code) {
        center.intentPage(code);
        settle();
    }

    private void fill(String name, String value) {
        ((EditText) find(page(), name)).setText(value);
    }

    /** Clicks a view of the page shown and returns the toast it led to. */
    private String click(String name) {
        // Resetting first makes a click that shows no toast return null instead of an earlier
        // toast.
        ShadowToast.reset();
        find(page(), name).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String title() {
        return text(find(page(), "ld_page_title"));
    }

    private static String rowText(View row, String name) {
        return text(find(row, name));
    }

    private static String badge(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        TextView badge = (TextView) find(cell, "grid_badge");
        // A badge that is not VISIBLE counts as absent, whatever text it still holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void homeShowsAccountAndBadgesAndBackStack() {
        signIn();
        // In UserCenterLogoutTest the message cell reads 1; the message added here makes it read
        // 2.
        LdCenterRoutes.addMessage(uid, "维护公告", 1, "");
        openFromBall();
        assertEquals("player01", text("user_name"));
        assertEquals(View.VISIBLE, view("vipImageView").getVisibility());
        assertEquals("2", badge(center.msg_bill_qq_grid, 0));
        assertEquals("2", badge(center.function_grid, 0));
        assertEquals("1", badge(center.function_grid, 1));

        // copy_img puts the account name on the clipboard.
        view("copy_img").performClick();
        ClipboardManager cb = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player01", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // messages, then orders on top; reading the messages drops their badge
        center.msg_bill_qq_grid.performItemClick(null, 0, 0);
        settle();
        assertEquals("1/2", text("msg_index"));
        assertEquals(null, badge(center.msg_bill_qq_grid, 0));
        // jump puts the order page above messages; each back arrow removes one page, and the last
        // one returns to the home content and logs page 3 under the LdAccount tag.
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ORDER);
        assertEquals("订单", text("ld_page_title"));
        view("ld_page_back").performClick();
        assertEquals("消息", text(find(page(), "ld_page_title")));
        ShadowLog.clear();
        find(page(), "ld_page_back").performClick();
        assertEquals(null, page());
        assertEquals(View.VISIBLE, view("tv_content").getVisibility());
        assertTrue(ShadowLog.getLogsForTag("LdAccount").toString().contains("page 3"));
        // Back on the home page closes the centre and the float ball comes back
        center.onBackPressed();
        settle();
        assertFalse(center.isShowing());
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, content.getChildAt(content.getChildCount() - 1).getVisibility());

        // opened at my gifts, the gift page never made: back returns to the home content
        center = new UserCenterPopupWindow(game, true, UserCenterPopupWindow.OPERATE_JUMP_MY_GIFT);
        awaitPage();
        assertEquals("我的礼包", title());
        click("ld_page_back");
        assertEquals(null, page());
        assertEquals(View.VISIBLE, view("tv_content").getVisibility());
    }

    @Test
    public void signedOutNameTapOpensLogin() {
        // No signIn here, so the centre opens signed out; the 300 ms wait covers its setup before
        // the name is tapped, which starts LoginActivity with pageId 52 while the VIP icon stays
        // hidden.
        center = new UserCenterPopupWindow(game, true, 0);
        AppHarness.waitFor(() -> false, 300);
        view("user_name").performClick();
        assertEquals(52, shadowOf(game).getNextStartedActivity().getIntExtra("pageId", 0));
        assertEquals(View.GONE, view("vipImageView").getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeOpensAtPageAndBackLeavesCentre() {
        signIn();
        // the forced password change, opened at its page: done, it closes the centre
        center = new UserCenterPopupWindow(game, true, UserCenterPopupWindow.OPERATE_JUMP_PHONE_MODIFY_PASSWORD_FORCE);
        awaitPage();
        click("get_code_btn");
        fill("code_input", LdServer.lastSmsCode("modify", PHONE));
        fill("new_pwd", "forced01");
        assertEquals("密码修改成功", click("phone_pwd_submit"));
        assertFalse(center.isShowing());

        center = new UserCenterPopupWindow(game, true, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_COUPONS);
        awaitPage();
        int sw = game.getResources().getDisplayMetrics().widthPixels;
        // In landscape the popup is the screen width divided by 1.777, truncated; for example a
        // 1920 px wide screen gives 1080.
        assertEquals((int) (sw / 1.777), center.getWindow().getAttributes().width);
        assertEquals("优惠券", title());
        // Coupons is position 1 of the function grid, and nothing in the message grid is selected,
        // which its adapter reports as -1.
        assertEquals(1, center.mFunctionGridAdapter.getSelectPosition());
        assertEquals(-1, center.msgBillQQGridAdapter.getSelectPosition());
        ListView list = (ListView) find(page(), "coupons_list");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("满 100 元可用", rowText(row, "conditionView"));
        // Tapping a coupon row opens its details as a second page.
        list.performItemClick(row, 0, 0);
        settle();
        assertEquals("￥10", text("detail_name"));
        // landscape: back from the details returns to the list, back from a top page leaves the centre
        click("ld_page_back");
        assertEquals("优惠券", title());
        ShadowLog.clear();
        click("ld_page_back");
        assertFalse(center.isShowing());
        assertTrue(ShadowLog.getLogsForTag("LdAccount").toString().contains("page 3"));
    }

    @Test
    public void accountPagesChangePasswordPhoneAndRealName() {
        signIn();
        openFromBall();
        // Tapping the name opens the account page, which masks the middle digits of the phone
        // number.
        view("user_name").performClick();
        settle();
        assertEquals("手机：138****8000", text("account_phone"));

        // password with the old one: a wrong old password is refused by the server
        find(page(), "item_modify_pwd").performClick();
        // The mismatch of the new passwords is reported first; once they match, the wrong old
        // password draws the server's refusal.
        fill("old_pwd", "wrong111");
        fill("new_pwd", "newpass1");
        fill("confirm_pwd", "newpass2");
        assertEquals("两次输入的新密码不一致", click("modify_submit"));
        fill("confirm_pwd", "newpass1");
        assertEquals("原密码错误", click("modify_submit"));
        fill("old_pwd", "pass1234");
        assertEquals("密码修改成功", click("modify_submit"));
        // After a successful change the page returns to account management.
        assertEquals("账号管理", title());

        // password by SMS code: a wrong code is refused, the right one changes it
        jump(UserCenterPopupWindow.OPERATE_JUMP_PHONE_MODIFY_PASSWORD);
        assertEquals("验证码已发送", click("get_code_btn"));
        String code = LdServer.lastSmsCode("modify", PHONE);
        // The x prefix makes the code wrong while the right one is kept for the retry.
        fill("code_input", "x" + code);
        fill("new_pwd", "smspass1");
        assertEquals("验证码错误", click("phone_pwd_submit"));
        fill("code_input", code);
        assertEquals("密码修改成功", click("phone_pwd_submit"));
        assertEquals("账号管理", title());
        // serverLogin confirms directly against LdServer that the new password works.
        assertEquals(0, serverLogin("smspass1"));

        // unbind the phone by SMS code, then the phone binding page of LoginActivity (42) opens
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CHANGE_PHONE);
        click("get_code_btn");
        fill("code_input", LdServer.lastSmsCode("unbind", PHONE));
        // Unbinding starts LoginActivity with pageId 42 and the account page shows no phone; the
        // update-password jump then starts LoginActivity with pageId 41.
        assertEquals("手机解绑成功，请绑定新手机", click("unbind_submit"));
        assertEquals(42, shadowOf(game).getNextStartedActivity().getIntExtra("pageId", 0));
        assertEquals("手机：未绑定", text("account_phone"));
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD);
        assertEquals(41, shadowOf(game).getNextStartedActivity().getIntExtra("pageId", 0));
    }

    /** Account login on the stand-in with the password; the answer's code. */
    private int serverLogin(String password) {
        int[] code = {-99};
        // Posts straight to account/login with the password hashed by AccountApiImpl.md5 in a
        // sorted TreeMap; -99 remains if no answer comes within 5 s.
        com.ld.sdk.account.AccountApiImpl.getInstance().post(game, "account/login",
                new java.util.TreeMap<>(java.util.Map.of("userName", "player01",
                        "password", com.ld.sdk.account.AccountApiImpl.md5(password))),
                (c, msg, data) -> code[0] = c);
        AppHarness.waitFor(() -> code[0] != -99, 5000);
        return code[0];
    }

    @Test
    public void realNameChecksAndLogout() {
        signIn();
        openFromBall();
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD);
        // A Latin-only name fails the name check, a 16-character id fails the format check, an
        // 18-character id whose last character fails the check is refused by the server, and the
        // lowercase x ending is accepted.
        fill("real_name", "Tom");
        fill("id_card", "11010519491231002X");
        assertEquals("请输入正确的姓名", click("verify_submit"));
        fill("real_name", "张三");
        fill("id_card", "1101051949123100");
        assertEquals("请输入正确的身份证号", click("verify_submit"));
        fill("id_card", "110105194912310021");
        assertEquals("身份证号错误", click("verify_submit"));
        fill("id_card", "11010519491231002x");
        assertEquals("实名认证成功", click("verify_submit"));
        // Success marks the session as real-name verified.
        assertTrue(SdkSetting.getInstance().getSession().realName);

        // The quit page shows a confirm dialog; confirming sends a LoginCallBack with code 3,
        // closes the centre and clears the session.
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_QUIT);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "logout_confirm").performClick();
        settle();
        assertEquals("3", logins.get(logins.size() - 1)[0]);
        assertFalse(center.isShowing());
        assertEquals(null, SdkSetting.getInstance().getSession());
    }

    @Test
    public void giftsCouponsOrdersAndLdbit() {
        signIn();
        LdCenterRoutes.addCoupon(uid, 1, "85", 2000, 0);
        // The first coupon's 85, 2000 and 0 show below as 8.5折, a 20 yuan cap and no expiry; the
        // second coupon's time lies an hour in the past, so it is listed as expired.
        LdCenterRoutes.addCoupon(uid, 4, "500", 0, System.currentTimeMillis() / 1000 - 3600);
        LdCenterRoutes.recordOrder(uid, "o1", "p1", "钻石x60", 600, true);
        LdCenterRoutes.recordOrder(uid, "o2", "p2", "钻石x300", 3000, false);
        LdCenterRoutes.addLdbit(uid, 1200, "活动赠送");
        openFromBall();

        // claiming a gift copies its code, which then shows in "my gifts"
        center.function_grid.performItemClick(null, 0, 0);
        settle();
        ListView gifts = (ListView) find(page(), "gift_list");
        ShadowToast.reset();
        find(gifts.getAdapter().getView(0, null, gifts), "gift_get").performClick();
        settle();
        String toast = ShadowToast.getTextOfLatestToast();
        String code = toast.substring(toast.lastIndexOf('：') + 1);
        assertEquals(12, code.length());
        click("my_gift_btn");
        assertEquals("我的礼包", title());
        ListView mine = (ListView) find(page(), "my_gift_list");
        assertEquals("礼包码：" + code, rowText(mine.getAdapter().getView(0, null, mine), "gift_content"));

        // coupons: usable first, the expired one last and greyed; a tap opens the details
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_COUPONS);
        // Two usable coupons are counted; the list also holds the expired one at index 2, drawn at
        // alpha 0.3.
        assertEquals("可用优惠券 2 张", text("coupons_count"));
        ListView list = (ListView) find(page(), "coupons_list");
        View discount = list.getAdapter().getView(1, null, list);
        assertEquals("8.5折", rowText(discount, "nameView"));
        assertEquals("最高抵扣20元", rowText(discount, "conditionView"));
        assertEquals("有效期至：永久有效", rowText(discount, "deadlineView"));
        View expired = list.getAdapter().getView(2, null, list);
        assertEquals("现金券", rowText(expired, "type_name"));
        assertEquals(0.3f, find(expired, "nameView").getAlpha(), 0.01);
        assertEquals(1f, find(discount, "nameView").getAlpha(), 0.01);
        list.performItemClick(discount, 1, 1);
        settle();
        assertEquals("优惠券详情", title());
        assertEquals("8.5折", text("detail_name"));

        // orders, then the LD-bit records
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ORDER);
        // Amounts are in hundredths, and only the paid order is summed: 600 gives ￥6.00, while
        // 1200 LD-bits give a balance of 12.00.
        assertEquals("共 2 笔订单，已支付 1 笔，合计 ￥6.00", text("orders_summary"));
        jump(UserCenterPopupWindow.OPERATE_JUMP_LDBIT_DETAILS);
        assertEquals("雷币明细", title());
        assertEquals("雷币余额：12.00", text("orders_summary"));

        // LD-bit top-up opens the charge screen for the chosen amount
        jump(UserCenterPopupWindow.OPERATE_JUMP_LDBIT_CHARGE);
        click("ldbit_charge_btn");
        Intent charge = shadowOf(game).getNextStartedActivity();
        assertEquals("com.ld.sdk.charge.ChargeActivity", charge.getComponent().getClassName());
        assertEquals("ldbit", charge.getStringExtra("productId"));
        assertEquals("600", charge.getStringExtra("amount"));
        // paid (the pay server credits the LD-bits), the page asks for the balance again
        LdCenterRoutes.addLdbit(uid, 600, "雷币充值");
        ShadowToast.reset();
        LdSdkManger.getInstance().onPayResult(0, "b1", "");
        settle();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("雷币余额：18.00", text("ldbit_balance"));
    }

    @Test
    public void infoPagesVipAndClosingMessage() {
        signIn();
        LdCenterRoutes.recordOrder(uid, "o1", "p1", "钻石x60", 600, true);
        LdCenterRoutes.addMessage(uid, "活动已结束", 2, "");
        openFromBall();
        jump(UserCenterPopupWindow.OPERATE_JUMP_PRIVACY_POLICY);
        // The privacy policy and user agreement pages load URLs ending in their center page paths.
        assertTrue(loadedUrl("page_webview").endsWith("/center/page/privacy"));
        jump(UserCenterPopupWindow.OPERATE_JUMP_USER_AGREEMENT);
        assertTrue(loadedUrl("page_webview").endsWith("/center/page/agreement"));
        // Position 2 of the message grid opens the group-number page.
        center.msg_bill_qq_grid.performItemClick(null, 2, 2);
        settle();
        assertEquals("群号：10010018", text("qq_group_number"));
        jump(UserCenterPopupWindow.OPERATE_JUMP_WX_PUBLIC_NUMBER);
        assertEquals("公众号：本游戏", text("wechat_name"));
        jump(UserCenterPopupWindow.OPERATE_JUMP_YUN_PHONE);
        assertTrue(text("yun_desc").startsWith("云手机"));

        // the VIP page learns the level from the server and the home badge follows
        jump(UserCenterPopupWindow.OPERATE_JUMP_VIP_PAGE);
        // The VIP page loads with the uid in its URL; afterwards the home VIP icon uses drawable
        // ld_vip1, set from the level the server returns.
        assertTrue(loadedUrl("vip_webview").contains("/center/page/vip?uid=" + uid));
        android.widget.ImageView vip = (android.widget.ImageView) view("vipImageView");
        assertEquals(RuntimeEnvironment.getApplication().getResources().getIdentifier("ld_vip1", "drawable",
                game.getPackageName()), shadowOf(vip.getDrawable()).getCreatedFromResId());

        // a message whose jump closes the dialog closes the user centre
        jump(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MSG);
        find(page(), "msg_content").performClick();
        settle();
        assertFalse(center.isShowing());
    }

    /**
     * Returns the URL last loaded into the named WebView of the page shown.
     */
    private String loadedUrl(String webView) {
        return shadowOf((android.webkit.WebView) find(page(), webView)).getLastLoadedUrl();
    }
}
