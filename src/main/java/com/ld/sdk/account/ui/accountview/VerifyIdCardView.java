/*
 * resetView reads session.realName and either shows the form or hides the name field, the ID field
 * and the submit button, leaving only the state line. submit validates both inputs locally before
 * posting. On success it sets realName in the session and calls resetView, so the form is already
 * hidden when the page jumps back.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * Real-name verification of the signed-in account: a Chinese name (2 to 15 characters) and an
 * 18-character ID card number, checked by the account server ("account/realname"). Done, the page
 * goes back; a verified account sees only that it is verified.
 */
public class VerifyIdCardView extends BaseAccountView {
    private final View.OnClickListener listener;

    public VerifyIdCardView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_verify_id_view", "实名认证");
        this.listener = listener;
        find("verify_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void resetView() {
        Session session = session();
        // A null session counts as not verified, so the form is shown.
        boolean verified = session != null && session.realName;
        text("verify_state").setText(verified ? "账号已完成实名认证" : "根据国家规定，游戏账号需进行实名认证");
        int form = verified ? View.GONE : View.VISIBLE;
        find("real_name").setVisibility(form);
        find("id_card").setVisibility(form);
        find("verify_submit").setVisibility(form);
    }

    private void submit() {
        String name = input("real_name");
        // Uppercased first, so a final lowercase x passes the pattern and is sent as X.
        String idCard = input("id_card").toUpperCase();
        // Accepts 2 to 15 characters from the CJK ideograph range U+4E00..U+9FA5 or the middle
        // dot. Two Han characters pass; Latin letters, digits and spaces fail.
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            toast("请输入正确的姓名");
            return;
        }
        // Exactly 17 digits followed by one digit or X. For example, 17 digits plus "X" passes,
        // while 17 characters fail.
        if (!idCard.matches("\\d{17}[0-9X]")) {
            toast("请输入正确的身份证号");
            return;
        }
        request("account/realname", params("realName", name, "idCard", idCard), new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                Session session = session();
                if (session != null) {
                    session.realName = true;
                }
                toast("实名认证成功");
                // resetView runs before BACK, so the page already shows the verified state if it
                // is opened again.
                resetView();
                jump(listener, BACK);
            }
        });
    }
}
