/*
 * Click listener whose only effect is to dismiss the charge screen's mLdBitDialog.
 */
package com.ld.sdk.charge;

import android.view.View;

class LdBitCancelListener implements View.OnClickListener {
    final ChargeActivity activity;

    LdBitCancelListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mLdBitDialog.dismiss();
    }
}
