/*
 * Wraps the FloatView singleton. Each call checks for a view and logs exceptions instead of
 * throwing them. getInstance builds a new manager when none exists or the current one holds no
 * view. After removeFloat clears both singletons, the next call starts from scratch.
 */
package com.zensavia.ui.view.floatview;

import android.app.Activity;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.SdkLogUtils;

public class FloatViewManager {

    /**
     * Window type used for both FloatView windows.
     */
    public static final int PARAM_TYPE = 14;
    private Activity mActivity;
    private static FloatViewManager instance = null;
    private IFloatView iFloatView;

    public synchronized static FloatViewManager getInstance(Activity activity) {
        // Also rebuilt when the last instance was made with a null activity and so has no view.
        if (instance == null || instance.iFloatView == null) {
            instance = new FloatViewManager(activity);
        }
        return instance;
    }

    /**
     * With a null activity no view is created, and every method of this instance does nothing; the
     * next getInstance builds a new one.
     */
    private FloatViewManager(Activity activity) {
        if (activity != null) {
            mActivity = activity;
            // The identity flag is read once, when the FloatView is created.
            iFloatView = FloatView.getInstance(mActivity, SdkConstants.SDK_SHOW_INDENTIFY);
        }
    }

    public void removeFloat() {
        try {
            if (iFloatView != null) {
                iFloatView.removeFloat();
                // Cleared only after a successful remove; FloatView has already cleared its own
                // singleton.
                instance = null;
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    public void showFloat() {
        try {
            if (iFloatView != null)
                iFloatView.showFloat();
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    public void hiddenFloat() {
        try {
            if (iFloatView != null)
                iFloatView.hiddenFloat();
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    public void setInitXY(int x, int y) {
        if (iFloatView != null) {
            iFloatView.setInitXY(x, y);
        }
    }
}
