/*
 * Real-name identity prompt page inflated from a layout found by resource name. Confirm opens the
 * web identity page in DkWebCenterActivity and records that in isClickSure. Cancel, shown only
 * when the close flag is "1", advances to the next tips page. queryUserInfo resets that record,
 * shows a loading dialog, and asks the server for the user's idcard state. Depending on the result
 * it advances after a short delay, blocks minors with an exit dialog, or just shows a toast.
 */
package com.zensavia.ui.view.tips;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DialogSureCallback;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.ui.activity.DkWebCenterActivity;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.QueryUserInfoImpl;

/**
 * 提示页面二，角色实名制认证界面
 */
public class DkTipsIdentityView extends DkTipsBaseView implements View.OnClickListener{

    private final String TAG = "DkTipsIdentityView";

    private TextView tv_title ,tv_content ,tv_cancel ,tv_confirm ;

    private View v_divider ;
    /**
     * Set true when confirm opens the web identity page, and reset to false at the start of each
     * queryUserInfo.
     */
    private boolean isClickSure = false;
    public DkTipsIdentityView(Context context) {
        super(context);
        setupUI();
    }

    public DkTipsIdentityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkTipsIdentityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * Runs after the base setup. If the context is not a DkTipsActivity, nothing is inflated, the
     * fields stay null and no click listeners are attached.
     */
    private void setupUI() {
        if (checkConfigParams()) {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout", "dk_sdk_include_identity"), this);

            tv_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_title"));
            tv_content = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_content"));

            tv_cancel = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_cancel"));
            tv_confirm = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id", "tv_confirm"));

            v_divider = findViewById(ResourcesUtils.getIdByName(mActivity,"id", "v_divider"));

            tv_cancel.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
            // Cancel and its divider appear only when the flag is exactly "1"; any other value,
            // null included, hides both.
            if ("1".equals(SdkConstants.isShowIdcardClose)) {// 是否提供关闭游戏 按钮：0 关闭  1 开启
                tv_cancel.setVisibility(VISIBLE);
                v_divider.setVisibility(VISIBLE);
            } else {
                tv_cancel.setVisibility(GONE);
                v_divider.setVisibility(GONE);
            }
        }
    }

    public boolean isClickSure(){
        return isClickSure;
    }
    /**
     * 查询账号实名认证状态
     */
    public void queryUserInfo() {
        isClickSure = false;
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        HttpRequestApi.queryUserInfo(mActivity, new QueryUserInfoImpl() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Outcomes by idcard: "1" advances. "-1" advances only when underage entry is "1",
                // and otherwise shows a dialog whose button kills the app. Any other value, null
                // included, only shows a toast and leaves the page in place.
                LoadingDialogHelper.dismissLoadingDialog();
                // 查询成功 认证状态: -1 未成年  1 成年，其他为未认证
                if ("1".equals(userInfo.idcard)) {
                    //已成年 ，弹下一窗口
                    showNextView(userInfo.userId);
                } else if ("-1".equals(userInfo.idcard)) {
                    //未成年，判断是否开启我是未成年人可进入游戏
                    if ("1".equals(SdkConstants.isUnderAgeEnterGame)) {// 是否可进入 0不可 1 可进入游戏
                        showNextView(userInfo.userId);
                    } else {
                        // The sure callback ends the whole app through Sdk.killApp.
                        DialogHelper.showCallbackTipsDialog(mActivity, "认证结果", "您当前身份认证信息为未成年人，禁止进入游戏，如有疑问请联系客服。",
                                "退出游戏", Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
                                    @Override
                                    public void onSure(Dialog dialog) {
                                        Sdk.getInstance().killApp();
                                    }
                                });
                    }
                } else {
                    ToastHelper.s("您还未进行实名认证");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the loading dialog is dismissed and the server message is toasted; no
                // navigation happens.
                LoadingDialogHelper.dismissLoadingDialog();
                ToastHelper.s(msg);
            }
        }, HttpRequestManager.getInstance());
    }
    public void showNextView(final String userId) {
        // Runs 200 ms later. It first reports the real-name state for userId through FusionHelper,
        // then asks the tips stack to show the next page.
        SdkHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                FusionHelper.getRealNameState(userId);
                viewStackManager.showNextView(mActivity);
            }
        },200);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_confirm.getId()) {
            // 点击立即认证 走web认证流程
            final String url = HttpApi.getWebIdentify();
            // The URL and a JSON-serialized WebRequestBean form CustomHttpParams. Its parameter
            // map is flattened to a string and passed to the web activity along with the page
            // title.
            CustomHttpParams params = new CustomHttpParams(url, GsonUtils.getGson().toJson(new WebRequestBean()));
            String strParams = CommonHelper.getUrlObjectParams(params.getHttpParams().getParams());
            DkWebCenterActivity.openActivity(mActivity, url, "实名认证", strParams);
            isClickSure = true ;
        } else if (v.getId() == tv_cancel.getId()) {
            // Cancel moves straight to the next tips page without querying the server.
            viewStackManager.showNextView(mActivity);
        }
    }
}
