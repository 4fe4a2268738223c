package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import org.json.JSONObject;

/**
 * The game's QQ group as the account server names it ("center/service": qqGroupName, qqGroup,
 * qqKey): copy its number, or join it in the QQ app (told when QQ is not installed).
 */
public class QQGroupPageView extends BaseAccountView {
    /**
     * Empty until the service answer arrives; copying before then copies "".
     */
    private String number = "";
    private String key = "";

    public QQGroupPageView(Activity activity, Handler handler) {
        super(activity, "ld_account_qq_group_view", "QQ群");
        find("qq_copy_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAndTell(number, "QQ群号已复制");
            }
        });
        find("qq_join_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join does nothing until a key has arrived.
                if (!key.equals("")) {
                    open("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key,
                            "未安装QQ，请复制群号后搜索加入");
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
        // optString gives "" for a missing field, so the number or key stays empty.
        number = data.optString("qqGroup");
        key = data.optString("qqKey");
        text("qq_group_name").setText(data.optString("qqGroupName"));
        text("qq_group_number").setText("群号：" + number);
    }
}
