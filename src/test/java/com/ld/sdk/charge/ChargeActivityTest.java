/*
 * Drives the charge screen that LdSdkManger.showChargeView opens. Each test signs in a fresh
 * account, then takes the Intent that showChargeView starts for a 100.00 yuan order and starts
 * ChargeActivity from it under Robolectric. It taps views found by resource name and checks their
 * texts, the pay requests LdPay records and the code the pay callback reports. The callback writes
 * into the shared result and resultOrder arrays, and showChargeView resets result to -9 so a test
 * can tell whether any result has come. Screens are always opened through start, which keeps the
 * controller so that leave or the test itself can later pause, stop and destroy the activity.
 */
package com.ld.sdk.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdTestBase;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.charge.api.ChargeApi;
import com.ld.sdk.charge.entry.Query;
import com.ld.sdk.charge.ui.PayResultDialog;
import com.ld.sdk.charge.ui.ScannerView;
import com.ld.sdk.charge.util.PaySPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.LdCenterRoutes;
import stubs.LdPay;
import stubs.LdServer;
import testsupport.AppHarness;

/** The LD charge screen as LdSdkManger.showChargeView opens it, against the LD stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ChargeActivityTest extends LdTestBase {
    private String uid;
    /**
     * Last code the pay callback reported. The tests check 0 after success, 1 after failure and 2
     * after cancel; -9 means no result has come since the last showChargeView.
     */
    private final int[] result = {-9};
    /**
     * Order number the callback last passed. Tests compare it with LdPay.lastOrderNo to show that
     * the result belongs to the order this screen created.
     */
    private final String[] resultOrder = new String[1];
    /**
     * Kept after setup so a test can still drive the rest of the activity's lifecycle (pause,
     * stop, destroy).
     */
    private ActivityController<ChargeActivity> controller;
    private ChargeActivity charge;

    @Before
    public void signIn() {
        // Each test starts signed in as this account: init must return 0 and the form login must
        // report "0" in its first field. Tests use uid to credit LD-bits or coupons before opening
        // the screen.
        uid = LdServer.addAccount("payer01", "pass1234", "13900139000");
        assertEquals(0, init(SECRET));
        assertEquals("0", formLogin(showLogin(), "payer01", "pass1234")[0]);
    }

    /** showChargeView for 100.00 yuan (game order gameOrder); returns the Intent it starts. */
    private Intent showChargeView(String gameOrder) {
        LdPayInfo pay = new LdPayInfo();
        pay.orderId = gameOrder;
        // The amount is in fen: 10000 shows as ¥ 100.00. Tests that override the amount extra use
        // the same unit, so 50 shows as ¥ 0.50.
        pay.amount = "10000";
        pay.productId = "p60";
        pay.productName = "60钻石";
        pay.productDesc = "60 diamonds";
        pay.roleId = "r1";
        pay.serverId = "s1";
        // Reset before each opening, so that a later wait on result[0] != -9 sees only this
        // screen's result.
        result[0] = -9;
        LdSdkManger.getInstance().showChargeView(game, pay, (code, id, orderNo, ts, desc) -> {
            result[0] = code;
            resultOrder[0] = orderNo;
        });
        // showChargeView only starts an Intent from the game activity. The test takes that Intent
        // and starts the screen itself, so it can first change extras such as gameName or amount.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void start(Intent intent) {
        // setup runs create, start and resume, so the screen is resumed when this returns. Loading
        // goes on asynchronously, which is why callers wait for views.
        controller = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
        charge = controller.get();
    }

    private void openAndLoad() {
        start(showChargeView("G-" + System.nanoTime()));
        // The test treats the pay button view being present as the sign that the order has loaded,
        // and waits at most 8000 ms for it.
        assertTrue("order shown", AppHarness.waitFor(() -> charge.findViewById(id("cashcoupon_pay")) != null, 8000));
    }

    private View view(String name) {
        return find(charge.getWindow().getDecorView(), name);
    }

    private String text(String name) {
        return text(view(name));
    }

    /** Taps the cell of the pay-type grid with that label. */
    private void pickPayType(String label) {
        // Each cell is built fresh from the adapter, with no convertView, and its text is compared
        // with the label. The first match is clicked and the search stops; an unknown label fails
        // the test.
        GridView grid = (GridView) view("listView");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(text(cell))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no pay type " + label);
    }

    /** The result/confirm dialog on screen, once it is there. */
    private PayResultDialog dialog(String title) {
        // One-element holder, because the lambda can only write through an effectively final
        // reference.
        PayResultDialog[] found = new PayResultDialog[1];
        // Polls for up to 15 s until the latest dialog is a showing PayResultDialog with this
        // title. An older or hidden dialog with the same title does not count. On timeout found
        // stays null, and the assert below fails with the title in its message.
        AppHarness.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof PayResultDialog && d.isShowing()
                    && title.equals(((PayResultDialog) d).titleView.getText().toString())) {
                found[0] = (PayResultDialog) d;
                return true;
            }
            return false;
        }, 15000);
        assertNotNull("dialog " + title, found[0]);
        return found[0];
    }

    /** The screen was left (finish); the system then destroys it. */
    private void leave() {
        // The screen must already be finishing. The controller then runs the rest of the
        // lifecycle, as the system would, so anything the screen reports on destroy reaches the
        // callback.
        assertTrue(charge.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void wechatQrPaysOnceTheServerHasIt() {
        openAndLoad();
        String orderNo = LdPay.lastOrderNo();
        assertEquals(orderNo, text("orderView"));
        assertEquals("60钻石", text("commodity_name"));
        assertEquals("¥ 100.00", text("assemble_amount"));
        // Four pay types are listed. With no LD-bits credited and no discount set, both the LD-bit
        // row and the discount row stay hidden.
        assertEquals(4, ((GridView) view("listView")).getAdapter().getCount());
        assertEquals(View.GONE, view("ldbitLayoutView").getVisibility());
        assertEquals(View.GONE, view("discountLayoutView").getVisibility());
        // the welcome coupon (10000,1000) is the cheapest way: 90.00 to pay
        assertEquals("-¥ 10.00", text("couponsView"));
        assertEquals("¥ 90.00", text("ldbit_and_charge_amount"));

        pickPayType("微信扫码");
        view("cashcoupon_pay").performClick();
        // Choosing the QR type and tapping pay swaps the current view for a ScannerView once the
        // pay request has gone out.
        assertTrue(AppHarness.waitFor(() -> charge.mCurrentView instanceof ScannerView, 8000));
        Map<String, String> req = LdPay.lastPayRequest();
        assertEquals("wechat_unifiedorder", req.get("route"));
        assertEquals("NATIVE", req.get("tradeType"));
        // coupon_id pairs the coupon id with itself, in the same id_id form the cash coupon test
        // checks.
        assertEquals("5001_5001", req.get("coupon_id"));
        assertEquals("微信扫码支付", text("titleView"));

        // the polls find it unpaid: nothing happens
        AppHarness.waitFor(() -> false, 2500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayResultDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // markPaid returns true for a known order. The next poll then finds the order paid and the
        // success dialog follows.
        assertTrue(LdServer.markPaid(orderNo));
        PayResultDialog ok = dialog("支付成功");
        assertEquals("本次订单已支付成功", ok.contentView.getText().toString());
        // Closing the success dialog finishes the screen. Result and order are checked after leave
        // has destroyed it.
        ok.actionView.performClick();
        leave();
        assertEquals(0, result[0]);
        assertEquals(orderNo, resultOrder[0]);
        // Reads the value PaySPUtils keeps for the screen's context; after this QR payment it is
        // 2.
        assertEquals(2, PaySPUtils.getData(charge));
    }

    @Test
    @Config(qualifiers = "port")
    public void closeIsCancelCode2AndPortraitOpens() {
        openAndLoad();
        // In portrait the background layout fills the full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view("bg_layout").getLayoutParams().height);
        view("close_charge").performClick();
        PayResultDialog cancel = dialog("支付取消");
        assertEquals("本次支付已取消，即将返回上一个页面", cancel.contentView.getText().toString());
        // Logs are cleared here, so the count below covers only what the dialog button and the
        // teardown write.
        ShadowLog.clear();
        cancel.actionView.performClick();
        // Code 2 arrives as soon as the cancel dialog is closed, before the screen is destroyed.
        assertEquals(2, result[0]);
        leave();
        // reported once: the closing screen adds no failure
        assertEquals(1, ShadowLog.getLogsForTag("LdCharge").stream().filter(l -> l.msg.startsWith("pay result")).count());
    }

    @Test
    public void refusedOrdersEndAsFailureCode1() {
        // a game the pay server does not serve: failure dialog, then 1
        Intent intent = showChargeView("G-1");
        // Extras are changed after showChargeView built the Intent and before the screen reads
        // them.
        intent.putExtra("gameName", "9999");
        start(intent);
        PayResultDialog fail = dialog("支付失败");
        assertEquals("本次支付失败，请稍后重试", fail.contentView.getText().toString());
        fail.actionView.performClick();
        leave();
        assertEquals(1, result[0]);

        // a game order paid already (server state -4): 1 at once
        start(showChargeView("G-2"));
        assertTrue(AppHarness.waitFor(() -> charge.findViewById(id("cashcoupon_pay")) != null, 8000));
        // The order this first screen created is marked paid, and the screen is torn down without
        // a result. Opening the same game order again then meets the server's paid state.
        LdServer.markPaid(LdPay.lastOrderNo());
        controller.pause().stop().destroy();
        start(showChargeView("G-2"));
        // No dialog is awaited here. The test waits only for the callback, which must report 1
        // with the screen already finishing.
        assertTrue(AppHarness.waitFor(() -> result[0] != -9, 8000));
        assertEquals(1, result[0]);
        assertTrue(charge.isFinishing());

        // an amount that is not a number: the screen closes at once, a failure
        Intent bad = showChargeView("G-3");
        bad.putExtra("amount", "abc");
        start(bad);
        // No wait is needed: by the time setup returns, the screen is finishing and 1 has been
        // reported.
        assertTrue(charge.isFinishing());
        assertEquals(1, result[0]);
    }

    @Test
    public void wechatH5NeedsWechatAlipayAppAndQrUnpaidEndsAsFailure() {
        openAndLoad();
        String orderNo = LdPay.lastOrderNo();
        pickPayType("微信支付");
        // Choosing 微信支付 shows the not-installed toast and disables the pay button for that type.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(view("cashcoupon_pay").isEnabled());

        pickPayType("支付宝");
        // Picking another type enables the button again.
        assertTrue(view("cashcoupon_pay").isEnabled());
        view("cashcoupon_pay").performClick();
        // This type sends trade type APP. tradeType reads it from the last recorded request and
        // gives null before any request exists.
        assertTrue(AppHarness.waitFor(() -> "APP".equals(tradeType()), 8000));
        Intent[] alipay = new Intent[1];
        // The assignment inside the condition keeps the started Intent. The screen opens an
        // alipays URL that carries the order number.
        assertTrue(AppHarness.waitFor(() -> (alipay[0] = shadowOf(charge).getNextStartedActivity()) != null, 8000));
        assertEquals("alipays://platformapi/startapp?billno=" + orderNo, alipay[0].getDataString());

        pickPayType("支付宝扫码");
        view("cashcoupon_pay").performClick();
        assertTrue(AppHarness.waitFor(() -> charge.mCurrentView instanceof ScannerView, 8000));
        assertEquals("alipay_unifiedorder", LdPay.lastPayRequest().get("route"));
        assertEquals("NATIVE", tradeType());
        assertEquals("支付宝扫码支付", text("titleView"));
        // back leaves the code for the pay list
        charge.onBackPressed();
        assertEquals("游戏支付", text("titleView"));
        // scan again, nobody pays; the screen goes away without a result: failure
        view("cashcoupon_pay").performClick();
        assertTrue(AppHarness.waitFor(() -> charge.mCurrentView instanceof ScannerView, 8000));
        // A false condition makes this a plain 2.5 s wait, so the polls run while the order stays
        // unpaid.
        AppHarness.waitFor(() -> false, 2500);
        // Destroying the screen while the code is still shown reports failure, with this order's
        // number.
        controller.pause().stop().destroy();
        assertEquals(1, result[0]);
        assertEquals(orderNo, resultOrder[0]);
    }

    private static String tradeType() {
        // Returns null when no pay request has been recorded yet, so waitFor can poll it before
        // the request is sent.
        Map<String, String> req = LdPay.lastPayRequest();
        return req == null ? null : req.get("tradeType");
    }

    @Test
    public void cashCouponChosenTurnsLdbitOffAndIsSent() {
        // LD-bits and a cash coupon of 20000 are credited before opening, so both are there when
        // the order loads.
        LdCenterRoutes.addLdbit(uid, 20000, "test");
        String cash = LdCenterRoutes.addCoupon(uid, 4, "20000", 0, 0);
        openAndLoad();
        // enough LD-bits: LD-bit is on by default
        assertTrue(((com.ld.sdk.charge.ui.SwitchButton) view("ldbit_switch")).isChecked());
        // 100.00 of LD-bits covers the whole 100.00 order.
        assertEquals("-￥100.0", text("ldbit_deduction_tv"));

        view("couponsClickView").performClick();
        assertEquals("选择优惠券", text("titleView"));
        ListView list = (ListView) ((ViewGroup) charge.mCurrentView).getChildAt(0);
        // The coupon list has three rows; the third, at index 2, is the cash coupon just added.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(text(row).contains("现金抵扣券"));
        row.performClick();

        // Choosing the cash coupon turns the LD-bit switch off and clears its deduction. The
        // coupon deducts the full 100.00, which leaves ¥ 0 to pay.
        assertFalse(((com.ld.sdk.charge.ui.SwitchButton) view("ldbit_switch")).isChecked());
        assertEquals("", text("ldbit_deduction_tv"));
        assertEquals("-¥ 100.00", text("couponsView"));
        assertEquals("¥ 0", text("ldbit_and_charge_amount"));
        view("cashcoupon_pay").performClick();
        // The cash-coupon order is not reported as paid, and the failure dialog reads 订单未支付.
        PayResultDialog unpaid = dialog("支付失败");
        assertEquals("订单未支付", unpaid.contentView.getText().toString());
        assertEquals("cashcoupon_unifiedorder", LdPay.lastPayRequest().get("route"));
        assertEquals(cash + "_" + cash, LdPay.lastPayRequest().get("coupon_id"));
    }

    @Test
    public void discountSwitchIsDefaultWhenCheapestAndTurnsOff() {
        // 0.8 of 100.00 is 80.00, which is cheaper than the 90.00 the welcome coupon leaves. So
        // the discount switch starts on, with a 20.00 deduction.
        LdPay.setDiscount("0.8", "八折优惠");
        openAndLoad();
        com.ld.sdk.charge.ui.SwitchButton discount = (com.ld.sdk.charge.ui.SwitchButton) view("discount_switch");
        assertEquals(View.VISIBLE, view("discountLayoutView").getVisibility());
        assertEquals("（八折优惠）", text("discount_desc_tv"));
        assertTrue(discount.isChecked());
        assertEquals("-¥ 20.00", text("discount_deduction_tv"));
        assertEquals("¥ 80.00", text("ldbit_and_charge_amount"));
        // Turning the switch off removes the deduction and shows the full 100.00; no coupon takes
        // its place.
        discount.performClick();
        assertEquals("", text("discount_deduction_tv"));
        assertEquals("¥ 100.00", text("ldbit_and_charge_amount"));
        // back on the pay list cancels
        charge.onBackPressed();
        dialog("支付取消").actionView.performClick();
        assertEquals(2, result[0]);
        leave();

        // 九折 leaves 90.00, as the welcome coupon does: the coupon is applied
        LdPay.setDiscount("0.9", "九折优惠");
        openAndLoad();
        // At 0.9 the discount ties with the coupon at 90.00, and the discount switch opens off.
        assertFalse(((com.ld.sdk.charge.ui.SwitchButton) view("discount_switch")).isChecked());
        assertEquals("-¥ 10.00", text("couponsView"));
        assertEquals("¥ 90.00", text("ldbit_and_charge_amount"));
    }

    @Test
    public void ldbitTheServerDoesNotShowStaysOff() {
        // 0.50 yuan with 50 LD-bits: enough, but under 100 the server does not offer LD-bit
        LdCenterRoutes.addLdbit(uid, 50, "test");
        Intent small = showChargeView("G-" + System.nanoTime());
        small.putExtra("amount", "50");
        start(small);
        assertTrue(AppHarness.waitFor(() -> charge.findViewById(id("cashcoupon_pay")) != null, 8000));
        assertEquals(View.GONE, view("ldbitLayoutView").getVisibility());
        // The switch stays off and the full ¥ 0.50 is left to pay, though 50 LD-bits would cover
        // it.
        assertFalse(((com.ld.sdk.charge.ui.SwitchButton) view("ldbit_switch")).isChecked());
        assertEquals("¥ 0.50", text("ldbit_and_charge_amount"));
    }

    @Test
    public void ldbitConfirmUnpaidThenPaidAndStateQueries() {
        LdCenterRoutes.addLdbit(uid, 20000, "test");
        openAndLoad();
        String orderNo = LdPay.lastOrderNo();
        // With 20000 LD-bits the LD-bit switch is on, so pay first opens the confirm dialog that
        // the screen keeps in mLdBitDialog.
        view("cashcoupon_pay").performClick();
        PayResultDialog confirm = charge.mLdBitDialog;
        assertTrue(confirm.isShowing());
        assertEquals("雷币支付", confirm.titleView.getText().toString());
        assertEquals("确认使用雷币支付 ¥100.00 ？", confirm.contentView.getText().toString());
        assertEquals("取消", confirm.leftView.getText().toString());
        assertEquals("确认支付", confirm.rightView.getText().toString());
        confirm.rightView.performClick();
        PayResultDialog unpaid = dialog("支付失败");
        assertEquals("订单未支付", unpaid.contentView.getText().toString());
        assertEquals("ldbit_unifiedorder", LdPay.lastPayRequest().get("route"));
        // No coupon_id is sent with this LD-bit payment.
        assertNull(LdPay.lastPayRequest().get("coupon_id"));
        unpaid.actionView.performClick();
        // Closing this failure dialog keeps the screen open, unlike the success and cancel
        // dialogs.
        assertFalse(charge.isFinishing());

        // The queries go straight through ChargeApi. For both query routes, state reads 1 while
        // the order is unpaid and 0 once markPaid has run.
        ChargeApi api = ChargeApi.getInstance(charge);
        assertEquals(1, Query.readXmlDataQuery(api.queryLdbitCharge(orderNo, "1001")).state);
        assertEquals(1, Query.readXmlDataQuery(api.queryCashCouponCharge(orderNo, "5001", "1001")).state);
        LdServer.markPaid(orderNo);
        assertEquals(0, Query.readXmlDataQuery(api.queryLdbitCharge(orderNo, "1001")).state);
        assertEquals(0, Query.readXmlDataQuery(api.queryCashCouponCharge(orderNo, "5001", "1001")).state);

        // LD-bit v2 (pay action 8) on the paid order
        charge.onPayClick(8, 1);
        PayResultDialog ok = dialog("支付成功");
        assertEquals("支付成功", ok.contentView.getText().toString());
        ok.actionView.performClick();
        assertEquals(0, result[0]);
        assertEquals(orderNo, resultOrder[0]);
        assertTrue(charge.isFinishing());
    }
}
