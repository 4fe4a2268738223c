/*
 * Shows the user centre as a dialog anchored to the start edge, with a home area (header and two
 * grids) and a page area holding one account page at a time. Buttons and grid items carry integer
 * operation codes as tags, and onClick dispatches on them, mostly by fetching a page and passing
 * it to pushView2Stack. Back and close go through popViewFromStack or dismiss. The page stack,
 * mCurrentView and the landscape flag together decide what is visible and where back leads.
 * Constructing the dialog shows it and registers it with the account API.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ld.sdk.report.ReportManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.FunctionGridAdapter;
import com.ld.sdk.account.adapter.MsgBillQQGridAdapter;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.accountview.AccountManagerView;
import com.ld.sdk.account.ui.accountview.AccountMsgView;
import com.ld.sdk.account.ui.accountview.AccountSafeView;
import com.ld.sdk.account.ui.accountview.BaseAccountView;
import com.ld.sdk.account.ui.accountview.CouponsAccountView;
import com.ld.sdk.account.ui.accountview.CouponsDetailsView;
import com.ld.sdk.account.ui.accountview.GiftBagAccountView;
import com.ld.sdk.account.ui.accountview.LDBitChargeView;
import com.ld.sdk.account.ui.accountview.LdVipPage;
import com.ld.sdk.account.ui.accountview.ModifyPasswordView;
import com.ld.sdk.account.ui.accountview.MoneyBagView;
import com.ld.sdk.account.ui.accountview.MyGiftBagView;
import com.ld.sdk.account.ui.accountview.OrdersAccountView;
import com.ld.sdk.account.ui.accountview.PhoneModifyPwdView;
import com.ld.sdk.account.ui.accountview.PrivacyPolicyView;
import com.ld.sdk.account.ui.accountview.QQGroupPageView;
import com.ld.sdk.account.ui.accountview.UnbindPhoneView;
import com.ld.sdk.account.ui.accountview.UserAgreementView;
import com.ld.sdk.account.ui.accountview.VerifyIdCardView;
import com.ld.sdk.account.ui.accountview.WeChatPublicAccountView;
import com.ld.sdk.account.ui.accountview.WebViewPage;
import com.ld.sdk.account.ui.accountview.YunPhoneView;
import com.ld.sdk.account.ui.dlg.LogoutDialog;
import com.ld.sdk.account.ui.stackview.weight.CircleImageView;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

import java.util.Stack;

public class UserCenterPopupWindow extends Dialog implements View.OnClickListener
{
    //一级页面指令区
    //第一页指令
    public final static int OPERATE_JUMP_ACCOUNT_PAGE = 1000;
    /**
     * First-level operation codes are set as Integer view tags, or passed to intentPage, and
     * onClick switches on them to pick the page or action.
     */
    public final static int OPERATE_JUMP_ACCOUNT_BIND_PHONE = 2000;
    public final static int OPERATE_JUMP_ACCOUNT_CHANGE_PHONE = 3000;
    public final static int OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD = 4000;
    public final static int OPERATE_JUMP_ACCOUNT_GIFT_BAG = 5000;
    public final static int OPERATE_JUMP_ACCOUNT_ORDER = 6000;
    public final static int OPERATE_JUMP_ACCOUNT_COUPONS = 7000;
    //dlg
    public final static int OPERATE_JUMP_ACCOUNT_QUIT = 8000;
    public final static int OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD = 9000;

    public final static int OPERATE_JUMP_ACCOUNT_MSG = 10000;
    public final static int OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER = 11000;
    public final static int OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE = 11100;
    public final static int OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD = 12000;
    public final static int OPERATE_JUMP_PHONE_MODIFY_PASSWORD = 12001;
    /**
     * Shares the phone password page with OPERATE_JUMP_PHONE_MODIFY_PASSWORD, but onClick also
     * calls clearModifyPwdJump on the page for this code.
     */
    public final static int OPERATE_JUMP_PHONE_MODIFY_PASSWORD_FORCE = 12002;//强绑的密码修改，有跳转问题，单独区分一下。
    public final static int OPERATE_JUMP_USER_AGREEMENT = 12003;//用户协议
    public final static int OPERATE_JUMP_PRIVACY_POLICY = 12004;//隐私政策
    public final static int OPERATE_JUMP_ACCOUNT_BACK = 13000;
    public final static int OPERATE_JUMP_ACCOUNT_CLOSE = 14000;
    public final static int OPERATE_JUMP_SHOW_VIP_LEVEL = 15000;
    public final static int OPERATE_JUMP_RELOAD_DATA = 17000;
    public final static int OPERATE_JUMP_COUPON_DETAILS = 18000;
    public final static int OPERATE_JUMP_VIP_PAGE = 19000;
    public final static int OPERATE_JUMP_LDBIT_CHARGE = 20000;
    public final static int OPERATE_JUMP_LDBIT_DETAILS = 22000;
    public final static int OPERATE_JUMP_MY_GIFT = 23000;
    public final static int OPERATE_JUMP_WX_PUBLIC_NUMBER = 24000;
    public final static int OPERATE_JUMP_YUN_PHONE = 25000;

    //二级页面指令区
    public final static int OPERATE_JUMP_UPDATE_GIFT_NUMBER = 2;
    /**
     * Second-level codes use small values so they do not collide with the first-level range.
     */
    public final static int OPERATE_JUMP_UPDATE_MSG_NUMBER = 3;
    public final static int OPERATE_JUMP_UPDATE_COUPON_NUMBER = 4;
    /**
     * onClick handles this code by refreshing the function grid so its red dot is redrawn.
     */
    public final static int OPERATE_JUMP_UPDATE_HOT = 55555;//我的礼包更新新手礼包小红点
    public final static int OPERATE_JUMP_KEFU = 5;
    public final static int OPERATE_JUMP_CLOSE_POPWINDOW = 1123;

    /**
     * Page area: pushView2Stack replaces its only child with the current page.
     */
    private RelativeLayout centerView;
    /**
     * Pages in navigation order, with the visible page on top; in landscape it is cleared on most
     * pushes, so it rarely grows deep.
     */
    private Stack<BaseAccountView> mViewStack = new Stack();
    private CircleImageView profile_image;
    private TextView user_name;
    /**
     * Set when the close button is used; after that onBackPressed skips page navigation and closes
     * the dialog directly.
     */
    boolean isUserClickClose = false;
    GridView msg_bill_qq_grid, function_grid;
    MsgBillQQGridAdapter msgBillQQGridAdapter;
    FunctionGridAdapter mFunctionGridAdapter;
    /**
     * Home content; in portrait it is hidden while a page is open and restored when back leaves
     * the last page.
     */
    private LinearLayout tv_content;
    /**
     * Bound to the looper of the thread that constructs the dialog; pages built with it can post
     * work back to that thread.
     */
    private Handler mHandler = new PopupHandler(this, Looper.myLooper());
    /**
     * The page now in the page area, or null when only the home content is shown; back handling
     * and showsPage depend on it.
     */
    private BaseAccountView mCurrentView;
    private CouponsAccountView couponsAccountView;
    private ModifyPasswordView modifyPasswordView;
    private VerifyIdCardView verifyIdCardView;

    private UnbindPhoneView unbindPhoneView;

    private AccountManagerView accountManagerView;
    private LDBitChargeView ldBitChargeView;
    private PhoneModifyPwdView phoneModifyPwdView;
    private AccountSafeView accountSafeView;
    private GiftBagAccountView giftBagAccountView;
    private OrdersAccountView ordersAccountView;
    private MoneyBagView moneyBagView;
    private QQGroupPageView qqGroupPageView;
    private AccountMsgView accountMsgView;
    private LdVipPage ldVipPage;
    private WeChatPublicAccountView weChatPublicAccountView;
    private YunPhoneView yunPhoneView;

    /**
     * dismiss returns without closing while this is false.
     */
    private boolean isAnimationEnd = true;
    Activity mActivity;

    private ImageView vipImageView;

    /**
     * Read once from the activity's orientation at construction and not updated on rotation; it
     * changes stack clearing, back targets and whether home content is hidden.
     */
    private boolean isLandscape;
    boolean isShowFlyingBall;

    /**
     * Inflates the layout, wires its views and shows the dialog. The dialog is therefore visible
     * as soon as construction finishes, and only then is it registered with the account API.
     */
    public UserCenterPopupWindow(Activity context, boolean isShowFlyingBall, int operateFlag) {
        super(context, ResourceUtil.getId(context, "style", "user_center_dialog"));
        this.isShowFlyingBall = isShowFlyingBall;
        mActivity = context;
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View pop = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("ld_user_center_dialog_layout", "layout", context.getPackageName()), null);
        loadData(context, operateFlag, pop);
        AccountApiImpl.getInstance().setUserCenter(this);
    }

    /**
     * Whether a page (not the home content) is shown.
     */
    public boolean showsPage() {
        // True only while some page, not the home content, is current.
        return mCurrentView != null;
    }

    private void loadData(Activity context, int operateFlag, View view) {
        findViews(context, operateFlag, view);
        // Reports the home-page view event after the views are wired and the dialog is shown.
        ReportManager.getInstance().reportEvent(context, "悬浮窗-主页");
    }

    /**
     * Looks up views by resource name, adds header click handlers and shows the dialog. It then
     * schedules the optional start page, with operateFlag 0 meaning none.
     */
    private void findViews(Activity context, int operateFlag, View pop) {
        tv_content = (LinearLayout) ResourceUtil.findView(context, "tv_content", pop);
        centerView = (RelativeLayout) ResourceUtil.findView(context, "centerLayout", pop);
        vipImageView = (ImageView) ResourceUtil.findView(context, "vipImageView", pop);
        profile_image = (CircleImageView) ResourceUtil.findView(context, "profile_image", pop);
        msg_bill_qq_grid = (GridView) ResourceUtil.findView(context, "msg_bill_qq_grid", pop);
        function_grid = (GridView) ResourceUtil.findView(context, "function_grid", pop);
        user_name = (TextView) ResourceUtil.findView(context, "user_name", pop);
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the name opens account management when logged in; otherwise it launches
                // the login screen with request 52.
                if (AccountApiImpl.getInstance().isLogin()) {
                    pushView2Stack(getAccountManagerView());
                } else {
                    LoginActivity.launch(context, 52);
                }
            }
        });
        ResourceUtil.findView(context, "copy_img", pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the name view shows, which showUserInfo sets to the nickname or
                // the user name.
                CopyUtils.copyText(context, user_name.getText().toString());
                AlertUtils.showTipMsgDialog(context, "昵称复制成功");
            }
        });

        setDialog(pop, context);
        pop.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view so the start page opens only after layout; setFirstPage then
                // adds a further 500 ms.
                if (operateFlag != 0) {
                    setFirstPage(operateFlag);
                }
            }
        });
    }

    /**
     * 设置初始化页面
     *
     * @param operateFlag
     */
    final void setFirstPage(final int operateFlag) {
        // The flag is replayed through intentPage, so a start page goes through the same dispatch
        // and grid highlighting as a button tap.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                intentPage(operateFlag);
            }
        }, 500);
    }

    /**
     * Creates both grid adapters and maps grid positions to pages. It must run before
     * setSelectStatus, which reads both adapters.
     */
    final void setGridViewData() {
        msgBillQQGridAdapter = new MsgBillQQGridAdapter(mActivity);
        mFunctionGridAdapter = new FunctionGridAdapter(mActivity);
        msg_bill_qq_grid.setAdapter(msgBillQQGridAdapter);
        function_grid.setAdapter(mFunctionGridAdapter);
        msg_bill_qq_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Message grid: 0 messages, 1 orders, 2 QQ group. Orders clears the function grid
                // highlight, messages keeps it, and the QQ group page changes no highlight.
                switch (position) {
                    case 1:
                        pushView2Stack(getOrdersAccountView());
                        msgBillQQGridAdapter.setSelectPosition(position);
                        mFunctionGridAdapter.setSelectPosition(-1);
                        break;
                    case 0:
                        pushView2Stack(getMsgView());
                        msgBillQQGridAdapter.setSelectPosition(position);
                        break;
                    case 2:
                        if (qqGroupPageView == null) {
                            qqGroupPageView = new QQGroupPageView(mActivity, mHandler);
                        }
                        pushView2Stack(qqGroupPageView);
                        break;
                }
            }
        });
        function_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Function grid: 0 gift bag, 1 coupons, 2 charge, 3 VIP. Position 2 opens its page
                // without moving either highlight; every other position highlights itself and
                // clears the message grid.
                if (position != 2) {
                    mFunctionGridAdapter.setSelectPosition(position);
                    msgBillQQGridAdapter.setSelectPosition(-1);
                }

                switch (position) {
                    case 0:
                        giftBagAccountView = (GiftBagAccountView) getGiftBagAccountView();
                        // The red dot is refreshed each time before the gift bag page is shown.
                        giftBagAccountView.updateMyGiftHot(UserCenterPopupWindow.this);
                        pushView2Stack(giftBagAccountView);
                        break;
                    case 1:
                        pushView2Stack(getCouponsAccountView());
                        break;
                    case 2:
                        pushView2Stack(getLDBitCharge());
                        break;
                    case 3:
                        pushView2Stack(getVipPage());
                        break;
                }
            }
        });
    }

    /**
     * Closes without the animation check in dismiss. The activity's dim flag is cleared first, but
     * only while the activity is still alive.
     */
    public void superDismiss() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.dismiss();

    }

    @Override
    public void onBackPressed() {
        // After a close tap, or with no page open, back uses the default dialog behaviour;
        // otherwise it steps back one page.
        if (isUserClickClose || mCurrentView == null) {

            super.onBackPressed();
            return;
        }
        popViewFromStack();
    }

    @Override
    public void dismiss() {
        if (!isAnimationEnd) {
            return;
        }

        superDismiss();

    }


    /**
     * Sets the content, then sizes the window to full height and a share of the screen width,
     * anchored at the start with a transparent background and the "AnimLeft" animation. It shows
     * the dialog at the end.
     */
    private void setDialog(View layout, Activity context) {
        setContentView(layout);
        Window myWindow = getWindow();
        if (null != myWindow) {
            myWindow.setGravity(Gravity.START);
            myWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

            );
            myWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);// 宽高可设置具体大小
            View decorView = myWindow.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = myWindow.getAttributes();

            // Width comes from the current display: on a 1920x1080 landscape screen it is 1920 /
            // 1.777 = 1080 after truncation, and on a 1080-wide portrait screen it is 1080 * 8 /
            // 10 = 864.
            int sw = context.getResources().getDisplayMetrics().widthPixels;
            int sh = context.getResources().getDisplayMetrics().heightPixels;
            //横屏
            if (sw > sh) {
                lp.width = (int) (sw / 1.777);
            } else {
                lp.width = sw * 8 / 10;

            }
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.START;
            lp.horizontalMargin = 0;

            myWindow.setAttributes(lp);
            myWindow.setWindowAnimations(ResourceUtil.getId(context, "style", "AnimLeft"));
        }
        show();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Makes the page current and puts it on top of the stack. It does nothing if the dialog is not
     * showing or the page is already current; cached pages can match here, while fresh ones never
     * do.
     */
    final void pushView2Stack(BaseAccountView view) {
        if (!isShowing()) {
            return;
        }
        if (mCurrentView == view) {
            return;
        }
        // In landscape every page except the four password, phone and ID views starts a new stack,
        // so back from them cannot return to earlier pages. The exempt views stack on top of the
        // current page instead.
        if (isLandscape && !(view instanceof ModifyPasswordView)
                && !(view instanceof UnbindPhoneView)
                && !(view instanceof VerifyIdCardView)
                && !(view instanceof PhoneModifyPwdView)
        ) {
            mViewStack.clear();
        }
        centerView.removeAllViews();
        if (mViewStack.size() > 0) {
            mViewStack.peek().clearFocus();
        }
        // Every pushed page gets the shared back listener, so its back button reaches
        // popViewFromStack through PopupClickListener.
        view.setBackListener(clickListener);
        mViewStack.push(view);
        mCurrentView = view;
        // resetView runs on each push, so a reused cached page is reset each time it is shown.
        view.resetView();
        centerView.removeAllViews();
        centerView.addView(view);
        view.requestFocus();
        if (centerView.getChildCount() >= 1) {
            // Only portrait swaps home content for the page area; in landscape both stay as laid
            // out.
            if (!isLandscape) {
                centerView.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Goes back one step and returns the page now shown. It returns null when the VIP page handled
     * back in its web content, when portrait returned to the home content, or when the dialog was
     * dismissed; both callers treat null by calling logoutPage(3).
     */
    final View popViewFromStack() {
        if (mCurrentView instanceof LdVipPage) {
            if (ldVipPage != null) {
                if (ldVipPage.isWebBack()) {
                    return null;
                }
            }
        }

        // Leaving the unbind-phone page invalidates the function grid so it is rebuilt.
        if (mCurrentView instanceof UnbindPhoneView) {
            mFunctionGridAdapter.notifyDataSetInvalidated();
        }
        //横屏
        if ((mCurrentView instanceof CouponsDetailsView) && isLandscape) {
            if (couponsAccountView == null) {
                couponsAccountView = new CouponsAccountView(mActivity, mHandler, this);
            }
            pushView2Stack(couponsAccountView);
            return mCurrentView;
        } else if ((mCurrentView instanceof MyGiftBagView) && isLandscape) {
            giftBagAccountView = (GiftBagAccountView) getGiftBagAccountView();
            giftBagAccountView.updateMyGiftHot(this);
            pushView2Stack(giftBagAccountView);
            return mCurrentView;
        }
        if ((mCurrentView instanceof MyGiftBagView) && giftBagAccountView != null) {
            giftBagAccountView.updateMyGiftHot(this);
        }
        // In landscape these pages, opened from account management, return to it by being pushed
        // again rather than popped.
        if (((mCurrentView instanceof AccountSafeView)
                || (mCurrentView instanceof WeChatPublicAccountView)
                || (mCurrentView instanceof YunPhoneView)
                || (mCurrentView instanceof UserAgreementView)
                || (mCurrentView instanceof PrivacyPolicyView))
                && isLandscape) {
            pushView2Stack(getAccountManagerView());
            return mCurrentView;
        } else {
            // Normal pop: drop the top page, then skip any password pages below it. For example, a
            // stack [manager, ModifyPasswordView, X] shows manager after one back.
            if (mViewStack.size() > 1 && isShowing()) {

                BaseAccountView view = mViewStack.pop();

                view.clearFocus();

                view = mViewStack.peek();
                int countStack = mViewStack.size();
                for (int i = 0; i < countStack; i++) {
                    if ((view instanceof ModifyPasswordView) || (view instanceof PhoneModifyPwdView)) {
                        mViewStack.remove(view);
                    } else {
                        break;
                    }
                    view = mViewStack.peek();
                }
                mCurrentView = view;
                view.resetView();


                centerView.removeAllViews();


                centerView.addView(view);

                view.requestFocus();

                return view;
            } else {
                // With one page or none: portrait clears the stack and shows the home content
                // again, while landscape, or a home screen already showing, closes the dialog.
                if (centerView.getVisibility() == View.VISIBLE && !isLandscape) {
                    mViewStack.clear();
                    mCurrentView = null;
                    tv_content.setVisibility(View.VISIBLE);
                    centerView.setVisibility(View.GONE);
                    return null;
                }
                mCurrentView = null;
                dismiss();
                return null;
            }

        }
    }


    /**
     * Back button handler given to each page; it repeats the back case of onClick.
     */
    private class PopupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch ((Integer) v.getTag()) {
                case OPERATE_JUMP_ACCOUNT_BACK:
                    if (popViewFromStack() == null) {
                        AccountApiImpl.getInstance().logoutPage(3);
                    }
                    break;
            }
        }
    }

    /**
     * One shared instance is handed to every page by pushView2Stack.
     */
    private View.OnClickListener clickListener = new PopupClickListener();

    /**
     * Fills the header from the session, but only when logged in and a session exists; it also
     * stops if the VIP image view is missing.
     */
    final void showUserInfo() {
        if (AccountApiImpl.getInstance().isLogin() && SdkSetting.getInstance().getSession() != null) {
            if (vipImageView == null) {
                return;
            }
            Session session = SdkSetting.getInstance().getSession();
            if (session == null) {
                return;
            }
            if (session.avatarUrl != null && !session.avatarUrl.equals("")) {
                Picasso.with(mActivity).load(session.avatarUrl).into(profile_image);
            }
            // An empty or null nickname falls back to the user name.
            user_name.setText(session.nickName == null || session.nickName.equals("") ? session.userName : session.nickName);
            if (LdReportDataMgr.getInstance().isHideVip()) {
                vipImageView.setVisibility(View.GONE);
            } else {
                try {
                    // The badge drawable is looked up by name: a null or "0" level gives "ld_vip0"
                    // and level "3" gives "ld_vip3". If the lookup throws, the badge is hidden.
                    String vipLevel = String.format("ld_vip%s", 0);
                    if (session.vipLevel != null && !session.vipLevel.equals("0")) {
                        vipLevel = String.format("ld_vip%s", session.vipLevel);
                    }

                    vipImageView.setVisibility(View.VISIBLE);
                    vipImageView.setImageDrawable(ContextCompat.getDrawable(mActivity, ResourceUtil.getId(mActivity, "drawable", vipLevel)));
                } catch (Exception e) {
                    vipImageView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Central dispatcher: the view's tag must be an Integer operation code, or the cast fails.
     * Unknown codes do nothing.
     */
    @Override
    public void onClick(View v) {
        int operationFlag = (Integer) v.getTag();
        switch (operationFlag) {
            case OPERATE_JUMP_ACCOUNT_CLOSE:
                // The close button is disabled so repeated taps cannot fire again.
                // isUserClickClose then sends later back presses straight to the default handling.
                v.setEnabled(false);
                isUserClickClose = true;
                dismiss();
                break;
            case OPERATE_JUMP_ACCOUNT_BACK:
                if (popViewFromStack() == null) {
                    AccountApiImpl.getInstance().logoutPage(3);
                }
                break;
            case OPERATE_JUMP_ACCOUNT_ORDER:
            // Both codes open a fresh orders page; the flag tells it whether to list the currency
            // records instead of orders.
            case OPERATE_JUMP_LDBIT_DETAILS:
                pushView2Stack(getOrdersAccountView());
                // The grid adapters exist only after setGridViewData, so highlighting is skipped
                // before then.
                if (msgBillQQGridAdapter != null) {
                    msgBillQQGridAdapter.setSelectPosition(1);
                    mFunctionGridAdapter.setSelectPosition(-1);
                }
                ordersAccountView.isLdBit(operationFlag == OPERATE_JUMP_LDBIT_DETAILS);
                break;
            case OPERATE_JUMP_PRIVACY_POLICY:
                pushView2Stack(new PrivacyPolicyView(mActivity, mHandler));
                break;
            case OPERATE_JUMP_USER_AGREEMENT:
                pushView2Stack(new UserAgreementView(mActivity, mHandler));
                break;
            case OPERATE_JUMP_VIP_PAGE:
                pushView2Stack(getVipPage());
                break;
            case OPERATE_JUMP_LDBIT_CHARGE:
                pushView2Stack(getLDBitCharge());
                break;
            case OPERATE_JUMP_YUN_PHONE:
                pushView2Stack(getYunPhoneView());
                break;
            case OPERATE_JUMP_WX_PUBLIC_NUMBER:
                pushView2Stack(getWeChatPublicAccountView());
                break;
            case OPERATE_JUMP_ACCOUNT_COUPONS:
                pushView2Stack(getCouponsAccountView());
                break;
            case OPERATE_JUMP_ACCOUNT_GIFT_BAG:
                pushView2Stack(getGiftBagAccountView());
                break;
            case OPERATE_JUMP_MY_GIFT:
                pushView2Stack(getMyGiftView());
                break;
            case OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD:
                pushView2Stack(getVerifyIdCardView());
                break;
            case OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD:
                LoginActivity.launch(mActivity, 41);
                break;
            case OPERATE_JUMP_ACCOUNT_BIND_PHONE:
                LoginActivity.launch(mActivity, 42);
                break;
            case OPERATE_JUMP_ACCOUNT_CHANGE_PHONE:
                pushView2Stack(getUnbindPhoneView());
                break;
            //dlg
            case OPERATE_JUMP_ACCOUNT_QUIT:
                // The logout dialog's callback closes this panel first and then logs out with the
                // code the dialog reports.
                new LogoutDialog(mActivity, new LogoutCallback() {
                    @Override
                    public void callLogout(int code) {
                        dismiss();
                        AccountApiImpl.getInstance().logout(mActivity, code);
                    }
                });
                break;
            case OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER:
                pushView2Stack(getAccountManagerView());
                break;
            case OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE:
                pushView2Stack(getAccountSafeView());
                break;
            case OPERATE_JUMP_ACCOUNT_MSG:
                pushView2Stack(getMsgView());
                break;
            case OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD:
                pushView2Stack(getModifyPwdView());
                break;
            case OPERATE_JUMP_PHONE_MODIFY_PASSWORD:
            case OPERATE_JUMP_PHONE_MODIFY_PASSWORD_FORCE:
                pushView2Stack(getPhoneModifyPwdView());
                if (operationFlag == OPERATE_JUMP_PHONE_MODIFY_PASSWORD_FORCE) {
                    phoneModifyPwdView.clearModifyPwdJump();
                }
                break;
            case OPERATE_JUMP_COUPON_DETAILS:
                CouponsDetailsView couponsDetailsView = getCouponDetailsView();
                // The coupon is read from a second tag keyed by the "coupon_details_id" resource
                // id on the tapped view.
                Object item = v.getTag(ResourceUtil.getId(mActivity, "id", "coupon_details_id"));
                couponsDetailsView.setData((CouponItem) item);
                pushView2Stack(couponsDetailsView);
                break;
            case OPERATE_JUMP_CLOSE_POPWINDOW:
                dismiss();
                break;
            case OPERATE_JUMP_UPDATE_HOT:
                if (mFunctionGridAdapter != null) mFunctionGridAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Returns a new coupon list each call, so it reloads on every open; the field keeps the latest
     * one for popViewFromStack.
     */
    final BaseAccountView getCouponsAccountView() {
        couponsAccountView = new CouponsAccountView(mActivity, mHandler, this);
        return couponsAccountView;
    }

    private BaseAccountView getMoneyBagView() {
        if (moneyBagView == null) {
            moneyBagView = new MoneyBagView(mActivity, this);
        }
        return moneyBagView;
    }

    final BaseAccountView getVipPage() {
        if (ldVipPage == null) {
            ldVipPage = new LdVipPage(mActivity, mHandler, isLandscape);
        }
        return ldVipPage;
    }

    /**
     * The charge page is cached with the VIP level at first creation, using "0" when the session
     * or its level is null; later level changes do not reach it.
     */
    final BaseAccountView getLDBitCharge() {
        if (ldBitChargeView == null) {
            Session session = SdkSetting.getInstance().getSession();
            ldBitChargeView = new LDBitChargeView(mActivity, session == null || session.vipLevel == null ? "0" : session.vipLevel, this);
        }
        return ldBitChargeView;
    }

    final BaseAccountView getGiftBagAccountView() {
        if (giftBagAccountView == null) {
            giftBagAccountView = new GiftBagAccountView(mActivity, mHandler, this);
        }
        return giftBagAccountView;
    }

    final QQGroupPageView getQqGroupPageView() {
        if (qqGroupPageView == null) {
            qqGroupPageView = new QQGroupPageView(mActivity, mHandler);
        }
        return qqGroupPageView;
    }

    /**
     * A new orders page each call; onClick uses the field right after to set the currency-record
     * mode.
     */
    final BaseAccountView getOrdersAccountView() {
        ordersAccountView = new OrdersAccountView(mActivity, this);
        return ordersAccountView;
    }

    private VerifyIdCardView getVerifyIdCardView() {
        if (verifyIdCardView == null) {
            verifyIdCardView = new VerifyIdCardView(mActivity, this);
        }
        return verifyIdCardView;
    }

    final AccountManagerView getAccountManagerView() {
        if (accountManagerView == null) {
            accountManagerView = new AccountManagerView(mActivity, this);
        }
        return accountManagerView;
    }

    /**
     * The account safety, unbind phone, coupon detail, gift, web, agreement and privacy pages are
     * built anew on each open. Most other getters cache their page and keep its state between
     * visits.
     */
    private AccountSafeView getAccountSafeView() {
        return new AccountSafeView(mActivity, this);
    }

    final AccountMsgView getMsgView() {
        if (accountMsgView == null) {
            accountMsgView = new AccountMsgView(mActivity, mHandler);
        }
        return accountMsgView;
    }

    private ModifyPasswordView getModifyPwdView() {
        if (modifyPasswordView == null) {
            modifyPasswordView = new ModifyPasswordView(mActivity, this);
        }
        return modifyPasswordView;
    }

    private PhoneModifyPwdView getPhoneModifyPwdView() {
        if (phoneModifyPwdView == null) {
            phoneModifyPwdView = new PhoneModifyPwdView(mActivity, this);
        }
        return phoneModifyPwdView;
    }

    private UnbindPhoneView getUnbindPhoneView() {
        unbindPhoneView = new UnbindPhoneView(mActivity, this);
        return unbindPhoneView;
    }

    private CouponsDetailsView getCouponDetailsView() {
        return new CouponsDetailsView(mActivity, this);
    }

    private MyGiftBagView getMyGiftView() {
        return new MyGiftBagView(mActivity, mHandler);
    }

    final WeChatPublicAccountView getWeChatPublicAccountView() {
        if (weChatPublicAccountView == null) {
            weChatPublicAccountView = new WeChatPublicAccountView(mActivity);
        }
        return weChatPublicAccountView;
    }

    final YunPhoneView getYunPhoneView() {
        if (yunPhoneView == null) {
            yunPhoneView = new YunPhoneView(mActivity);
        }
        return yunPhoneView;
    }

    final WebViewPage getWebView(String url) {
        return new WebViewPage(mActivity, mHandler, url);
    }

    /**
     * Sends the code through onClick on a throwaway view tagged with it, then moves the grid
     * highlights to match. Opening a page from code therefore behaves like a tap.
     */
    public void intentPage(int operateFlag) {
        View view = new View(mActivity);
        view.setTag(operateFlag);
        onClick(view);
        setSelectStatus(operateFlag);
    }

    /**
     * Highlights the grid cell that matches the code, then clears the other grid. For example,
     * OPERATE_JUMP_ACCOUNT_MSG with function cell 2 selected sets message cell 0; the function
     * selection did not change, so it becomes -1.
     */
    final void setSelectStatus(int operateFlag) {
        int functionPosition = mFunctionGridAdapter.getSelectPosition();
        int msgBillPosition = msgBillQQGridAdapter.getSelectPosition();
        switch (operateFlag) {
            case OPERATE_JUMP_ACCOUNT_GIFT_BAG:
                mFunctionGridAdapter.setSelectPosition(0);
                break;
            case OPERATE_JUMP_ACCOUNT_COUPONS:
                mFunctionGridAdapter.setSelectPosition(1);
                break;
            case OPERATE_JUMP_LDBIT_CHARGE:
                mFunctionGridAdapter.setSelectPosition(2);
                break;
            case OPERATE_JUMP_VIP_PAGE:
                mFunctionGridAdapter.setSelectPosition(3);
                break;

            case OPERATE_JUMP_ACCOUNT_MSG:
                msgBillQQGridAdapter.setSelectPosition(0);
                break;
            case OPERATE_JUMP_ACCOUNT_ORDER:
                msgBillQQGridAdapter.setSelectPosition(1);
                break;
        }
        // If neither selection changed, as with a code that has no cell or re-selects the same
        // cell, both highlights stay as they were.
        if (mFunctionGridAdapter.getSelectPosition() != functionPosition) {
            msgBillQQGridAdapter.setSelectPosition(-1);
        } else if (msgBillPosition != msgBillQQGridAdapter.getSelectPosition()) {
            mFunctionGridAdapter.setSelectPosition(-1);
        }
    }

}
