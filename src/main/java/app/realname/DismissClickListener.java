package app.realname;

import android.view.View;

/**
 * Click handler that only closes the helper's current dialog.
 */
public class DismissClickListener implements View.OnClickListener {

    public final AntiAddictionDialogHelper dialogHelper;

    public DismissClickListener(AntiAddictionDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        // The helper's dismiss returns early when no dialog is held.
        dialogHelper.dismiss();
    }
}
