/*
 * Checks the new password for length and for a match with its confirmation, then posts it
 * MD5-hashed with the static ticket to account/password/reset. The static fields ticket, userName
 * and fromOutside are set elsewhere before the page is shown, and submit reads them. onShow
 * rebinds back and empties both inputs on each showing. On success the ticket is cleared, and the
 * page either finishes the hosting activity with result 0 or puts a Session holding only userName
 * into picked and takes action 11.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * Forgotten password, step 2: the new password, allowed by the ticket step 1 got. Afterwards the
 * form is shown with the account filled in, or, opened from outside, the page closes.
 */
public class PasswordResetView extends LoadingView {
    /**
     * Static, so every instance shares it and it outlives the view; it is set to null once a reset
     * succeeds.
     */
    static String ticket;
    static String userName;
    static boolean fromOutside;
    private final Activity activity;

    public PasswordResetView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_password_reset");
        this.activity = activity;
        bind("submit_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onShow() {
        // Rebound on each showing because fromOutside can change between showings: 41 when opened
        // from outside, else 4.
        bind("back_btn", fromOutside ? 41 : 4);
        ((EditText) find("password_edit")).setText("");
        ((EditText) find("confirm_edit")).setText("");
    }

    private void submit() {
        String password = input("password_edit");
        // Length is checked before the confirmation, so a 5- or 21-character password gets the
        // length message even when the two inputs differ.
        if (password.length() < 6 || password.length() > 20) {
            toast("密码为6-20位");
            return;
        }
        if (!password.equals(input("confirm_edit"))) {
            toast("两次输入的密码不一致");
            return;
        }
        AccountApiImpl.getInstance().post(activity, "account/password/reset",
                params("ticket", ticket, "password", AccountApiImpl.md5(password)), new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        // A nonzero code keeps the page and the ticket, and shows the server's
                        // message.
                        if (code != 0) {
                            toast(msg);
                            return;
                        }
                        ticket = null;
                        toast("密码修改成功");
                        if (fromOutside) {
                            LoginActivity.finishWithResult(activity, 0, "密码修改成功");
                        } else {
                            Session account = new Session();
                            account.userName = userName;
                            picked = account;
                            go(11);
                        }
                    }
                });
    }
}
