package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * The VIP page. The account server answers the account's VIP level (taken into the session, and
 * the popup's badge redrawn: 15000) and the address of the VIP web page, which is then shown in
 * the layout for the orientation. Back first goes back inside the web page.
 */
public class LdVipPage extends WebViewPage {
    private final boolean isLandscape;

    public LdVipPage(Activity activity, Handler handler, boolean isLandscape) {
        super(activity, handler, null, "VIP", "ld_account_vip_page", "vip_webview");
        this.isLandscape = isLandscape;
    }

    /**
     * Left empty so a title from the web page is never shown; the page keeps "VIP".
     */
    @Override
    protected void setPageTitle(String title) {
    }

    @Override
    public void resetView() {
        request("center/vip", params("orientation", isLandscape ? "landscape" : "portrait"), new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                Session session = session();
                if (session != null) {
                    // A missing vipLevel keeps the old level. The badge is redrawn only when there
                    // is a session.
                    session.vipLevel = data.optString("vipLevel", session.vipLevel);
                    handler.sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_SHOW_VIP_LEVEL);
                }
                // The page is loaded even without a session.
                load(data.optString("url"));
            }
        });
    }

    /**
     * True when the web page went back one step (the page stays); false when it has nothing to go
     * back to.
     */
    public boolean isWebBack() {
        // Lets the caller go back inside the web page first and close the page only when this
        // returns false.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
