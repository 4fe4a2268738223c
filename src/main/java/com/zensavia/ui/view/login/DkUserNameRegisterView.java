/*
 * Runs a registration screen for a username and password: it fills in suggested credentials from
 * the server, lets the user show or hide the password and tick the agreement, and submits the
 * registration. setupUI inflates one of three layouts picked by OtherConstants.SDK_NAME_DK, wires
 * the click handlers, clears the form through switchUI and builds the agreement text. Each time
 * the view becomes visible, setVisibility unticks the agreement, posts an event and calls
 * getRegisterOne, whose result fills both fields. submitRegister validates the fields and the
 * agreement flag before sending; on success it calls CommonHelper.saveBitmapToAlbum, notifies the
 * activity and passes the result to HttpRequestApi.dealRegisterSuccess. Other clicks switch to the
 * login view or the mobile-register view through viewStackManager.
 */
package com.zensavia.ui.view.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.RegexUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.activity.DkWebActivity;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.bean.http.register.RegisterOneResultBean;
import com.zensavia.ui.bean.http.register.RegisterResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.RegisterImpl;
import com.zensavia.ui.impl.RegisterOneImpl;
import com.zensavia.ui.impl.SaveBitmapToAlbumImpl;
import com.zensavia.ui.view.custom.LongClickSpanTextView;

/**
 * DK: 用户注册页面
 */
public class DkUserNameRegisterView extends DkBaseView implements View.OnClickListener {
    private LinearLayout ll_uRegisterAccount;
    private EditText et_uRegisterAccount;
    private EditText et_uRegisterPwd;
    private LinearLayout ll_uRegisterBackLogin;
    private Button btn_uRegisterSubmit;
    private ImageView iv_show_pwd;
    /**
     * True while the password field uses the visible-password input type. Clicks on iv_show_pwd
     * flip it together with the input type and the icon.
     */
    private boolean showPwd = false;
    private LinearLayout ll_uRegisterMobileRegister;
    private TextView tv_login_title;

    private LinearLayout ll_agree;
    private CheckBox cb_select_agree;
    private LongClickSpanTextView lcstv_agree;
    /**
     * Mirrors cb_select_agree, and submitRegister refuses to send while it is false. It starts
     * true, but setVisibility(VISIBLE) resets it to false each time the view is shown.
     */
    private boolean isCheckAgree = true; //用户是否同意用户协议和隐私政策

    public DkUserNameRegisterView(Context context) {
        super(context);
        setupUI();
    }

    public DkUserNameRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkUserNameRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * Everything below runs only when checkConfigParams passes; all later methods use the fields
     * found here.
     */
    private void setupUI() {
        if (checkConfigParams()) {
            // The layout name depends on SDK_NAME_DK, but the same ids are looked up for all three
            // layouts, so each layout has to define every one of them.
            if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_include_user_register_yc"), this);
            } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "lb_sdk_include_user_register"), this);
            } else {
                LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_include_user_register"), this);
            }
            ll_uRegisterAccount = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_uRegisterAccount"));
            et_uRegisterAccount = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "et_uRegisterAccount"));
            et_uRegisterPwd = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "et_uRegisterPwd"));
            ll_uRegisterBackLogin = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_uRegisterBackLogin"));
            btn_uRegisterSubmit = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_uRegisterSubmit"));
            iv_show_pwd = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_show_pwd"));
            ll_uRegisterMobileRegister = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_uRegisterMobileRegister"));
            tv_login_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_login_title"));
            ll_agree = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_agree"));
            cb_select_agree = (CheckBox) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "cb_select_agree"));
            lcstv_agree = (LongClickSpanTextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "lcstv_agree"));

            ll_uRegisterBackLogin.setOnClickListener(this);
            btn_uRegisterSubmit.setOnClickListener(this);
            iv_show_pwd.setOnClickListener(this);
            ll_uRegisterMobileRegister.setOnClickListener(this);
            cb_select_agree.setOnClickListener(this);

            tv_login_title.setText("用户注册");
            // The link to mobile registration appears only when
            // SdkConstants.SDK_OPEN_REGISTER_MOBILE is true.
            ll_uRegisterMobileRegister.setVisibility(SdkConstants.SDK_OPEN_REGISTER_MOBILE ? VISIBLE : GONE);
            // switchUI runs before the agreement text is built. It leaves both fields empty and
            // the password shown in plain text.
            switchUI();
            setTextSpanClick();
        }
    }

    /**
     * Builds the agreement line as plain lead-in text followed by three appended spans: the
     * user-agreement link, the joining word and the privacy link. Each span turns off underlining
     * and takes its color from a resource whose name depends on SDK_NAME_DK.
     */
    private void setTextSpanClick() {
        lcstv_agree.setText("我已阅读并同意");
        SpannableString agreementUser = new SpannableString("《用户协议》");
        agreementUser.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the user-agreement page in DkWebActivity through openPage.
                openPage(HttpApi.getWebUserAgree(), "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //取消下划线
                if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_2bacdc")));
                } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_e27310")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_ff6905")));
                }

            }
        }, 0, agreementUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        lcstv_agree.append(agreementUser);

        SpannableString agreementAnd = new SpannableString(" 和 ");
        // The joining word gets a click handler that does nothing. The span only gives it its own
        // color and no underline, so a tap on it opens no page.
        agreementAnd.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //取消下划线

                if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_6c82a2")));
                } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_515463")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_c3c3c3")));
                }
            }
        }, 0, agreementAnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        lcstv_agree.append(agreementAnd);

        SpannableString agreementPrivacy = new SpannableString("《隐私政策》");
        agreementPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the privacy-policy page the same way the user-agreement link does, with
                // its own URL and title.
                openPage(HttpApi.getWebPrivacyAgree(), "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //取消下划线
                if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_2bacdc")));
                } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_e27310")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_ff6905")));
                }
            }
        }, 0, agreementPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        lcstv_agree.append(agreementPrivacy);

        // LinkMovementMethod is what routes taps to the ClickableSpan onClick handlers; without it
        // neither link would open.
        lcstv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Serializes a newly built WebRequestBean to JSON and wraps it with the url in
     * CustomHttpParams. CommonHelper.getUrlObjectParams then flattens the resulting params into a
     * string, and DkWebActivity opens with the url, the title and that string.
     */
    private void openPage(String url, String title) {
        CustomHttpParams customHttpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(new WebRequestBean()));
        String params = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());

        DkWebActivity.openActivity(mActivity, url, title, params, false, true);
    }


    /**
     * Hiding does nothing extra. Showing unticks the agreement box, asks the server again for
     * suggested credentials and posts event 3_1, so every return to this screen repeats that
     * request.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            //显示是重置 同意隐私政策协议
            isCheckAgree = false;
            cb_select_agree.setChecked(isCheckAgree);
            getRegisterOne();
            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_3_1);
        }
    }

    /**
     * Enables the account field, makes its container background fully transparent, sets the hint
     * and empties both fields. The password gets the visible input type and showPwd is set true to
     * match, so the first tap on the eye icon hides it.
     */
    private void switchUI() {
        et_uRegisterAccount.setEnabled(true);
        ll_uRegisterAccount.setBackgroundColor(Color.parseColor("#00000000"));
        et_uRegisterAccount.setHint("6位以上字母或数字或其组合");
        et_uRegisterAccount.setText("");
        et_uRegisterPwd.setText("");
        et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        showPwd = true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view id against each wired control.
        if (v.getId() == ll_uRegisterBackLogin.getId()) {
            viewStackManager.showView(viewStackManager.getViewByClass(DkLoginView.class));

        } else if (v.getId() == btn_uRegisterSubmit.getId()) {
            if (CommonHelper.isFastDoubleClick()) {
                return;
            }
            submitRegister();
        } else if (v.getId() == iv_show_pwd.getId()) {
            // Each tap flips the password field between the hidden and visible input types and
            // swaps the icon. The icon's drawable name depends on whether SDK_NAME_DK is lbsdkv3.
            if (showPwd) {
                //隐藏密码
                if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity, "drawable", "lb_sdk_sdk_pwd_show"));
                } else {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity, "drawable", "dk_sdk_sdk_yanjing"));
                }
                et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwd = false;
            } else {
                //显示密码
                if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity, "drawable", "lb_sdk_sdk_pwd_hide"));
                } else {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity, "drawable", "dk_sdk_sdk_pwd_hide"));
                }

                et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwd = true;
            }
        } else if (v.getId() == ll_uRegisterMobileRegister.getId()) {
            viewStackManager.showView(viewStackManager.getViewByClass(DkMobileRegisterView.class));
        } else if (v.getId() == cb_select_agree.getId()) {
            // isCheckAgree is flipped and then written back to the box, so the flag decides the
            // box state rather than the box's own toggle.
            if (isCheckAgree) {
                isCheckAgree = false;
                cb_select_agree.setChecked(isCheckAgree);
            } else {
                isCheckAgree = true;
                cb_select_agree.setChecked(isCheckAgree);
            }
        }
    }

    /**
     * Both fields are trimmed before checking, so surrounding spaces are never sent.
     */
    private void submitRegister() {
        final String account = et_uRegisterAccount.getText().toString().trim();
        String password = et_uRegisterPwd.getText().toString().trim();

        // Checks run in this order: account pattern, simple password, password pattern, then
        // agreement. The first failure shows its toast and stops; a weak password that also breaks
        // the pattern gets only the too-simple message.
        if (!RegexUtils.isMatchAccount(account)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_ACCOUNT_ERROR);
            return;
        }
        if (RegexUtils.isSimplePassword(password)) {
            ToastHelper.s("密码太简单，请重新输入");
            return;
        }
        if (!RegexUtils.isMatchPassword(password)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_PWD_ERROR);
            return;
        }

        if (!isCheckAgree) {
            ToastHelper.s(ToastHelper.TOAST_CHECK_AGREE);
            return;
        }

        // The loading dialog is shown only after every check has passed.
        showLoadingDialog();
        HttpRequestManager.getInstance().submitRegister(mActivity, account, password, new RegisterImpl() {
            @Override
            public void onSuccess(final String account, final String password, RegisterResultBean data) {
                // saveBitmapToAlbum is given this view and the account, and shows a toast when it
                // reports success. It is called before the activity callback and
                // dealRegisterSuccess.
                CommonHelper.saveBitmapToAlbum(mActivity, DkUserNameRegisterView.this, account, new SaveBitmapToAlbumImpl() {
                    @Override
                    public void onSuccess() {
                        ToastHelper.s(ToastHelper.TOAST_SAVE_ACCOUNT_PICTURE);
                    }
                });
                mActivity.callBackRegisterSuccess(account, password);

                HttpRequestApi.dealRegisterSuccess(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Any registration failure shows the message returned with it.
                ToastHelper.s(msg);
            }
        });
    }

    /**
     * 获取一键注册的账号密码
     */
    private void getRegisterOne() {
        // Overwrites both fields with the server's suggested name and password, replacing anything
        // the user typed. If the password is null or empty, a value from
        // SdkUtils.createNumberRandom(8) is used instead. Event 3_2 is posted only on success.
        HttpRequestManager.getInstance().getRegisterOne(mActivity, new RegisterOneImpl() {
            @Override
            public void onSuccess(RegisterOneResultBean data) {
                et_uRegisterAccount.setText(data.getUsername());
                et_uRegisterPwd.setText(data.getPassword());
                if (TextUtils.isEmpty(data.getPassword())) {
                    String password = SdkUtils.createNumberRandom(8);
                    et_uRegisterPwd.setText(password);
                }

                PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_3_2);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures stay silent unless the code equals
                // ErrorCodeConstants.CODE_ERROR_DEVICE_REGISTER_ONE; then the server message is
                // shown.
                if (code == ErrorCodeConstants.CODE_ERROR_DEVICE_REGISTER_ONE) {
                    ToastHelper.s(msg);
                }
            }
        });
    }
}
