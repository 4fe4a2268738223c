/*
 * Click listener that hands a close click to the charge screen's payCancel.
 */
package com.ld.sdk.charge;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    CloseClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.payCancel();
    }
}
