/*
 * The account and password form reads both fields and rejects an empty one with a toast. It then
 * checks the agreement box and the pending-request flag, and posts "account/login" with the
 * password's MD5, handing the answer to AccountApiImpl.loginResult together with the page
 * listener. The account field starts with the last auto-loaded account unless that was a guest.
 * The shared picked session from the account list replaces it each time the page is shown, and is
 * then cleared. Every other button only forwards its action code to LoginActivity.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * The account and password form, with the ways to the other pages: account list 33, register 60,
 * forgot password 4, SMS code login 8, phone login 26, quick play 103, WeChat 100, QQ 102,
 * agreement 110, close 40. Its login button is action 5.
 */
public class BaseLoginView extends LoginFormView {
    /**
     * Set just before the login post and cleared only inside its callback, so login taps made
     * while an answer is pending are dropped.
     */
    private boolean requesting;

    public BaseLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_account");
        bind("account_list", 33);
        bind("login_btn", 5);
        bind("register_btn", 60);
        bind("forget_pwd", 4);
        bind("captcha_login", 8);
        bind("phone_login", 26);
        bind("guest_login", 103);
        bind("wx_login", 100);
        bind("qq_login", 102);
        bind("agreement_link", 110);
        bind("close_btn", 40);
        // Only a non-guest's user name is written into the field; with no stored account or a
        // guest account the field keeps its layout text.
        Session last = AccountFileSystem.getInstance().autoLoadUser(activity);
        if (last != null && !last.guest) {
            ((EditText) find("account_edit")).setText(last.userName);
        }
    }

    @Override
    protected void onShow() {
        // picked is static and shared by all pages, so it is cleared once used; the password is
        // emptied because any typed text belonged to the previous account.
        if (picked != null) {
            ((EditText) find("account_edit")).setText(picked.userName);
            ((EditText) find("password_edit")).setText("");
            picked = null;
        }
    }

    /**
     * Signs in with the account (user name or phone) and password of the form.
     */
    public void accountLogin(final Activity activity) {
        String account = input("account_edit");
        String password = input("password_edit");
        if (account.equals("")) {
            toast("请输入账号");
            return;
        }
        if (password.equals("")) {
            toast("请输入密码");
            return;
        }
        // agreed() shows its own toast when the box is unticked, while a request already under way
        // is ignored silently.
        if (!agreed() || requesting) {
            return;
        }
        requesting = true;
        // params builds a TreeMap, so the keys go out sorted, and the password travels only as its
        // MD5 hash.
        AccountApiImpl.getInstance().post(activity, "account/login",
                params("userName", account, "password", AccountApiImpl.md5(password)),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        requesting = false;
                        AccountApiImpl.getInstance().loginResult(activity, listener, code, msg, data);
                    }
                });
    }

    /**
     * A tap beside the fields: the keyboard goes away.
     */
    public void blankClick() {
        // findFocus gives null when no view of this page holds focus; the keyboard is then left as
        // it is.
        View focus = contentView.findFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }
}
