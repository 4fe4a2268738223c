/*
 * Base FrameLayout for the login screens: when its context is a DkLoginActivity, it keeps that
 * activity and the ViewStackManager singleton so subclasses can navigate and show the loading
 * dialog. checkConfigParams reports whether both were set, since they stay null for any other
 * context. On a configuration change it resets the horizontal margins of its first child.
 */
package com.zensavia.ui.view.login;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.helper.LoadingDialogHelper;

public class DkBaseView extends FrameLayout {
    protected DkLoginActivity mActivity;
    protected ViewStackManager viewStackManager;

    public DkBaseView(Context context) {
        super(context);
        setupUI();
    }

    public DkBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * Runs from every constructor; with a context that is not a DkLoginActivity, nothing is
     * assigned and both fields stay null.
     */
    private void setupUI() {
        if (getContext() instanceof DkLoginActivity) {
            mActivity = ((DkLoginActivity) getContext());
            viewStackManager = ViewStackManager.getInstance();
        }
    }

    /**
     * 校验一些传递过来的配置参数
     */
    protected boolean checkConfigParams() {
        if (mActivity != null && viewStackManager != null) {
            return true;
        }
        return false;
    }

    /**
     * 显示loading对话框
     */
    protected void showLoadingDialog() {
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getChildCount()>0){
            View childAt = getChildAt(0);
            FrameLayout.LayoutParams lp = (LayoutParams) childAt.getLayoutParams();
            // The margin dimension is looked up by name on each change, so the value for the new
            // configuration is used. Only the left and right margins are touched, and the first
            // child must carry FrameLayout.LayoutParams or the cast fails.
            lp.leftMargin = (int) getResources().getDimension(ResourcesUtils.getIdByName(mActivity, "dimen", "dk_sdk_activity_horizontal_margin"));
            lp.rightMargin=lp.leftMargin;
        }
    }
}
