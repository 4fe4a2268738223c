/*
 * Base for the SDK's screens: it suppresses transition animations on start and finish, builds the
 * shared web layout and tears its WebView down in onDestroy, and shows a rotating loading dialog
 * that is rebuilt on every show. It also wraps runtime permissions: requestPermission stores the
 * failure tips and a caller-chosen type in fields, then either asks the system or reports success
 * at once. onRequestPermissionsResult reads those fields back and routes to the permissionSuccess
 * or permissionFail hooks. Only one request is tracked at a time, because a later call overwrites
 * the stored tips and type.
 */
package com.zensavia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.DialogHelper;

public abstract class BaseActivity extends Activity{

    /**
     * Set to this in the constructor, so helpers and anonymous classes in subclasses can pass the
     * activity without qualifying this.
     */
    protected Activity mActivity;

    /**
     * Null until showLoadingDialog builds it, and set back to null by dismissLoadingDialog, so
     * each show starts from a fresh dialog.
     */
    private Dialog loadingDialog;
    private ImageView iv_circle;
    /**
     * Only assigned by setWebContentView; onDestroy treats a non-null value as the sign that this
     * screen uses the web layout.
     */
    private WebView webView;

    //权限相关
    private String permissionFailTips;
    /**
     * Used for every requestPermissions call; results carrying any other request code are ignored
     * by onRequestPermissionsResult.
     */
    private int permissionRequestCode = 1001;
    /**
     * Opaque tag handed back unchanged to permissionSuccess and permissionFail so a subclass can
     * tell its requests apart.
     */
    private int permissionRequestType;

    public BaseActivity() {
        this.mActivity = this;
    }

    @Override
    public void startActivity(Intent intent) {
        // Zero enter and exit animations right after the call turn off the system transition for
        // every activity started from here.
        super.startActivity(intent);
        // 隐藏activity切换动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // 隐藏activity切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * Each subclass must supply this; DkLoginActivity and DkTipsActivity both implement it as a
     * no-op.
     */
    public abstract void setTitle(String title);

    /**
     * Sets the web screens' layout (dk_sdk_activity_web) with its return and close buttons going to
     * the listener; returns its WebView, which onDestroy ends.
     */
    protected WebView setWebContentView(View.OnClickListener listener) {
        // Layout and ids are resolved by name at runtime, so the layout must contain views named
        // iv_return, iv_cancel and wv_content.
        setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_web"));
        findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_return")).setOnClickListener(listener);
        findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_cancel")).setOnClickListener(listener);
        webView = (WebView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "wv_content"));
        return webView;
    }

    /** The title bar text of the web layout. */
    protected void setWebTitle(String title) {
        ((TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_title"))).setText(title);
    }

    /** Whether the view is the web layout's return button (else its close button). */
    protected boolean isReturnButton(View view) {
        return view.getId() == ResourcesUtils.getIdByName(mActivity, "id", "iv_return");
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is only dismissed here for screens that set up the web layout; other
        // screens skip both steps.
        if (webView != null) {
            dismissLoadingDialog();
            webViewOnDestory(webView);
        }
        super.onDestroy();
    }

    /**
     * webview销毁：停止加载
     */
    protected void webViewOnDestory(WebView webView) {
        if(webView != null) {
            try {
                // The view is detached first, then loading is stopped, JavaScript is turned off
                // and history, content and child views are cleared. Any exception is only logged,
                // so onDestroy still reaches super.onDestroy().
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }
    }

    //判断是否需要跳转外部浏览器
    protected boolean checkWebJump(String url) {
        boolean isWebJump = false;
        if(TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))){
            //跳转外部浏览器
            CommonHelper.openBrowser(mActivity, url, false);
            isWebJump = true;
        }
        return isWebJump;
    }

    /**
     * If the activity is null or finishing, loadingDialog stays null and the caller shows nothing.
     * Touches outside the dialog never cancel it, and the spinner animation starts before the
     * dialog is shown.
     */
    private void init(Activity activity) {
        loadingDialog = null;
        if(activity != null && !activity.isFinishing()) {
            loadingDialog = new Dialog(activity, ResourcesUtils.getIdByName(activity, "style", "dk_sdk_customDialog_bgClose"));
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(ResourcesUtils.getIdByName(activity, "layout", "dk_sdk_dialog_loading"), null);
            iv_circle = (ImageView) v.findViewById(ResourcesUtils.getIdByName(activity, "id", "iv_circle"));

            loadingDialog.setCanceledOnTouchOutside(false);
            iv_circle.startAnimation(DialogHelper.rotaAnimation());
            loadingDialog.setContentView(v);
        }
    }

    protected boolean isDialogShowing() {
        //加载Dialog是否显示
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Any visible dialog is dismissed before init builds a new one, so repeated calls never stack
     * dialogs. cancelAble only controls whether the back key may cancel it. Failures are logged,
     * not thrown.
     */
    protected void showLoadingDialog(boolean cancelAble) {
        try{
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            init(mActivity);
            if(loadingDialog != null && !loadingDialog.isShowing()){
                loadingDialog.setCancelable(cancelAble);
                loadingDialog.show();
            }
        }catch (Exception e){
            SdkLogUtils.printStackTrace(e);
        }
    }

    protected void dismissLoadingDialog() {
        try{
            //关闭dialog的时候，先暂停旋转动画。
            if (loadingDialog != null && loadingDialog.isShowing()) {
                iv_circle.clearAnimation();
                iv_circle = null;
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }catch (Exception e){
            SdkLogUtils.printStackTrace(e);
        }
    }

    protected void requestPermission(String[] perArray, String permissionFailTips, int permissionRequestType) {
        this.permissionFailTips = permissionFailTips;
        this.permissionRequestType = permissionRequestType;

        // Below API 23, or when every permission is already granted, permissionSuccess runs
        // synchronously inside this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(perArray)) {
            requestPermissions(perArray, permissionRequestCode);
        }else{
            //不需要权限申请
            permissionSuccess(perArray, permissionRequestType);
        }
    }

    /**
     * Returns true below API 23 and stops at the first permission not granted; an empty array also
     * counts as all granted.
     */
    private boolean checkPermission(String[] perArray) {
        boolean isHaveAllPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permissions: perArray) {
                if (checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
                    isHaveAllPermission = false;
                    break;
                }
            }
        }
        return isHaveAllPermission;
    }

    /**
     * Default does nothing; subclasses override it to continue the action that needed the
     * permissions.
     */
    protected void permissionSuccess(String[] perArray, int permissionRequestType){
    }

    /**
     * Default shows the permission dialog with the tips stored by the latest requestPermission
     * call.
     */
    protected void permissionFail(String[] perArray, int permissionRequestType) {
        DialogHelper.showPermissionDialog(this, permissionFailTips, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The system can return an empty result when the request is interrupted; that is
                // treated as a denial.
                if (grantResults.length == 0) {// 请求被中断，没有授予任何权限
                    permissionFail(permissions, permissionRequestType);
                    return;
                }
                // A single denial fails the whole request; for example, [GRANTED, DENIED] calls
                // permissionFail. The callbacks receive the array returned by the system, not the
                // one passed to requestPermission.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionFail(permissions, permissionRequestType);
                        return;
                    }
                }
                permissionSuccess(permissions, permissionRequestType);
            } else {
                permissionSuccess(permissions, permissionRequestType);
            }
        }
    }

}
