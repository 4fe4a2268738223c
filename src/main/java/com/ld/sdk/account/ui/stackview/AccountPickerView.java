package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * The accounts used on this device. Opened from the form (11) or the SMS page (10), a choice fills
 * that page in; opened elsewhere (0), a choice goes to the switch page (action 31, the row's id is
 * its position + 1). Back returns to the page it came from, or closes (0).
 */
public class AccountPickerView extends LoadingView {
    private final Activity activity;
    private int fromPage;

    public AccountPickerView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "ld_login_picker");
        this.activity = activity;
    }

    /**
     * @param fromPage 11 account form, 10 SMS page, 110 protocol page, 0 other
     * @param action   the action that opened the picker (33, 35, 36)
     * @param pageUrl  page address given from outside (not shown here)
     */
    public void setup(Activity activity, View.OnClickListener listener, int fromPage, int action, String pageUrl) {
        this.fromPage = fromPage;
        // Back returns to the form (11) or the SMS page (10) it came from; from anywhere else, 110
        // included, it sends 0 and closes.
        bind("back_btn", fromPage == 11 || fromPage == 10 ? fromPage : 0);
        fill();
    }

    private void fill() {
        ViewGroup list = (ViewGroup) find("account_list_layout");
        // The list is rebuilt from the stored accounts each time, so a deleted account disappears
        // at once.
        list.removeAllViews();
        List<Session> users = AccountFileSystem.getInstance().getUsers(activity);
        text("empty_text").setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < users.size(); i++) {
            final Session session = users.get(i);
            View row = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getResId(activity, "layout", "ld_login_picker_item"), list, false);
            TextView name = (TextView) ResourceUtil.findView(activity, "item_name", row);
            // Guest accounts get the "（游客）" suffix so they can be told apart.
            name.setText(session.guest ? session.userName + "（游客）" : session.userName);
            if (fromPage == 11 || fromPage == 10) {
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is handed over through the static picked; the page returned
                        // to reads it and clears it when shown.
                        picked = session;
                        go(fromPage);
                    }
                });
            } else {
                // Ids start at 1. AccountSwitchView looks up id - 1 in getUsers again, so both
                // lists must be in the same order.
                name.setId(i + 1);
                // Tag 31 makes LoginActivity treat the click as the switch action.
                name.setTag(31);
                name.setOnClickListener(listener);
            }
            ResourceUtil.findView(activity, "item_delete", row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the stored account, then redraws the list without it.
                    AccountFileSystem.getInstance().removeUser(activity, session.uid);
                    fill();
                }
            });
            list.addView(row);
        }
    }
}
