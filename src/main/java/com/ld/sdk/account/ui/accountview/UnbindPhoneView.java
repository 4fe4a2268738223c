/*
 * resetView clears the code field through the base class and shows either the masked bound phone
 * or a not-bound note. submit needs a non-empty code and posts it with phone(). On success it
 * blanks the session's phone, then sends two jumps in order: BACK first, then the phone-binding
 * code.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

/**
 * Change of phone, step 1: unbinds the bound phone with an SMS code sent to it (SMS type
 * "unbind"). Done, the page goes back and the phone binding (2000) opens for the new phone.
 */
public class UnbindPhoneView extends SmsCodeView {
    private final View.OnClickListener listener;

    public UnbindPhoneView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_unbind_phone_view", "更换手机", "unbind");
        this.listener = listener;
        find("unbind_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void resetView() {
        super.resetView();
        // phone() is called twice; both calls read the current session.
        text("unbind_phone_text").setText(phone().equals("") ? "账号未绑定手机" : "当前绑定手机：" + maskPhone(phone()));
    }

    private void submit() {
        String code = input("code_input");
        if (code.equals("")) {
            toast("请输入验证码");
            return;
        }
        request("center/phone/unbind", params("phone", phone(), "code", code), new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                Session session = session();
                if (session != null) {
                    // Only the local session is updated, without a new request. Afterwards phone()
                    // returns the blanked value, and the SMS button reports no bound phone.
                    session.phone = "";
                }
                toast("手机解绑成功，请绑定新手机");
                // Order matters: BACK is sent before the binding code, so the two jumps reach the
                // listener in that sequence.
                jump(listener, BACK);
                jump(listener, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BIND_PHONE);
            }
        });
    }
}
