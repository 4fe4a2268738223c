/*
 * One layout serves as phone login or phone binding, chosen by setup's flags and opening action
 * through isBinding. In login mode, submit posts "account/login/sms" and passes the answer to
 * loginResult. In bind mode it posts "account/phone/bind" for the pending sign-in session, or for
 * the signed-in session when bindMode is set or nothing is pending. A pending bind then continues
 * the sign-in with stepDone(43), while a bind for the signed-in account saves it and finishes the
 * activity with result 0. The close and skip buttons share leave, except that a forced binding
 * closes with action 70 instead.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkSetting;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * The phone page. As main login (26, 106) it signs in by phone and SMS code. As bind page it binds
 * a phone: to the signed-in account (42, from the user centre) or to the sign-in in progress when
 * the server asks for it (43, 50 forced: leaving it is action 70; 10003 may be skipped). Its code
 * button (bind_phone_get_code) is action 12.
 */
public class MainLoginView extends LoadingView {
    private final Activity activity;
    /**
     * bindMode, forced and action are set only by setup; until it is called they are false, false
     * and 0, which is login mode.
     */
    private boolean bindMode;
    private boolean forced;
    private int action;

    public MainLoginView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_main");
        this.activity = activity;
        bind("bind_phone_get_code", 12);
        bind("account_login", 11);
        bind("submit_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bind("skip_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        bind("close_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forced is tested first, so a forced binding never reaches leave and cannot be
                // skipped from here.
                if (forced) {
                    go(70);
                } else if (isBinding()) {
                    leave();
                } else {
                    go(40);
                }
            }
        });
    }

    /**
     * @param bindMode bind a phone to the signed-in account
     * @param forced   the binding cannot be skipped
     * @param action   the page action that opened the page
     */
    public void setup(boolean bindMode, boolean forced, int action) {
        // The three fields must be stored before the isBinding calls below, which read them.
        this.bindMode = bindMode;
        this.forced = forced;
        this.action = action;
        ((EditText) find("code_edit")).setText("");
        text("title_text").setText(isBinding() ? "绑定手机" : "手机号登录");
        text("submit_btn").setText(isBinding() ? "立即绑定" : "登录");
        // Skip shows only for a binding that is not forced, e.g. setup(false, false, 10003) shows
        // it and setup(false, true, 50) hides it.
        find("skip_btn").setVisibility(isBinding() && !forced ? View.VISIBLE : View.GONE);
        // A binding has no way to the account form; login mode offers it.
        find("account_login").setVisibility(isBinding() ? View.GONE : View.VISIBLE);
    }

    private boolean isBinding() {
        // For example setup(false, false, 26) gives login mode, while setup(false, false, 43) or
        // setup(true, false, 42) gives bind mode.
        return bindMode || action == 43 || action == 50 || action == 10003;
    }

    public void sendCode(Activity activity) {
        // The SMS type follows the mode, so a binding asks for a "bind" code and a login for a
        // "login" code.
        sendSms(input("phone_edit"), isBinding() ? "bind" : "login", text("bind_phone_get_code"));
    }

    private void submit() {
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
        // In login mode the method ends after the post; the bind steps below are skipped.
        if (!isBinding()) {
            AccountApiImpl.getInstance().post(activity, "account/login/sms", params("phone", phone, "code", code),
                    new AccountApiImpl.Callback() {
                        @Override
                        public void onResult(int code, String msg, JSONObject data) {
                            AccountApiImpl.getInstance().loginResult(activity, listener, code, msg, data);
                        }
                    });
            return;
        }
        // bindMode ignores any pending sign-in and binds the signed-in account; otherwise the
        // pending session wins and the signed-in one is the fallback.
        final Session pending = bindMode ? null : AccountApiImpl.getInstance().getPendingSession();
        final Session session = pending != null ? pending : SdkSetting.getInstance().getSession();
        // With neither session there is nothing to bind, so no request is sent.
        if (session == null) {
            toast("请先登录");
            return;
        }
        java.util.Map<String, String> params = AccountApiImpl.sessionParams(session);
        params.put("phone", phone);
        params.put("code", code);
        AccountApiImpl.getInstance().post(activity, "account/phone/bind", params, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                // The phone is set in memory for both cases, but only the signed-in branch below
                // saves the session.
                session.phone = phone;
                // A pending session means the bind was part of a sign-in, so it goes on with
                // stepDone(43) whichever action (43, 50 or 10003) opened the page.
                if (pending != null) {
                    AccountApiImpl.getInstance().stepDone(activity, listener, 43);
                } else {
                    AccountFileSystem.getInstance().saveUser(activity, session);
                    toast("绑定成功");
                    // Result code 0 reports a finished binding to the caller, while leave uses 1
                    // for a cancelled one.
                    LoginActivity.finishWithResult(activity, 0, "绑定成功");
                }
            }
        });
    }

    /** Leaves a binding that may be skipped. */
    private void leave() {
        // The same choice as in submit: a pending sign-in goes on without the phone, and anything
        // else ends the activity as cancelled.
        if (!bindMode && AccountApiImpl.getInstance().getPendingSession() != null) {
            AccountApiImpl.getInstance().stepDone(activity, listener, 43);
        } else {
            LoginActivity.finishWithResult(activity, 1, "取消绑定");
        }
    }
}
