/*
 * Shows an upgrade prompt built from an UpgradeInfoBean and handles getting and installing the APK
 * it describes. setupData fills in the texts, builds the target file name and hides cancel for
 * forced updates. Confirm calls beforeDownloadApk on mActivity, and downloadApk later queues a
 * handler message. That message either installs an already saved complete APK after an optional
 * MD5 check, or starts a download. Download callbacks move the buttons, progress bar and label
 * through the started, progress, success and failure states, and a finished download is checked
 * again after a delay before it is installed.
 */
package com.zensavia.ui.view.tips;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.bean.http.UpgradeInfoBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.listener.OnDownloadListener;
import com.prirarex.request.mode.DownloadInfo;
import com.prirarex.request.utils.CommonUtils;

import java.io.File;

import okhttp3.Call;

/**
 * 更新提示框UI
 */
public class DkTipsUpgradeView extends DkTipsBaseView implements View.OnClickListener {
    private final String TAG = "DkTipsUpgradeView";

    private TextView tv_title, tv_content, tv_cancel, tv_confirm, tv_progress;
    private ProgressBar pb_download;
    private View v_divider;

    /**
     * What code of the message that postHandler treats as "check the saved APK, then install or
     * download"; postHandler ignores any other what value.
     */
    private final int HANDLER_CODE_MD5_CHECK = 1;
    /**
     * The SDK's external storage folder with "download" appended directly to the returned string;
     * no separator is added here.
     */
    private final String folderPath = CommonHelper.getExternalStorageFolderPath(OtherConstants.FOLDER_NAME_DK)
            + "download";
    /**
     * setupData sets this to appName-versionName.apk, so app "Demo" with version "2.1" gives
     * "Demo-2.1.apk". setupData must run before any file check or download uses it.
     */
    private String fileName = "";
    private UpgradeInfoBean infoBean;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this view. downloadApk sends the existence and MD5 check through it instead of doing
     * the check inline.
     */
    private Handler postHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_MD5_CHECK: {
                    File apkFile = isExistsApkFile();
                    if (apkFile != null) {
                        installApkGo(apkFile);
                    } else {
                        // The buttons are enabled again before downloadApkGo so the dialog is not
                        // left disabled if it stops for lack of network. When the download does
                        // start, downloading(0) disables them again.
                        tv_confirm.setEnabled(true);
                        tv_cancel.setEnabled(true);
                        downloadApkGo();
                    }
                }
                break;
            }
        }
    };

    public DkTipsUpgradeView(Context context) {
        super(context);
        setupUI();
    }

    public DkTipsUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkTipsUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    private void setupUI() {
        // checkConfigParams comes from the base view. When it returns false nothing is inflated
        // and the view fields stay null, and every later method that touches them relies on this
        // check having passed.
        if (checkConfigParams()) {
            // The layout and ids are looked up by name at runtime through ResourcesUtils, not
            // through R constants.
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout",
                    "dk_sdk_include_upgrade"), this);
            tv_title = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_title"));
            tv_content = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_content"));
            tv_cancel = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_cancel"));
            tv_confirm = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_confirm"));
            pb_download = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "pb_download"));
            tv_progress = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_progress"));
            v_divider = findViewById(ResourcesUtils.getIdByName(mActivity, "id", "v_divider"));

            tv_cancel.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
            tv_content.setTextIsSelectable(true);
        }
    }

    /**
     * Must be called after construction and before downloadApk, because fileName and infoBean feed
     * every later file and download step. A null bean still replaces infoBean but leaves fileName
     * and the texts unchanged.
     */
    public void setupData(UpgradeInfoBean infoBean) {
        this.infoBean = infoBean;
        if (infoBean != null) {
            fileName = SdkUtils.getAppName(mActivity) + "-" + infoBean.versionName + ".apk";
            // Only isForce equal to 1 hides cancel and its divider; any other value leaves the
            // dialog dismissable.
            if (infoBean.isForce == 1) {//强制更新情况下
                tv_cancel.setVisibility(View.GONE);
                v_divider.setVisibility(View.GONE);
            }
            tv_content.setText(infoBean.versionContent);
            tv_title.setText("发现新版本" + infoBean.versionName);

            //检查app安装包是否存在
            if (isExistsApkFile() != null) {
                // The label changes only when the file exists and is judged a complete APK; the
                // MD5 is not compared until installApkGo.
                tv_confirm.setText("去安装");
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Cancel calls showNextView on viewStackManager. In TipsViewStackManager that removes the
        // top view, then shows the next one or finishes the activity.
        if (v.getId() == tv_cancel.getId()) {//取消
            viewStackManager.showNextView(mActivity);
        } else if (v.getId() == tv_confirm.getId()) {//确定
            // Fast repeated taps are dropped, and without upgrade info nothing happens. No
            // download starts here; the step is left to the activity's beforeDownloadApk.
            if (!CommonHelper.isFastDoubleClick()) {
                if (infoBean != null) {
                    mActivity.beforeDownloadApk();
                }
            }
        }
    }

    /**
     * Disables both buttons and queues the check message instead of checking the file inline. The
     * work then runs on postHandler's looper after this call returns.
     */
    public void downloadApk() {
        tv_confirm.setEnabled(false);
        tv_cancel.setEnabled(false);

        //通过Handler检查APK文件是否存在并校验md5值
        Message message = Message.obtain();
        message.what = HANDLER_CODE_MD5_CHECK;
        postHandler.sendMessage(message);
    }

    /**
     * 有存在的apk文件，校验md5后直接安装，校验失败则重新下载
     */
    private void installApkGo(File apkFile) {
        // An empty expected MD5 skips verification. Otherwise the saved file's MD5 must match it,
        // and differences in hex letter case don't count as a mismatch.
        if (TextUtils.isEmpty(infoBean.fileMd5) || infoBean.fileMd5.equalsIgnoreCase(CommonUtils
                .getFileMD5(apkFile))) {
            SdkLogUtils.i(TAG, "APK文件已存在，直接去安装");
            tv_confirm.setEnabled(true);
            tv_cancel.setEnabled(true);
            installApk(apkFile);
        } else {//APK文件已存在，MD5值校验失败
            SdkLogUtils.i(TAG, "APK文件已存在，MD5值校验失败");
            tv_confirm.setEnabled(true);
            tv_cancel.setEnabled(true);
            // The mismatching file is not deleted here. The download targets the same path and
            // passes the file's current length as the breakpoint offset.
            downloadApkGo();
        }
    }

    /**
     * 下载最新的安装包
     */
    private void downloadApkGo() {
        // Downloads only when external storage is mounted; otherwise downloadFail reports the
        // reason and resets the buttons to retry.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //手机安装目录检查是否存在
            File fileFolder = new File(folderPath);
            if (!fileFolder.exists())
                fileFolder.mkdirs();

            //真正开始下载文件
            File file = new File(folderPath, fileName);
            // Without network only a toast is shown, and the buttons stay enabled as the caller
            // left them, so the user can tap again.
            if (CommonHelper.isNetWorkConneted(mActivity)) {
                downloadRequest(mActivity, infoBean.downloadUrl, infoBean.fileMd5, file, infoBean
                        .isBreakpoint);
            } else {
                SdkLogUtils.i(TAG, "下载失败： 网络连接错误");
                ToastHelper.s(ToastHelper.TOAST_NETWORK_ERROR);
            }
        } else {
            SdkLogUtils.i(TAG, "下载失败： SD卡未正常挂载");
            downloadFail("SD卡未正常挂载");
        }
    }

    /**
     * 下载新版本安装包
     */
    private void downloadRequest(Activity activity, String url, String fileMd5, final File file, boolean
            isBreakpoint) {
        // Progress 0 puts the dialog into its started state: a toast, both buttons disabled and
        // confirm labelled as downloading.
        downloading(0);

        // Retries twice and hands the expected MD5 to the request library. It passes the file's
        // current length as the breakpoint start, together with isBreakpoint.
        OkHttpRequest.download(activity)
                .url(url)
                .retry(2)
                .file(file)
                .md5(fileMd5)
                .breakpoint(file.length(), isBreakpoint)
                .start(new OnDownloadListener() {
                    @Override
                    public void onProgress(DownloadInfo downloadInfo) {
                        // Zero is skipped because downloading treats 0 as the start state, not as
                        // a percentage.
                        if (downloadInfo.getDownloadProgress() > 0) {
                            SdkLogUtils.i(TAG, "下载中：" + downloadInfo.getDownloadProgress());
                            downloading(downloadInfo.getDownloadProgress());
                        }
                    }

                    @Override
                    public void onComplete(final DownloadInfo downloadInfo) {
                        if (downloadInfo.isFinish()) {
                            SdkLogUtils.i(TAG, "下载完成：" + downloadInfo.getDownloadProgress());
                            downloading(downloadInfo.getDownloadProgress());

                            // After a 1000 ms delay the finished file must exist and pass
                            // isCompleteApkFile before the success state and installation.
                            // Otherwise this listener's own onError reports the missing file,
                            // which resets the dialog through downloadFail.
                            SdkHandlerUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadInfo.getFile() != null && downloadInfo.getFile().exists() && CommonHelper.isCompleteApkFile(activity, downloadInfo.getFile().getPath())) {
                                        SdkLogUtils.i(TAG, "真正下载完成，开始安装APK文件");
                                        downloadSuccess();
                                        installApk(downloadInfo.getFile());
                                    } else {
                                        onError(downloadInfo, new Exception("安装包文件不存在"));
                                    }
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onError(DownloadInfo downloadInfo, Exception e) {
                        SdkLogUtils.i(TAG, "下载失败：" + e.getMessage());
                        downloadFail(e.getMessage());
                    }

                    @Override
                    public void onStart(Call call) {
                        SdkLogUtils.i(TAG, "下载开始");
                    }

                    @Override
                    public void onEnd(Call call) {
                        SdkLogUtils.i(TAG, "下载结束");
                    }
                });
    }

    /**
     * 本次版本的APK文件是否存在
     */
    private File isExistsApkFile() {
        // Returns the expected file only when it exists and CommonHelper judges it a complete APK;
        // in every other case it returns null.
        File apkFile = new File(folderPath, fileName);
        if (apkFile.exists()) {
            if (CommonHelper.isCompleteApkFile(mActivity, apkFile.getPath())) {
                return apkFile;
            }
        }
        return null;
    }

    /**
     * 下载成功，即将开始安装
     */
    private void downloadSuccess() {
        // Leaves the dialog ready for a manual install: buttons enabled, confirm relabelled to
        // install, and the bar and label set to 100%.
        ToastHelper.s(ToastHelper.TOAST_DOWNLOAD_APK_SUCCESS);
        tv_confirm.setEnabled(true);
        tv_confirm.setText("去安装");
        tv_cancel.setEnabled(true);
        pb_download.setProgress(100);
        tv_progress.setText("下载进度100%");
    }

    /**
     * 下载失败
     */
    private void downloadFail(String errorMsg) {
        // Appends errorMsg to the toast as the reason, clears the bar and label, and relabels
        // confirm so the user can retry.
        ToastHelper.s(ToastHelper.TOAST_DOWNLOAD_APK_FAIL + "\n失败原因：" + errorMsg);
        tv_confirm.setEnabled(true);
        tv_confirm.setText("重新下载");
        tv_cancel.setEnabled(true);
        pb_download.setProgress(0);
        tv_progress.setText("");
    }

    /**
     * 下载中
     */
    private void downloading(int downloadProgress) {
        // Positive values are percentages shown on the bar and label, so 42 gives "下载进度42%". Zero
        // or less is treated as the start of a download.
        if (downloadProgress > 0) {
            pb_download.setProgress(downloadProgress);
            tv_progress.setText("下载进度" + downloadProgress + "%");
        } else {
            ToastHelper.s(ToastHelper.TOAST_DOWNLOADING_APK);
            tv_confirm.setEnabled(false);
            tv_confirm.setText("下载中");
            tv_cancel.setEnabled(false);
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk(File apkFile) {
        CommonHelper.installApp(mActivity, apkFile, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops any queued check message so the handler does not act on a dialog that is no longer
        // attached.
        postHandler.removeCallbacksAndMessages(null);
    }
}
