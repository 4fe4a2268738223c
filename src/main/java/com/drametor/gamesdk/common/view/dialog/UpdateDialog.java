/*
 * Shows an update message in a code-built, non-cancelable dialog. When install is pressed, it
 * opens the system package installer on the APK path passed to show. The file is shared through a
 * FileProvider whose authority is the package name plus .fileprovider, so the app manifest must
 * declare such a provider covering the APK's folder. Any failure is logged and shown as a toast,
 * and the dialog stays open either way.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;

import java.io.File;

/**
 * 更新提示: 显示更新说明, 点"立即安装"安装已下载的安装包
 */
public class UpdateDialog extends BaseDialog {

    private final Activity mActivity;
    private final TextView mTvMsg;
    private String mApkPath;

    public UpdateDialog(Context context, Activity activity) {
        // The dialog style is looked up by name, and a missing style gives id 0 and the default
        // dialog theme.
        super(context, MappingDerUtil.getResource(context, "style", "yw_common_dialog"));
        this.mActivity = activity;
        int pad = DensityUtil.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("版本更新");
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        mTvMsg = new TextView(context);
        mTvMsg.setTextColor(0xFF333333);
        Button install = new Button(context);
        install.setText("立即安装");
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
        root.addView(title);
        root.addView(mTvMsg);
        root.addView(install);
        setContentView(root);
        // Back press cannot close it, and the install handler never dismisses it.
        setCancelable(false);
    }

    public void show(String apkPath, String msg) {
        // The path is kept for the button handler. Pressing install with no path set makes new
        // File throw, which the catch turns into the failure toast.
        this.mApkPath = apkPath;
        mTvMsg.setText(msg);
        show();
    }

    private void install() {
        try {
            File file = new File(mApkPath);
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK starts the
            // installer in its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("安装失败: %s", e.getMessage());
            ToastUtil.show(mActivity, "安装失败");
        }
    }
}
