/*
 * Keeps the SDK's shared state in one eagerly created instance and drives the channel flows
 * against the account server through AccountApiImpl. init validates and stores the LdInfo and may
 * first send the player to a permission page. The SDK becomes ready only when account/init answers
 * code 0, and that readiness gates sign-in and the float ball. Sign-in and charge results arrive
 * later through onLoginSuccess, onLogout and onPayResult, which answer the callbacks stored by
 * showLoginView and showChargeView. enterGame and showChargeView need a session from SdkSetting.
 * refreshFloat rebuilds or re-shows the float ball whenever readiness, login, the host activity or
 * the user centre changes.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.charge.ChargeActivity;
import com.ld.sdk.common.tools.pref.UserPreference;
import com.ld.sdk.common.util.FileUtil;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ReportManager;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Facade of the LD channel SDK: consent, init, sign-in, role report, charge, exit, float ball.
 * The account server's address is the manifest meta-data "ld_sdk_api_url" (ending with "/").
 */
public class LdSdkManger {
    private static final LdSdkManger INSTANCE = new LdSdkManger();

    /**
     * Set by init once gameId and appSecret pass validation; requestInit and showChargeView read
     * it.
     */
    private LdInfo ldInfo;
    /**
     * Null when the manifest lacks the meta-data; passed on unchanged to AccountApiImpl and to the
     * charge screen.
     */
    private String apiUrl;
    /**
     * Turns true only after a successful account/init answer; nothing shown here sets it back.
     */
    private boolean inited;
    /**
     * Holds init's arguments while the permission page runs; onResultPhoneStatePermissions takes
     * and clears both.
     */
    private Activity pendingInitActivity;
    private InitCallBack pendingInitCallBack;
    /**
     * Kept after showLoginView returns, because later logins, account switches and logouts report
     * to it.
     */
    private LoginCallBack loginCallBack;
    /**
     * Answered once by onPayResult; a new showChargeView replaces one that was never answered.
     */
    private PayCallback payCallback;

    private Activity floatActivity;
    private boolean floatWanted;
    private View floatBall;
    private UserCenterPopupWindow userCenter;

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the player once per install to agree to the user agreement and privacy policy; an
     * earlier agreement answers at once. privacyUrl (optional) adds a button that opens it.
     */
    public void checkUserEmpower(final Activity activity, final String privacyUrl, final UserEmpowerCallback callback) {
        // The answer is kept in the device preference "user_empower". Only agreement is stored, so
        // a refusal means the dialog asks again next time.
        final UserPreference prefs = UserPreference.getDevicePreference();
        if (prefs.getPrefBoolean(activity, "user_empower", false)) {
            callback.callback(true);
            return;
        }
        // Not cancelable, so back or an outside tap cannot close the dialog without an answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎使用本游戏。我们会按照《用户协议》和《隐私政策》收集和使用设备信息，"
                        + "用于账号登录、支付与安全保障。请您阅读并同意后继续。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.setPrefBoolean(activity, "user_empower", true);
                        callback.callback(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback(false);
                    }
                });
        // A null or empty privacyUrl leaves the dialog with two buttons.
        if (privacyUrl != null && !privacyUrl.equals("")) {
            builder.setNeutralButton("查看隐私政策", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileUtil.jumpTo(activity, FileUtil.JUMP_TYPE_URL, privacyUrl);
                    // Any AlertDialog button closes the dialog. After the policy opens, this call
                    // shows the dialog again, and the callback is still unanswered.
                    checkUserEmpower(activity, privacyUrl, callback);
                }
            });
        }
        builder.show();
    }

    /**
     * Below Android 10 the phone state (device id) and storage permissions are asked first, once
     * (LoginActivity page 10002, which ends in onResultPhoneStatePermissions); then the account
     * server's init.
     */
    public void init(Activity activity, LdInfo info, InitCallBack callback) {
        // Only gameId and appSecret are required. On failure the callback gets code 1 and no state
        // changes.
        if (info == null || info.gameId == null || info.gameId.equals("")
                || info.appSecret == null || info.appSecret.equals("")) {
            callback.callback(1, "初始化参数错误");
            return;
        }
        ldInfo = info;
        apiUrl = readApiUrl(activity);
        // Must come before requestInit, which posts through AccountApiImpl.
        AccountApiImpl.getInstance().setup(activity, info, apiUrl);
        UserPreference prefs = UserPreference.getDevicePreference();
        // Runs only below Android 10 and only once per install, because the flag is saved before
        // the page opens. Example: the first init on Android 9 opens page 10002, while any later
        // init, or any init on Android 10 and up, goes straight to requestInit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !prefs.getPrefBoolean(activity, "permission_asked", false)) {
            prefs.setPrefBoolean(activity, "permission_asked", true);
            pendingInitActivity = activity;
            pendingInitCallBack = callback;
            LoginActivity.launch(activity, 10002);
            return;
        }
        requestInit(activity, callback);
    }

    /**
     * The permission flow of init is over (whatever the answers); init goes on.
     */
    public void onResultPhoneStatePermissions() {
        // With no init pending, the call does nothing.
        if (pendingInitActivity != null) {
            Activity activity = pendingInitActivity;
            InitCallBack callback = pendingInitCallBack;
            // Cleared before requestInit, so a repeated call cannot start init twice.
            pendingInitActivity = null;
            pendingInitCallBack = null;
            requestInit(activity, callback);
        }
    }

    private void requestInit(final Activity activity, final InitCallBack callback) {
        // account/init sends an empty parameter map of its own.
        AccountApiImpl.getInstance().post(activity, "account/init", new java.util.TreeMap<String, String>(),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        // A failing answer reaches the game unchanged and leaves inited false.
                        if (code != 0) {
                            callback.callback(code, msg);
                            return;
                        }
                        // Order matters here. The config must be applied before isReportDisabled
                        // is read, and inited must be true before the callback so the game can
                        // open sign-in from it. refreshFloat then shows a ball the game asked for
                        // earlier.
                        SdkSetting.getInstance().applyConfig(activity, data);
                        ReportManager.getInstance().init(activity, ldInfo.gameId,
                                !SdkSetting.getInstance().isReportDisabled());
                        inited = true;
                        callback.callback(0, "初始化成功");
                        refreshFloat();
                        JSONObject update = data.optJSONObject("update");
                        // The update offer is skipped when the activity is finishing, since the
                        // dialog needs a live window.
                        if (update != null && !activity.isFinishing()) {
                            showUpdate(activity, update);
                        }
                    }
                });
    }

    /**
     * Returns null when the meta-data bundle or the key is missing, or when the package is not
     * found.
     */
    private static String readApiUrl(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return app.metaData == null ? null : app.metaData.getString("ld_sdk_api_url");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the sign-in pages; the result reaches the callback (also later ones: switch account,
     * logout).
     */
    public void showLoginView(Activity activity, LoginCallBack callback) {
        // Stored even before the readiness check, so this same callback gets the code 1 error with
        // an empty uid, timestamp and sign.
        loginCallBack = callback;
        if (!inited) {
            callback.callback(1, "", "", "", "SDK未初始化");
            return;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void onLoginSuccess(Session session) {
        if (loginCallBack != null) {
            // Code 0 carries the session's uid, timestamp and sign.
            loginCallBack.callback(0, session.uid, session.timestamp, session.sign, "登录成功");
        }
        refreshFloat();
    }

    public void onLogout(int code, Session session) {
        if (loginCallBack != null) {
            // Code 2 is reported as an account switch and any other code as a logout; the
            // timestamp and sign are empty.
            loginCallBack.callback(code, session.uid, "", "", code == 2 ? "切换账号" : "注销登录");
        }
    }

    public void enterGame(Activity activity, LdGameInfo info, final EntryCallback callback) {
        Session session = SdkSetting.getInstance().getSession();
        // Without a session from SdkSetting the callback gets code 1 and no request is sent.
        if (session == null) {
            callback.callback(1, "未登录");
            return;
        }
        // The role fields are added to the session's parameters; the server's code and message go
        // straight back.
        Map<String, String> params = AccountApiImpl.sessionParams(session);
        params.put("serverId", info.serverId);
        params.put("serverName", info.serverName);
        params.put("roleId", info.roleId);
        params.put("roleName", info.roleName);
        params.put("level", info.level);
        AccountApiImpl.getInstance().post(activity, "account/role/enter", params, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                callback.callback(code, msg);
            }
        });
    }

    /**
     * Opens the charge screen for the order. The Intent extras are the ChargeOrder fields:
     * uid, userName, gameName (game id), gameOrderId, amount, productId, productName, description,
     * serverId, roleId, channel, platformId (sub-channel), signKey (app secret), apiUrl (the LD
     * server), extraData (the game's order id).
     */
    public void showChargeView(Activity activity, LdPayInfo info, PayCallback callback) {
        Session session = SdkSetting.getInstance().getSession();
        // Without a session the callback gets code 1, an empty uid, the game's order id and the
        // current Unix time in seconds.
        if (session == null) {
            callback.callback(1, "", info.orderId, String.valueOf(System.currentTimeMillis() / 1000), "未登录");
            return;
        }
        // Replaces any earlier callback that was never answered.
        payCallback = callback;
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("uid", session.uid);
        intent.putExtra("userName", session.userName);
        intent.putExtra("gameName", ldInfo.gameId);
        intent.putExtra("gameOrderId", info.orderId);
        intent.putExtra("amount", info.amount);
        intent.putExtra("productId", info.productId);
        intent.putExtra("productName", info.productName);
        intent.putExtra("description", info.productDesc);
        intent.putExtra("serverId", info.serverId);
        intent.putExtra("roleId", info.roleId);
        intent.putExtra("channel", ldInfo.channel);
        intent.putExtra("platformId", ldInfo.sunChannel);
        intent.putExtra("signKey", ldInfo.appSecret);
        intent.putExtra("apiUrl", apiUrl);
        intent.putExtra("extraData", info.orderId);
        activity.startActivity(intent);
    }

    /**
     * The charge screen's result, passed once to the callback of showChargeView.
     */
    public void onPayResult(int code, String orderNo, String desc) {
        // Taken and cleared before the call, so a second result for the same charge finds nothing.
        // The timestamp is in whole seconds: 12345678 ms becomes "12345".
        PayCallback callback = payCallback;
        payCallback = null;
        if (callback != null) {
            Session session = SdkSetting.getInstance().getSession();
            callback.callback(code, session == null ? "" : session.uid, orderNo,
                    String.valueOf(System.currentTimeMillis() / 1000), desc);
        }
    }

    public void showExitView(Activity activity, final ExitCallBack callback) {
        // Exit reports code 0 and cancel reports code 1. The dialog stays cancelable, so closing
        // it with back calls neither.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinish(0, "退出游戏");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinish(1, "取消退出");
                    }
                })
                .show();
    }

    /**
     * Shows the float ball on the activity once the SDK is ready; a tap opens the user centre.
     */
    public void showFloatView(Activity activity) {
        // Moving to another activity detaches the ball from the old one; refreshFloat then builds
        // a new one for this activity.
        if (floatActivity != activity) {
            removeFloat();
        }
        floatActivity = activity;
        floatWanted = true;
        // If the SDK is not ready yet, the refreshFloat in requestInit shows the ball later.
        refreshFloat();
    }

    public void hideFlowView(Activity activity) {
        // The view stays attached but hidden; with floatWanted false, refreshFloat will not show
        // it again.
        floatWanted = false;
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * After release, showFloatView must be called again to bring the ball back.
     */
    public void DoRelease(Activity activity) {
        floatWanted = false;
        removeFloat();
        if (userCenter != null && userCenter.isShowing()) {
            userCenter.dismiss();
        }
        // Cleared even if it was not showing, so refreshFloat no longer sees an open user centre.
        userCenter = null;
        floatActivity = null;
    }

    private void refreshFloat() {
        final Activity activity = floatActivity;
        // The ball is shown only when it is wanted, the SDK is ready, and a live activity hosts
        // it.
        if (!floatWanted || !inited || activity == null || activity.isFinishing()) {
            return;
        }
        // Built once per attachment and reused until removeFloat clears it.
        if (floatBall == null) {
            TextView ball = new TextView(activity);
            ball.setText("LD");
            ball.setGravity(Gravity.CENTER);
            ball.setTextColor(0xFFFFFFFF);
            ball.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "ld_float_ball"));
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserCenter(activity);
                }
            });
            // A 44 dp square pinned to the start edge and vertically centred on the activity's
            // content FrameLayout.
            int size = FileUtil.dp2px(activity, 44);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ball, lp);
            floatBall = ball;
        }
        // Hidden while the user centre is open, visible otherwise.
        floatBall.setVisibility(userCenter != null && userCenter.isShowing() ? View.GONE : View.VISIBLE);
    }

    private void openUserCenter(Activity activity) {
        // The ball hides while the user centre is up. The dismiss listener then clears userCenter
        // and lets refreshFloat bring the ball back if it is still wanted.
        floatBall.setVisibility(View.GONE);
        userCenter = new UserCenterPopupWindow(activity, true, 0);
        userCenter.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                userCenter = null;
                refreshFloat();
            }
        });
    }

    private void removeFloat() {
        // Detached only if it has a parent; setting it to null makes the next refreshFloat build a
        // fresh view.
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        floatBall = null;
    }

    /**
     * Offers the update the init answer named ({"url", "version", "desc"}); the file is fetched by
     * UpdateDownloader and handed to the package installer.
     */
    private void showUpdate(final Activity activity, final JSONObject update) {
        // optString yields "" for a missing key, so a missing version leaves the title with just
        // its prefix.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.optString("version"))
                .setMessage(update.optString("desc"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LdToastUitl.ToastMessage(activity, "开始下载更新");
                        // Progress is ignored; a finished file goes to install and a failure to a
                        // toast.
                        UpdateDownloader.getInstance().startDownload(activity, update.optString("url"),
                                new UpdateDownloadListener() {
                                    @Override
                                    public void onProgress(long current, long total) {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        install(activity, file);
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        LdToastUitl.ToastMessage(activity, "更新下载失败：" + message);
                                    }
                                });
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void install(Activity activity, File apk) {
        try {
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for the app. Otherwise getUriForFile throws and the toast below is shown.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK is added as
            // well.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LdToastUitl.ToastMessage(activity, "无法安装更新");
        }
    }
}
