package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ld.sdk.LogoutCallback;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * Asks how the player leaves the account and shows itself at once: cancel (nothing happens),
 * switch account (code 2) or log out (code 3), told to the callback after the dialog closes.
 */
public class LogoutDialog extends Dialog {

    public LogoutDialog(Activity activity, final LogoutCallback callback) {
        super(activity, ResourceUtil.getResId(activity, "style", "ld_center_logout_dialog"));
        setContentView(ResourceUtil.getResId(activity, "layout", "ld_dialog_logout"));
        View root = getWindow().getDecorView();
        ResourceUtil.findView(activity, "logout_cancel", root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel tells the callback nothing.
                dismiss();
            }
        });
        ResourceUtil.findView(activity, "logout_switch", root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback is told, here and for log out.
                dismiss();
                callback.callLogout(2);
            }
        });
        ResourceUtil.findView(activity, "logout_confirm", root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.callLogout(3);
            }
        });
        // Creating the dialog is enough to display it.
        show();
    }
}
