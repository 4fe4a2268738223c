/*
 * Loading dialog. The Builder collects the message and cancel flags, then create builds the dialog
 * with the yw_common_dialog style and the given layout, and finds its text view by name. show(msg)
 * updates the text and shows the dialog only if it is not already visible, so calling it again
 * while visible just changes the message.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 加载中弹窗, 布局 yw_round_dialog_layout (文字控件 yw_tv_loading_msg)
 */
public class LoadingDialog extends Dialog {

    private TextView mTvMsg;

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void show(String msg) {
        if (mTvMsg != null) {
            mTvMsg.setText(msg);
        }
        if (!isShowing()) {
            show();
        }
    }

    public static class Builder {

        /**
         * All three builder values apply only when create is called. An unset message shows empty
         * text.
         */
        private String message = "";
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create(Context context, int layoutResId) {
            // The style is looked up by name. If it is missing, the id is 0 and Dialog falls back
            // to the default dialog theme.
            LoadingDialog dialog = new LoadingDialog(context, MappingDerUtil.getResource(context, "style", "yw_common_dialog"));
            dialog.setContentView(layoutResId);
            dialog.mTvMsg = dialog.findViewById(MappingDerUtil.getResource(context, "id", "yw_tv_loading_msg"));
            // If the layout has no yw_tv_loading_msg view, mTvMsg stays null and every text update
            // is skipped.
            if (dialog.mTvMsg != null) {
                dialog.mTvMsg.setText(message);
            }
            // Both flags default to true, so back press and touching outside close the dialog
            // unless the builder turns them off.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
