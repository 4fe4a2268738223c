/*
 * Installs a process-wide uncaught-exception handler that builds a crash report and hands it to an
 * optional listener. init reads the package's version name and package name into static fields,
 * stores the listener and replaces the default handler, so a later call to init replaces both.
 * With isCrashExit true, a crash is reported and the process is killed. Otherwise the app keeps
 * going: on the main thread the handler reports the crash and re-enters Looper.loop so messages
 * keep being handled, and on any other thread it reports and lets that thread end.
 */
package com.zensavia.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.zensavia.sdk.ZensaVia;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashUtils {
    private static final String TAG = "CrashInfoListener";
    /**
     * SimpleDateFormat is not thread-safe, so getCrashInfo locks on this shared instance, since
     * crashes may be reported from several threads.
     */
    @SuppressLint("SimpleDateFormat")
    private static final Format FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 崩溃回调类
     */
    private static OnCrashListener mOnCrashListener;
    /**
     * 版本名称
     */
    private static String versionName;
    /**
     * 包名
     */
    private static String packageName;

    private CrashUtils() {

    }

    /**
     * 初始化
     *
     * @param context 应用程序上下文
     */
    public static void init(final Context context) {
        init(context, false, null);
    }

    public static void init(final Context context, OnCrashListener onCrashListener) {
        init(context, false, onCrashListener);
    }


    public static void init(final Context context, boolean isCrashExit) {
        init(context, isCrashExit, null);
    }


    /**
     * If the package lookup fails, versionName and packageName keep their earlier values (null on
     * first use), and the report prints them as they are.
     */
    public static void init(final Context context, boolean isCrashExit, OnCrashListener onCrashListener) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                packageName = packageInfo.packageName;
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }

        mOnCrashListener = onCrashListener;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                //崩溃后回调并退出进程
                if (isCrashExit) {
                    // The report is made before exitApp so the listener sees the crash before the
                    // process is killed.
                    SdkLogUtils.openI(TAG, "child thread");
                    callbackCrash(context, ex);//回调上传记录日志 或者处理一些操作
                    exitApp();
                } else {
                    //主线程
                    if (thread == Looper.getMainLooper().getThread()) {
                        SdkLogUtils.openI(TAG, "main thread");
                        callbackCrash(context, ex);
                        // The exception has unwound the running loop, so a new Looper.loop resumes
                        // handling main-thread messages. Each later exception that escapes a
                        // message lands in the catch and the loop restarts, so this handler method
                        // never returns.
                        while (true) {
                            SdkLogUtils.openI(TAG, "main thread while");
                            try {
                                //该方法会阻塞，抛出异常后重新进入循环，使主线程继续运行
                                Looper.loop();
                                // Reached only if the looper quits, after which the while loop
                                // starts it again.
                                SdkLogUtils.openI(TAG, "main thread loop");
                            } catch (Exception e) {
                                SdkLogUtils.openI(TAG, "main thread loop exception");
                                //回调异常信息
                                callbackCrash(context, e);
                            }
                        }
                    } else {
                        SdkLogUtils.openI(TAG, "child thread");
                        // No recovery here: once the handler returns, the crashed worker thread
                        // ends while the rest of the process goes on.
                        callbackCrash(context, ex);
                    }
                }
            }
        });

    }

    /**
     * 退出当前活动
     */
    private static void exitApp() {
        //完成结束当前进程
        Process.killProcess(Process.myPid());
        //使用错误码使其退出
        System.exit(1);
    }

    /**
     * Builds a multi-line report of time, device, process, thread, package, OS and app and SDK
     * versions, followed by the full stack trace; the package and app version fields come from
     * what init stored.
     */
    private static String getCrashInfo(final Context context, final Throwable ex) {
        String crashTime;
        synchronized (FORMAT) {
            crashTime = FORMAT.format(new Date(System.currentTimeMillis()));
        }
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("******************** CrashLog Start ********************");
        String crashTimeStr = "\n#CRASH TIME：" + crashTime;
        String crashDeviceStr = "\n#CRASH DEVICE：" + Build.MANUFACTURER + " " + Build.MODEL;
        String crashProcessStr = "\n#CRASH PROCESS：" + SdkUtils.getAppProcessName(context);
        String crashThreadStr = "\n#CRASH THREAD：" + SdkUtils.getCurrentThreadName();
        String packageNameStr = "\n#PKG NAME：" + packageName;
        String androidVerStr = "\n#ANDROID VER：" + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
        String appVerStr = "\n#APP VER：" + versionName;
        String zensaViaVerStr = "\n#SDK VER：" + ZensaVia.getInstance().getSdkVersion();
        stringbuilder.append(crashTimeStr);
        stringbuilder.append(crashDeviceStr);
        stringbuilder.append(crashProcessStr);
        stringbuilder.append(crashThreadStr);
        stringbuilder.append(packageNameStr);
        stringbuilder.append(androidVerStr);
        stringbuilder.append(appVerStr);
        stringbuilder.append(zensaViaVerStr);
        stringbuilder.append("\n#CRASH INFO：").append(ThrowableUtils.getFullStackTrace(ex));
        stringbuilder.append("******************** CrashLog End ********************");
        return stringbuilder.toString();
    }


    private static void callbackCrash(Context context, Throwable ex) {
        // A null throwable produces no report and no listener call.
        if (ex != null) {
            String crashInfo = getCrashInfo(context, ex);
            SdkLogUtils.openE(TAG, " \n" + crashInfo);
            // The listener is optional; without one the report is only logged.
            if (mOnCrashListener != null) {
                mOnCrashListener.onCrash(crashInfo, ex);
            }
        }
    }

    /**
     * 崩溃回调
     */
    public interface OnCrashListener {

        /**
         * 崩溃处理
         *
         * @param crashInfo 崩溃信息
         * @param e         Throwable
         */
        void onCrash(String crashInfo, Throwable e);

    }


}
