package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;

import java.util.List;

/**
 * Confirms the account chosen in the picker (clicked view id = position + 1): an account that may
 * sign in by itself does so (80), any other one fills the form (11). Back goes to the picker (33).
 */
public class AccountSwitchView extends LoadingView {
    private final Activity activity;
    private Session chosen;

    public AccountSwitchView(final Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_switch");
        this.activity = activity;
        bind("back_btn", 33);
        bind("confirm_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No valid choice falls back to the form.
                if (chosen == null) {
                    go(11);
                } else if (chosen.autoLogin == 1) {
                    AccountFileSystem.getInstance().saveUser(activity, chosen);
                    go(80);
                } else {
                    picked = chosen;
                    go(11);
                }
            }
        });
    }

    public void setup(Activity activity, int clickedViewId) {
        List<Session> users = AccountFileSystem.getInstance().getUsers(activity);
        // An id out of range gives null and confirm then opens the form, e.g. id 3 with only 2
        // stored accounts.
        chosen = clickedViewId >= 1 && clickedViewId <= users.size() ? users.get(clickedViewId - 1) : null;
        text("user_name_text").setText(chosen == null ? "" : chosen.userName);
    }
}
