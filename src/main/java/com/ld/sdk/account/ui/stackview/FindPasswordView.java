/*
 * Step one of resetting a password. The code button and next button only send actions 12 and 30 to
 * the listener, while sendCode and submit do the work. submit verifies phone and code with
 * "account/password/verify". On success it writes the ticket, user name and origin into
 * PasswordResetView's static fields before moving to 109, so that page must read them from there.
 * fromOutside, set by setup, decides whether back finishes the activity or returns to the form.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkSetting;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * Forgotten password, step 1: the account's phone and an SMS code (code button
 * find_account_password_get_code = action 12, next = action 30); step 2 is PasswordResetView
 * (109). Opened from the form (4) or from outside (41, the user centre's change password).
 */
public class FindPasswordView extends LoadingView {
    private final Activity activity;
    /**
     * Set by each setup call; read by the back button and copied on to PasswordResetView after a
     * successful check.
     */
    private boolean fromOutside;

    public FindPasswordView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_find_password");
        this.activity = activity;
        bind("find_account_password_get_code", 12);
        bind("next_btn", 30);
        bind("back_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from outside there is no login form behind this page, so the activity
                // ends with result 1.
                if (fromOutside) {
                    LoginActivity.finishWithResult(activity, 1, "取消");
                } else {
                    go(11);
                }
            }
        });
    }

    public void setup(Activity activity, boolean fromOutside) {
        this.fromOutside = fromOutside;
        // The phone is prefilled from the signed-in session only when opened from outside,
        // otherwise the field is emptied; the code is always cleared, so an old code is not sent
        // again.
        Session session = SdkSetting.getInstance().getSession();
        ((EditText) find("phone_edit")).setText(fromOutside && session != null && session.phone != null ? session.phone : "");
        ((EditText) find("code_edit")).setText("");
    }

    public void sendCode(Activity activity) {
        sendSms(input("phone_edit"), "find", text("find_account_password_get_code"));
    }

    /**
     * Checks phone and code with the server; its ticket allows the new password on the next page.
     */
    public void submit() {
        final String phone = input("phone_edit");
        String code = input("code_edit");
        if (!isPhone(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        if (code.equals("")) {
            toast("请输入验证码");
            return;
        }
        // Unlike the sign-in pages, no agreement box is checked before this post.
        AccountApiImpl.getInstance().post(activity, "account/password/verify", params("phone", phone, "code", code),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        // On a non-zero code the server's message is toasted and the player stays
                        // here to retry.
                        if (code != 0) {
                            toast(msg);
                            return;
                        }
                        // optString gives an empty string when a key is missing; the three fields
                        // are set before go(109) so the next page finds them.
                        PasswordResetView.ticket = data.optString("ticket");
                        PasswordResetView.userName = data.optString("userName");
                        PasswordResetView.fromOutside = fromOutside;
                        go(109);
                    }
                });
    }
}
