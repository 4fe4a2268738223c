/*
 * Builds the SDK's modal dialogs from styles, layouts and view ids looked up by name at run time.
 * Two builders do the work: a one-button tips dialog and a two-button operation dialog. Each
 * builder posts its construction to the UI thread, fills empty texts with built-in defaults, and
 * leaves closing entirely to the caller's callbacks, because back presses and outside taps are
 * disabled. The other public methods are presets that choose the title, button text, content
 * gravity and button action, such as dismissing only, or dismissing and then exiting the app. The
 * endless rotation used by the loading dialog also lives here.
 */
package com.zensavia.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.callback.DialogCancelCallback;
import com.zensavia.sdk.core.callback.DialogSureCallback;
import com.zensavia.sdk.core.listener.ExitGameListener;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;

@NotProguard
public class DialogHelper {

    //旋转动画
    public static Animation rotaAnimation() {
        // Pivots on the view's own centre (0.5 of its width and height) and turns from 0 to 355
        // degrees.
        RotateAnimation ra = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new LinearInterpolator());
        // One turn takes 1000 ms at linear speed and restarts forever, so the view keeps spinning
        // until clearAnimation is called on it.
        ra.setDuration(1000);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setStartOffset(0);
        ra.setRepeatMode(Animation.RESTART);
        return ra;
    }

    //显示温馨提示弹窗
    public static void showCallbackTipsDialog(final Activity activity, final String titleStr, final String contentStr, final String confirmStr, final int contentGravity, final DialogSureCallback sureCallback) {
        // Checked on the calling thread before posting, and again when the posted work runs, so an
        // activity that starts finishing after the post gets no dialog.
        if (activity == null || activity.isFinishing()) return;
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                final Dialog dialog = new Dialog(activity, ResourcesUtils.getIdByName(activity, "style", "dk_sdk_customDialog_bgOpen"));
                // The layout must provide views with the ids tv_title, tv_content and tv_confirm;
                // all three are used below without null checks.
                View view = LayoutInflater.from(activity).inflate(ResourcesUtils.getIdByName(activity, "layout", "dk_sdk_dialog_tips"), null);
                TextView tv_title = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_title"));
                TextView tv_content = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_content"));
                TextView tv_confirm = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_confirm"));
                // A null or empty title falls back to the built-in default title; the confirm text
                // below follows the same rule.
                if (TextUtils.isEmpty(titleStr)) {
                    tv_title.setText("温馨提示");
                } else {
                    tv_title.setText(titleStr);
                }
                tv_content.setText(contentStr);
                // The caller's gravity flags go straight to the content text. For example,
                // Gravity.LEFT | Gravity.CENTER_VERTICAL gives left-aligned, vertically centred
                // text.
                tv_content.setGravity(contentGravity);
                if (TextUtils.isEmpty(confirmStr)) {
                    tv_confirm.setText("知道了");
                } else {
                    tv_confirm.setText(confirmStr);
                }
                // The button does not dismiss the dialog itself; it hands the dialog to the
                // callback, which must dismiss it. With a null callback the button does nothing.
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sureCallback != null) {
                            sureCallback.onSure(dialog);
                        }
                    }
                });
                dialog.setContentView(view);
                // Together with setCanceledOnTouchOutside(false), this blocks the back key and
                // outside taps, so the button callback is the only way to close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    //显示紧急通告弹窗
    public static void showEmergencyDialog(final Activity activity, final String noticeInfo) {
        // A null or empty notice shows no dialog at all.
        if (noticeInfo == null || TextUtils.isEmpty(noticeInfo)) return;
        // The only way out of this dialog is its button, which dismisses it and then exits the
        // whole app.
        DialogHelper.showCallbackTipsDialog(activity, "紧急通告", noticeInfo, "退出游戏", Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                SdkAppManagerUtils.getAppManager().exitApp();
            }
        });
    }

    //显示初始化提示弹窗
    public static void showInitErrorDialog(final Activity activity, String contentStr) {
        // The empty confirm text makes the tips builder use its default button label; the other
        // presets below rely on the same default.
        DialogHelper.showCallbackTipsDialog(activity, "温馨提示", contentStr, "", Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    //显示防沉迷提示弹窗
    public static void showIndulgeDialog(final Activity activity, String contentStr) {
        // Gravity.CENTER centres the content both horizontally and vertically.
        DialogHelper.showCallbackTipsDialog(activity, "防沉迷提示", contentStr, "", Gravity.CENTER, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    //显示防沉迷退出弹窗
    public static void showAntiExitDialog(final Activity activity, String contentStr) {
        // This matches the indulge preset except that closing the dialog also exits the app.
        DialogHelper.showCallbackTipsDialog(activity, "防沉迷通知", contentStr, "", Gravity.CENTER, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                SdkAppManagerUtils.getAppManager().exitApp();
            }
        });
    }

    //显示游戏通知弹窗
    public static void showGameTipDialog(final Activity activity, String contentStr) {
        DialogHelper.showCallbackTipsDialog(activity, "游戏通知", contentStr, "", Gravity.CENTER, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    //显示debug提示弹窗
    public static void showDebugDialog(final Activity activity) {
        // The message is fixed and is not passed in by the caller.
        DialogHelper.showCallbackTipsDialog(activity, "温馨提示", "当前apk版本为debug版本，请切记在上线前将版本调整为release版本。", "", Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    //显示操作弹窗
    public static void showCallbackOperationDialog(final Activity activity, final String titleStr, final String contentStr, final String cancelStr, final String confirmStr, final int contentGravity, final boolean isCancelGone, final DialogSureCallback sureCallback, final DialogCancelCallback cancelCallback) {
        // Same rules as the tips dialog: activity checked before posting and when the posted work
        // runs, built on the UI thread, closed only by the callbacks.
        if (activity == null || activity.isFinishing()) return;
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                final Dialog dialog = new Dialog(activity, ResourcesUtils.getIdByName(activity, "style", "dk_sdk_customDialog_bgOpen"));
                // This layout must also provide tv_cancel and v_divider, alongside the same title,
                // content and confirm ids as the tips layout.
                View view = LayoutInflater.from(activity).inflate(ResourcesUtils.getIdByName(activity, "layout", "dk_sdk_dialog_operation"), null);
                TextView tv_title = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_title"));
                TextView tv_content = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_content"));
                TextView tv_cancel = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_cancel"));
                View v_divider = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "v_divider"));
                TextView tv_confirm = view.findViewById(ResourcesUtils.getIdByName(activity, "id", "tv_confirm"));
                if (TextUtils.isEmpty(titleStr)) {
                    tv_title.setText("温馨提示");
                } else {
                    tv_title.setText(titleStr);
                }
                tv_content.setText(contentStr);
                tv_content.setGravity(contentGravity);
                if (TextUtils.isEmpty(confirmStr)) {
                    tv_confirm.setText("确认");
                } else {
                    tv_confirm.setText(confirmStr);
                }
                // When the cancel button is hidden, its divider is hidden too and no click
                // listener is attached, leaving confirm as the only button.
                if (isCancelGone) {
                    tv_cancel.setVisibility(View.GONE);
                    v_divider.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(cancelStr)) {
                        tv_cancel.setText("取消");
                    } else {
                        tv_cancel.setText(cancelStr);
                    }
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null cancel callback leaves a visible cancel button that does
                            // nothing when tapped.
                            if (cancelCallback != null) {
                                cancelCallback.onCancel(dialog);
                            }
                        }
                    });
                }
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sureCallback != null) {
                            sureCallback.onSure(dialog);
                        }
                    }
                });
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    //显示退出游戏弹窗
    public static void showExitGameDialog(final Activity activity, final boolean directExit, final ExitGameListener exitGameListener) {
        // Cancelling only dismisses the dialog. Confirming dismisses it first and then decides how
        // to exit.
        DialogHelper.showCallbackOperationDialog(activity, "温馨提示", "是否退出游戏？", "取消", "确认", Gravity.CENTER, false, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // directExit = true exits at once. Otherwise the caller's listener handles the
                // exit through onExit, and a null listener falls back to exiting the app.
                if (directExit) {
                    SdkAppManagerUtils.getAppManager().exitApp();
                } else {
                    if (exitGameListener != null) {
                        exitGameListener.onExit();
                    } else {
                        SdkAppManagerUtils.getAppManager().exitApp();
                    }
                }
            }
        }, new DialogCancelCallback() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    //显示权限设置弹窗
    public static void showPermissionDialog(final Activity activity, String contentStr, final boolean isClickExitApp) {
        // The cancel button is hidden and the cancel callback is null, so "设置" is the only way to
        // close this dialog.
        DialogHelper.showCallbackOperationDialog(activity, "温馨提示", contentStr, "", "设置", Gravity.LEFT | Gravity.CENTER_VERTICAL, true, new DialogSureCallback() {
            @Override
            public void onSure(Dialog dialog) {
                // The app's settings screen is opened before the dialog is dismissed.
                CommonHelper.launchAppDetailsSettings(activity);
                dialog.dismiss();
                if (isClickExitApp) {
                    // The exit is posted 1000 ms later rather than run at once, so the settings
                    // launch gets a second before the app is torn down.
                    SdkHandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SdkAppManagerUtils.getAppManager().exitApp();
                        }
                    }, 1000);
                }
            }
        }, null);
    }
}
