/*
 * Validates either the account name or the phone and code, depending on accountMode, then applies
 * the shared password rules and the agreement check. It then posts to account/register or
 * account/register/phone with the MD5 password, and whatever the server answers goes to
 * loginResult. setup sets the mode, shows the matching layouts and titles, rebinds the mode switch
 * and empties the password inputs, so it should run before the page is shown. The SMS button
 * passes the raw phone input with the purpose "register" and the button's own text view.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

import java.util.Map;

/**
 * Registration, by account name (60) or by phone and SMS code (90); a new account is signed in at
 * once. Ways out: the other kind of registration, account form 11, agreement 110, close 40.
 */
public class RegisterView extends LoadingView {
    private final Activity activity;
    /**
     * False (phone mode) until setup sets it.
     */
    private boolean accountMode;

    public RegisterView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_register");
        this.activity = activity;
        bind("back_login", 11);
        bind("agreement_link", 110);
        bind("close_btn", 40);
        bind("register_get_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is not validated here, unlike in register.
                sendSms(input("phone_edit"), "register", text("register_get_code"));
            }
        });
        bind("register_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * @param accountMode   register an account name (else a phone)
     * @param showAgreement show the agreement box
     */
    public void setup(boolean accountMode, boolean showAgreement) {
        this.accountMode = accountMode;
        find("account_layout").setVisibility(accountMode ? View.VISIBLE : View.GONE);
        find("phone_layout").setVisibility(accountMode ? View.GONE : View.VISIBLE);
        find("agreement_layout").setVisibility(showAgreement ? View.VISIBLE : View.GONE);
        text("title_text").setText(accountMode ? "账号注册" : "手机注册");
        text("switch_mode").setText(accountMode ? "手机号注册" : "账号注册");
        // The switch always leads to the other mode: 90 while in account mode, 60 while in phone
        // mode.
        bind("switch_mode", accountMode ? 90 : 60);
        ((EditText) find("password_edit")).setText("");
        ((EditText) find("confirm_edit")).setText("");
    }

    private void register() {
        String password = input("password_edit");
        Map<String, String> params;
        String path;
        if (accountMode) {
            String userName = input("account_edit");
            // 6 to 20 ASCII letters, digits or underscores; "ab_12" (5 characters) fails, and so
            // does any non-ASCII character.
            if (!userName.matches("[A-Za-z0-9_]{6,20}")) {
                toast("账号为6-20位字母、数字或下划线");
                return;
            }
            params = params("userName", userName);
            path = "account/register";
        } else {
            String phone = input("phone_edit");
            if (!isPhone(phone)) {
                toast("请输入正确的手机号");
                return;
            }
            // Only emptiness of the code is checked here.
            if (input("code_edit").equals("")) {
                toast("请输入验证码");
                return;
            }
            params = params("phone", phone, "code", input("code_edit"));
            path = "account/register/phone";
        }
        // The password rules run after the account or phone checks, so those errors are reported
        // first.
        if (password.length() < 6 || password.length() > 20) {
            toast("密码为6-20位");
            return;
        }
        if (!password.equals(input("confirm_edit"))) {
            toast("两次输入的密码不一致");
            return;
        }
        // The agreement is required only while setup has shown its box; when agreed() returns
        // false this method shows no toast of its own.
        if (find("agreement_layout").getVisibility() == View.VISIBLE && !agreed()) {
            return;
        }
        // The password is added only after every check has passed.
        params.put("password", AccountApiImpl.md5(password));
        AccountApiImpl.getInstance().post(activity, path, params, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // No code check here: code, message and data all go to loginResult.
                AccountApiImpl.getInstance().loginResult(activity, listener, code, msg, data);
            }
        });
    }
}
