package app.realname;

import android.view.View;

/**
 * Negative-button handler for the two-button dialog: it closes the dialog, then runs the negative
 * callback.
 */
public class NegativeButtonListener implements View.OnClickListener {

    public final AntiAddictionDialogHelper dialogHelper;
    public final AntiAddictionDialogHelper.DialogCallback callback;

    public NegativeButtonListener(AntiAddictionDialogHelper dialogHelper, AntiAddictionDialogHelper.DialogCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Closing first lets a callback open a new dialog through the helper without this dismiss
        // closing it.
        dialogHelper.dismiss();
        callback.onClick();
    }
}
