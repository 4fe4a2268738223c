/*
 * Click listener that sends the charge screen back to its previous view through goBackView.
 */
package com.ld.sdk.charge;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    BackClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goBackView();
    }
}
