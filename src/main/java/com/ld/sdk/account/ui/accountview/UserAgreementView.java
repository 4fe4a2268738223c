package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;

/**
 * The user agreement, a web page whose address the account server gives ("center/service",
 * agreementUrl).
 */
public class UserAgreementView extends WebViewPage {

    public UserAgreementView(Activity activity, Handler handler) {
        super(activity, handler, null, "用户协议");
    }

    /**
     * Empty so the title bar keeps "用户协议" instead of taking the page's own title.
     */
    @Override
    protected void setPageTitle(String title) {
    }

    @Override
    public void resetView() {
        // The address is asked of the server each time the page is shown.
        loadServiceUrl("agreementUrl");
    }
}
