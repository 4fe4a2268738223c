/*
 * Upgrades a guest whose sign-in the server paused. The player gives a phone, an SMS code (type
 * "bind") and a 6–20 character password. submit posts "account/guest/bind" with the pending
 * session's parameters plus these three values, the password as MD5. On success it rewrites the
 * session's phone and user name to the phone and hands control to AccountApiImpl.stepDone with
 * 114. Without a pending session the page sends the player back to the form.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

import java.util.Map;

/**
 * A guest account the server wants upgraded before the sign-in completes: a phone (SMS code) and a
 * password make it a normal account. Back does nothing here; another account (11) leaves.
 */
public class GuestBindView extends LoadingView {
    private final Activity activity;

    public GuestBindView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_guest_bind");
        this.activity = activity;
        bind("other_account", 11);
        bind("guest_bind_get_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(input("phone_edit"), "bind", text("guest_bind_get_code"));
            }
        });
        bind("submit_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String phone = input("phone_edit");
        String password = input("password_edit");
        if (!isPhone(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        // The code is only checked for being non-empty here; it is read again from the field when
        // the parameters are built.
        if (input("code_edit").equals("")) {
            toast("请输入验证码");
            return;
        }
        // Length is taken after trimming: "abc12" (5) is rejected, six to twenty characters pass.
        if (password.length() < 6 || password.length() > 20) {
            toast("密码为6-20位");
            return;
        }
        // The pending session is the guest sign-in waiting for this step; with none there is
        // nothing to bind, so the form (11) is shown instead.
        final Session session = AccountApiImpl.getInstance().getPendingSession();
        if (session == null) {
            go(11);
            return;
        }
        // The map returned by sessionParams is extended in place with the bind fields.
        Map<String, String> params = AccountApiImpl.sessionParams(session);
        params.put("phone", phone);
        params.put("code", input("code_edit"));
        params.put("password", AccountApiImpl.md5(password));
        AccountApiImpl.getInstance().post(activity, "account/guest/bind", params, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                // The session is changed in memory only; this page does not save it to
                // AccountFileSystem.
                session.phone = phone;
                session.userName = phone;
                toast("绑定成功");
                // Hands the paused sign-in back to AccountApiImpl, in the same way MainLoginView
                // reports 43 after binding a phone.
                AccountApiImpl.getInstance().stepDone(activity, listener, 114);
            }
        });
    }
}
