/*
 * Shows a draggable floating ball and a bottom "drag here to hide" strip as two separate windows
 * over the activity, both added through the WindowManager. showFloat inflates the views on first
 * use, or re-adds views kept after hiddenFloat, then snaps the ball to the left or right edge.
 * Dragging moves the ball and shows the strip; on release the ball moves to the nearer side and,
 * 3000 ms later, a Handler message swaps in the edge image and closes the item row. Dropping it on
 * the strip removes everything. Taps either toggle the user center/identity row or open a web
 * page.
 */
package com.zensavia.ui.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.ScreenUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.activity.DkWebCenterActivity;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;

public class FloatView implements IFloatView {
    public static final String TAG = "FloatView";
    /**
     * Message code for the delayed edge refresh; handleMessage only acts on this code.
     */
    private final int mHandlerFlag = 1;
    /**
     * Milliseconds between a drag ending and refreshLayout switching the ball to its edge image.
     */
    private final int mHandlerDelayedTime = 3000;
    /**
     * When true, a tap on the ball toggles the item row; when false, a tap opens the user center
     * directly.
     */
    private boolean mIsShowIdentify;
    /**
     * Slop in pixels; isFloatViewMove compares it squared against the squared drag distance.
     */
    private int mScaledTouchSlop;
    private boolean mFloatIconShowLeft = true;// 是否靠左显示
    /**
     * Last ball position in screen pixels; X only picks the side in pullover, Y is kept as the
     * window's y when snapping.
     */
    private int mFloatIconRawX = SdkConstants.floatInitX;
    private int mFloatIconRawY = SdkConstants.floatInitY;
    /**
     * Raw coordinates of the last ACTION_DOWN, the origin for the move test.
     */
    private float mFloatIconBeforeRawX;
    private float mFloatIconBeforeRawY;
    private WindowManager.LayoutParams mFloatIconParams;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mBottomParams;
    private LayoutInflater mLayoutInflater;
    /**
     * True exactly while floatLayoutItem is inserted into ll_float_layout; drag handling is
     * skipped while it is true.
     */
    private boolean mIsShowMore;// 是否显示用户中心和实名认证
    private Activity mActivity;
    private LinearLayout floatLayout;// 全局
    private LinearLayout ll_float_layout;
    private ImageView iv_float;// 悬浮球
    private LinearLayout floatLayoutItem;// 实名认证和用户中心
    private LinearLayout ll_float_item;// 实名认证和用户中心-图标
    private LinearLayout ll_float_item_user;// 用户中心
    private LinearLayout ll_float_item_identify;// 实名认证
    private LinearLayout bottomLayout;
    private LinearLayout ll_float_bottom;// 底下透明区域
    private TextView tv_float_bottom;// 拖动到此处隐藏
    /**
     * Cleared by removeFloat so the next getInstance builds a new view.
     */
    private static FloatView instance = null;

    /**
     * Only the first call's activity and flag are used; later arguments are ignored until
     * removeFloat resets the instance.
     */
    public synchronized static FloatView getInstance(Activity activity, boolean identify) {
        if (instance == null) {
            instance = new FloatView(activity, identify);
        }
        return instance;
    }

    private FloatView(Activity activity, boolean identify) {
        mActivity = activity;
        mIsShowIdentify = identify;
        mScaledTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化悬浮球及底部布局
     */
    private void createFloatView() {
        // Views are null on first show and after removeFloat, so both are inflated; after
        // hiddenFloat the kept views are only added back.
        if (floatLayout == null || bottomLayout == null) {
            initFloatBottom();// 底下透明区域
            initFloatIcon();// 悬浮球
        } else {
            initAddViewBottomLayout();
            initAddViewFloatLayout();
        }
        // Snaps at once with no delay, which also sets the edge image.
        pullover(0);// 首次直接靠边，间距0ms
    }

    /**
     * 初始化透明区域
     */
    private void initFloatBottom() {
        initFloatBottomParam();
        initFloatBottomUI();
    }

    private void initFloatBottomParam() {
        mBottomParams = new WindowManager.LayoutParams();
        mBottomParams.type = FloatViewManager.PARAM_TYPE;
        mBottomParams.format = PixelFormat.RGBA_8888;
        mBottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mBottomParams.gravity = Gravity.LEFT | Gravity.TOP;
        mBottomParams.x = 0;
        // A y equal to the app screen height, with top gravity, pushes the strip down to the
        // bottom of the screen.
        mBottomParams.y = ScreenUtils.getAppScreenHeight(mActivity);
        mBottomParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mBottomParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initFloatBottomUI() {
        bottomLayout = (LinearLayout) mLayoutInflater.inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_float_bottom"), null);
        ll_float_bottom = (LinearLayout) bottomLayout.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_float_bottom"));
        tv_float_bottom = (TextView) bottomLayout.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_float_bottom"));
        initAddViewBottomLayout();
    }

    private void initAddViewBottomLayout() {
        if (bottomLayout != null) {
            mWindowManager.addView(bottomLayout, mBottomParams);
            // Measured right away with UNSPECIFIED so its measured height is already available to
            // isScrollHideArea.
            bottomLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // The strip stays hidden until a drag starts.
        floatBottomGone();// 首次隐藏
    }

    private void floatBottomVisible() {
        if (ll_float_bottom != null) {
            ll_float_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void floatBottomGone() {
        if (ll_float_bottom != null) {
            ll_float_bottom.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化悬浮层
     */
    private void initFloatIcon() {
        initFloatIconParam();
        initFloatIconUI();
        initFloatIconListener();
    }

    private void initFloatIconParam() {
        mFloatIconParams = new WindowManager.LayoutParams();
        mFloatIconParams.type = FloatViewManager.PARAM_TYPE;
        mFloatIconParams.format = PixelFormat.RGBA_8888;
        mFloatIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatIconParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口起始位置
        mFloatIconParams.x = 0;
        // x starts at 0; pullover then sets the real edge from mFloatIconRawX.
        mFloatIconParams.y = mFloatIconRawY;
        mFloatIconParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatIconParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initFloatIconUI() {
        floatLayout = (LinearLayout) mLayoutInflater.inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_float_layout"), null);
        ll_float_layout = (LinearLayout) floatLayout.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_float_layout"));
        iv_float = (ImageView) floatLayout.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_float"));
        // The item row is inflated on its own and only inserted into ll_float_layout when the ball
        // is tapped.
        floatLayoutItem = (LinearLayout) mLayoutInflater.inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_float_layout_item"), null);
        ll_float_item = (LinearLayout) floatLayout.findViewById(ResourcesUtils.getIdByName(mActivity, "id"
                , "ll_float_item"));
        ll_float_item_user = (LinearLayout) floatLayoutItem.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_float_item_user"));
        ll_float_item_identify = (LinearLayout) floatLayoutItem.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_float_item_identify"));
        initAddViewFloatLayout();
    }

    private void initAddViewFloatLayout() {
        if (floatLayout != null) {
            mWindowManager.addView(floatLayout, mFloatIconParams);
            floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            floatIconVisible();
        }
    }

    private void floatIconVisible() {
        if (ll_float_layout != null) {
            ll_float_layout.setVisibility(View.VISIBLE);
        }
    }

    private void floatIconGone() {
        if (ll_float_layout != null) {
            ll_float_layout.setVisibility(View.GONE);
        }
    }

    private void initFloatIconListener() {
        iv_float.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the item row is open, dragging is ignored and false is returned, so only
                // the click listener reacts.
                if (!mIsShowMore) {
                    // Puts back the full ball image that refreshLayout replaced with an edge
                    // image.
                    iv_float.setImageResource(ResourcesUtils.getIdByName(mActivity, "drawable", "dk_sdk_float"));
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mFloatIconBeforeRawX = event.getRawX();
                            mFloatIconBeforeRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isFloatViewMove(event)) {
                                // Centres the ball under the finger, e.g. rawX 500 with a 120 px
                                // ball gives x 440.
                                mFloatIconRawX = (int) event.getRawX() - iv_float.getMeasuredWidth() / 2;
                                mFloatIconRawY = (int) event.getRawY() - iv_float.getMeasuredHeight() / 2;
                                mFloatIconParams.x = mFloatIconRawX;
                                mFloatIconParams.y = mFloatIconRawY;
                                updateLayout(floatLayout, mFloatIconParams);
                                floatBottomVisible();
                                // Larger prompt text while the ball is over the hide zone.
                                if (isScrollHideArea(mFloatIconRawY)) {
                                    tv_float_bottom.setTextSize(18);
                                    tv_float_bottom.setText("松开即可隐藏");
                                } else {
                                    tv_float_bottom.setTextSize(14);
                                    tv_float_bottom.setText("拖到此处隐藏");
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Released too close to the top, so Y is clamped to the status bar
                            // height before snapping.
                            if (isFloatMoveLimit(event)) {
                                mFloatIconRawY = ScreenUtils.getStatusBarHeight();
                            }
                            // Moves the window to the edge now; the image and row change follow
                            // after the delay.
                            pullover(mHandlerDelayedTime);// 延时靠边
                            floatBottomGone();
                            // Uses the possibly clamped Y; a drop in the zone resets the prompt
                            // text, clears the global show flag and tears the float down.
                            if (isScrollHideArea(mFloatIconRawY)) {
                                tv_float_bottom.setTextSize(14);
                                tv_float_bottom.setText("拖到此处隐藏");
                                SdkConstants.isShowFloat = false;
                                removeFloat();
                            }
                            break;
                    }
                    // A real drag consumes the event so no click fires; a tap within the slop
                    // returns false and reaches onclick.
                    if (isFloatViewMove(event)) {
                        return true;
                    }
                }
                return false;
            }
        });
        iv_float.setOnClickListener(onclick);
        ll_float_item_user.setOnClickListener(onclick);
        ll_float_item_identify.setOnClickListener(onclick);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == iv_float.getId()) {
                if (mIsShowIdentify) {
                    if (!mIsShowMore) {
                        mIsShowMore = true;
                        // Left side: the row goes after the ball; right side: before it, so it
                        // opens toward the screen centre.
                        if (mFloatIconShowLeft) {// 靠左显示在后面，靠右就显示在前面
                            ll_float_layout.addView(floatLayoutItem, 1);
                        } else {
                            ll_float_layout.addView(floatLayoutItem, 0);
                        }
                    } else {
                        mIsShowMore = false;
                        ll_float_layout.removeView(floatLayoutItem);
                    }
                } else {
                    openUserCenter();
                }
            } else if (v.getId() == ll_float_item_user.getId()) {
                openUserCenter();
            } else if (v.getId() == ll_float_item_identify.getId()) {
                openIdentify();
            }
        }
    };

    /**
     * 滑动范围是否合法
     */
    private boolean isFloatMoveLimit(MotionEvent event) {
        try {
            // E.g. ball height 120 and status bar 60: any release at rawY 120 or less counts as
            // too high.
            if (event.getRawY() <= iv_float.getMeasuredHeight() / 2 + ScreenUtils.getStatusBarHeight()) {
                SdkLogUtils.i(TAG, "isFloatMoveLimit：true");
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 是否移动
     */
    private boolean isFloatViewMove(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // E.g. slop 8 gives a limit of 64: offsets 5 and 6 give 61, not a move; 6 and 6 give 72, a
        // move.
        int xDiff = (int) Math.abs(x - mFloatIconBeforeRawX);
        int yDiff = (int) Math.abs(y - mFloatIconBeforeRawY);
        int x_yDiff = xDiff * xDiff + yDiff * yDiff;
        boolean flag = x_yDiff > mScaledTouchSlop * mScaledTouchSlop;
        SdkLogUtils.i(TAG, "isFloatViewMove：" + flag);
        return flag;
    }

    /**
     * 滑动是否到隐藏区域
     *
     * @param Y 距离顶部
     */
    private boolean isScrollHideArea(int Y) {
        int h_max = ScreenUtils.getAppScreenHeight(mActivity);
        // E.g. screen 1920, strip 150, ball 120: h_min is 1660, so a ball top at 1700 is in the
        // zone.
        int h_min = h_max - ll_float_bottom.getMeasuredHeight() - iv_float.getMeasuredHeight() + 10;// 10防止误差
        SdkLogUtils.i(TAG, "滑动隐藏区域：" + Y + "-" + h_max + "-" + h_min);
        if (Y >= h_min) {
            SdkLogUtils.i(TAG, "滑动到隐藏区域：true");
            return true;
        } else {
            SdkLogUtils.i(TAG, "滑动到隐藏区域：false");
            return false;
        }
    }

    /**
     * 悬浮球靠边
     *
     * @param delayTime 毫秒
     */
    private void pullover(int delayTime) {
        // Defaults to the left edge; only a ball past the screen middle goes right.
        mFloatIconParams.x = 0;
        mFloatIconParams.y = mFloatIconRawY;
        mFloatIconShowLeft = true;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // E.g. width 1080: a ball at x 700 is past 540, so it goes to the right edge.
        if (mFloatIconRawX > width / 2) {
            // This x is far past the screen width, and the window is expected to be kept inside
            // the screen, which puts the ball at the right edge.
            mFloatIconParams.x = width + 500;// 越界就够了
            mFloatIconShowLeft = false;
        }
        // A delay of 0 refreshes at once; any other delay moves the window now and schedules the
        // refresh.
        if (delayTime == 0) {
            refreshLayout();// 立即刷新布局
        } else {// 延时
            updateLayout(floatLayout, mFloatIconParams);
            // Drops any earlier pending refresh, so only the most recent release schedules one.
            handler.removeMessages(mHandlerFlag);
            Message msg = handler.obtainMessage(mHandlerFlag);
            handler.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs FloatView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mHandlerFlag:
                    refreshLayout();
                    break;
            }
        }
    };

    /**
     * 刷新靠边的悬浮球
     */
    private void refreshLayout() {
        // The image depends on the side set by the last pullover.
        iv_float.setImageResource(ResourcesUtils.getIdByName(mActivity, "drawable",
                mFloatIconShowLeft ? "dk_sdk_pull_left" : "dk_sdk_pull_right"));
        // Closes the item row so that the edge state never shows it.
        if (mIsShowIdentify) {
            mIsShowMore = false;
            ll_float_layout.removeView(floatLayoutItem);
        }
        updateLayout(floatLayout, mFloatIconParams);
    }

    /**
     * 刷新view布局
     */
    private void updateLayout(View view, ViewGroup.LayoutParams params) {
        try {
            // Skipped when the view is not attached, e.g. after hiddenFloat; any exception from
            // the update is ignored.
            if (view != null && ViewCompat.isAttachedToWindow(view)) {
                mWindowManager.updateViewLayout(view, params);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 打开实名认证
     */
    public void openIdentify() {
        String openUrl = HttpApi.getWebIdentify();
        String title = "实名认证";
        openPage(openUrl, title);
    }

    /**
     * 打开用户中心
     */
    @Override
    public void openUserCenter() {
        String openUrl = HttpApi.getWebUser();
        String title = "用户中心";
        openPage(openUrl, title);
    }

    private void openPage(String openUrl, String title) {
        // The request body is the JSON of a new WebRequestBean; its params become the string
        // handed to the web activity.
        CustomHttpParams customHttpParams = new CustomHttpParams(openUrl, GsonUtils.getGson().toJson(new WebRequestBean()));
        String params = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());
        DkWebCenterActivity.openActivity(mActivity, openUrl, title, params);
    }

    @Override
    public void setInitXY(int x, int y) {// 设置初始化坐标
        mFloatIconRawX = x;
        mFloatIconRawY = y;
    }

    @Override
    public void removeFloat() {// 隐藏的得先去掉父view
        // Detaches both windows first, while the view references still exist.
        hiddenFloat();
        if (bottomLayout != null) {
            bottomLayout.removeAllViews();
            bottomLayout = null;
        }
        if (floatLayout != null) {
            floatLayout.removeAllViews();
            floatLayout = null;
        }
        // The next getInstance creates a new FloatView that inflates fresh views.
        instance = null;
        SdkLogUtils.i(TAG, "removeFloat");
    }

    @Override
    public void showFloat() {
        createFloatView();
        SdkLogUtils.i(TAG, "showFloat");
    }

    @Override
    public void hiddenFloat() {
        floatBottomGone();
        floatIconGone();
        if (bottomLayout != null && bottomLayout.getParent() != null) {
            mWindowManager.removeView(bottomLayout);
        }
        if (floatLayout != null && floatLayout.getParent() != null) {
            mWindowManager.removeView(floatLayout);
        }
        // Cancels a pending edge refresh so it cannot run on detached views.
        handler.removeCallbacksAndMessages(null);
        SdkLogUtils.i(TAG, "hiddenFloat");
    }
}
