package app.realname;

import android.view.View;

/**
 * Click handler for the one-button dialog: it closes the helper's dialog, then runs the caller's
 * callback.
 */
public class FirstButtonListener implements View.OnClickListener {

    public final AntiAddictionDialogHelper dialogHelper;

    public final AntiAddictionDialogHelper.DialogCallback callback;

    public FirstButtonListener(AntiAddictionDialogHelper dialogHelper, AntiAddictionDialogHelper.DialogCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Closing first means a callback that shows another dialog through the helper keeps it; in
        // reverse order, dismiss would close the new one.
        dialogHelper.dismiss();
        callback.onClick();
    }
}
