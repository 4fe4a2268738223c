/*
 * Login and registration screen that hosts five login-related views from its layout and shows them
 * through the shared ViewStackManager. openActivity passes a type extra; setupUI registers every
 * view with the stack, and switchUI decides which one appears first. In direct-login mode without
 * saved credentials, it instead registers a device account in two network steps (getRegisterOne,
 * then submitRegister) and falls back to the login view on failure. Successful login or
 * registration saves the credentials and finishes the activity through callBackFinish.
 * isCallBacked records that a result was delivered; otherwise onDestroy reports the login as
 * cancelled. onResume refills the password after a reset, rechecks captchas and autofills the
 * account from the clipboard on a first open.
 */
package com.zensavia.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.bean.http.register.RegisterOneResultBean;
import com.zensavia.ui.bean.http.register.RegisterResultBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.RegisterImpl;
import com.zensavia.ui.impl.RegisterOneImpl;
import com.zensavia.ui.view.login.DkFastLoginView;
import com.zensavia.ui.view.login.DkLoginView;
import com.zensavia.ui.view.login.DkMobileRegisterView;
import com.zensavia.ui.view.login.DkSelectAccountView;
import com.zensavia.ui.view.login.DkUserNameRegisterView;
import com.zensavia.ui.view.login.ViewStackManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DkLoginActivity extends BaseActivity {

    /**
     * Static, so it survives across instances; onResume resets it to false before refilling, so
     * the refill happens once per update.
     */
    public static boolean isUpdatePassword = false;
    /**
     * Cleared in setupUI and set only by callBackFinish; onDestroy reads it to decide whether to
     * report a cancel.
     */
    private boolean isCallBacked;
    private ViewStackManager viewStackManager;
    /**
     * Created with the activity and exposed through getPostHandler. onDestroy removes all its
     * callbacks and messages so queued work does not run after the screen is gone.
     */
    private Handler postHandler = new Handler();

    private DkUserNameRegisterView userNameRegisterView;
    private DkMobileRegisterView mobileRegisterView;
    private DkFastLoginView fastLoginView;
    private DkLoginView loginView;
    private DkSelectAccountView selectAccountView;

    /**
     * Any value other than these two makes switchUI show the mobile register view.
     */
    public static final int TYPE_FAST_LOGIN = 0;
    public static final int TYPE_LOGIN = 1;

    /**
     * A null activity is a no-op. The type travels as the "type" extra, and setupUI falls back to
     * TYPE_LOGIN when it is missing.
     */
    public static void openActivity(Activity activity, int type){
        if(activity != null) {
            Intent intent = new Intent(activity, DkLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//使用此flag启动新的activity，系统将不会为其采用默认的切换动画
            intent.putExtra("type", type);
            activity.startActivity(intent);
        }
    }

    //android5.0以上设置状态栏颜色
    public void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            // These flags let the layout extend under the status bar; onCreate sets
            // fitsSystemWindows on rl_login to pad the content back below it. Flags and colour are
            // only written when they differ from the current values.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (option != decor.getSystemUiVisibility()) {
                decor.setSystemUiVisibility(option);
            }
            if (statusColor != activity.getWindow().getStatusBarColor()) {
                activity.getWindow().setStatusBarColor(statusColor);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(this, Color.WHITE);
        // Picks an alternate layout for one SDK name; both layouts must provide the ids that
        // onCreate and setupUI look up.
        if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
            setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "lb_sdk_activity_login"));
        } else {
            setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_login"));
        }

        findViewById(ResourcesUtils.getIdByName(mActivity, "id", "rl_login")).setFitsSystemWindows(true);

        // The event is posted before any view is set up, so it fires even if setup fails later.
        PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_6_2);
        setupUI();
    }

    @Override
    public void setTitle(String title) {

    }

    private void setupUI(){
        loginView = (DkLoginView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "loginView"));
        fastLoginView = (DkFastLoginView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "fastLoginView"));
        mobileRegisterView = (DkMobileRegisterView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "registerView"));
        userNameRegisterView = (DkUserNameRegisterView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "userNameRegisterView"));
        selectAccountView = (DkSelectAccountView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "selectAccountView"));

        // The stack manager is a process-wide singleton; onDestroy clears it so the next instance
        // starts with an empty stack.
        viewStackManager = ViewStackManager.getInstance();
        viewStackManager.addBackupView(loginView);
        viewStackManager.addBackupView(fastLoginView);
        viewStackManager.addBackupView(mobileRegisterView);
        viewStackManager.addBackupView(userNameRegisterView);
        viewStackManager.addBackupView(selectAccountView);

        isCallBacked = false;

        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        switchUI(type);
    }

    public void switchUI(int type) {
        // In direct-login mode, a missing last user or a missing username or password skips the
        // normal views entirely and starts device registration. With complete saved credentials,
        // the flow continues as usual.
        if(Sdk.getInstance().getDirectLogin()) {
            UserInfoDbBean userInfoLast = UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
            if (userInfoLast == null || TextUtils.isEmpty(userInfoLast.username) || TextUtils.isEmpty(userInfoLast.password)) {
                getRegisterOne();
                return;
            }
        }

        // A first open after switching apps forces the login view even when fast login was
        // requested; for example, type 0 on such an open shows loginView.
        if (getLoginView().isTurnAppFirstOpenState()) {
            type = TYPE_LOGIN;
        }

        if (type == TYPE_FAST_LOGIN) {
            viewStackManager.addView(fastLoginView);
        } else if (type == TYPE_LOGIN) {
            viewStackManager.addView(loginView);
        } else {
            viewStackManager.addView(mobileRegisterView);
        }

    }

    public DkUserNameRegisterView getUserNameRegisterView() {
        return userNameRegisterView;
    }

    public DkFastLoginView getFastLoginView() {
        return fastLoginView;
    }

    public DkMobileRegisterView getMobileRegisterView() {
        return mobileRegisterView;
    }

    public DkLoginView getLoginView() {
        return loginView;
    }

    /**
     * The loading dialog here comes from LoadingDialogHelper, not BaseActivity's own dialog. On
     * success the returned credentials go straight to submitRegister; on failure a toast appears
     * only for the device-register-one code, and the login view is always pushed.
     */
    public void getRegisterOne() {
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        HttpRequestManager.getInstance().getRegisterOne(mActivity, new RegisterOneImpl() {
            @Override
            public void onSuccess(RegisterOneResultBean data) {
                submitRegister(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                if(code == ErrorCodeConstants.CODE_ERROR_DEVICE_REGISTER_ONE) {
                   ToastHelper.s(msg);
                }
               viewStackManager.addView(loginView);
            }
        });
    }

    /**
     * Registers with the username and password generated by getRegisterOne. On success,
     * callBackRegisterSuccess saves them and calls finish(). Because finish() only schedules the
     * close, dealRegisterSuccess still runs afterwards. On failure the user lands on the login
     * view.
     */
    private void submitRegister(RegisterOneResultBean data) {
        LoadingDialogHelper.showLoadingDialog(mActivity, false);
        HttpRequestManager.getInstance().submitRegister(mActivity, data.getUsername(), data.getPassword(), new RegisterImpl() {
            @Override
            public void onSuccess(String account, String password, RegisterResultBean data) {

                callBackRegisterSuccess(account, password);

                HttpRequestApi.dealRegisterSuccess(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                viewStackManager.addView(loginView);
            }
        });
    }


    /**
     * Login passes the caller's isNeedUpdate through, while registration always saves; both paths
     * end in callBackFinish.
     */
    public void callBackLoginSuccess(boolean isNeedUpdate, String account, String password) {
        callBackCommon(isNeedUpdate, account, password);
    }

    public void callBackRegisterSuccess(String account, String password) {
        callBackCommon(true, account, password);
    }

    private void callBackCommon(boolean isNeedUpdate, String account, String password) {
        // 登录或注册成功--->保存用户信息数据库
        if (isNeedUpdate) {
            // 将登录返回用户信息保存至本地数据库
            if (!UserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(account)) {
                UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(account, password);
            } else {
                // 已存在该账号，先删除再保存
                UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(account);
                UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(account, password);
            }
        }

        callBackFinish();
    }

    public void callBackFinish() {
        // Set before finish() so that onDestroy does not report a cancel for a completed login.
        isCallBacked = true;
        DkLoginActivity.this.finish();
    }

    public Handler getPostHandler() {
        return postHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //找回密码，修改密码成功后 将DkLoginActivity.isUpdatePassword = true;密码框自动填充输入
        if(isUpdatePassword) {
            isUpdatePassword = false;
            getLoginView().updatePassword(true);
        }

        //游客模式下检查验证码
        if(getFastLoginView().getVisibility() == View.VISIBLE){
            getFastLoginView().onCheckCaptcha();
        }

        if (getLoginView().getVisibility() == View.VISIBLE) {
            getLoginView().onCheckCaptcha();

            // 判断是否是转端的第一次登录
            final boolean isTurnAppFirstOpen = getLoginView().isTurnAppFirstOpenState();
            if (isTurnAppFirstOpen) {
                // 第一次打开，从剪切板读取账号密码并填充
                getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Expects JSON with "account", "password" and "type"; the fields are
                            // filled only when type is "autologin". An empty clipboard gives "",
                            // and a missing key also throws JSONException; both end in the toast
                            // asking the user to copy the details again.
                            JSONObject json = new JSONObject(getClipboardContent(Sdk.getInstance().getApplication()));
                            String account = json.getString("account");
                            String password = json.getString("password");
                            String type = json.getString("type");
                            if (type.equals("autologin")) {
                                //自动填充账号密码
                                SdkLogUtils.i("onResume", "DkLoginActivity onResume account = " + account);
                                getLoginView().setAccountAndPassword(account, password);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastHelper.s("剪切板无登录信息，请返回礼包页面一键复制");
                        }
                    }
                });


            }
        }
    }

    @Nullable
    public static String getClipboardContent(Context context) {
        //获取剪切板管理器
        ClipboardManager cbManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //获取剪切板的数据
        if (cbManager != null && cbManager.hasPrimaryClip() && cbManager.getPrimaryClip().getItemCount() > 0) {
            CharSequence addedText = cbManager.getPrimaryClip().getItemAt(0).getText();
            String addedTextString = String.valueOf(addedText);
            if (!TextUtils.isEmpty(addedTextString)) {
                return addedTextString;
            }
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // With one view left, back is ignored on the fast-login view, and on the login view unless
        // SDK_LOGIN_ALLOW_BACKUP is set. Otherwise super closes the activity, which leads to a
        // cancel report in onDestroy. With more than one view, back pops the top view.
        if(viewStackManager.isLastView()) {
            if(getFastLoginView().getVisibility() == View.VISIBLE){
                //游客模式：不响应backup键盘事件
            }else if(getLoginView().getVisibility() == View.VISIBLE && !SdkConstants.SDK_LOGIN_ALLOW_BACKUP){
                //登陆模式：不响应backup键盘事件
            }else {
                super.onBackPressed();
            }
        } else {
            viewStackManager.removeTopView(mActivity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(): the singleton stack is emptied, pending handler work is
        // dropped and, unless a success already finished the screen, the login is reported as
        // cancelled.
        viewStackManager.clear();
        if(postHandler != null) {
            postHandler.removeCallbacksAndMessages(null);
        }
        if(!isCallBacked) {
            ResultListenerHelper.loginCancel();
        }
    }


}
