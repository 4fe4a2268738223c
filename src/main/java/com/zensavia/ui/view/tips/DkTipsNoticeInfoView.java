/*
 * Notice page that displays text given to setupData in its content view. Its confirm button asks
 * the shared TipsViewStackManager to move on to the next tips page. The layout is inflated and the
 * listener attached only when the base class found a DkTipsActivity context.
 */
package com.zensavia.ui.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensavia.sdk.utils.ResourcesUtils;

/**
 * 提示页面一，公告信息界面
 */
public class DkTipsNoticeInfoView extends DkTipsBaseView implements View.OnClickListener {

    private final String TAG = "DkTipsNoticeInfoView";

    private TextView tv_title, tv_content, tv_confirm;

    public DkTipsNoticeInfoView(Context context) {
        super(context);
        setupUI();
    }

    public DkTipsNoticeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkTipsNoticeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    private void setupUI() {
        if (checkConfigParams()) {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout", "dk_sdk_include_notice_info"), this);

            tv_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_title"));
            tv_content = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_content"));
            tv_confirm = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_confirm"));
            tv_confirm.setOnClickListener(this);
        }
    }

    /**
     * Works only after setupUI has inflated the layout; when the context was not a DkTipsActivity,
     * tv_content is null.
     */
    public void setupData(String noticeInfo) {
        tv_content.setText(noticeInfo);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Confirm is the only view with this listener; it hands control to the tips stack to show
        // the following page.
        if (v.getId() == tv_confirm.getId()) {
            viewStackManager.showNextView(mActivity);
        }
    }
}
