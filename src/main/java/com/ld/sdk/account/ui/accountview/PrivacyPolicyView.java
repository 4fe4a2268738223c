package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;

/**
 * The privacy policy, a web page whose address the account server gives ("center/service",
 * privacyUrl).
 */
public class PrivacyPolicyView extends WebViewPage {

    public PrivacyPolicyView(Activity activity, Handler handler) {
        super(activity, handler, null, "隐私政策");
    }

    /**
     * Empty so the page keeps "隐私政策" as its title.
     */
    @Override
    protected void setPageTitle(String title) {
    }

    @Override
    public void resetView() {
        // The address is the privacyUrl of the service answer.
        loadServiceUrl("privacyUrl");
    }
}
