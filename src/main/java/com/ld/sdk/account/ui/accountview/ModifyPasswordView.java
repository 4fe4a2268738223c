/*
 * submit checks the form in a fixed order and stops with a toast at the first failure: empty old
 * password, new length outside 6..16, confirmation mismatch, new equal to old. Only then are both
 * passwords hashed and posted. On success the fields are cleared before jumping back, so the page
 * opens empty next time. The forget link checks the session's phone binding before it jumps.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

/**
 * Changes the password with the old one (both sent as md5, like every password of the SDK). The
 * new one has 6 to 16 characters, is typed twice and differs from the old one. Done, the page
 * goes back. "Forgot the old password" changes it by SMS (12001) when a phone is bound.
 */
public class ModifyPasswordView extends BaseAccountView {
    /**
     * Kept for the jumps made from the server callback and from the forget link.
     */
    private final View.OnClickListener listener;

    public ModifyPasswordView(Activity activity, final View.OnClickListener listener) {
        super(activity, "ld_account_modify_pwd_view", "修改密码");
        this.listener = listener;
        find("modify_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        find("forget_pwd").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneBound(session())) {
                    jump(listener, UserCenterPopupWindow.OPERATE_JUMP_PHONE_MODIFY_PASSWORD);
                } else {
                    toast("账号未绑定手机，无法通过验证码修改密码");
                }
            }
        });
    }

    /**
     * Also called after a successful change, so all three fields start empty on the next visit.
     */
    @Override
    public void resetView() {
        ((EditText) find("old_pwd")).setText("");
        ((EditText) find("new_pwd")).setText("");
        ((EditText) find("confirm_pwd")).setText("");
    }

    private void submit() {
        String oldPwd = input("old_pwd");
        String newPwd = input("new_pwd");
        // The old password is only checked for being non-empty; its length is not checked.
        if (oldPwd.equals("")) {
            toast("请输入原密码");
            return;
        }
        // Length is counted in Java chars: 5 characters are rejected, 6 and 16 pass, and 17 is
        // rejected.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            toast("新密码长度为6-16位");
            return;
        }
        if (!newPwd.equals(input("confirm_pwd"))) {
            toast("两次输入的新密码不一致");
            return;
        }
        // Compared as plain text before hashing, so an identical new password never reaches the
        // server.
        if (newPwd.equals(oldPwd)) {
            toast("新密码不能与原密码相同");
            return;
        }
        request("center/password/modify", params("oldPassword", AccountApiImpl.md5(oldPwd), "newPassword", AccountApiImpl.md5(newPwd)),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            toast(msg);
                            return;
                        }
                        toast("密码修改成功");
                        // Fields are cleared first, then BACK is sent through the listener.
                        resetView();
                        jump(listener, BACK);
                    }
                });
    }
}
