/*
 * Collects static helpers for the SDK UI: a shared click throttle, URL query building, a launch
 * counter and a first-login flag kept through SpHelper, eid file writing, and wrappers that open
 * other apps, settings, file pickers and installers. Most launchers go through the private
 * startActivity, which turns a null activity or a thrown exception into false, so callers can show
 * a toast instead of crashing. The only mutable state is lastClickTime, guarded by the class lock.
 * saveBitmapToAlbum is the one method that moves work to a background pool and back to the UI
 * thread.
 */
package com.zensavia.ui.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkThreadPoolUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.impl.SaveBitmapToAlbumImpl;

import java.io.File;
import java.util.Map;

/**
 * SDK 界面层的通用方法
 */
public class CommonHelper {
    private static final String TAG = "CommonHelper";

    /**
     * 两次点击的最小间隔
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * -1 means no click has been recorded yet, so the first call is never treated as fast;
     * elapsedRealtime is never negative.
     */
    private static long lastClickTime = -1;

    /**
     * eid 文件名（应用私有目录）
     */
    private static final String EID_FILE_NAME = "dk_sdk_eid";

    /**
     * 是否快速重复点击（距上次不到 500ms）
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // changing the device clock cannot block or unblock clicks.
        long now = SystemClock.elapsedRealtime();
        // The timestamp moves only on an accepted click. With clicks at 1000, 1300 and 1600 ms,
        // the first is accepted, the second is rejected (300 < 500), and the third is accepted
        // because it is measured against 1000, not 1300. Every caller shares this one timestamp,
        // so taps on two different buttons within 500 ms also count as a double click.
        if (lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 异常的描述
     */
    public static String getExceptionMsg(Exception e) {
        if (e == null) {
            return "";
        }
        // Falls back to toString, which starts with the class name, when the message is null or
        // empty, as with an exception created without a message.
        return TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
    }

    /**
     * 参数拼成 "?k1=v1&k2=v2"（值已 URL 编码）；无参数时返回 ""
     */
    public static String getUrlObjectParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The builder is empty only before the first pair, so the first key gets ? and every
            // later key gets &. Pairs follow the map's iteration order, for example insertion
            // order for a LinkedHashMap.
            sb.append(sb.length() == 0 ? "?" : "&");
            sb.append(SdkUtils.urlEncode(entry.getKey())).append("=")
                    .append(SdkUtils.urlEncode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 启动次数加一并返回新的次数
     */
    public static int startupOpenCount() {
        // With nothing stored yet, the default 0 gives 1. Each call adds one, so the stored number
        // counts calls, not distinct launches.
        int count = SpHelper.getInteger("STARTUP_OPEN_COUNT", 0) + 1;
        SpHelper.putInteger("STARTUP_OPEN_COUNT", count);
        return count;
    }

    /**
     * 记录第一次登录成功的时间（只记录一次）
     */
    public static void setFistLoginTime() {
        // FIRST_LOGIN_STATUS works as a one-time flag: once it is 1, later calls leave
        // FIRST_LOGIN_TIME untouched. The time stored is wall-clock milliseconds since the epoch.
        if (SpHelper.getInteger("FIRST_LOGIN_STATUS", 0) != 1) {
            SpHelper.putLong("FIRST_LOGIN_TIME", System.currentTimeMillis());
            SpHelper.putInteger("FIRST_LOGIN_STATUS", 1);
        }
    }

    /**
     * 把服务器下发的设备标记 eid 写入应用私有目录的文件
     */
    public static void createEidFile(Context context, String eid) {
        if (context == null || TextUtils.isEmpty(eid)) {
            return;
        }
        // getFilesDir is private to the app and is removed with it. The write result is only
        // logged, so a failed write is silent to callers.
        File file = new File(context.getFilesDir(), EID_FILE_NAME);
        boolean result = SdkUtils.writeStringToFile(file, eid);
        SdkLogUtils.i(TAG, "createEidFile " + file + " " + result);
    }

    /**
     * SDK 初始化失败提示框（带错误码和客服联系方式）
     */
    public static void showInitFailDialog(Activity activity, int errorCode) {
        // A contact saved under CONTACT_INFO takes priority. Otherwise the built-in
        // SDK_HELP_CONTACT is used, and if that is also empty the check below leaves out the
        // contact line.
        String contact = SpHelper.getString("CONTACT_INFO", "");
        if (TextUtils.isEmpty(contact)) {
            contact = SdkConstants.SDK_HELP_CONTACT;
        }
        StringBuilder content = new StringBuilder();
        content.append("SDK初始化失败，请检查网络后重启游戏（错误码：").append(errorCode).append("）");
        if (!TextUtils.isEmpty(contact)) {
            content.append("\n如有疑问请联系客服：").append(contact);
        }
        DialogHelper.showInitErrorDialog(activity, content.toString());
    }

    /**
     * 网络是否可用
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetWorkConneted(Context context) {
        try {
            // Any exception, including one from a null context, is logged and reported as no
            // network. A null manager or no active network also gives false.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present, and
            // the catch turns that into false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开 QQ 与某个号码聊天
     */
    public static void openQQ(Activity activity, String qq) {
        // The number is inserted into the URI without encoding. When no app handles the scheme,
        // startActivity returns false and the user is told QQ is not installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        if (!startActivity(activity, intent)) {
            ToastHelper.s(ToastHelper.TOAST_INSTALL_QQ_UN);
        }
    }

    /**
     * 打开 QQ 加群（key 为群的 key）
     */
    public static void openQQGroup(Activity activity, String key) {
        // The key is appended as-is to the end of the URI. As with openQQ, a failed launch shows
        // the QQ-not-installed toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        if (!startActivity(activity, intent)) {
            ToastHelper.s(ToastHelper.TOAST_INSTALL_QQ_UN);
        }
    }

    /**
     * 打开拨号界面
     */
    public static void callDial(Activity activity, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (!startActivity(activity, intent)) {
            ToastHelper.s(ToastHelper.TOAST_INSTALL_PHONE_UN);
        }
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyText(Activity activity, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // A null activity or a missing service throws inside the try and is only logged. The
            // success toast appears only after setPrimaryClip returns.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastHelper.s(ToastHelper.TOAST_COPY_SUCCESS);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 用外部浏览器（或能处理该地址的应用）打开
     *
     * @param isShowFailToast 没有应用能打开时是否提示
     */
    public static void openBrowser(Activity activity, String url, boolean isShowFailToast) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits matches to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The toast shows only when the launch failed and the caller asked for it. A null activity
        // or empty url returned earlier, with no toast.
        if (!startActivity(activity, intent) && isShowFailToast) {
            ToastHelper.s(ToastHelper.TOAST_OPEN_WEB_FAIL);
        }
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void launchAppDetailsSettings(Activity activity) {
        // activity must be non-null, because its package name is read before startActivity's null
        // check.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        startActivity(activity, intent);
    }

    /**
     * 打开系统文件选择器，结果回到 onActivityResult(requestCode)
     */
    public static void openSystemFileSelector(Activity activity, String acceptType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty type offers files of any MIME type.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        try {
            // The chosen file is delivered to the activity's onActivityResult with this
            // requestCode; a launch failure is only logged, so no result comes back.
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 外部存储下的目录路径（以 / 结尾）
     */
    @SuppressWarnings("deprecation")
    public static String getExternalStorageFolderPath(String folderName) {
        // For example, folderName "logs" gives <external storage root>/logs/. The folder is not
        // created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + folderName + File.separator;
    }

    /**
     * 是否为能解析的完整安装包
     */
    public static boolean isCompleteApkFile(Context context, String filePath) {
        try {
            // A truncated or corrupt file cannot be parsed, so getPackageArchiveInfo returns null
            // and the file counts as incomplete.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * 安装 APK
     *
     * @param isExitApp 打开安装界面后是否退出应用
     */
    public static void installApp(Activity activity, File apkFile, boolean isExitApp) {
        if (activity == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer run in its own task, apart from this app, which may exit
            // right after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // The app exits only after startActivity returned without throwing; if the launch
            // fails, the catch skips the exit.
            if (isExitApp) {
                SdkAppManagerUtils.getAppManager().exitApp();
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 把界面截图保存到系统相册（在后台线程保存，成功后在主线程回调）
     */
    public static void saveBitmapToAlbum(final Activity activity, final View view, final String title, final SaveBitmapToAlbumImpl impl) {
        // A view that has not been laid out has zero size and cannot be captured, so the method
        // does nothing and the callback never fires.
        if (activity == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        final Bitmap bitmap;
        try {
            // The view is drawn into the bitmap on the calling thread, which must be the thread
            // that owns the view; only the MediaStore insert moves to the pool.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
            return;
        }
        SdkThreadPoolUtils.executeFixPool(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // The current time is appended to the display name, so title "share" becomes
                    // share_<millis> and repeated saves get different names; title also serves as
                    // the description.
                    String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                            title + "_" + System.currentTimeMillis(), title);
                    SdkLogUtils.i(TAG, "saveBitmapToAlbum " + uri);
                    // insertImage returns null when it fails, so impl hears only about success.
                    // Failures are only logged.
                    if (!TextUtils.isEmpty(uri) && impl != null) {
                        SdkHandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                impl.onSuccess();
                            }
                        });
                    }
                } catch (Exception e) {
                    SdkLogUtils.printStackTrace(e);
                }
            }
        });
    }

    /**
     * 打印进程信息
     */
    public static void printProcessInfo(Context context, String from) {
        SdkLogUtils.i(TAG, from + " process：" + SdkUtils.getAppProcessName(context) + " pid：" + android.os.Process.myPid());
    }

    /**
     * 打印线程信息
     */
    public static void printThreadInfo(String from) {
        SdkLogUtils.i(TAG, from + " thread：" + SdkUtils.getCurrentThreadName() + " main：" + SdkUtils.getMainThreadName());
    }

    /**
     * Returns true only when startActivity returned normally. A null activity or any exception,
     * such as ActivityNotFoundException when no app matches the intent, gives false after logging.
     */
    private static boolean startActivity(Activity activity, Intent intent) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
            return false;
        }
    }
}
