/*
 * Automatic login screen that signs in again with the last stored account once it is shown, and
 * hands off to the regular login view when that is impossible or fails. setVisibility(VISIBLE)
 * starts the flow, and submitLogin sends the request. After a fixed delay, submitLogin either
 * reports success to the activity or starts a web captcha check. For the captcha case, the
 * account, password and login result are kept in fields and isCheckCaptcha is set, so
 * onCheckCaptcha can later finish or abandon the login based on the saved user token. Every
 * fallback adds the login view to the ViewStackManager and then removes this one.
 */
package com.zensavia.ui.view.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.ui.activity.DkWebCaptchaActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.LoginImpl;

public class DkFastLoginView extends DkBaseView implements View.OnClickListener {
    private ImageView iv_fastLoading;
    private TextView tv_fastUserName, tv_fastChangeCount;

    /**
     * Credentials and login result held between opening the captcha activity and onCheckCaptcha;
     * they only matter while isCheckCaptcha is true.
     */
    private String captcha_account;
    private String captcha_password;
    private LoginResultBean captcha_data;
    private boolean isCheckCaptcha = false;

    public DkFastLoginView(Context context) {
        super(context);
        setupUI();
    }

    public DkFastLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkFastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }


    /**
     * 初始化UI
     */
    private void setupUI() {
        // Does nothing outside a DkLoginActivity, which leaves every view field null.
        if (checkConfigParams()) {
            // Picks one of three layouts by SDK name. Each layout must contain the iv_fastLoading,
            // tv_fastUserName and tv_fastChangeCount ids, because the lookups below assume they
            // exist.
            if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_include_fast_login_yc"), this);
            } else if(OtherConstants.SDK_NAME_DK.equals("lbsdkv3")){
                LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "lb_sdk_include_fast_login"), this);
            }else{
                LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_include_fast_login"), this);
            }
            iv_fastLoading = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_fastLoading"));
            tv_fastUserName = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_fastUserName"));
            tv_fastChangeCount = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_fastChangeCount"));
            tv_fastChangeCount.setOnClickListener(this);

            iv_fastLoading.setAnimation(DialogHelper.rotaAnimation());
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible triggers the login attempt. Both a username and a password must be
        // stored; otherwise the view is replaced by the regular login view at once.
        if (visibility == View.VISIBLE) {
            UserInfoDbBean lastLoginUserInfo = UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
            if (lastLoginUserInfo != null && !TextUtils.isEmpty(lastLoginUserInfo.username) && !TextUtils.isEmpty(lastLoginUserInfo.password)) {
                tv_fastUserName.setText(lastLoginUserInfo.username);

                submitLogin(lastLoginUserInfo.username, lastLoginUserInfo.password);
                //快速登录事件上报
                PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_1_1);
            } else {
                viewStackManager.addView(mActivity.getLoginView());
                viewStackManager.removeView(DkFastLoginView.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switch account: shows the regular login view in its switch-account state and drops this
        // view from the stack.
        if (id == tv_fastChangeCount.getId()) {
            viewStackManager.addView(mActivity.getLoginView());
            mActivity.getLoginView().switchAccount();
            viewStackManager.removeView(DkFastLoginView.this);
        }
    }

    /**
     * 提交登录信息
     */
    private void submitLogin(String account, String password) {
        HttpRequestManager.getInstance().submitLogin(mActivity, account, password, new LoginImpl() {
            @Override
            public void onSuccess(String account, String password, LoginResultBean result) {
                // Success is handled after SDK_QUICK_LOGIN_DELAY_MILLIS, and only if this view is
                // still visible at that point, so the result is dropped if the view was hidden in
                // the meantime.
                SdkHandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getVisibility() == View.VISIBLE) {
                            // An is_strict_check of "1" demands verification: the saved token is
                            // reset to empty, the data is stashed, and the captcha activity opens
                            // with the result id. Any other value completes the login right away.
                            if ("1".equals(result.getIs_strict_check())) {
                                // 进行向导核验验证
                                isCheckCaptcha=true;
                                LoginHelper.saveUserToken("");
                                captcha_account = account;
                                captcha_password = password;
                                captcha_data = result;
                                DkWebCaptchaActivity.openActivity(mActivity, result.getId());
                            } else {
                                mActivity.callBackLoginSuccess(false, account, password);
                                HttpRequestApi.dealLoginSuccess("", result);
                            }
                        }
                    }
                }, SdkConstants.SDK_QUICK_LOGIN_DELAY_MILLIS);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastHelper.s(msg);
                viewStackManager.addView(mActivity.getLoginView());
                viewStackManager.removeView(DkFastLoginView.this);
            }
        });
    }

    /**
     * Only acts after a strict-check login has opened the captcha. A non-empty saved token counts
     * as passed: it is copied into the stored result before success is reported. An empty token
     * falls back to manual login. The flag is cleared either way, so a repeat call does nothing.
     */
    public void onCheckCaptcha() {
        if (isCheckCaptcha) {
            if(!LoginHelper.getUserToken().isEmpty()){
                captcha_data.setCp_user_token(LoginHelper.getUserToken());
                mActivity.callBackLoginSuccess(false, captcha_account, captcha_password);
                HttpRequestApi.dealLoginSuccess("", captcha_data);
            }else{
                viewStackManager.addView(mActivity.getLoginView());
                viewStackManager.removeView(DkFastLoginView.this);
            }
            isCheckCaptcha = false;
        }
    }
}
