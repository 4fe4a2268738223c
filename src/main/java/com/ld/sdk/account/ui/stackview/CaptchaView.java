/*
 * Phone and SMS-code sign-in. The code button calls sendSms with type "login", which checks the
 * phone, disables the button and counts it down once the server accepts. Login validates the phone
 * and code and the agreement box, then posts "account/login/sms" and passes the answer to
 * AccountApiImpl.loginResult. Each time the page is shown, an account picked in the list fills in
 * its phone, if it has one.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

/**
 * Sign-in by phone and SMS code (a new phone gets an account). Ways out: account list 35, account
 * form 11, agreement 110, close 40.
 */
public class CaptchaView extends LoadingView {

    public CaptchaView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_captcha");
        bind("account_list", 35);
        bind("account_login", 11);
        bind("agreement_link", 110);
        bind("close_btn", 40);
        bind("captcha_get_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendSms validates the phone itself, so a bad number only toasts and leaves the
                // button enabled.
                sendSms(input("phone_edit"), "login", text("captcha_get_code"));
            }
        });
        bind("login_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(activity);
            }
        });
    }

    @Override
    protected void onShow() {
        if (picked != null) {
            // A picked account without a phone leaves the field unchanged, but picked is still
            // cleared so it cannot fill a later page.
            if (picked.phone != null && !picked.phone.equals("")) {
                ((EditText) find("phone_edit")).setText(picked.phone);
            }
            picked = null;
        }
    }

    /** Clears the code field for a new code. */
    public void refresh() {
        ((EditText) find("code_edit")).setText("");
    }

    public void login(final Activity activity) {
        String phone = input("phone_edit");
        String code = input("code_edit");
        // isPhone accepts exactly 11 digits beginning with 1, e.g. "13800000000"; "+8613800000000"
        // or a 10-digit number is rejected.
        if (!isPhone(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        if (code.equals("")) {
            toast("请输入验证码");
            return;
        }
        // The agreement check comes after the field checks, so the player first sees any input
        // error.
        if (!agreed()) {
            return;
        }
        AccountApiImpl.getInstance().post(activity, "account/login/sms", params("phone", phone, "code", code),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        // This code is the server's result code, shadowing the SMS code read
                        // above.
                        AccountApiImpl.getInstance().loginResult(activity, listener, code, msg, data);
                    }
                });
    }
}
