/*
 * Keeps a single loading dialog with a spinning image in static fields shared across callers.
 * Showing dismisses any dialog already on screen, rebuilds it for the given activity and shows it.
 * Dismissing stops the spin, dismisses the dialog and clears both fields. Exceptions are logged,
 * not thrown.
 */
package com.zensavia.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkLogUtils;

@NotProguard
public class LoadingDialogHelper {
    private static Dialog dialog;
    private static ImageView iv_circle;

    //初始化加载弹窗
    private static void init(Activity activity) {
        // The field is cleared first, so a null or finishing activity leaves no earlier dialog
        // behind for the show check to reuse.
        dialog = null;
        if (activity == null || activity.isFinishing()) return;
        dialog = new Dialog(activity, ResourcesUtils.getIdByName(activity, "style", "dk_sdk_customDialog_bgClose"));
        View view = LayoutInflater.from(activity).inflate(ResourcesUtils.getIdByName(activity, "layout", "dk_sdk_dialog_loading"), null);
        iv_circle = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "iv_circle"));
        dialog.setCanceledOnTouchOutside(false);
        // The spin starts before the dialog is shown and keeps going until dismissLoadingDialog
        // clears it.
        iv_circle.startAnimation(DialogHelper.rotaAnimation());
        dialog.setContentView(view);
    }

    //判断是否已经显示弹窗
    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    //显示加载弹窗
    public static void showLoadingDialog(Activity activity, boolean cancelable) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            init(activity);
            // If init returned early on a finishing activity, the old dialog has been dropped, so
            // nothing shows.
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    //关闭加载弹窗
    public static void dismissLoadingDialog() {
        try {
            // Only a dialog that is showing is torn down; one that was built but is not showing
            // keeps both fields.
            if (dialog != null && dialog.isShowing()) {
                iv_circle.clearAnimation();
                iv_circle = null;
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }
}
