/*
 * Runs the phone registration page: the user enters a number, requests an SMS code, types the code
 * and a password, ticks the agreement and submits. sendSms and submitRegister check the input
 * locally, then hand off to HttpRequestManager with callbacks. A successful SMS request starts a
 * one-second countdown that reposts itself on the activity's postHandler and keeps the send button
 * disabled. A successful registration is reported to the activity before
 * HttpRequestApi.dealRegisterSuccess handles the returned data. The back link switches to
 * DkLoginView through the base view's viewStackManager.
 */
package com.zensavia.ui.view.login;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.utils.RegexUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.ui.bean.http.register.RegisterResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.RegisterImpl;
import com.zensavia.ui.impl.SendSmsImpl;

/**
 * DK: 手机号注册页面（手机号 + 短信验证码 + 密码）
 */
public class DkMobileRegisterView extends DkBaseView implements View.OnClickListener {
    /**
     * 注册短信类型，与 submitRegisterMobile 请求中的 smstype 一致
     */
    private static final String SMS_TYPE_REGISTER = "1";
    /**
     * Seconds before the send button works again; each tick lasts 1000 ms.
     */
    private static final int SMS_COUNT_DOWN = 60;

    private EditText et_mRegisterMobile;
    private EditText et_mRegisterSmsCode;
    private EditText et_mRegisterPwd;
    private TextView tv_mRegisterSendSms;
    private Button btn_mRegisterSubmit;
    private LinearLayout ll_mRegisterBackLogin;
    private TextView tv_login_title;
    private CheckBox cb_select_agree;

    /**
     * Seconds left in the current countdown. sendSms sets it, and tickCountDown counts it down.
     */
    private int countDown;

    public DkMobileRegisterView(Context context) {
        super(context);
        setupUI();
    }

    public DkMobileRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkMobileRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    private void setupUI() {
        // The child views are looked up only when checkConfigParams returns true. Otherwise every
        // view field stays null and no listener is attached.
        if (checkConfigParams()) {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "lb_sdk_include_mobile_register"), this);
            et_mRegisterMobile = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "et_mRegisterMobile"));
            et_mRegisterSmsCode = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "et_mRegisterSmsCode"));
            et_mRegisterPwd = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "et_mRegisterPwd"));
            tv_mRegisterSendSms = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_mRegisterSendSms"));
            btn_mRegisterSubmit = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_mRegisterSubmit"));
            ll_mRegisterBackLogin = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_mRegisterBackLogin"));
            tv_login_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_login_title"));
            cb_select_agree = (CheckBox) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "cb_select_agree"));

            tv_mRegisterSendSms.setOnClickListener(this);
            btn_mRegisterSubmit.setOnClickListener(this);
            ll_mRegisterBackLogin.setOnClickListener(this);

            tv_login_title.setText("手机注册");
            // Forces password masking whatever input type the layout sets.
            et_mRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The agreement box is cleared each time the page is shown, so the user must tick it
            // again before submitting.
            cb_select_agree.setChecked(false);
            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_4_1);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Going back to login is not throttled, while send and submit
        // share CommonHelper's single click timestamp.
        if (v.getId() == ll_mRegisterBackLogin.getId()) {
            viewStackManager.showView(viewStackManager.getViewByClass(DkLoginView.class));
        } else if (v.getId() == tv_mRegisterSendSms.getId()) {
            if (CommonHelper.isFastDoubleClick()) {
                return;
            }
            sendSms();
        } else if (v.getId() == btn_mRegisterSubmit.getId()) {
            if (CommonHelper.isFastDoubleClick()) {
                return;
            }
            submitRegister();
        }
    }

    private static boolean isMobile(String mobile) {
        // Requires exactly eleven digits starting with 1: "13800000000" passes, while a ten-digit
        // number or one starting with 2 fails. Callers trim spaces first.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    private void sendSms() {
        String mobile = et_mRegisterMobile.getText().toString().trim();
        if (!isMobile(mobile)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_MOBILE_ERROR);
            return;
        }
        // Disabled before the request so a second tap cannot send another SMS while one is in
        // flight. Only onFailed re-enables it; on success the countdown takes over.
        tv_mRegisterSendSms.setEnabled(false);
        showLoadingDialog();
        HttpRequestManager.getInstance().sendSms(mActivity, mobile, SMS_TYPE_REGISTER, new SendSmsImpl() {
            @Override
            public void onSuccess() {
                countDown = SMS_COUNT_DOWN;
                tickCountDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                tv_mRegisterSendSms.setEnabled(true);
                ToastHelper.s(msg);
            }
        });
    }

    /**
     * 重新发送倒计时，每秒一次，依托登录页的 postHandler（页面销毁时清空）
     */
    private void tickCountDown() {
        // Trace: starting at 60, the first tick shows 60s后重新获取 and leaves 59. The tick that shows
        // 1s leaves 0, so the next tick, about 60 seconds after the first, restores the label and
        // re-enables the button.
        if (countDown <= 0) {
            tv_mRegisterSendSms.setEnabled(true);
            tv_mRegisterSendSms.setText("获取验证码");
            return;
        }
        tv_mRegisterSendSms.setEnabled(false);
        tv_mRegisterSendSms.setText(countDown + "s后重新获取");
        countDown--;
        // Each tick schedules the next one instead of looping, so clearing the postHandler stops
        // the countdown.
        mActivity.getPostHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tickCountDown();
            }
        }, 1000);
    }

    private void submitRegister() {
        String mobile = et_mRegisterMobile.getText().toString().trim();
        String smsCode = et_mRegisterSmsCode.getText().toString().trim();
        String password = et_mRegisterPwd.getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // toast at a time: phone, code, password format, password strength, then agreement.
        if (!isMobile(mobile)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_MOBILE_ERROR);
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_SMS_CODE_EMPTY);
            return;
        }
        // Requires at least six ASCII letters or digits: "abc12" is too short, and "abc_123"
        // contains an underscore, which is not allowed. The value was trimmed, so spaces at either
        // end are not counted.
        if (!password.matches("^[A-Za-z0-9]{6,}$")) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_MOBILE_PWD_ERROR);
            return;
        }
        if (RegexUtils.isSimplePassword(password)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_MOBILE_PWD_EASY);
            return;
        }
        if (!cb_select_agree.isChecked()) {
            ToastHelper.s(ToastHelper.TOAST_CHECK_AGREE);
            return;
        }

        showLoadingDialog();
        HttpRequestManager.getInstance().submitRegisterMobile(mActivity, mobile, password, smsCode, new RegisterImpl() {
            @Override
            public void onSuccess(String account, String password, RegisterResultBean data) {
                mActivity.callBackRegisterSuccess(account, password);
                HttpRequestApi.dealRegisterSuccess(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastHelper.s(msg);
            }
        });
    }
}
