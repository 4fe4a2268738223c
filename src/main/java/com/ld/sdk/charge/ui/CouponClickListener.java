/*
 * Sends item code 106 to the owner's ChargeInfo.onItemClick when the coupon row is tapped.
 */
package com.ld.sdk.charge.ui;

import android.view.View;

/**
 * The coupon row opens the coupon list.
 */
class CouponClickListener implements View.OnClickListener {
    final CouponChargeView owner;

    CouponClickListener(CouponChargeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.chargeInfo.onItemClick(106);
    }
}
