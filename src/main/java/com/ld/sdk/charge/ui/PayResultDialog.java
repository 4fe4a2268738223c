/*
 * Builds the modal dialog that reports a payment result: a title, a message, and either one action
 * button or a left and right pair. The static factories only create and fill a dialog through
 * createDialog; except for showMessage, the caller must call show(). The single action dismisses
 * the dialog before it runs the optional callback. Neither the back key nor a touch outside closes
 * it, so it closes through its buttons or through code.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayResultDialog extends Dialog {
    public TextView titleView;
    public TextView contentView;
    public TextView actionView;
    public TextView leftView;
    public TextView rightView;

    private LinearLayout actionLayout;

    public PayResultDialog(Context context) {
        // The dialog style is looked up by name in the host package at run time.
        super(context, context.getResources().getIdentifier("kkk_gift_dialog", "style", context.getPackageName()));
        initViews(context);
    }

    /**
     * 创建支付失败对话框。
     */
    public static PayResultDialog showFailure(
            Activity activity,
            String message,
            ConfirmCallback callback
    ) {
        // When the message is null or empty, a fixed fallback text is shown.
        return createDialog(
                activity,
                "\u652f\u4ed8\u5931\u8d25",
                TextUtils.isEmpty(message) ? "\u672c\u6b21\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : message,
                "\u786e\u5b9a",
                callback
        );
    }

    /**
     * Returns the dialog without showing it. A click on the action dismisses it first and then
     * calls onConfirm when a callback was given. The other factories pass a fixed title and a
     * fallback message when the given one is empty.
     */
    public static PayResultDialog createDialog(Activity activity, String title, String content, String action, final ConfirmCallback callback) {
        final PayResultDialog dialog = new PayResultDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(action);
        dialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        return dialog;
    }

    /**
     * 显示错误提示。
     *
     * @param activity 活动
     * @param message  信息
     */
    public static final void showMessage(Activity activity, String message) {
        // Shows a failure dialog at once with no callback, so confirming only closes it.
        showFailure(activity, message, null).show();
    }

    /**
     * 创建支付成功对话框。
     */
    public static PayResultDialog showSuccess(
            Activity activity,
            String message,
            ConfirmCallback callback
    ) {
        return createDialog(
                activity,
                "\u652f\u4ed8\u6210\u529f",
                TextUtils.isEmpty(message) ? "\u672c\u6b21\u8ba2\u5355\u5df2\u652f\u4ed8\u6210\u529f" : message,
                "\u786e\u5b9a",
                callback
        );
    }

    /**
     * 创建支付取消对话框。
     */
    public static PayResultDialog showCancel(
            Activity activity,
            String message,
            ConfirmCallback callback
    ) {
        return createDialog(
                activity,
                "\u652f\u4ed8\u53d6\u6d88",
                TextUtils.isEmpty(message) ? "\u672c\u6b21\u652f\u4ed8\u5df2\u53d6\u6d88\uff0c\u5373\u5c06\u8fd4\u56de\u4e0a\u4e00\u4e2a\u9875\u9762" : message,
                "\u786e\u5b9a",
                callback
        );
    }

    /**
     * 改变为双选按钮
     */
    public void showDualActions() {
        // Swaps the single action for the left and right pair; their texts and listeners come from
        // setLeftRightTexts and setLeftRightListeners.
        actionView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
    }

    public void initViews(Context context) {
        // Every child is found by its id name in the host package; a name missing from the layout
        // leaves that field null.
        int layoutId = context.getResources().getIdentifier("ld_charge_base_dialog", "layout", context.getPackageName());
        setContentView(layoutId);
        titleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        contentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        actionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));

        actionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        leftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        rightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));

        // A touch outside does not close the dialog.
        setCanceledOnTouchOutside(false);
        // 拦截返回键，不允许关闭对话框
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; any other key returns false and keeps its
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setActionListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setLeftRightListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        leftView.setOnClickListener(leftListener);
        rightView.setOnClickListener(rightListener);
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setLeftRightTexts(String leftText, String rightText) {
        leftView.setText(leftText);
        rightView.setText(rightText);
    }

    public void setContentText(String content) {
        this.contentView.setText(content);
    }

    public void setActionText(String actionText) {
        this.actionView.setText(actionText);
    }
}
