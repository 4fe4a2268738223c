package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;

import org.json.JSONObject;

/**
 * Password-free sign-in of the last account by its stored session token. "Switch account" (action
 * 1) stops it and shows the form; a token the server refuses no longer signs in by itself.
 */
public class AutoLoginView extends LoadingView {
    private final Activity activity;
    /** Number of the sign-in under way; an answer of an older (cancelled) one is dropped. */
    private int attempt;

    /**
     * @param chosen the player chose the account (action 80), so no welcome line
     */
    public AutoLoginView(Activity activity, boolean chosen, View.OnClickListener listener) {
        super(activity, listener, "ld_login_auto");
        this.activity = activity;
        bind("switch_btn", 1);
        // The welcome line shows only when the player did not pick the account.
        reset(!chosen, true);
    }

    /**
     * @param welcome show the welcome line
     * @param start   start the sign-in now
     */
    public void reset(boolean welcome, boolean start) {
        final Session session = AccountFileSystem.getInstance().autoLoadUser(activity);
        // Raised even when there is no session, so an answer still on its way is dropped.
        attempt++;
        if (session == null) {
            return;
        }
        // Nickname first; the user name when the nickname is null or empty.
        String name = session.nickName == null || session.nickName.equals("") ? session.userName : session.nickName;
        text("user_name_text").setText(welcome ? "欢迎回来，" + name : name);
        text("status_text").setText("正在登录…");
        if (!start) {
            return;
        }
        // A cancel() or a later reset() raises attempt, and this answer is then ignored.
        final int current = attempt;
        AccountApiImpl.getInstance().post(activity, "account/login/token", AccountApiImpl.sessionParams(session),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        // Also dropped once the activity is finishing.
                        if (current != attempt || activity.isFinishing()) {
                            return;
                        }
                        if (!AccountApiImpl.getInstance().loginResult(activity, listener, code, msg, data)) {
                            // A refused token: autoLogin 0 is stored so this account stops signing
                            // in by itself, and the form opens with it filled in.
                            session.autoLogin = 0;
                            AccountFileSystem.getInstance().saveUser(activity, session);
                            picked = session;
                            go(11);
                        }
                    }
                });
    }

    public void switchAccount() {
        // Cancelled first so a late answer cannot sign in after the form is shown.
        cancel();
        go(11);
    }

    public void cancel() {
        attempt++;
    }
}
