/*
 * Three buttons are bound to jump codes through the given listener, and resetView calls
 * loadAccount. The showAccount override writes the LD-bit balance and coupon count. It reads only
 * the shared AccountCenterInfo singleton, so it shows whatever values that object holds when it
 * runs.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.entry.account.AccountCenterInfo;

/**
 * The wallet: LD-bit balance and usable coupons, with the way to top up (20000), the LD-bit
 * details (22000) and the coupons (7000).
 */
public class MoneyBagView extends BaseAccountView {

    public MoneyBagView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_money_bag_view", "钱包");
        bind("money_charge", UserCenterPopupWindow.OPERATE_JUMP_LDBIT_CHARGE, listener);
        bind("money_details", UserCenterPopupWindow.OPERATE_JUMP_LDBIT_DETAILS, listener);
        bind("money_coupons", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_COUPONS, listener);
    }

    @Override
    public void resetView() {
        loadAccount();
    }

    @Override
    protected void showAccount() {
        AccountCenterInfo info = AccountCenterInfo.getInstance();
        text("money_ldbit").setText("雷币余额：" + yuan(info.ldbit));
        // The coupon count is shown as the raw number followed by "张".
        text("money_coupons_count").setText("可用优惠券：" + info.couponCount + " 张");
    }
}
