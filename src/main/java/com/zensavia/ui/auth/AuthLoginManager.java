/*
 * Runs a one-click carrier login through GenAuthnHelper, gated on the static SDK_AUTH_LOGIN
 * switch. initAuthLoginUI fetches the app id and key from the server, and only on valid data
 * stores them and calls initAuthLoginSDK. That call builds the helper, the theme builder and the
 * token listener. authLogin returns a cached phone, or starts a fetch, or resizes the theme into a
 * window and opens the page through displayLogin. When a token arrives, submitAuthLogin posts it
 * and caches the phone or the account. Order matters: authLogin reaches the helper only after
 * authLoginInfo has been set, and that happens right before initAuthLoginSDK fills the fields it
 * uses.
 */
package com.zensavia.ui.auth;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.bean.http.auth.AuthResultBean;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.AuthLoginImpl;
import com.zensavia.ui.impl.LoginImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class AuthLoginManager {
    private static final String TAG = "AuthLoginManager";
    private static AuthLoginManager instance;
    /**
     * Master switch: each public method does nothing while this is false.
     */
    public static boolean SDK_AUTH_LOGIN = false;
    /**
     * Passed to the host activity's requestPermissions. Nothing in this class resumes the login
     * after the permission is granted.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
    /**
     * Passed to loginAuth and returned as SDKRequestCode to the token listener, which does not
     * check it.
     */
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;

    private AuthLoginManager() {}

    public static AuthLoginManager getInstance() {
        if (instance == null) {
            instance = new AuthLoginManager();
        }
        return instance;
    }

    /********************************************快速登录sdk*************************************************/
    //初始化认证登录sdk
    private AuthResultBean authLoginInfo;
    /**
     * Starts an async fetch and does not wait. authLoginInfo stays null until a response passes
     * validation.
     */
    public void initAuthLoginUI() {
        if (SDK_AUTH_LOGIN) {
            HttpRequestManager.getInstance().getAuthLoginInfo(Sdk.getInstance().getActivity(),SdkConstants.packageName, new AuthLoginImpl() {
                @Override
                public void onSuccess(String packageName, AuthResultBean data) {
                    // A null or empty package name, APPID or APPKEY drops the response silently.
                    // The helper then stays uninitialized, and authLogin keeps taking the fetch
                    // branch.
                    if (data == null || data.getPackage_name() == null || data.getAPPID() == null || data.getAPPKEY() == null
                            || data.getPackage_name().isEmpty() || data.getAPPID().isEmpty() || data.getAPPKEY().isEmpty()) {
                        return;
                    }
                    // A non-null authLoginInfo is what authLogin reads as "SDK ready".
                    AuthLoginManager.getInstance().authLoginInfo = data;
                    initAuthLoginSDK();
                }

                @Override
                public void onFailed(int code, String msg) {
                    // A failure only shows the server message. The next authLogin call fetches
                    // again.
                    ToastHelper.s(msg);
                }
            });
        }
    }
    //起跳sdk登录弹窗
    public GenAuthnHelper mAuthnHelper;
    public GenTokenListener mTokenListener;
    GenAuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Loading dialog shown between onLoginClickStart and onLoginClickComplete. It is null when not
     * showing.
     */
    Dialog alertDialog;

    public void authLogin() {
        if (SDK_AUTH_LOGIN) {
            // A cached phone skips the carrier page entirely, and success is reported with a
            // UserInfo that holds only the phone. submitAuthLogin writes this cache and logoutAuth
            // clears it.
            String cache_auth_login_phone = SpHelper.getString("CACHE_AUTH_LOGIN_PHONE", "");
            if (!cache_auth_login_phone.isEmpty()) {
                UserInfo userInfo = new UserInfo();
                userInfo.phone = cache_auth_login_phone;
                ResultListenerHelper.authLoginSuccess(userInfo);
            } else if (authLoginInfo == null) {
                // Triggers a new fetch and asks the user to try again. This call does not open the
                // page.
                initAuthLoginUI();
                ToastHelper.s("\u83b7\u53d6\u8ba4\u8bc1\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            } else {
                //重置登录界面弹窗大小
                themeConfigBuilder.setAuthPageWindowMode(300,300)
                        .setNumFieldOffsetY(50)
                        .setLogBtnOffsetY(120)
                        .setAuthPageWindowOffset(0, 0)
                        .setThemeId(ResourcesUtils.getIdByName(Sdk.getInstance().getActivity(),"style","loginDialog"));
                // The shared builder is changed in place to a 300x300 window, so this build and
                // every later one use windowed mode.
                mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
                displayLogin();
            }
        }
    }

    /**
     * 退出登录
     */
    public void logoutAuth() {
        if (SDK_AUTH_LOGIN) {
            // Clearing the cache makes the next authLogin go through the carrier page again.
            SpHelper.putString("CACHE_AUTH_LOGIN_PHONE", "");
            Sdk.getInstance().getAuthLoginListener().onLogoutAuth();
        }
    }

    /**
     * 请求拉起授权页
     */
    private void displayLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Sdk.getInstance().getActivity().checkSelfPermission(
                    Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
                // Only requests the permission and returns. loginAuth is not called on this path.
                Sdk.getInstance().getActivity().requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
                        PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN
                );
            } else {
                // Opens the authorization page. The result comes back asynchronously to
                // mTokenListener.
                mAuthnHelper.loginAuth(authLoginInfo.getAPPID(), authLoginInfo.getAPPKEY(), mTokenListener,
                        CMCC_SDK_REQUEST_LOGIN_AUTH_CODE
                );
            }
        } else {
            mAuthnHelper.loginAuth(authLoginInfo.getAPPID(), authLoginInfo.getAPPKEY(), mTokenListener,
                    CMCC_SDK_REQUEST_LOGIN_AUTH_CODE
            );
        }
    }

    private void initAuthLoginSDK() {
        if (SDK_AUTH_LOGIN) {
            // The helper is bound to the SDK's current activity.
            mAuthnHelper = GenAuthnHelper.getInstance(Sdk.getInstance().getActivity());
            // 监听授权页拉起情况
            mAuthnHelper.setPageInListener(new GenLoginPageInListener() {
                @Override
                public void onLoginPageInComplete(String resultCode, JSONObject jsonObj) {
                    // Only logs for this code; no other code is acted on.
                    if (resultCode.equals("200087")) {
                        Log.d("initSDK", "page in---------------");
                    }
                }
            });
            // Kept in a field because authLogin later changes it and rebuilds it.
            themeConfigBuilder = new GenAuthThemeConfig.Builder()
                    .setStatusBar(Color.BLACK, false)
                    .setNavTextSize(20)
                    .setNavTextColor(Color.WHITE)
                    .setNavColor(Color.BLACK)
                    .setNumberSize(20, true)
                    .setNumberColor(0xFF333333)
                    .setNumberOffsetX(30)
                    .setNumFieldOffsetY_B(100)
                    .setNumFieldOffsetY(100)
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("umcsdk_login_btn_bg")
                    .setLogBtnText(" ", Color.WHITE, 15, false)
                    .setLogBtnOffsetY_B(200)
                    .setLogBtnOffsetY(200)
                    .setLogBtnMargin(30, 30)
                    .setCheckTipText("")
                    .setGenBackPressedListener(new GenBackPressedListener() {
                        // An empty handler, so pressing back on the page triggers nothing here.
                        @Override
                        public void onBackPressed() {
                        }
                    })
                    .setLogBtnClickListener(new GenLoginClickListener() {
                        @Override
                        public void onLoginClickStart(Context context, JSONObject jsonObj) {
                            //添加点击确认登录所需条款loading事件
                            alertDialog = new AlertDialog.Builder(context).create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Any key release dismisses the dialog. The back key is always
                                    // consumed, so back presses never reach the page: DOWN returns
                                    // true, and UP dismisses and returns true.
                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        dialog.dismiss();
                                        alertDialog = null;
                                    }
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            alertDialog.show();
                            // The content is set after show(), because AlertDialog installs its
                            // own layout when first shown and would otherwise replace this view.
                            alertDialog.setContentView(LayoutInflater.from(Sdk.getInstance().getActivity())
                                    .inflate(ResourcesUtils.getIdByName(Sdk.getInstance().getActivity(), "layout", "loading_alert"), null));
                        }

                        @Override
                        public void onLoginClickComplete(Context context, JSONObject jsonObj) {
                            // 隐藏loading框
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                                alertDialog = null;
                            }
                        }
                    })
                    .setGenCheckBoxListener(new GenCheckBoxListener() {
                        @Override
                        public void onLoginClick(Context context, JSONObject jsonObj) {
                        }
                    })
                    .setCheckedImgPath("umcsdk_check_image")
                    .setUncheckedImgPath("umcsdk_uncheck_image")
                    .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 12, 12)
                    .setPrivacyState(true)
                    .setPrivacyAlignment("\u767b\u5f55\u5373\u540c\u610f$$\u8fd0\u8425\u5546\u6761\u6b3e$$\u3001\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56\u5e76\u4f7f\u7528\u672c\u673a\u53f7\u7801\u6821\u9a8c", "\u7528\u6237\u534f\u8bae", HttpApi.getWebUserAgree(), "\u9690\u79c1\u653f\u7b56", HttpApi.getWebPrivacyAgree(), "", "",
                            "", "")
                    .setPrivacyText(10, 0xff666666, 0xff0085d0, false, true)
                    .setClauseColor(0xff666666, 0xff0085d0)
                    .setPrivacyMargin(20, 30)
                    .setPrivacyOffsetY(30)
                    .setPrivacyOffsetY_B(50)
                    .setCheckBoxLocation(1)
                    .setAppLanguageType(0)
                    .setPrivacyBookSymbol(true)
            ;

            // Applies the full-page config. authLogin later applies a windowed build of the same
            // builder.
            mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
            // 创建loginAuth()方法中的监听，该方法可将拉取授权页和登录接口合并
            mTokenListener = new GenTokenListener() {
                @Override
                public void onGetTokenComplete(int SDKRequestCode, JSONObject jObj) {
                    // A null response produces no callback.
                    if (jObj != null) {
                        try {
                            String resultCode = jObj.getString("resultCode");
                            // The page is closed and the token submitted only for "103000" with a
                            // token present. "103000" without a token does nothing.
                            if (resultCode.equals("103000")) {
                                if (jObj.has("token")) {
                                    mAuthnHelper.quitAuthActivity();//关闭授权框
                                    String access_token = jObj.getString("token");
                                    submitAuthLogin(access_token);
                                }
                            } else if (resultCode.equals("102103")) {
                                // "102103" only shows a toast; no fail callback is sent.
                                ToastHelper.l("\u8bf7\u68c0\u67e5\u60a8\u7684\u624b\u673a\u7f51\u7edc\u6570\u636e\u662f\u5426\u6253\u5f00");
                            } else if (resultCode.equals("200020")) {
                                // 点击返回
                                ResultListenerHelper.authLoginCancel();
                            } else {
                                String desc = jObj.optString("desc");
                                // Any other code is forwarded as an int with its desc. A missing
                                // resultCode throws JSONException, which is only printed at the
                                // catch below.
                                ResultListenerHelper.authLoginFail(Integer.parseInt(jObj.getString("resultCode")), desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

        }
    }

    private void submitAuthLogin(String access_token) {
        if (SDK_AUTH_LOGIN) {
            // Shows a non-cancelable loading dialog before the request; it is not dismissed in
            // this method.
            LoadingDialogHelper.showLoadingDialog(Sdk.getInstance().getActivity(),false);
            HttpRequestManager.getInstance().submitAuthLogin(Sdk.getInstance().getActivity(),SdkConstants.packageName,access_token, new LoginImpl() {
                @Override
                public void onSuccess(String account, String password,LoginResultBean data) {
                    if (data != null) {
                        if (password.isEmpty()) {
                            password = "123456";
                            // Takes the password of the first saved entry whose username exactly
                            // equals account.
                            List<UserInfoDbBean> userInfoDbBeanList = UserLoginInfodao.getInstance(Sdk.getInstance().getActivity()).getUserLoginInfo();
                            for (UserInfoDbBean user_info : userInfoDbBeanList) {
                                if (user_info.username.equals(account)) {
                                    password = user_info.password;
                                    break;
                                }
                            }
                        }

                        //保存用户phone手机号
                        if (data.getCp_user_token().equals("GetPhoneNumber")) {
                            SpHelper.putString("CACHE_AUTH_LOGIN_PHONE", data.getPhone());
                        } else {
                            //保存用户名密码
                            if (UserLoginInfodao.getInstance(Sdk.getInstance().getActivity())
                                    .findUserLoginInfoByName(account)) {
                                // Deleting before saving keeps a single record per account name,
                                // with the latest password.
                                UserLoginInfodao.getInstance(Sdk.getInstance().getActivity()).deleteUserLoginByName(account);
                            }
                            UserLoginInfodao.getInstance(Sdk.getInstance().getActivity()).saveUserLoginInfo(account, password);
                        }
                    }
                    // Called even when data is null, with an empty first argument.
                    HttpRequestApi.dealAuthLoginSuccess("",data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // Failures skip all local storage and go straight to the fail callback.
                    ResultListenerHelper.authLoginFail(code,msg);
                }
            });
        }
    }

    /********************************************快速登录sdk*************************************************/
}
