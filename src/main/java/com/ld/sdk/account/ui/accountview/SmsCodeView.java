/*
 * Subclasses supply a layout, a title and an SMS type; the base wires the get-code button to
 * sendCode. sendCode needs a bound phone and no running countdown. It disables the button during
 * the request and enables it again on failure. On success it sets 60 seconds, and countDown
 * relabels the button once a second through a main-looper Handler until zero, then restores the
 * label. phone() is also what subclasses send with their own requests.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * A page that checks the player by an SMS code sent to the account's bound phone (layout ids
 * code_input and get_code_btn): the code is asked from the account server ("account/sms/send"
 * with the page's type), then the button counts 60 s down.
 */
abstract class SmsCodeView extends BaseAccountView {
    private final String smsType;
    /**
     * Bound to the main looper so each posted tick runs on the UI thread, where the button may be
     * changed.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());
    /**
     * Zero means no countdown is running; any positive value makes sendCode return without
     * sending.
     */
    private int secondsLeft;

    SmsCodeView(Activity activity, String layout, String title, String smsType) {
        super(activity, layout, title);
        this.smsType = smsType;
        find("get_code_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    /**
     * Only the code field is cleared; a running countdown keeps going across resets.
     */
    @Override
    public void resetView() {
        ((EditText) find("code_input")).setText("");
    }

    protected String phone() {
        Session session = session();
        // Returns the session's phone only when isPhoneBound accepts the session, otherwise "".
        return isPhoneBound(session) ? session.phone : "";
    }

    private void sendCode() {
        if (phone().equals("")) {
            toast("账号未绑定手机");
            return;
        }
        // Returns silently while counting, without a toast.
        if (secondsLeft > 0) {
            return;
        }
        final TextView button = text("get_code_btn");
        // Disabled before the request, so repeated taps cannot send a second code while the first
        // is pending.
        button.setEnabled(false);
        AccountApiImpl.getInstance().post(activity, "account/sms/send", params("phone", phone(), "type", smsType),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            toast(msg);
                            button.setEnabled(true);
                            return;
                        }
                        toast("验证码已发送");
                        // Trace: the label shows "60s", then the counter drops to 59 and so on
                        // down to "1s". When the counter reaches 0, the next tick restores
                        // "获取验证码", about 60 s after sending.
                        secondsLeft = 60;
                        countDown(button);
                    }
                });
    }

    private void countDown(final TextView button) {
        if (secondsLeft <= 0) {
            button.setText("获取验证码");
            button.setEnabled(true);
            return;
        }
        button.setText(secondsLeft + "s");
        secondsLeft--;
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(button);
            }
        }, 1000);
    }
}
