/*
 * Bridges calls from web page JavaScript into the host activity through @JavascriptInterface
 * methods. Most methods run the same checks in the same order: they return when the stored
 * activity is null or a required string is empty, then drop the call if
 * CommonHelper.isFastDoubleClick reports true, and only then act. Actions either delegate to
 * CommonHelper, ToastHelper or DkDefault, open another SDK activity, or cast the stored activity
 * to DkWebPayActivity or BaseActivity and return silently when it is not that type. The type given
 * at construction changes only how dkClosePage behaves.
 */
package com.zensavia.ui.helper.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.support.DkDefault;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.activity.BaseActivity;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.activity.DkTipsActivity;
import com.zensavia.ui.activity.DkWebActivity;
import com.zensavia.ui.activity.DkWebPayActivity;
import com.zensavia.ui.bean.http.UpgradeInfoBean;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.CustomHttpParams;

public class JsForWebHelper {

    public final static String TAG = "JsForWebHelper";
    // 支付
    public static final int ACTIVITY_TYPE_WEB_PAY = 1;
    private Activity mActivity;
    /**
     * Stays -1 when the one-argument constructor is used, so dkClosePage finishes the activity;
     * ACTIVITY_TYPE_WEB_PAY switches it to an order query instead.
     */
    private int mType = -1;

    public JsForWebHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Pass ACTIVITY_TYPE_WEB_PAY when the host is the web pay screen; any other value behaves like
     * the default of -1.
     */
    public JsForWebHelper(Activity activity, int type) {
        this.mActivity = activity;
        this.mType = type;
    }

    /**
     * 打开QQ
     */
    @JavascriptInterface
    public void dkOpenQQ(String qq) {
        SdkLogUtils.i(TAG, "dkOpenQQ：" + qq);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(qq)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        CommonHelper.openQQ(mActivity, qq);
    }

    /**
     * 打开QQ群
     */
    @JavascriptInterface
    public void dkOpenQQGroup(String key) {
        SdkLogUtils.i(TAG, "dkOpenQQGroup：" + key);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        CommonHelper.openQQGroup(mActivity, key);
    }

    /**
     * 关闭网页
     */
    @JavascriptInterface
    public void dkClosePage() {
        SdkLogUtils.i(TAG, "dkClosePage");
        if (null == mActivity) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        SdkLogUtils.i(TAG, "dkClosePage:"+mType+"Activity:"+mActivity);
        // In pay mode, closing the page does not finish the activity; it asks DkWebPayActivity to
        // query the order, and does nothing at all if the host is some other activity.
        if (mType==ACTIVITY_TYPE_WEB_PAY) {
            if (mActivity instanceof DkWebPayActivity){
                ((DkWebPayActivity)mActivity).queryOrder();
            }
        }else {
            mActivity.finish();
        }
    }

    /**
     * 提示
     */
    @JavascriptInterface
    public void dkToast(String msg) {
        SdkLogUtils.i(TAG, "dkToast：" + msg);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        ToastHelper.l(msg);
    }

    /**
     * token失效时触发
     */
    @JavascriptInterface
    public void dkTokenError() {
        SdkLogUtils.i(TAG, "dkTokenError");
        if (null == mActivity) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        // Token errors are handled like dkLogout: log out through DkDefault first, then finish the
        // page.
        DkDefault.logout();
        mActivity.finish();
    }

    /**
     * 用户切换账号时触发
     */
    @JavascriptInterface
    public void dkSwitchAccount() {
        SdkLogUtils.i(TAG, "dkSwitchAccount");
        if (null == mActivity) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        // Account switching is delegated to DkDefault first; the page then finishes whatever that
        // call did.
        DkDefault.switchAccount();
        mActivity.finish();
    }

    /**
     * 用户注销账号时触发
     */
    @JavascriptInterface
    public void dkLogout() {
        SdkLogUtils.i(TAG, "dkLogout");
        if (null == mActivity) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        DkDefault.logout();
        mActivity.finish();
    }

    /**
     * 网页传回支付订单号时触发
     */
    @JavascriptInterface
    public void dkPayOrderId(String orderId) {
        SdkLogUtils.i(TAG, "dkPayOrderId：" + orderId);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        // Order ids only matter to the pay screen; on any other host the id is dropped after the
        // checks above.
        if (!(mActivity instanceof DkWebPayActivity)) {
            return;
        }
        DkWebPayActivity dkWebPayActivity = (DkWebPayActivity) mActivity;
        dkWebPayActivity.payOrderId(orderId);
    }

    /**
     * 用户修改密码时触发
     */
    @JavascriptInterface
    public void dkUpdatePassword(String account, String password) {
        SdkLogUtils.i(TAG, "dkUpdatePassword：" + account);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        // 记录修改的账号密码
        if (!UserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(account)) {
            // No stored entry for this account yet, so the new password is saved as a fresh
            // record.
            UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(account, password);
        } else {
            // An existing record is deleted and saved again rather than updated in place, so the
            // stored entry ends up carrying the new password.
            UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(account);
            UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(account, password);
        }
        // Raises the static DkLoginActivity.isUpdatePassword flag; this happens only when both
        // account and password were non-empty and the call was not filtered as a fast repeat.
        DkLoginActivity.isUpdatePassword = true;
    }

    /**
     * 用户需要升级版本时触发
     */
    @JavascriptInterface
    public void dkUpgradeVersion(String downloadUrl, String fileMd5, String versionName,
                                 String versionContent, int isForce, boolean isBreakpoint) {
        SdkLogUtils.i(TAG, "dkUpgradeVersion：" + downloadUrl + " " + fileMd5 + " "
                + versionName + " " + versionContent + " " + isForce + " " + isBreakpoint);
        // An isForce of -1 rejects the request outright; any other value, including 0, goes into
        // UpgradeInfoBean unchecked, and empty URLs or checksums are not filtered here.
        if (null == mActivity || isForce == -1) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        UpgradeInfoBean upgradeInfoBean =
                new UpgradeInfoBean(downloadUrl, fileMd5, versionName, versionContent, isBreakpoint, isForce);
        DkTipsActivity.openActivity(mActivity, upgradeInfoBean, false, "");
    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    public void dkOpenWebPage(String webUrl, boolean isAllowBrowserDownload, boolean isShowLoadingDialog) {
        SdkLogUtils.i(TAG, "dkOpenWebPage：" + webUrl + " " + isAllowBrowserDownload + " " + isShowLoadingDialog);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        // 请求数据（含登录令牌）只发给SDK服务器（SDK_BASE_URL同源）的网页，其他网页不带数据打开
        Uri page = Uri.parse(webUrl);
        // Scheme, host and port must all match the SDK base URL. Uri.getPort returns -1 when no
        // port is written, so a page written with an explicit :443 does not match a base written
        // without a port, even though both reach the same port.
        Uri sdk = Uri.parse(SdkConstants.SDK_BASE_URL);
        // Pages from any other origin are opened with this empty data string.
        String data = "";
        if (TextUtils.equals(page.getScheme(), sdk.getScheme()) && TextUtils.equals(page.getHost(), sdk.getHost())
                && page.getPort() == sdk.getPort()) {
            // A fresh WebRequestBean is serialized and encoded through CustomHttpParams, which
            // also attaches the current dkToken. The resulting key, data and dkToken parameters
            // are flattened by CommonHelper.getUrlObjectParams into one data string.
            CustomHttpParams customHttpParams = new CustomHttpParams(webUrl, GsonUtils.getGson().toJson(new WebRequestBean()));
            data = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());
        }
        // The empty third argument is passed for every page; only data differs between same-origin
        // pages and others.
        DkWebActivity.openActivity(mActivity, webUrl, "", data, isAllowBrowserDownload, isShowLoadingDialog);
    }

    /**
     * 网页触发 设置标题
     */
    @JavascriptInterface
    public void dkSetWebTitle(String title) {
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        // Titles can only be set on hosts extending BaseActivity; other activities ignore the
        // call.
        if (!(mActivity instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) mActivity;
        baseActivity.setTitle(title);
    }

    /**
     * 判断是否安装某个App
     *
     * @param packageName 包名
     * @return 是否已安装
     */
    @JavascriptInterface
    public boolean dkIsInstallApp(String packageName) {
        SdkLogUtils.i(TAG, "dkIsInstallApp：" + packageName);
        if (null == mActivity) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // There is no fast-double-click guard here, so every query gets an answer; false also
        // covers a null host or an empty package name.
        return CommonHelper.isInstallApp(mActivity, packageName);
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber 电话号码
     */
    @JavascriptInterface
    public void dkCallPhone(String phoneNumber) {
        SdkLogUtils.i(TAG, "dkCallPhone：" + phoneNumber);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        CommonHelper.callDial(mActivity, phoneNumber);
    }

    /**
     * 拷贝一段文字
     *
     * @param text 文字
     */
    @JavascriptInterface
    public void dkCopyText(String text) {
        SdkLogUtils.i(TAG, "dkCopyText：" + text);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        CommonHelper.copyText(mActivity, text);
    }

    /**
     * 用浏览器打开网页
     *
     * @param webUrl 网址
     */
    @JavascriptInterface
    public void dkOpenBrowser(String webUrl) {
        SdkLogUtils.i(TAG, "dkOpenBrowser：" + webUrl);
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        CommonHelper.openBrowser(mActivity, webUrl, true);
    }

}
