/*
 * Popup window that takes focus and closes when the user touches outside it.
 */
package com.drametor.gamesdk.common.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * SDK弹出窗基类: 点外部关闭
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Activity activity) {
        super(activity);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background, even a transparent one, is needed on older Android versions for
        // outside touches to dismiss a PopupWindow.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
