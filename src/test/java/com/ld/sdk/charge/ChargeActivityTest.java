package com.ld.sdk.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkSetting;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.LdCenterRoutes;
import stubs.LdPay;
import stubs.LdServer;
import testsupport.AppHarness;

/** The LD charge screen as LdSdkManger.showChargeView opens it, against the LD stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ChargeActivityTest {
    private Activity game;
    private String uid;
    private final int[] result = {-9};
    private final String[] resultOrder = new String[1];
    private ActivityController<ChargeActivity> controller;
    private ChargeActivity charge;

    @Before
    public void setUp() {
        AppHarness.servers();
        LdServer.reset();
        SdkSetting.getInstance().setSession(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        uid = LdServer.addAccount("payer01", "pass1234", "13900139000");
        LdInfo info = new LdInfo();
        info.gameId = "1001";
        info.channel = "2001";
        info.sunChannel = "1";
        info.appSecret = "ld-test-app-secret";
        int[] init = {-1};
        LdSdkManger.getInstance().init(game, info, (code, desc) -> init[0] = code);
        assertTrue(AppHarness.waitFor(() -> init[0] == 0, 5000));
        int[] login = {-1};
        LdSdkManger.getInstance().showLoginView(game, (code, id, ts, sign, desc) -> login[0] = code);
        Activity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) find(page.getWindow().getDecorView(), "account_edit")).setText("payer01");
        ((EditText) find(page.getWindow().getDecorView(), "password_edit")).setText("pass1234");
        View box = find(page.getWindow().getDecorView(), "agreement_check");
        if (box instanceof CheckBox) ((CheckBox) box).setChecked(true);
        find(page.getWindow().getDecorView(), "login_btn").performClick();
        assertTrue(AppHarness.waitFor(() -> login[0] == 0, 5000));
    }

    /** showChargeView for 100.00 yuan, then the screen it starts, until the order is on screen. */
    private Intent open(Intent changed) {
        LdPayInfo pay = new LdPayInfo();
        pay.orderId = "G-" + System.nanoTime();
        pay.amount = "10000";
        pay.productId = "p60";
        pay.productName = "60钻石";
        pay.productDesc = "60 diamonds";
        pay.roleId = "r1";
        pay.serverId = "s1";
        LdSdkManger.getInstance().showChargeView(game, pay, (code, id, orderNo, ts, desc) -> {
            result[0] = code;
            resultOrder[0] = orderNo;
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ChargeActivity.class, changed != null ? changed : intent).setup();
        charge = controller.get();
        return intent;
    }

    private void openAndLoad() {
        open(null);
        assertTrue("order shown", AppHarness.waitFor(() -> charge.findViewById(id("cashcoupon_pay")) != null, 8000));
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
        return find(charge.getWindow().getDecorView(), name);
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** Taps the cell of the pay-type grid with that label. */
    private void pickPayType(String label) {
        GridView grid = (GridView) view("listView");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) cell).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no pay type " + label);
    }

    /** The result/confirm dialog on screen, once it is there. */
    private PayResultDialog dialog(String title) {
        PayResultDialog[] found = new PayResultDialog[1];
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
        assertEquals(4, ((GridView) view("listView")).getAdapter().getCount());
        assertEquals(View.GONE, view("ldbitLayoutView").getVisibility());
        assertEquals(View.GONE, view("discountLayoutView").getVisibility());
        // the welcome coupon (10000,1000) is the cheapest way: 90.00 to pay
        assertEquals("-¥ 10.00", text("couponsView"));
        assertEquals("¥ 90.00", text("ldbit_and_charge_amount"));

        pickPayType("微信扫码");
        view("cashcoupon_pay").performClick();
        assertTrue(AppHarness.waitFor(() -> charge.mCurrentView instanceof ScannerView, 8000));
        Map<String, String> req = LdPay.lastPayRequest();
        assertEquals("wechat_unifiedorder", req.get("route"));
        assertEquals("NATIVE", req.get("tradeType"));
        assertEquals("5001_5001", req.get("coupon_id"));
        assertEquals("微信扫码支付", text("titleView"));

        // the polls find it unpaid: nothing happens
        AppHarness.waitFor(() -> false, 2500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayResultDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LdServer.markPaid(orderNo));
        PayResultDialog ok = dialog("支付成功");
        assertEquals("本次订单已支付成功", ok.contentView.getText().toString());
        ok.actionView.performClick();
        leave();
        assertEquals(0, result[0]);
        assertEquals(orderNo, resultOrder[0]);
        assertEquals(2, PaySPUtils.getData(charge));
    }
}
