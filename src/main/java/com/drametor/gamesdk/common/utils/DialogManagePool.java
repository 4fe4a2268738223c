/*
 * Keeps a singleton pool of open dialogs keyed by class simple name, and lets only one of them be
 * visible at a time. add and remove update the map and then call checkShow, which walks the
 * priority list set by setKey. checkShow reshows the first pooled dialog it finds and
 * pre-dismisses the rest. The loading and update dialogs are also held in their own fields.
 * Loading show and dismiss are posted to the main looper, and destroy dismisses everything and
 * empties the pool.
 */
package com.drametor.gamesdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.view.dialog.LoadingDialog;
import com.drametor.gamesdk.common.view.dialog.UpdateDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DialogManagePool {
    private static volatile DialogManagePool sInstance = null;
    /**
     * Starts as an empty array, so checkShow does nothing until setKey supplies the priority
     * order.
     */
    private String[] mKey = new String[]{};
    /**
     * Holds one entry per dialog class, because the key is getSimpleName. A second instance of the
     * same class replaces the first in the map, and the first is not dismissed.
     */
    private Map<String, BaseDialog> mDialogPool;
    private LoadingDialog mLoadingDialog;
    private UpdateDialog mUpdateDialog;

    private DialogManagePool() {
        mDialogPool = new HashMap<>();
    }

    /**
     * Double-checked locking. The volatile field makes other threads see a fully built instance
     * once it is set.
     */
    public static DialogManagePool getInstance() {
        if (sInstance == null) {
            synchronized (DialogManagePool.class) {
                if (sInstance == null) {
                    sInstance = new DialogManagePool();
                }
            }
        }
        return sInstance;
    }

    /**
     * Array order is priority order, and each entry must equal a dialog's class simple name.
     * Pooled dialogs whose name is not listed are never reshown or pre-dismissed by checkShow.
     */
    public void setKey(String[] keys) {
        this.mKey = keys;
    }

    public void add(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (mDialogPool.containsKey(dialog.getClass().getSimpleName())) {
            mDialogPool.remove(dialog.getClass().getSimpleName());
        }
        mDialogPool.put(dialog.getClass().getSimpleName(), dialog);
        checkShow();
    }

    public void remove(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (mDialogPool.containsKey(dialog.getClass().getSimpleName())) {
            mDialogPool.remove(dialog.getClass().getSimpleName());
            // checkShow runs only when an entry was actually removed, so removing an unknown
            // dialog changes no visibility.
            checkShow();
        }
    }

    public void destroy() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // iterator.remove deletes entries during the walk without a
        // ConcurrentModificationException. Entries whose value is null are skipped and stay in the
        // map.
        Iterator<String> iterator = mDialogPool.keySet().iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            BaseDialog baseDialog = mDialogPool.get(s);
            if (baseDialog != null) {
                baseDialog.dismiss();
                iterator.remove();
            }
        }
    }

    /**
     * Example: keys {"A","B","C"} with only B and C pooled. A is skipped, B gets reShow, and C
     * gets preDismiss.
     */
    public void checkShow() {
        boolean hasVisibility = false;
        for (String key : mKey) {
            if (mDialogPool.containsKey(key)) {
                BaseDialog dialog = mDialogPool.get(key);
                // A null value does not claim the visible slot, so the next pooled key in order
                // can take it.
                if (dialog == null) continue;
                if (!hasVisibility) {
                    hasVisibility = true;
                    dialog.reShow();
                } else {
                    dialog.preDismiss();
                }
            }
        }
    }

    /**
     * The dialog is shown before it is added. If a higher-priority dialog is already pooled,
     * checkShow pre-dismisses it at once. A previous update dialog held in the field is replaced
     * without being dismissed.
     */
    public void showUpdateDialog(Activity activity, String path, String msg) {
        mUpdateDialog = new UpdateDialog(activity, activity);
        mUpdateDialog.show(path, msg);
        add(mUpdateDialog);
    }

    /**
     * Posting to the main looper lets callers on any thread request the dialog. An exception
     * inside the posted run is printed and not passed on, and the empty message makes the default
     * text show.
     */
    public void showLoadingDialog(final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showLoadingDialog(activity, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showLoadingDialog(Activity activity, String msg) {
        // Created for the asking activity and reused while the same activity asks again, so it
        // never shows on the window of an earlier activity.
        if (mLoadingDialog == null || mLoadingDialog.getOwnerActivity() != activity) {
            mLoadingDialog = new LoadingDialog.Builder().setMessage("加载中...").setCancelable(false).setCancelOutside(false).create(activity, MappingDerUtil.getResource(activity, "layout", "yw_round_dialog_layout"));
            mLoadingDialog.setOwnerActivity(activity);
        }
        // A null or empty message shows the default loading text.
        mLoadingDialog.show(!TextUtils.isEmpty(msg) ? msg : "加载中...");
    }

    /**
     * mLoadingDialog is read when the Runnable runs, not when it is posted, so a dialog created in
     * between is the one dismissed. The instance stays in the field so the next show can reuse it.
     */
    public void dismissLoadingDialog() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
