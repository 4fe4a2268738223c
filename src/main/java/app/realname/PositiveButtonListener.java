package app.realname;

import android.view.View;

/**
 * Positive-button handler for the two-button dialog: it closes the dialog, then runs the positive
 * callback.
 */
public class PositiveButtonListener implements View.OnClickListener {

    public final AntiAddictionDialogHelper dialogHelper;
    public final AntiAddictionDialogHelper.DialogCallback callback;

    public PositiveButtonListener(AntiAddictionDialogHelper dialogHelper,
                                  AntiAddictionDialogHelper.DialogCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Closing first lets a callback that shows another dialog keep it, because dismiss acts on
        // whichever dialog the helper holds.
        dialogHelper.dismiss();
        callback.onClick();
    }
}
