/*
 * Keeps an ordered list of popup views as a back stack whose last element is the top, and controls
 * which one is visible. addView registers views without showing them. showTopView and showNextView
 * hide every registered view and show only the top one, and when the list is empty they finish the
 * given activity. All state sits in static fields reached through getInstance, and clear empties
 * the list and drops the instance, so the next getInstance builds a fresh one.
 */
package com.zensavia.ui.view.tips;

import android.app.Activity;
import android.view.View;

import com.zensavia.sdk.utils.SdkLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗堆栈(回退)管理
 */
public class TipsViewStackManager {
    private static final String TAG = "TipsViewStackManager";

    private static TipsViewStackManager instance;
    /**
     * Static, so each construction replaces the list seen by every holder of the manager.
     * Insertion order defines the stack, with the last element on top.
     */
    private static List<View> uiStackList = null;

    /**
     * 单例
     */
    public synchronized static TipsViewStackManager getInstance() {
        if (instance == null) {
            instance = new TipsViewStackManager();
        }
        return instance;
    }

    private TipsViewStackManager() {
        uiStackList = new ArrayList<>();
    }

    /**
     * 新增补充view，并不作显示操作，防止重复添加相同的view
     */
    public void addView(View view) {
        if (view != null) {
            // A view that is already present keeps its position, so adding it again does not move
            // it to the top.
            if (!uiStackList.contains(view)) {
                uiStackList.add(view);
            }

            SdkLogUtils.i(TAG, "addView：" + view.getClass().getSimpleName());
            SdkLogUtils.i(TAG, "addView后的size：" + uiStackList.size());
        }
    }

    /**
     * 指定view显示在最上层顶部
     */
    public void showView(View view) {
        // Does not reorder the list: the shown view stays where it is, so a later showTopView may
        // show a different view.
        if (view != null && uiStackList.contains(view)) {
            SdkLogUtils.i(TAG, "showView：" + view.getClass().getSimpleName());
            hiddenAllView();
            visibleView(view);
        }
    }

    /**
     * 最上层显示的view，并不从管理器中删除；没有view时结束activity
     */
    public void showTopView(Activity activity) {
        SdkLogUtils.i(TAG, "showTopView");
        hiddenAllView();

        if (!uiStackList.isEmpty()) {
            View topView = uiStackList.get(uiStackList.size() - 1);
            visibleView(topView);
        } else {
            SdkLogUtils.i(TAG, "showTopView中结束activity");
            if (activity != null) activity.finish();
        }
    }

    /**
     * 删除顶部的view，最上层是之前次之的view
     */
    public void showNextView(Activity activity) {
        SdkLogUtils.i(TAG, "showNextView");
        // Example: with [A, B, C], C is removed and hidden, then A and B are hidden and B is
        // shown. With only [A], A is removed and showTopView finishes the activity.
        if (!uiStackList.isEmpty()) {
            View topView = uiStackList.get(uiStackList.size() - 1);
            removeView(topView);
            showTopView(activity);
        } else {
            SdkLogUtils.i(TAG, "showNextView中结束activity");
            if (activity != null) activity.finish();
        }
    }

    /**
     * 从管理器中删除view并隐藏
     */
    public void removeView(View view) {
        if (view != null && uiStackList.contains(view)) {
            SdkLogUtils.i(TAG, "removeView：" + view.getClass().getSimpleName());
            uiStackList.remove(view);
            SdkLogUtils.i(TAG, "removeView后的size：" + uiStackList.size());
            goneView(view);
        }
    }

    /**
     * 隐藏所有的view
     */
    public void hiddenAllView() {
        SdkLogUtils.i(TAG, "hiddenAllView");
        for (View view : uiStackList) {
            goneView(view);
        }
    }

    /**
     * view显示
     */
    public void visibleView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            SdkLogUtils.i(TAG, "visibleView：" + view.getClass().getSimpleName());
        }
    }

    /**
     * view隐藏
     */
    public void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            SdkLogUtils.i(TAG, "goneView：" + view.getClass().getSimpleName());
        }
    }

    /**
     * 是否只有最后一个
     */
    public boolean isLastView() {
        // True only for exactly one view; an empty stack gives false.
        return uiStackList.size() == 1;
    }

    /**
     * 清空所有view
     */
    public void clear() {
        uiStackList.clear();
        // Nulling the instance makes the next getInstance call construct a new manager, which
        // assigns a new list.
        instance = null;
        SdkLogUtils.i(TAG, "clear");
    }
}
