/*
 * Base FrameLayout for pages shown inside DkTipsActivity. It gives subclasses the hosting
 * activity, the shared TipsViewStackManager, a loading-dialog helper, and the checkConfigParams
 * guard they call before inflating. On a configuration change it resets the horizontal margins of
 * its first child from a dimension resource looked up by name.
 */
package com.zensavia.ui.view.tips;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.ui.activity.DkTipsActivity;
import com.zensavia.ui.helper.LoadingDialogHelper;

/**
 * activity_tips 视图基类
 */
public class DkTipsBaseView extends FrameLayout {

    protected DkTipsActivity mActivity;

    protected TipsViewStackManager viewStackManager;

    public DkTipsBaseView(Context context) {
        super(context);
        setupUI();
    }

    public DkTipsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkTipsBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * Both fields are set only when the context is a DkTipsActivity; otherwise they stay null and
     * checkConfigParams returns false. This runs inside every base constructor, so the fields are
     * ready before a subclass's own setup runs.
     */
    private void setupUI() {
        if (getContext() instanceof DkTipsActivity) {
            mActivity = (DkTipsActivity) getContext();
            viewStackManager = TipsViewStackManager.getInstance();
        }
    }


    protected boolean checkConfigParams() {
        if (mActivity == null || viewStackManager == null) {
            return false;
        }
        return true;
    }

    protected void showLoadingDialog() {
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
    }


    /**
     * 当屏幕方向发生改变时
     *
     * @param newConfig
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //动态调整弹框容器的样式
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            FrameLayout.LayoutParams childLayoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
            // Mutates the first child's existing layout params, which must be
            // FrameLayout.LayoutParams. The right margin copies the left so both sides match.
            childLayoutParams.leftMargin = (int) getResources().getDimension(ResourcesUtils.getIdByName(mActivity, "dimen",
                    "dk_sdk_activity_horizontal_margin"));
            childLayoutParams.rightMargin = childLayoutParams.leftMargin;
        }
    }
}
