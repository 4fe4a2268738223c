/*
 * Blocks turning the LD-bit switch on when the balance in orderInfo.ldbitBalance is under 100.
 * Turning it off is never blocked, because a checked switch returns false first.
 */
package com.ld.sdk.charge.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ld.sdk.charge.util.ToastUtil;

/**
 * Keeps the LD-bit switch off while the balance is under 100 ("满100可用").
 */
class LdbitTouchListener implements View.OnTouchListener {
    final CouponChargeView owner;

    LdbitTouchListener(CouponChargeView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || owner.ldbitSwitch.isChecked()) {
            return false;
        }
        // A missing or non-numeric balance stays 0, so it counts as under 100.
        int balance = 0;
        try {
            balance = Integer.parseInt(owner.params.orderInfo.ldbitBalance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (balance < 100) {
            ToastUtil.show(owner.context, "雷币余额不足100，暂不可用");
            // Example: "99" shows the toast and consumes the lift, so the switch stays off, while
            // "100" lets the switch toggle.
            return true;
        }
        return false;
    }
}
