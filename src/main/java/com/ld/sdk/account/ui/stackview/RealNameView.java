/*
 * Checks the entered name and the uppercased ID number locally, then posts them to
 * account/realname together with the pending session's parameters. On success it shows a toast and
 * calls stepDone with 113. When there is no pending session it takes action 11 instead of posting.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

import java.util.Map;

/**
 * Real-name check the server asks for before the sign-in completes (name and ID card number).
 * Back does nothing here; another account (11) leaves the sign-in.
 */
public class RealNameView extends LoadingView {
    private final Activity activity;

    public RealNameView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_real_name");
        this.activity = activity;
        bind("other_account", 11);
        bind("submit_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = input("name_edit");
        // Uppercased first, so a lowercase final x passes the check below and is sent as X.
        String idCard = input("id_card_edit").toUpperCase();
        // Two to fifteen CJK ideographs or middle dots; Latin letters, digits or spaces fail.
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            toast("请输入正确的姓名");
            return;
        }
        // Exactly 18 characters: 17 digits, then a digit or X; a 17-digit input fails.
        if (!idCard.matches("\\d{17}[0-9X]")) {
            toast("请输入正确的身份证号");
            return;
        }
        Session session = AccountApiImpl.getInstance().getPendingSession();
        // A null pending session leaves nothing to send the names with, so it returns to form 11
        // without posting.
        if (session == null) {
            go(11);
            return;
        }
        Map<String, String> params = AccountApiImpl.sessionParams(session);
        params.put("realName", name);
        params.put("idCard", idCard);
        AccountApiImpl.getInstance().post(activity, "account/realname", params, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                toast("实名认证成功");
                AccountApiImpl.getInstance().stepDone(activity, listener, 113);
            }
        });
    }
}
