package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/**
 * The game's WeChat official account as the account server names it ("center/service":
 * wechatName, wechatDesc); its name can be copied to search for it in WeChat.
 */
public class WeChatPublicAccountView extends BaseAccountView {
    /**
     * Kept for the copy button and filled from the service data.
     */
    private String name = "";

    public WeChatPublicAccountView(Activity activity) {
        super(activity, "ld_account_wechat_view", "微信公众号");
        find("wechat_copy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAndTell(name, "公众号已复制，请在微信中搜索关注");
            }
        });
    }

    @Override
    public void resetView() {
        loadService();
    }

    @Override
    protected void showService(JSONObject data) {
        // optString gives "" for a missing key, so a missing name is shown and copied as empty.
        name = data.optString("wechatName");
        text("wechat_name").setText("公众号：" + name);
        text("wechat_desc").setText(data.optString("wechatDesc"));
    }
}
