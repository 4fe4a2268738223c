package com.ld.sdk.charge.ui;

import android.view.View;

/**
 * The pay button: a free cash coupon pays by coupon (6), LD-bit covering the whole order pays by LD-bit
 * (5), else the chosen pay type; LD-bit in part is sent as ldbitpay=1. The chosen coupon goes to the
 * server as couponId.
 */
class PayClickListener implements View.OnClickListener {
    final CouponChargeView owner;

    PayClickListener(CouponChargeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int ldbit = owner.ldbitSwitch.isChecked() ? 1 : 0;
        int payAction;
        // Order matters: a zero-cash coupon wins over LD-bit, and LD-bit covering the whole order
        // wins over the chosen pay type.
        if (owner.zeroCash) {
            payAction = 6;
        } else if (ldbit == 1 && owner.params.orderInfo.ldbitPayAmount <= 0) {
            payAction = 5;
        } else {
            payAction = owner.couponAdapter.getSelectedPayType();
        }
        String coupon = owner.getCouponParam();
        // "0_0" from getCouponParam means no coupon and is sent as null.
        owner.params.couponId = "0_0".equals(coupon) ? null : coupon;
        owner.params.ldbitPay = ldbit;
        owner.chargeInfo.onPayClick(payAction, ldbit);
    }
}
