/*
 * Keeps two lists of login-module views: a stack of pages pushed by addView or showView, and a
 * list of resident views that are hidden with GONE whenever a page is pushed. Going back pops
 * entries from the top of the stack and shows the new top. When one or no entry is left,
 * removeTopView and showTopView finish the given Activity instead. The lists are static but
 * created only in the private constructor, so every caller goes through getInstance. clear()
 * empties both lists and drops the singleton.
 */
package com.zensavia.ui.view.login;

import android.app.Activity;
import android.view.View;

import com.zensavia.sdk.utils.SdkLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理整个登录模块各个页面的
 */
public class ViewStackManager {
    private static final String TAG = "ViewStackManager";
    /**
     * 后续增加的View加到此List
     */
    private static List<View> uiStackList = null;

    /**
     * 需要常驻的View加到此List
     */
    private static List<View> backupViewUiList = null;

    private static ViewStackManager instance;

    public static synchronized ViewStackManager getInstance() {
        if (instance == null) {
            instance = new ViewStackManager();
        }
        return instance;
    }

    /**
     * The static lists exist only once this runs, so after clear() the next getInstance builds a
     * new manager with fresh empty lists.
     */
    private ViewStackManager() {
        backupViewUiList = new ArrayList<>();
        uiStackList = new ArrayList<>();
    }

    /**
     * 将视图添加至常驻List
     *
     * @param view
     */
    public void addBackupView(View view) {
        if (view != null) {
            // There is no duplicate check, so adding the same view twice leaves two entries.
            backupViewUiList.add(view);
            SdkLogUtils.i(TAG, "addBackupView：" + view.getClass().getSimpleName());
            SdkLogUtils.i(TAG, "addBackupView后的size：" + backupViewUiList.size());
        }
    }

    /**
     * 入栈一个View并只显示该View。
     *
     * @param view
     */
    public void addView(View view) {
        if (view != null) {
            uiStackList.add(view);
            // Only resident views are hidden here; earlier stack entries that are not resident
            // keep their current visibility.
            hiddenAllView();
            visibleView(view);

            SdkLogUtils.i(TAG, "addView：" + view.getClass().getSimpleName());
            SdkLogUtils.i(TAG, "addView后的size：" + uiStackList.size());
        }
    }

    public View getViewByClass(Class clazz) {
        if (clazz != null) {
            for (View view : backupViewUiList) {
                // Matches by simple class name, so the first resident view whose class has the
                // same simple name wins, even across packages. Returns null for a null class or
                // when nothing matches.
                if (view.getClass().getSimpleName().equals(clazz.getSimpleName())) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 显示当前页面，方式是通过不断removeView來达到显示
     *
     * @param view
     */
    public void showView(View view) {
        if (view != null) {
            int viewIndex = uiStackList.indexOf(view);
            if (viewIndex >= 0) {
                SdkLogUtils.i(TAG, "showView：" + view.getClass().getSimpleName());
                // Pops from the top down to just above viewIndex. For example, with stack [A, B,
                // C], showView(A) removes C and then B, leaving [A]. Counting downward keeps the
                // lower indices valid while the list shrinks.
                for (int i = uiStackList.size() - 1; i > viewIndex; i--) {
                    removeView(uiStackList.get(i));
                }
                visibleView(view);

            } else {//如果在集合里面没找到需要显示的这个view,则需要入栈
                SdkLogUtils.i(TAG, "showView中addView：" + view.getClass().getSimpleName());
                addView(view);
            }
        }
    }

    /**
     * 移除栈顶视图并显示新的栈顶；栈中只剩一个视图时结束activity
     */
    public void removeTopView(Activity activity) {
        // With two or more entries, the top is popped and the new top is shown. With one or none,
        // the stack is left unchanged and the activity is finished.
        if (uiStackList.size() > 1) {
            View view = uiStackList.get(uiStackList.size() - 1);
            SdkLogUtils.i(TAG, "removeTopView：" + view.getClass().getSimpleName());
            removeView(view);
            showTopView(activity);
        } else {//当栈里面只有一个界面的时候，或者没有界面
            SdkLogUtils.i(TAG, "removeTopView中结束activity");
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 显示栈顶的View；栈为空时结束activity
     */
    public void showTopView(Activity activity) {
        hiddenAllView();
        if (!uiStackList.isEmpty()) {
            View view = uiStackList.get(uiStackList.size() - 1);
            SdkLogUtils.i(TAG, "showTopView：" + view.getClass().getSimpleName());
            visibleView(view);
        } else {
            SdkLogUtils.i(TAG, "showTopView中结束activity");
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 将视图从栈中移除并隐藏
     *
     * @param view
     */
    public void removeView(View view) {
        if (view != null) {
            SdkLogUtils.i(TAG, "removeView：" + view.getClass().getSimpleName());
            SdkLogUtils.i(TAG, "removeView后的size：" + uiStackList.size());
            // List.remove drops only the first occurrence, and the view is set GONE whether or not
            // it was in the stack.
            uiStackList.remove(view);
            goneView(view);
        }
    }

    /**
     * 隐藏所有常驻的视图（仅改变View属性状态，未从栈中移除View）
     */
    public void hiddenAllView() {
        for (View view : backupViewUiList) {
            goneView(view);
        }
        SdkLogUtils.i(TAG, "hiddenAllView");
    }

    /**
     * 显示视图，仅改变view的可见性
     *
     * @param view
     */
    public void visibleView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            SdkLogUtils.i(TAG, "visibleView：" + view.getClass().getSimpleName());
        }
    }

    public void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            SdkLogUtils.i(TAG, "goneView：" + view.getClass().getSimpleName());
        }
    }


    /**
     * 返回栈中是否只剩唯一的一个View
     *
     * @return true 只有一个，false 不是只有一个
     */
    public boolean isLastView() {
        if (uiStackList.size() == 1)
            return true;
        return false;
    }

    /**
     * 清空所有的List集合中的对象，避免内存泄漏
     */
    public void clear() {
        uiStackList.clear();
        backupViewUiList.clear();
        instance = null;
        SdkLogUtils.i(TAG, "clear");
    }
}
