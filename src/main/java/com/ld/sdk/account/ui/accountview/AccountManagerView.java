package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.entry.info.Session;

/**
 * Account manager: the account (name, nickname, phone, real name) and the entries to its pages.
 * Each entry sends its jump code to the popup; the phone entry binds a phone (2000) while none is
 * bound, else changes it (3000); the real-name entry is hidden once the account is verified.
 */
public class AccountManagerView extends BaseAccountView {
    private final View.OnClickListener listener;

    public AccountManagerView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_manager_view", "账号管理");
        this.listener = listener;
        bind("item_modify_pwd", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD, listener);
        bind("item_verify", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD, listener);
        bind("item_safe", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE, listener);
        bind("item_agreement", UserCenterPopupWindow.OPERATE_JUMP_USER_AGREEMENT, listener);
        bind("item_privacy", UserCenterPopupWindow.OPERATE_JUMP_PRIVACY_POLICY, listener);
        bind("item_wechat", UserCenterPopupWindow.OPERATE_JUMP_WX_PUBLIC_NUMBER, listener);
        bind("item_yun_phone", UserCenterPopupWindow.OPERATE_JUMP_YUN_PHONE, listener);
        bind("item_logout", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_QUIT, listener);
        // Tagged as bind here; showAccount retags it as change phone (3000) once a phone is bound.
        bind("item_phone", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BIND_PHONE, listener);
    }

    @Override
    public void resetView() {
        // Draws the cached session at once, then again with the server's answer.
        loadAccount();
    }

    @Override
    protected void showAccount() {
        Session session = session();
        // Without a session, the entries keep the tags and visibility they had before.
        if (session == null) {
            text("account_name").setText("未登录");
            text("account_phone").setText("");
            text("account_real_name").setText("");
            return;
        }
        // A null or empty nickname shows the user name instead.
        String nickName = session.nickName == null || session.nickName.equals("") ? session.userName : session.nickName;
        text("account_name").setText("账号：" + session.userName + "    昵称：" + nickName);
        boolean bound = isPhoneBound(session);
        text("account_phone").setText(bound ? "手机：" + maskPhone(session.phone) : "手机：未绑定");
        showPhoneAndRealName(session, "item_phone", "account_real_name", "item_verify");
    }
}
