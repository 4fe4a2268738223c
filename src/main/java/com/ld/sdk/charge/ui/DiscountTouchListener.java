/*
 * Handles the finger lift while the discount switch is off and orderInfo.discountPrice is 0 or
 * less. It shows a toast and consumes the event, so the switch cannot turn on.
 */
package com.ld.sdk.charge.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ld.sdk.charge.util.ToastUtil;

/**
 * Keeps the discount switch off when the order has no discount price.
 */
class DiscountTouchListener implements View.OnTouchListener {
    final CouponChargeView owner;

    DiscountTouchListener(CouponChargeView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !owner.discountSwitch.isChecked()
                && owner.params.orderInfo.discountPrice <= 0) {
            ToastUtil.show(owner.context, "暂无可用折扣");
            // Returning true keeps the lift from reaching the switch. All other touches, and
            // turning the switch off, pass through.
            return true;
        }
        return false;
    }
}
