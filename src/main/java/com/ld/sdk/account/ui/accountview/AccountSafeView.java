package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.entry.info.Session;

/**
 * Account safety: a level from what protects the account (a password always, a bound phone, a
 * verified real name: 1 low, 2 middle, 3 high) and the entries to add what is missing. With a
 * bound phone the password is changed by SMS (12001), else with the old password (12000).
 */
public class AccountSafeView extends BaseAccountView {

    public AccountSafeView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_safe_view", "账号安全");
        bind("safe_pwd_btn", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD, listener);
        bind("safe_phone_btn", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BIND_PHONE, listener);
        bind("safe_verify_btn", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD, listener);
    }

    @Override
    public void resetView() {
        loadAccount();
    }

    @Override
    protected void showAccount() {
        Session session = session();
        // A null session counts as neither bound nor verified, giving level 1 (低).
        boolean bound = isPhoneBound(session);
        boolean verified = session != null && session.realName;
        // Example: phone bound but not verified gives 1 + 1 + 0 = 2 (中).
        int level = 1 + (bound ? 1 : 0) + (verified ? 1 : 0);
        text("safe_level").setText("安全等级：" + (level == 3 ? "高" : level == 2 ? "中" : "低"));
        text("safe_phone").setText(bound ? "绑定手机：" + maskPhone(session.phone) : "绑定手机：未绑定");
        // Retagged on every show, so binding a phone switches the password entry to the SMS path
        // (12001).
        find("safe_pwd_btn").setTag(bound ? UserCenterPopupWindow.OPERATE_JUMP_PHONE_MODIFY_PASSWORD
                : UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD);
        showPhoneAndRealName(session, "safe_phone_btn", "safe_real_name", "safe_verify_btn");
    }
}
