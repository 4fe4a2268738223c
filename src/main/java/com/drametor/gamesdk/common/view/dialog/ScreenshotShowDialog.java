/*
 * Code-built dialog that shows a fixed hint and a newly created account's name and password, then
 * waits for the enter button. Pressing it dismisses the dialog, removes it from DialogManagePool
 * and only then runs the callback from the latest show call.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.DialogManagePool;

/**
 * 一键注册后展示账号密码, 提示玩家截图保存; "进入游戏"继续登录
 */
public class ScreenshotShowDialog extends BaseDialog {

    private final TextView mTvMsg;
    private final TextView mTvAccount;
    private ViewOnClickCallback mCallback;

    public ScreenshotShowDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        // 16 dp of padding, converted for the screen density.
        int pad = DensityUtil.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        mTvMsg = new TextView(context);
        mTvMsg.setTextColor(0xFF888888);
        mTvMsg.setGravity(Gravity.CENTER);
        mTvAccount = new TextView(context);
        mTvAccount.setTextColor(0xFF333333);
        Button enter = new Button(context);
        enter.setText("进入游戏");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is removed from the pool before the callback runs, so work started by
                // the callback no longer finds this dialog there.
                DialogManagePool.getInstance().remove(ScreenshotShowDialog.this);
                if (mCallback != null) {
                    mCallback.onClick();
                }
            }
        });
        root.addView(mTvMsg);
        root.addView(mTvAccount);
        root.addView(enter);
        setContentView(root);
        // Not cancelable, so back press and outside touches do not close it. In this class, only
        // the button dismisses it.
        setCancelable(false);
    }

    public void show(LoginResult result, String msg, String name, String password, ViewOnClickCallback callback) {
        // Each show replaces the callback, so only the most recent one runs.
        this.mCallback = callback;
        mTvMsg.setText("请截图保存您的账号密码");
        // The name and password are joined as given, so a null prints as null.
        mTvAccount.setText("账号: " + name + "\n密码: " + password);
        show();
    }
}
