/*
 * Runs the SDK login dialog. One window switches between panels for phone-code login,
 * username/password login, registration and password reset, and also offers a guest "try the game"
 * button. Each button first checks the agreement state. It then hands the inputs to
 * AccountPresenter, with this dialog as the ILoginDialogV that receives the results through
 * onLogin, addPhoneLogin, addRandomRegistration, onTokenLogin, onForgetPassword and
 * onRequestFailed. A successful result is saved as an optional account in SharePreferencesCache,
 * the dialog closes, and the result goes to the listener given to setCallBackListener.
 * recordAccount, recordPassword and isRestrictedFunction carry state from a request to its result
 * callback, so a request must set them before its result is handled.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.base.BasePopupWindow;
import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.DropDownCallback;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.config.ThemeConfig;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.ConfirmDialog;
import com.drametor.gamesdk.common.view.dialog.ScreenshotShowDialog;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.common.view.widget.AgreementView;
import com.drametor.gamesdk.common.view.widget.InputEditView;
import com.drametor.gamesdk.common.view.widget.ScaleButton;
import com.drametor.gamesdk.common.view.widget.ScaleImageView;
import com.drametor.gamesdk.common.view.widget.TitleBarView;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.adapter.OptionalAccountAdapter;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.ILoginDialogV;
import com.drametor.mwsdk.plugins.YYStatistics;

import java.util.Map;

/**
 * Needs the host Activity, which is used for runtime resource lookup by name, for registering
 * receivers and for starting activities. setCallBackListener should be called before showing,
 * because onRequestFailed and the random-registration close callback use the listener without a
 * null check.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, ILoginDialogV {

    /**
     * Visible only when the WeChat icon status in MemoryCache is 1; see showWXIcon.
     */
    private ImageView ivWXIcon;
    /**
     * Shows the generated guest name and password after a random registration. It is built once in
     * the constructor and closed by dismissOtherDialog.
     */
    private ScreenshotShowDialog mScreenDialog;

    /**
     * Records which login the user tried while the agreement box was unchecked, so that confirming
     * the agreement prompt can resume that same login.
     */
    public enum CheckWantLoginType {

        None,
        //试玩 登录
        TryTheGame,
        //手机号登录
        Mobile,
        //账号密码登录
        Account
    }

    /**
     * True while no WeChat refresh receiver is registered. showWXIcon sets it false once it
     * registers one, and onDetachedFromWindow sets it back, so there is at most one registration
     * per attach.
     */
    private boolean isShowWXIcon = true;
    private BroadcastReceiver mWxRefreshReceiver;

    /**
     * Created lazily on the first tap of the age-tip image and reused after that.
     */
    private WebDialog mWebDialog;

    private Activity mActivity;

    /**
     * The context passed to the constructor; used for toasts.
     */
    private Context context;

    private ViewOnClickCallback mBackClickListener;
    /**
     * 回调监听
     **/
    private CallBackListener<LoginResult> mDialogCallbackListener;

    /**
     * 标题栏
     **/
    private TitleBarView mTitleBarView;

    /**
     * Both agreement views share mOnAgreementClickListener, which copies a check change to the
     * other view and into mCheck.
     */
    private AgreementView mPhoneLoginAgree;
    private AgreementView mAccountLoginAgree;
    /**
     * A saved account picked for the username field. setLastAccountInEdit sets it, and so does
     * choosing a saved entry that has no password in the drop-down list.
     */
    private AccountDataBean accountDataBean;
    //手机号码登录
    private LinearLayout mViewPhoneLogin;
    /**
     * Prefilled with the last phone number that logged in successfully. Its get-code button
     * requests a code of type "login".
     */
    private InputEditView editPhoneLogin;
    private InputEditView editLoginCodeInputBox;
    //账号密码登录
    private LinearLayout mViewAccountLogin;
    private InputEditView editUserName;
    private InputEditView editPassword;
    //忘记账号密码
    private LinearLayout mViewForgetPassword;
    /**
     * Phone field of the reset panel. Its get-code button requests a code of type "modify".
     */
    private InputEditView editPhoneNumber;
    private InputEditView editVerificationCodeInputBox;
    private InputEditView editNewPassword;
    //注册
    private LinearLayout mViewRegister;
    private InputEditView editUserNameRegistered;
    private InputEditView editPasswordRegistered;

    /**
     * Title over the agreement web view. Its close button hides the agreement panel and shows
     * linVisitorLogin again.
     */
    private TitleBarView mAgreementTitleBarView;
    private LinearLayout linVisitorLogin;

    private LinearLayout linUserAgreement;
    private WebView wvUserAgreement;

    /**
     * Credentials of the latest username, registration or phone request, saved as an optional
     * account when that request succeeds. Phone login stores the number with an empty password.
     */
    private String recordAccount = "";
    private String recordPassword = "";

    /**
     * When true, the next onLogin or addRegistration skips saving recordAccount and clears the
     * flag, because the caller has already saved the right entry. onForgetPassword,
     * addRandomRegistration and onTokenLogin set it.
     */
    private boolean isRestrictedFunction = false;
    /**
     * When true, addTokenLoginFailure skips creating a new guest account once and clears the flag.
     * onTokenLogin resets it to false.
     */
    private boolean isRestrictedTokenCreateAccount = false;
    /**
     * ======================================  分界线  ======================================
     * 可选账号相关
     */
    private LinearLayout mAccountOtherLayout;
    /**
     * The saved-account list; optionalAccountEvent starts and ends it when the list expands or
     * collapses.
     */
    private AccountRecyclerView mRecyclerView;
    public BasePopupWindow optionalAccountPopupWindow;

    private AccountPresenter mAccountPresenter;

    /**
     * themeResId goes to BaseDialog. The presenter and the screenshot dialog are created here,
     * before onCreate runs.
     */
    public LoginDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mActivity = activity;
        mAccountPresenter = new AccountPresenter();
        mScreenDialog = new ScreenshotShowDialog(mActivity, mActivity, MappingDerUtil.getResource(mActivity, "style", "yw_common_dialog"));
        // The field initializer of mCheck runs before this body, so this value wins. The box
        // starts checked if either the in-memory flag or the stored flag records agreement.
        mCheck = MemoryCache.getInstance().isAgreeCheck() || SharePreferencesCache.getAgreeCheck();
    }


    /**
     * The try-the-game button reads this flag. The phone and account buttons read their own
     * AgreementView instead.
     */
    private boolean mCheck = true;

    private CheckWantLoginType mCheckWantLoginType = CheckWantLoginType.None;

    /**
     * Listener shared by both agreement views. The two links hide the visitor panel and load the
     * matching agreement page into the embedded web view.
     */
    public AgreementView.OnAgreementClickListener mOnAgreementClickListener = new AgreementView.OnAgreementClickListener() {
        @Override
        public void onAgreementClick() {
            linVisitorLogin.setVisibility(View.GONE);
            // Type 1 gives the user-agreement title. The path ends with the vest id, so the page
            // differs per vest.
            agreementLayout("/ios/ag/" + PhoneParameterUtils.getInstance().getVestId(), 1);
        }

        @Override
        public void onPrivacyClick() {
            linVisitorLogin.setVisibility(View.GONE);
            agreementLayout("/ios/ag/youwang/" + PhoneParameterUtils.getInstance().getVestId(), 2);
        }

        @Override
        public void onCheckChange(boolean isCheck) {
            if (mAccountLoginAgree != null) {
                mAccountLoginAgree.setCheck(isCheck);
            }
            if (mPhoneLoginAgree != null) {
                mPhoneLoginAgree.setCheck(isCheck);
            }

            mCheck = isCheck;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        if (CommonUtils.isHorizontalScreen(getContext())) {
            setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_login_landscape_layout"));
        } else {
            setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_login_portrait_layout"));
        }
        // 绑定控件
        bindView();
        add16Image();
        checkShowGroupBtn();
        initOptionalAccountView();
        setLastAccountInEdit();
        // With this, the back key and outside taps do not close the dialog; only code paths that
        // call dismiss do.
        setCancelable(false);
    }

    /**
     * Stretches the window to full width. When the age-tip photo is enabled, it also stretches to
     * full height and shows the iv_16 image, which opens the age notice page in a WebDialog.
     */
    private void add16Image() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (MemoryCache.getInstance().isShowFcmPhoto()) {
                findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_16")).setVisibility(View.VISIBLE);
                findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_16")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mWebDialog==null){
                            mWebDialog = new WebDialog(mActivity);
                        }
                        // The page path is the HTTP domain plus "/fcm/youwang/" plus the vest id.
                        String url = Urls.getHttpDomainName()+"/fcm/youwang/"+ PhoneParameterUtils.getInstance().getVestId();
                        mWebDialog.show("适龄提示",url);

                    }
                });
                // A failure to apply the full-height attributes is printed and ignored, so the
                // dialog still opens at its default height.
                try {
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    getWindow().setAttributes(params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏所有界面
     */

    private void hideAllView() {
        mViewPhoneLogin.setVisibility(View.GONE);
        mViewAccountLogin.setVisibility(View.GONE);
        mViewForgetPassword.setVisibility(View.GONE);
        mViewRegister.setVisibility(View.GONE);
    }


    public void setCallBackListener(CallBackListener<LoginResult> callBackListener) {
        mDialogCallbackListener = callBackListener;
    }


    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
        //显示之前，检查显示按钮
        editUserName.setIsOptionalAccount(SharePreferencesCache.getOptionalAccount().size() > 0);
        showWXIcon();
    }

    /**
     * Does nothing once a receiver is registered, or before bindView has run. With status 1 it
     * shows the icon, registers the app id with the WeChat OpenSDK and adds a receiver that
     * registers again on the refresh broadcast. With any other status it hides the icon and leaves
     * the flag true, so a later show checks again.
     */
    public void showWXIcon() {
        if (isShowWXIcon && ivWXIcon != null) {
            if (MemoryCache.getInstance().getWxIconStatus() == 1) {
                isShowWXIcon = false;
                ivWXIcon.setVisibility(View.VISIBLE);
                api = WXAPIFactory.createWXAPI(mActivity, MemoryCache.getInstance().getWxAppId(), true);
                api.registerApp(MemoryCache.getInstance().getWxAppId());
                // Registered on the Activity and kept in a field, so onDetachedFromWindow can
                // unregister the same instance.
                mActivity.registerReceiver(mWxRefreshReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        api.registerApp(MemoryCache.getInstance().getWxAppId());
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

            } else {
                ivWXIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示窗口
     *
     * @param showBackButton 为 true 时给标题栏设置返回按钮的点击回调
     * @param callback       回调
     */
    public void show(boolean showBackButton, final ViewOnClickCallback callback) {
        show();
        if (showBackButton) {
            mTitleBarView.setBackClickListener(callback);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AccountModule.getInstance().setLoginShow(false);
    }

    /**
     * The window goes on dismiss or when the activity closes: the WeChat receiver goes with it,
     * and the next show registers it again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWxRefreshReceiver != null) {
            mActivity.unregisterReceiver(mWxRefreshReceiver);
            mWxRefreshReceiver = null;
            isShowWXIcon = true;
        }
    }

    /**
     * 绑定布局控件
     */

    private void bindView() {

        mTitleBarView = (TitleBarView) findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));



        mViewPhoneLogin = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "view_phone_login"));
        mViewAccountLogin = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "view_account_login"));
        mViewForgetPassword = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "view_forget_password"));
        mViewRegister = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "view_register"));


        mAgreementTitleBarView = (TitleBarView) findViewById(MappingDerUtil.getResource(mActivity, "id", "agreement_title_bar_view"));
        // Closing the agreement view restores the visitor panel that the agreement links hid.
        mAgreementTitleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                linVisitorLogin.setVisibility(View.VISIBLE);
                linUserAgreement.setVisibility(View.GONE);

            }
        });
        linVisitorLogin = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "lin_visitor_login"));

        mAccountOtherLayout = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "layout_account_other"));
        linUserAgreement = (LinearLayout) findViewById(MappingDerUtil.getResource(mActivity, "id", "lin_user_agreement"));
        TextView tvSignUpNow = (TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_sign_up_now"));
        tvSignUpNow.setTextColor(ThemeConfig.getAccountLoginClickTextColor(getContext()));
        // The text and image switches share listeners from interfaceSwitchingEvent, which pick a
        // panel by comparing the clicked view's id.
        tvSignUpNow.setOnClickListener(interfaceSwitchingEvent());

        TextView tvForgetPassword = (TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_forget_password"));
        tvForgetPassword.setTextColor(ThemeConfig.getAccountLoginClickTextColor(getContext()));
        tvForgetPassword.setOnClickListener(interfaceSwitchingEvent());


        editUserName = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_user_name")));
        editUserName.setOptionalAccount(optionalAccountEvent());
        // A tap on the username text collapses the saved-account list. The InputEditView drop-down
        // control drives expansion through the same callback.
        editUserName.getEtInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionalAccountEvent().onDown();
            }
        });

        editPassword = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_password")));
        ScaleImageView btnTryLogin = (ScaleImageView) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_try_the_game"));
        btnTryLogin.setOnClickListener(this);

        editUserNameRegistered = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_user_name_registered")));
        editPasswordRegistered = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_password_registered")));

        ScaleButton btnRegistered = (ScaleButton) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_registered"));
        btnRegistered.setOnClickListener(this);

        editPhoneNumber = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_phone_number")));
        editVerificationCodeInputBox = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_verification_code_input_box")));
        editNewPassword = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_new_password")));

        ScaleButton btnDetermine = (ScaleButton) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_determine"));
        btnDetermine.setOnClickListener(this);
        ivWXIcon = (ImageView) findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_wx_icon"));
        ivWXIcon.setOnClickListener(otherLogin());
        editLoginCodeInputBox = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_login_code_input_box")));
        editPhoneLogin = ((InputEditView) findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_phone_login")));
        editPhoneLogin.setText(SharePreferencesCache.getPhoneLoginNumber());
        wvUserAgreement = (WebView) findViewById(MappingDerUtil.getResource(mActivity, "id", "wv_user_agreement"));


        ScaleButton btnPhoneLogin = (ScaleButton) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_phone_login"));
        btnPhoneLogin.addInputEditView(editPhoneLogin);
        btnPhoneLogin.addInputEditView(editLoginCodeInputBox);
        btnPhoneLogin.setOnClickListener(this);

        ScaleImageView switchPhoneLogin = (ScaleImageView) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_switch_phone_login"));
        switchPhoneLogin.setOnClickListener(interfaceSwitchingEvent());

        ScaleImageView switchAccountLogin = (ScaleImageView) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_switch_account_login"));
        switchAccountLogin.setOnClickListener(interfaceSwitchingEvent());
        TextView linkAccountText = (TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_already_account"));
        linkAccountText.setTextColor(ThemeConfig.getLoginClickTextColor(getContext()));
        linkAccountText.setOnClickListener(interfaceSwitchingEvent());
        mPhoneLoginAgree = (AgreementView) findViewById(MappingDerUtil.getResource(mActivity, "id", "phone_login_agree"));
        mPhoneLoginAgree.setOnAgreementClickListener(mOnAgreementClickListener);
        mPhoneLoginAgree.setCheck(mCheck);

        mAccountLoginAgree = (AgreementView) findViewById(MappingDerUtil.getResource(mActivity, "id", "account_login_agree"));
        mAccountLoginAgree.setOnAgreementClickListener(mOnAgreementClickListener);
        mAccountLoginAgree.setCheck(mCheck);

        ScaleButton btnAccountLogin = (ScaleButton) findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_account_login"));
        btnAccountLogin.addInputEditView(editUserName);
        btnAccountLogin.addInputEditView(editPassword);
        btnAccountLogin.setOnClickListener(this);

        // JavaScript and DOM storage are enabled for the agreement pages. LOAD_NO_CACHE reloads
        // the page from the network every time it opens.
        WebSettings webSettings = wvUserAgreement.getSettings();
        //允许加载javascript
        webSettings.setJavaScriptEnabled(true);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //不使用宽视图模式
        webSettings.setUseWideViewPort(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);


        btnDetermine.addInputEditView(editPhoneNumber);
        btnDetermine.addInputEditView(editNewPassword);
        btnDetermine.addInputEditView(editVerificationCodeInputBox);
        btnRegistered.addInputEditView(editUserNameRegistered);
        btnRegistered.addInputEditView(editPasswordRegistered);

        // The check counts the untrimmed text length only, e.g. "13800000000" has 11 characters
        // and passes. The countdown starts when the request is sent, whatever its outcome.
        editPhoneLogin.setOnGetCodeClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                if (String.valueOf(editPhoneLogin.getText()).length() == 11) {

                    editPhoneLogin.countdown();
                    mAccountPresenter.loadSMSCode(String.valueOf(editPhoneLogin.getText()).trim(), "login",
                            LoginDialog.this);
                } else {
                    ToastUtil.show(context, "手机格式错误，请重新输入");
                }

            }
        });
        // Same flow as the login get-code button, but the request type is "modify", for the
        // password reset panel.
        editPhoneNumber.setOnGetCodeClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {

                if (String.valueOf(editPhoneNumber.getText()).length() == 11) {
                    editPhoneNumber.countdown();
                    mAccountPresenter.loadSMSCode(String.valueOf(editPhoneNumber.getText()).trim(), "modify",
                            LoginDialog.this);
                } else {
                    ToastUtil.show(context, "手机格式错误，请重新输入");
                }


            }
        });

        TextView rgss = (TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_rgss"));
        rgss.setTextColor(ThemeConfig.getLoginClickTextColor(getContext()));
        // Shown only when MemoryCache enables it; a tap runs the same join flow as the group
        // button.
        rgss.setVisibility(MemoryCache.getInstance().isShowPeopleAPPEA()?View.VISIBLE:View.GONE);
        rgss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpGroupClick();
            }
        });

    }

    /**
     * 存在可用的加群 key 时显示加群按钮
     */
    private void checkShowGroupBtn() {
        boolean isShow = false;
        if (MemoryCache.getInstance().getFloatWindowList().size() > 0) {
            for (FloatWindowDataBean entry : MemoryCache.getInstance().getFloatWindowList()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    isShow = true;
                    break;
                }
            }
        }

        if (isShow) {
            findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_join_group")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpGroupClick();
                    // After the join attempt, the saved-account list is collapsed, in case it was
                    // open.
                    optionalAccountEvent().onDown();
                }
            });
        }
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_join_group")).setVisibility(!isShow ? View.GONE : View.VISIBLE);

    }

    /**
     * Returns a new stateless callback on each call, so separate instances act the same. All state
     * lives in the views it animates.
     */
    private DropDownCallback optionalAccountEvent() {
        return new DropDownCallback() {
            @Override
            public void onDown() {
                mRecyclerView.end();
                mRecyclerView.animate().translationY(0).setDuration(300).start();
                mAccountOtherLayout.animate().scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(200).start();
                View v = findViewById(MappingDerUtil.getResource(mActivity, "id", "fl_over"));
                v.setVisibility(View.GONE);
                editUserName.setIsDownBottom(true);
            }

            @Override
            public void onUp() {


                mRecyclerView.start();
                mRecyclerView.animate().translationY(30).setDuration(200).start();

                mAccountOtherLayout.animate().scaleX(0.9f)
                        .scaleY(0.9f)
                        .alpha(0.3f)
                        .setDuration(200).start();

                View v = findViewById(MappingDerUtil.getResource(mActivity, "id", "fl_over"));
                v.setVisibility(View.VISIBLE);
                findViewById(MappingDerUtil.getResource(mActivity, "id", "fl_over")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionalAccountEvent().onDown();
                    }
                });
            }
        };
    }

    /**
     * Type 1 sets the user-agreement title and type 2 the privacy title; any other type keeps the
     * previous title. The URL loaded is the HTTP domain plus the path, e.g. domain + "/ios/ag/" +
     * vest id.
     */
    private void agreementLayout(String url, int type) {
        if (type == 1) {
            mAgreementTitleBarView.setText(MappingDerUtil.getResource(mActivity, "string", "yw_user_agreement0"));

        } else if (type == 2) {
            mAgreementTitleBarView.setText(MappingDerUtil.getResource(mActivity, "string", "yw_privacy_policy0"));

        }
        linUserAgreement.setVisibility(View.VISIBLE);
        LogUtil.d(Urls.getHttpDomainName() + url);
        wvUserAgreement.loadUrl(Urls.getHttpDomainName() + url);
    }

    /**
     * 界面切换事件
     */
    private View.OnClickListener interfaceSwitchingEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == MappingDerUtil.getResource(mActivity, "id", "btn_switch_phone_login")) {
                    mTitleBarView.setText("手机快捷登录");
                    hideAllView();
                    mViewPhoneLogin.setVisibility(View.VISIBLE);
                    optionalAccountEvent().onDown();
                } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_switch_account_login") || id == MappingDerUtil.getResource(mActivity, "id", "tv_already_account")) {
                    mTitleBarView.setText("用户登录");
                    hideAllView();
                    mViewAccountLogin.setVisibility(View.VISIBLE);
                    optionalAccountEvent().onDown();
                } else if (id == MappingDerUtil.getResource(mActivity, "id", "tv_sign_up_now")) {
                    mTitleBarView.setText("用户注册");
                    hideAllView();
                    mViewRegister.setVisibility(View.VISIBLE);
                } else if (id == MappingDerUtil.getResource(mActivity, "id", "tv_forget_password")) {
                    mTitleBarView.setText("忘记密码");
                    hideAllView();
                    mViewForgetPassword.setVisibility(View.VISIBLE);
                } else if (id == MappingDerUtil.getResource(mActivity, "id", "iv_return")) {
                    linVisitorLogin.setVisibility(View.VISIBLE);
                } else if (id == MappingDerUtil.getResource(mActivity, "id", "iv_return1")) {
                    linVisitorLogin.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private View.OnClickListener otherLogin() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == MappingDerUtil.getResource(mActivity, "id", "iv_wx_icon")) {
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MappingDerUtil.getResource(mActivity, "id", "btn_phone_login")) {
            if (!mPhoneLoginAgree.isChecked()) {
                mCheckWantLoginType = CheckWantLoginType.Mobile;

                userAgreementPrompt();
                return;
            }
            mobileLoginRegister();

        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_account_login")) {

            if (!mAccountLoginAgree.isChecked()) {
                mCheckWantLoginType = CheckWantLoginType.Account;

                userAgreementPrompt();
                return;
            }
            accountLoginRegister();

        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_try_the_game")) {
            // The list is collapsed before the agreement check, so it closes even when the guest
            // login is blocked.
            optionalAccountEvent().onDown();
            if (!mCheck) {
                userAgreementPrompt();
                // Setting the type after opening the prompt still works, because the type is read
                // only in onConfirm.
                mCheckWantLoginType = CheckWantLoginType.TryTheGame;
                return;
            }
            tryTheGame();

        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_registered")) {
            // Registration with the box unchecked moves the user to the account-login panel and
            // prompts, but records no pending type. Confirming then resumes whatever type is
            // pending, normally None, so registration is not resent.
            if (!mAccountLoginAgree.isChecked()) {
                mTitleBarView.setText("用户登录");
                hideAllView();
                mViewAccountLogin.setVisibility(View.VISIBLE);
                optionalAccountEvent().onDown();
                userAgreementPrompt();
                return;
            }

            DialogManagePool.getInstance().showLoadingDialog(mActivity);
            mAccountPresenter.loadUsernameRegister(String.valueOf(editUserNameRegistered.getText()).trim(),
                    String.valueOf(editPasswordRegistered.getText()).trim(), LoginDialog.this);
            // Saved as the pending credentials, so addRegistration can store them as an optional
            // account.
            recordAccount = String.valueOf(editUserNameRegistered.getText()).trim();
            recordPassword = String.valueOf(editPasswordRegistered.getText()).trim();
        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_determine")) {
            // Checks run in order: phone length 11 after trimming, then a non-empty code, then a
            // non-empty password. The first failure shows a toast and sends nothing.
            if (editPhoneNumber.getText().toString().trim().length() != 11) {
                ToastUtil.show(context, "手机格式错误，请重新输入");
            } else if (editVerificationCodeInputBox.getText().toString().trim().length() == 0) {
                ToastUtil.show(context, "验证码不能为空");
            } else if (editNewPassword.getText().toString().trim().length() == 0) {
                ToastUtil.show(context, "密码不能为空");

            } else {
                DialogManagePool.getInstance().showLoadingDialog(mActivity);
                mAccountPresenter.loadForgetPassword(String.valueOf(editPhoneNumber.getText()).trim(),
                        String.valueOf(editNewPassword.getText()).trim(),
                        String.valueOf(editVerificationCodeInputBox.getText()).trim(), this);

            }

        }
    }

    /**
     * The loading dialog opened here closes in onSuccess or onRequestFailed. The keyboard is
     * hidden through the dialog window's token.
     */
    private void accountLoginRegister() {
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        mAccountPresenter.loadUsernameLogin(String.valueOf(editUserName.getText()).trim(),
                String.valueOf(editPassword.getText()).trim(), LoginDialog.this);
        recordAccount = String.valueOf(editUserName.getText()).trim();
        recordPassword = String.valueOf(editPassword.getText()).trim();
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Phone login stores the number as the account with an empty password, so a later pick from
     * the list fills only the username.
     */
    private void mobileLoginRegister() {
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        mAccountPresenter.loadPhoneCodeLogin(String.valueOf(editPhoneLogin.getText()).trim(),
                String.valueOf(editLoginCodeInputBox.getText()).trim(), LoginDialog.this);
        recordAccount = String.valueOf(editPhoneLogin.getText()).trim();
        recordPassword = "";
    }

    /**
     * The stored random account holds the access token saved by addRandomRegistration. Fewer than
     * 5 characters counts as none and registers a new guest; e.g. after addTokenLoginFailure
     * clears it, the length is 0, so the next tap registers.
     */
    private void tryTheGame() {
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        if (SharePreferencesCache.getRandomAccount().length() < 5) {
            mAccountPresenter.loadRandomRegistration(LoginDialog.this);
        } else {
            mAccountPresenter.loadTokenLogin(SharePreferencesCache.getRandomAccount(), LoginDialog.this);
        }
    }

    /**
     * On confirm it checks the account agreement box, resumes the pending login and resets the
     * type to None. Cancel does nothing and leaves the pending type as it was.
     */
    private void userAgreementPrompt() {

        new ConfirmDialog(getContext()).showLoginNoAgreePrivacy("yw_kind_tips", "yw_third_agreement_content", "yw_give_up_login", "yw_confirm_and_continue", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mAccountLoginAgree.setCheck(true);
                switch (mCheckWantLoginType) {
                    case TryTheGame:
                        tryTheGame();
                        break;
                    case Mobile:
                        mobileLoginRegister();
                        break;
                    case Account:
                        accountLoginRegister();
                        break;
                }
                mCheckWantLoginType = CheckWantLoginType.None;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * WeChat API handle, created in showWXIcon and used again by the refresh receiver.
     */
    private IWXAPI api;

    /**
     * Closes this dialog. Callers run it before notifying the listener, so the listener sees the
     * login flag already cleared by dismiss.
     */
    private void modifyCacheInformation(LoginResult result) {
        this.dismiss();
    }

    /**
     * Closes the loading dialog opened by the request methods.
     */
    @Override
    public void onSuccess() {
        DialogManagePool.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onRequestFailed(int resultCode, int errorCode, String tip) {
        DialogManagePool.getInstance().dismissLoadingDialog();
        ToastUtil.show(getContext(), tip);
        switch (resultCode) {
            case AccountPresenter.REQ_USERNAME_LOGIN:
                mDialogCallbackListener.onFailure(errorCode, tip);
                break;
            case AccountPresenter.REQ_PHONE_LOGIN:
                mDialogCallbackListener.onFailure(errorCode, tip);
                break;
            case AccountPresenter.REQ_TOKEN_LOGIN:
                mDialogCallbackListener.onFailure(errorCode, tip);
                addTokenLoginFailure(errorCode);
                break;
        }
    }

    @Override
    public void onGetSmsCodeSuccess() {
        ToastUtil.show(getContext(), "获取验证码成功");
    }

    /**
     * 登录成功返回信息
     */

    @Override
    public void onLogin(LoginResult result, boolean isInitiative) {
        //登录获得用户信息，可以添加上报，新注册用户上报
        if (isInitiative) {
            if (result.isRegTag()) {
                LogUtil.d("Mw 用户名登录 上报注册");
                YYStatistics.getInstance().registered("ordinary_registration");
            } else {
                LogUtil.d("Mw 用户名登录 非新注册");
            }
        }

        // The flag is consumed here: a caller that already saved an entry set it, so recordAccount
        // is skipped once.
        if (!isRestrictedFunction) {
            SharePreferencesCache.setOptionalAccount(new AccountDataBean(recordAccount, recordPassword, result.getAccessToken()));
        } else {
            isRestrictedFunction = false;
        }

        modifyCacheInformation(result);
        //回调返回
        if (mDialogCallbackListener != null) {
            mDialogCallbackListener.onSuccess(result);
        }
    }

    @Override
    public void addRegistration(LoginResult result, boolean skipLogin) {
        if (!isRestrictedFunction) {
            SharePreferencesCache.setOptionalAccount(new AccountDataBean(recordAccount, recordPassword, result.getAccessToken()));
        } else {
            isRestrictedFunction = false;
        }
        modifyCacheInformation(result);
        //回调返回
        if (!skipLogin && mDialogCallbackListener != null) {
            mDialogCallbackListener.onSuccess(result);
        }
    }

    @Override
    public void onForgetPassword(LoginResult result) {
        modifyCacheInformation(result);
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(result.getMobile(), "", result.getAccessToken()));
        isRestrictedFunction = true;
        onLogin(result, false);
    }

    @Override
    public void addPhoneLogin(LoginResult result) {
        //登录获得用户信息，可以添加上报，新注册用户上报
        if (result.isRegTag()) {
            LogUtil.d("Mw 手机验证码登录 上报注册");
            YYStatistics.getInstance().registered("ordinary_registration");
        } else {
            LogUtil.d("Mw 手机验证码登录 非新注册");

        }
        SharePreferencesCache.setPhoneLoginNumber(String.valueOf(editPhoneLogin.getText()).trim());
        onLogin(result, false);
    }

    @Override
    public void addRandomRegistration(final LoginResult result) {
        LogUtil.d("Mw 一键注册 上报注册");
        YYStatistics.getInstance().registered("ordinary_registration");
        SharePreferencesCache.setRandomAccount(result.getAccessToken());
        mScreenDialog.show(result, "message", result.getName(), result.getPassword(), new ViewOnClickCallback() {
            @Override
            public void onClick() {

                mDialogCallbackListener.onSuccess(result);

            }
        });
        // Registered with the dialog pool so the pool can manage the credentials dialog after this
        // login dialog has closed.
        DialogManagePool.getInstance().add(mScreenDialog);
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(result.getName(), result.getPassword(), result.getAccessToken()));
        MemoryCache.getInstance().isShowBindMobileForce();
        isRestrictedFunction = true;

        addRegistration(result, true);

    }

    @Override
    public void addTokenLoginFailure(int errorCode) {

        if (!isRestrictedTokenCreateAccount) {
            switch (errorCode) {
                case 1101:
                case 1102:
                case 1103:
                    //游客token失效，已删除，重新创建新token登录
                    SharePreferencesCache.setToken("");
                    SharePreferencesCache.setRandomAccount("");

                    mAccountPresenter.loadRandomRegistration(LoginDialog.this);

                    ToastUtil.show(context, "重新生成新账号");
                    break;
            }
        } else {
            isRestrictedTokenCreateAccount = false;
        }

    }

    @Override
    public void addThirdPartyLogin() {

    }

    /**
     * 设置上一次填写的账号
     */
    private void setLastAccountInEdit() {
        AccountDataBean accountBean = null;
        for (Map.Entry<String, AccountDataBean> entry : SharePreferencesCache.getOptionalAccount().entrySet()) {
            accountBean = entry.getValue();
        }
        if (accountBean != null) {
            editUserName.setText(accountBean.getAccount());
            if(accountBean.getPassword()!=null&&accountBean.getPassword().length()>0){
                editPassword.setText(accountBean.getPassword());
            }else {
                this.accountDataBean = accountBean;
            }
            accountDataBean = accountBean;
        }
    }

    /**
     * The list used is the account_rv inside the dialog layout. The inflated
     * yw_optional_account_layout becomes the popup's content, and the popup's width and height
     * wrap that content.
     */
    private void initOptionalAccountView() {
        optionalAccountPopupWindow = new BasePopupWindow(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(MappingDerUtil.getResource(mActivity, "layout", "yw_optional_account_layout"), null);
        mRecyclerView = (AccountRecyclerView) findViewById(MappingDerUtil.getResource(mActivity, "id", "account_rv"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        OptionalAccountAdapter adapter = new OptionalAccountAdapter(mActivity, new ViewOnClickCallback() {
            @Override
            public void onClick(AccountDataBean accountDataBean) {
                editUserName.setText(accountDataBean.getAccount());
                if(accountDataBean.getPassword()!=null&&accountDataBean.getPassword().length()>0){
                    editPassword.setText(accountDataBean.getPassword());
                }else {
                    LoginDialog.this.accountDataBean = accountDataBean;
                    editPassword.setText("");
                }
                optionalAccountEvent().onDown();
            }

            @Override
            public void noItem() {
                editUserName.setIsOptionalAccount(false);
                optionalAccountEvent().onDown();
            }

            @Override
            public void refresh() {
                mRecyclerView.refresh();
            }
        });
        mRecyclerView.setAdapter(adapter);




        optionalAccountPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        optionalAccountPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        optionalAccountPopupWindow.setContentView(view);
        optionalAccountPopupWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                editUserName.setIsDownBottom(true);
            }
        });

    }

    @Override
    public void onTokenLogin(LoginResult result) {
        isRestrictedFunction = true;
        isRestrictedTokenCreateAccount = false;

        if (SharePreferencesCache.getOptionalAccount().get(result.getName()) == null && SharePreferencesCache.getOptionalAccount().get(result.getMobile()) == null) {
            SharePreferencesCache.setOptionalAccount(new AccountDataBean(result.getName(), "", result.getAccessToken()));
        } else {
            AccountDataBean saved = SharePreferencesCache.getOptionalAccount().get(result.getName());
            SharePreferencesCache.setOptionalAccount(saved != null ? saved : SharePreferencesCache.getOptionalAccount().get(result.getMobile()));
        }
        onLogin(result, false);
    }

    /**
     * Closes the credentials and web dialogs this login dialog opened, if they were ever created.
     */
    public void dismissOtherDialog() {
        if (mScreenDialog != null) {
            mScreenDialog.dismiss();
        }
        if (mWebDialog != null) {
            mWebDialog.dismiss();
        }

    }

    /**
     * Uses the first entry with a non-empty key and stops after that one attempt, whether it
     * succeeded or not; a failed attempt shows a toast. An empty list does nothing.
     */
    public void jumpGroupClick() {
        if (MemoryCache.getInstance().getFloatWindowList().size() > 0) {
            for (FloatWindowDataBean entry : MemoryCache.getInstance().getFloatWindowList()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    if (!joinQQGroup(key)) {
                        ToastUtil.show(context, "未安装手Q或安装的版本不支持");
                    }

                    break;
                }
            }
        }

    }

    /****************
     *
     * 发起添加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to the end of the data URI, so it must already be URI-safe.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // NEW_TASK starts the target app in its own task, separate from the game's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws when no installed app handles the scheme; that exception is caught
        // and reported as false.
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }


}
