/*
 * Confirms the pay action 5 from the confirmation dialog by starting a ChargeThread on the current
 * order, then closes that dialog.
 */
package com.ld.sdk.charge;

import android.view.View;

import com.ld.sdk.charge.api.ChargeThread;

class LdBitPayListener implements View.OnClickListener {
    final ChargeActivity activity;

    LdBitPayListener(ChargeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        new ChargeThread(this.activity,5, this.activity.chargeInfo).start();
        this.activity.mLdBitDialog.dismiss();
    }
}
