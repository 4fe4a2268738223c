/*
 * Holds the fixed user-facing messages of the SDK and two helpers that show a toast with the
 * Application held by Sdk. s shows the message for the short duration and l for the long one. Both
 * hand the work to SdkHandlerUtils.runOnUiThread, so the toast is built inside a Runnable.
 */
package com.zensavia.ui.helper;

import android.widget.Toast;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.utils.SdkHandlerUtils;

@NotProguard
public class ToastHelper {

    /**
     * These messages are plain Chinese strings with no formatting placeholders, passed as they are
     * to s or l.
     */
    public static final String TOAST_INIT_UN = "未调用SDK的init()方法或初始化失败";
    public static final String TOAST_INIT_ACTIVITY_UN = "未调用SDK的initActivity()方法";
    public static final String TOAST_LOGIN_UN = "未登录，请先登录";
    public static final String TOAST_INSTALL_QQ_UN = "未安装手Q或安装的版本不支持";
    public static final String TOAST_INSTALL_PHONE_UN = "未安装电话或安装的版本不支持";
    public static final String TOAST_CHECK_AGREE = "请先阅读并勾选上方的协议";
    public static final String TOAST_INPUT_MOBILE_ERROR = "请输入正确的手机号";
    public static final String TOAST_INPUT_SMS_CODE_EMPTY = "请输入验证码";
    public static final String TOAST_INPUT_PWD_EMPTY = "请输入密码";
    public static final String TOAST_INPUT_PWD_ERROR = "密码只能由6至16位英文或数字组成";
    public static final String TOAST_INPUT_MOBILE_PWD_ERROR = "密码由6位以上英文或数字组成";
    public static final String TOAST_INPUT_MOBILE_PWD_EASY = "密码太简单，请重新输入";
    public static final String TOAST_INPUT_ACCOUNT_ERROR = "账号只能由6至16位英文或数字组成";
    public static final String TOAST_SAVE_ACCOUNT_PICTURE = "账号已保存到手机相册";
    public static final String TOAST_COPY_SUCCESS = "复制成功";
    public static final String TOAST_NETWORK_ERROR = "网络连接错误，请检查网络";
    public static final String TOAST_DOWNLOAD_APK_FAIL = "安装包下载失败，请稍后重试";
    public static final String TOAST_DOWNLOAD_APK_SUCCESS = "安装包下载成功";
    public static final String TOAST_DOWNLOADING_APK = "安装包下载中，请耐心等候";
    public static final String TOAST_OPEN_WEB_FAIL = "没有支持打开此网页的应用";

    public static void s(final CharSequence message) {
        // The first argument is whether the Application is non-null when s is called. The Runnable
        // reads the Application again when it runs, rather than keeping the earlier value.
        SdkHandlerUtils.runOnUiThread(Sdk.getInstance().getApplication() != null, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Sdk.getInstance().getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void l(final CharSequence message) {
        // Same flow as s, but with Toast.LENGTH_LONG.
        SdkHandlerUtils.runOnUiThread(Sdk.getInstance().getApplication() != null, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Sdk.getInstance().getApplication(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
