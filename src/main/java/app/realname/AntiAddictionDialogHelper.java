/*
 * Builds and shows modal alert dialogs through one shared helper that holds a context and the
 * dialog currently on screen. showDialog creates a dialog, closes any earlier one and styles its
 * title and message. The one-button and two-button variants then fetch the buttons, which exist
 * only after show, restyle them and attach listeners. Those listeners close the dialog through
 * this helper before running a caller callback. mContext must be set before any show call, because
 * the builder and the title view are created from it.
 */
package app.realname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class AntiAddictionDialogHelper {

    /**
     * Must be assigned by the caller before a dialog is shown; no method of this class sets it.
     */
    public Context mContext;
    public static AntiAddictionDialogHelper instance;
    /**
     * The dialog currently held; showDialog replaces it and dismiss clears it to null.
     */
    public AlertDialog dialog;

    /**
     * Creates the shared instance lazily on first call and returns that same object afterward.
     */
    public static AntiAddictionDialogHelper getInstance() {
        if (instance == null) {
            instance = new AntiAddictionDialogHelper();
        }
        return instance;
    }

    public final void showDialog(boolean positive, String positiveText, boolean negative, String negativeText,
                            String title, String msg) {
        // 设置dialog的属性
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                AlertDialog.THEME_HOLO_LIGHT);
        // A null listener is only a placeholder; the public show methods replace the button's
        // click handler after show, so callers decide what a click does.
        if (positive) {
            builder.setPositiveButton(positiveText, null);
        }
        if (negative) {
            builder.setNegativeButton(negativeText, null);
        }
        // Closes any previous dialog so only one is on screen and the field always points at the
        // newest.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = builder.create();
        // 自定义标题

        TextView dialogTitle = new TextView(mContext);
        dialogTitle.setText(title);
        dialogTitle.setPadding(10, 30, 10, 10);// 设置边距
        dialogTitle.setGravity(Gravity.CENTER);// 中在dialog的时候在中间
        dialogTitle.setTextSize(18);
        dialogTitle.setTextColor(Color.BLACK);
        dialog.setCustomTitle(dialogTitle);

        // 设置内容
        dialog.setMessage(msg);
        // A non-cancelable dialog ignores the back key and outside touches, so it closes only
        // through a button listener or dismiss.
        dialog.setCancelable(false);

        // 显示dialog
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Reflection reaches the platform AlertController's message view to recolor it. This must
        // come after show, when the view exists. If either field is absent, the exception is
        // printed and the message keeps its default color.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            // 通过反射修改消息文字颜色
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(Color.parseColor("#666666")); // 颜色
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public synchronized void showMessageDialog(String title, String msg) {

        // Buttons are fetched after showDialog because getButton only returns views once the
        // dialog has been shown.
        showDialog(true, "确定", false, "", title, msg);

        final Button btnSubmit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // The cast assumes the button's parent is a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnSubmit.getLayoutParams();
        // Width is set to MATCH_PARENT so the single button spans the dialog, centred.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        btnSubmit.setLayoutParams(layoutParams);
        btnSubmit.setTextColor(Color.parseColor("#FF4903"));
        btnSubmit.setTextSize(16);

        // The click only closes the dialog; no callback runs.
        btnSubmit.setOnClickListener(new DismissClickListener(this));
    }

    public synchronized void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
    }

    /**
     * 一个按钮
     */
    public synchronized void showOneButtonDialog(String title, String msg, String positiveText, final DialogCallback callback) {
        // Same styling as showMessageDialog, but the click also runs the caller's callback.
        showDialog(true, positiveText, false, "", title, msg);


        final Button btnSubmit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnSubmit.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        btnSubmit.setLayoutParams(layoutParams);
        btnSubmit.setTextColor(Color.parseColor("#FF4903"));
        btnSubmit.setTextSize(16);

        // The callback is invoked without a null check, so callers must pass one.
        btnSubmit.setOnClickListener(new FirstButtonListener(this, callback));

    }

    /**
     * 两个按钮
     */
    public synchronized void showTwoButtonDialog(String title, String msg, String positiveText,
                                                 final DialogCallback positiveCallback, String negativeText, final DialogCallback negativeCallback) {
        // Both buttons keep their default layout; only colour, text and size change, and each gets
        // its own callback.
        showDialog(true, positiveText, true, negativeText, title, msg);

        final Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(Color.parseColor("#FF4903"));
        btnNegative.setText(negativeText);
        btnNegative.setTextSize(16);
        btnNegative.setOnClickListener(new NegativeButtonListener(this, negativeCallback));

        final Button btnSubmit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnSubmit.setTextColor(Color.parseColor("#FF4903"));
        btnSubmit.setText(positiveText);
        btnSubmit.setTextSize(16);

        btnSubmit.setOnClickListener(new PositiveButtonListener(this, positiveCallback));

    }


    /**
     * Callback run after a dialog button has closed the dialog.
     */
    public interface DialogCallback {
        /**
         * 按钮的按键回调
         */
        void onClick();
    }
}
