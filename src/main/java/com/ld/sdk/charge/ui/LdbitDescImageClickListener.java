/*
 * Shows a toast explaining the LD-bit rules: the conversion rate, the minimum balance, and that
 * LD-bit cannot be combined with coupons.
 */
package com.ld.sdk.charge.ui;

import android.view.View;

import com.ld.sdk.charge.util.ToastUtil;

class LdbitDescImageClickListener implements View.OnClickListener {
    final CouponChargeView owner;

    LdbitDescImageClickListener(CouponChargeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.show(owner.context, "雷币可抵扣支付金额，100雷币=1元，余额满100可用，不可与优惠券同时使用");
    }
}
