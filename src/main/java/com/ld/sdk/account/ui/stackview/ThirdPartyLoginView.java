package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/**
 * Waiting page while a sign-in outside the form (quick play) is answered; cancel shows the form.
 */
public class ThirdPartyLoginView extends LoadingView {

    public ThirdPartyLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_third_party");
        bind("cancel_btn", 11);
    }

    /**
     * Shows the spinner and the waiting text; stop() hides only the spinner and leaves the text.
     */
    public void start() {
        find("progress").setVisibility(View.VISIBLE);
        text("status_text").setText("正在登录，请稍候…");
    }

    public void stop() {
        find("progress").setVisibility(View.GONE);
    }
}
