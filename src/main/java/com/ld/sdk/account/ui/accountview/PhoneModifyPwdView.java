package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

/**
 * Changes the password with an SMS code sent to the bound phone (SMS type "modify"); the new
 * password (6 to 16 characters) goes as md5. Done, the page goes back, unless the jump back was
 * cleared (opened for the forced change, 12002, with no page to go back to): then the user centre
 * closes.
 */
public class PhoneModifyPwdView extends SmsCodeView {
    private final View.OnClickListener listener;
    /**
     * True by default and after every resetView. clearModifyPwdJump must therefore come after
     * resetView to hold for that opening.
     */
    private boolean modifyPwdJump = true;

    public PhoneModifyPwdView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_phone_modify_pwd_view", "手机验证修改密码", "modify");
        this.listener = listener;
        find("phone_pwd_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void clearModifyPwdJump() {
        modifyPwdJump = false;
    }

    @Override
    public void resetView() {
        super.resetView();
        // Set after super.resetView, so each opening starts with going back.
        modifyPwdJump = true;
        ((EditText) find("new_pwd")).setText("");
        // phone() is "" when no phone is bound.
        text("phone_text").setText(phone().equals("") ? "账号未绑定手机" : "验证码将发送至：" + maskPhone(phone()));
    }

    private void submit() {
        String code = input("code_input");
        String newPwd = input("new_pwd");
        if (code.equals("")) {
            toast("请输入验证码");
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            toast("新密码长度为6-16位");
            return;
        }
        // The phone goes as phone(), the bound one; the code is checked by the server.
        request("center/password/phone", params("phone", phone(), "code", code, "newPassword", AccountApiImpl.md5(newPwd)),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            toast(msg);
                            return;
                        }
                        toast("密码修改成功");
                        // When the jump back was cleared, the whole user centre closes instead of
                        // going back.
                        jump(listener, modifyPwdJump ? BACK : UserCenterPopupWindow.OPERATE_JUMP_CLOSE_POPWINDOW);
                    }
                });
    }
}
