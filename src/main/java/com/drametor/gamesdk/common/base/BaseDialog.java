/*
 * Dialog base class with two idempotent helpers: reShow shows the dialog only if it is hidden, and
 * preDismiss hides it without dismissing, so the same dialog can be shown again later.
 */
package com.drametor.gamesdk.common.base;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK弹窗基类. DialogManagePool 同时只显示最上层的一个: 其它的先隐藏, 轮到时再显示
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 轮到显示时调用
     */
    public void reShow() {
        // The guard makes repeated calls harmless when the dialog is already visible.
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 被其它弹窗盖住时调用: 只隐藏, 不销毁
     */
    public void preDismiss() {
        if (isShowing()) {
            // hide keeps the window and its state, unlike dismiss, so reShow can bring back the
            // same content.
            hide();
        }
    }
}
