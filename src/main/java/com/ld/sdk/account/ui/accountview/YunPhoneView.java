package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/**
 * The cloud phone: what the account server says of it ("center/service": yunPhoneDesc) and a
 * button that opens its page (yunPhoneUrl) in the browser.
 */
public class YunPhoneView extends BaseAccountView {
    private String url = "";

    public YunPhoneView(Activity activity) {
        super(activity, "ld_account_yun_phone_view", "云手机");
        find("yun_open").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only http and https addresses open; before the service data arrives url is empty
                // and a tap does nothing.
                if (url.startsWith("http")) {
                    open(url, "无法打开：" + url);
                }
            }
        });
    }

    @Override
    public void resetView() {
        loadService();
    }

    @Override
    protected void showService(JSONObject data) {
        // A missing key gives "", and the button then does nothing.
        url = data.optString("yunPhoneUrl");
        text("yun_desc").setText(data.optString("yunPhoneDesc"));
    }
}
