package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/**
 * The full user agreement and privacy policy; back returns to the protocol page (110).
 */
public class AgreementView extends LoadingView {

    public AgreementView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_agreement");
        // Back always returns to the protocol page 110, whichever page opened this one.
        bind("back_btn", 110);
    }
}
