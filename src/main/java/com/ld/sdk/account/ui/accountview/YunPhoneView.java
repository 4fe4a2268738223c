package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

/**
 * The LD cloud phone: what the account server says of it ("center/service": yunPhoneDesc) and a
 * button that opens its page (yunPhoneUrl) in the browser.
 */
public class YunPhoneView extends BaseAccountView {
    private String url = "";

    public YunPhoneView(Activity activity) {
        super(activity, "ld_account_yun_phone_view", "云手机");
        find("yun_open").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    @Override
    public void resetView() {
        request("center/service", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                url = data.optString("yunPhoneUrl");
                text("yun_desc").setText(data.optString("yunPhoneDesc"));
            }
        });
    }

    private void open() {
        if (!url.startsWith("http")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            toast("无法打开：" + url);
        }
    }
}
