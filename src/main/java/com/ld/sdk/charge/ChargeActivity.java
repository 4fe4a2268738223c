/*
 * Runs the payment screen. It builds a ChargeOrder from the launching Intent, or from fixed test
 * values, then runs CreateOrderTask to create the order on the server. It then shows
 * BaseChargeView screens in centerView, tracked in a back stack. Pay buttons reach onPayClick,
 * which starts a ChargeThread, opens a confirmation dialog or sets up a scan dialog; scan, QR and
 * WeChat H5 payments also start a ChargeResultQuery poll. Results come back through the
 * ChargeCallback methods, which show result dialogs and set isPaySuccess. Paths that report a
 * result themselves call quitAll, which sets isResultData so that onDestroy skips its own report.
 */
package com.ld.sdk.charge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ld.sdk.charge.api.ApiConfig;
import com.ld.sdk.charge.api.ChargeCallback;
import com.ld.sdk.charge.api.ChargeInfo;
import com.ld.sdk.charge.api.ChargeOrder;
import com.ld.sdk.charge.api.ChargeThread;
import com.ld.sdk.charge.api.Coupon;
import com.ld.sdk.charge.ui.BaseChargeView;
import com.ld.sdk.charge.ui.CouponChargeView;
import com.ld.sdk.charge.ui.CouponsView;
import com.ld.sdk.charge.ui.PayResultDialog;
import com.ld.sdk.charge.ui.ScanDialog;
import com.ld.sdk.charge.ui.ScannerView;
import com.ld.sdk.charge.ui.WeChatH5PayDialog;
import com.ld.sdk.charge.util.AmountUtils;
import com.ld.sdk.charge.util.LogUtils;
import com.ld.sdk.charge.util.PaySPUtils;
import com.ld.sdk.charge.util.ResUtils;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.charge.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Executors;

public class ChargeActivity extends Activity implements ChargeInfo,
        ChargeCallback {
    private static final String TAG = "ChargeActivity";
    /**
     * The order being paid. It is null only if ChargeOrder.fromIntent returned null, in which case
     * onCreate quits at once. CreateOrderTask and the ChargeThread and poll code read and fill it.
     */
    ChargeOrder chargeInfo;
    private FrameLayout centerView;
    PayResultDialog mLdBitDialog;
    private TextView titleView;
    private ImageView backView;
    private ImageView close_charge;
    private int mChargeType;
    private ScanDialog scanDialog;
    /**
     * Created lazily by whichever payment path needs polling first, then reused. paySCanStop stops
     * it.
     */
    private ChargeResultQuery queryChargeResult;
    /**
     * Set by quitAll to mark that the result has already been reported, so onDestroy must not call
     * PayApiImpl.callBack again.
     */
    private boolean isResultData;
    /**
     * Set by either paySuccess method. It decides which result onDestroy reports, suppresses the
     * WeChat dialog in onActivityResult and stops a repeat of the no-argument paySuccess.
     */
    private boolean isPaySuccess;
    private CouponChargeView chargeListView;
    private FrameLayout frameLayout;
    private CouponsView chargeCouponsView;
    private Dialog payCompleteDialog;
    private ScannerView chargeScannerView;
    String errorDesc;
    /**
     * Read and reset by QueryPollHandler. While true, each failed poll increments queryCount.
     */
    boolean isWeChatReturn;
    int queryCount;
    Dialog queryDialog;
    /**
     * Request code for the WeChat launch in startWXPay; onActivityResult matches on it.
     */
    private int WECHAT_H5_RESULT = 8888;
    WeChatH5PayDialog weChatH5PayDialog;
    /**
     * Back stack of BaseChargeView screens. Its top is normally mCurrentView, and popViewFromStack
     * keeps at least one entry.
     */
    private Stack mViewStack;
    protected BaseChargeView mCurrentView;

    public ChargeActivity() {
        mViewStack = new Stack();
    }

    /**
     * Dismisses every dialog that is currently showing, plus the charge list's own pay dialog.
     * finish and onDestroy both call it so that no dialog outlives the window.
     */
    private void closeDialog() {
        if (scanDialog != null && scanDialog.isShowing())
            scanDialog.dismiss();
        if (queryDialog != null && queryDialog.isShowing())
            queryDialog.dismiss();
        if (mLdBitDialog != null && mLdBitDialog.isShowing())
            mLdBitDialog.dismiss();
        if (payCompleteDialog != null && payCompleteDialog.isShowing())
            payCompleteDialog.dismiss();
        if(chargeListView != null) {
            chargeListView.dismissPayDialog();
        }
    }

    private void findViews() {
        // Layout ids are looked up by name at run time through ResUtils, not through R constants.
        centerView = (FrameLayout) findViewById(ResUtils.getResId(this, "",
                "centerView"));
        titleView = (TextView) findViewById(ResUtils.getResId(this, "",
                "titleView"));
        backView = (ImageView) findViewById(ResUtils.getResId(this, "",
                "backView"));
        close_charge = (ImageView) findViewById(ResUtils.getResId(this, "",
                "close_charge"));
        frameLayout = (FrameLayout) findViewById(ResUtils.getResId(this, "",
                "bg_layout"));
        close_charge.setOnClickListener(new CloseClickListener(this));
        backView.setOnClickListener(new BackClickListener(this));
        // 竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) frameLayout
                    .getLayoutParams();
            rllp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            frameLayout.setLayoutParams(rllp);
            frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            LinearLayout linearLayout = (LinearLayout) findViewById(ResUtils
                    .getResId(this, "", "dialog_layout"));
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) linearLayout
                    .getLayoutParams();
            fllp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            fllp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(fllp);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) backView
                    .getLayoutParams();
            llp.setMargins(llp.leftMargin / 2, 0, 0, 0);
            backView.setLayoutParams(llp);
        }
    }

    /**
     * Created once and then reused. The size passed in is centerView's size at the moment of first
     * creation.
     */
    private CouponsView initChargeCouponsView() {
        if(chargeCouponsView == null) {
            chargeCouponsView = new CouponsView(this, chargeInfo, this,
                    centerView.getWidth(), centerView.getHeight());
        }
        return chargeCouponsView;
    }

    /**
     * Lazily creates the charge list, which needs chargeInfo; while chargeInfo is null this
     * returns null. Every call also makes the background frame visible, and goBackView relies on
     * this getter for its identity check.
     */
    final CouponChargeView initChargeListView() {
        if (chargeListView == null && chargeInfo != null) {
            chargeListView = new CouponChargeView(this, chargeInfo, this);
        }
        frameLayout.setVisibility(View.VISIBLE);
        return chargeListView;
    }

    private ScannerView initChargeScannerView() {
        if (chargeScannerView == null) {
            chargeScannerView = new ScannerView(this);
        }
        return chargeScannerView;
    }

    private void initChargeTask() {
        // A fresh cached thread pool is created for each call, so the order request never queues
        // behind other AsyncTasks.
        new CreateOrderTask(this).executeOnExecutor(
                Executors.newCachedThreadPool(), new Integer[0]);
    }

    /**
     * Returns true on failure, meaning no order could be built from the Intent. An Intent without
     * a "uid" extra always takes the test branch.
     */
    private boolean initPayData() {
        Intent intent = getIntent();
        if ((intent == null) || (!intent.hasExtra("uid"))) {
            // No order data passed in: fall back to fixed test values
            chargeInfo = new ChargeOrder();
            chargeInfo.appId = "58";
            chargeInfo.channelId = "44";
            chargeInfo.userId = "123";
            chargeInfo.serverId = "";
            chargeInfo.productId = "818";
            chargeInfo.roleId = "";
            chargeInfo.amount = "";
            chargeInfo.extraData = "";
            chargeInfo.amount = "";
            chargeInfo.quantity = "1";
            chargeInfo.productName = "";
            chargeInfo.description = "";
            chargeInfo.phone = "10086";
            chargeInfo.remark = "";
            chargeInfo.channel = "23";
            chargeInfo.ext = "";
            chargeInfo.callback = new TestPayCallback(this);
            Toast.makeText(this, "你现在用的是测试支付模式！！", Toast.LENGTH_LONG).show();
        } else {
            chargeInfo = ChargeOrder.fromIntent(intent);
        }
        return chargeInfo == null;
    }

    /**
     * Pops and shows the previous screen when more than one is stacked. On the last screen it
     * quits the activity instead and returns null.
     */
    private View popViewFromStack() {
        if (mViewStack.size() > 1) {
            View viewToClear = (View) mViewStack.pop();
            viewToClear.clearFocus();
            mCurrentView = (BaseChargeView) mViewStack.peek();
            titleView.setText(mCurrentView.getTitle());
            centerView.removeAllViews();
            centerView.addView(mCurrentView);
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(centerView.getWindowToken(), 0);
            mCurrentView.requestFocus();
            // Passing false shows the close button and hides the title and back button, whatever
            // kind of view is revealed.
            setLayoutStatus(false);
            return mCurrentView;
        }
        LogUtils.info("ChargeActivity exit");
        quitAll();
        return null;
    }

    /**
     * Stops polling and releases the scanner before finishing. The isResultData flag makes
     * onDestroy skip its result callback.
     */
    final void quitAll() {
        paySCanStop();
        isResultData = true;
        finish();
    }

    /**
     * Stores the last used pay action, except action 6 and except while the activity is finishing.
     */
    private void saveChargeType() {
        if ((this.mChargeType != 6) && (!isFinishing()))
            PaySPUtils.saveData(ChargeActivity.this, this.mChargeType);
    }

    /**
     * A coupon is stored on the order as "id_batchId", so id 12 with batchId 3 gives "12_3". A
     * null coupon clears the key and the coupons view's selection. The step always ends by showing
     * the charge list again.
     */
    private void selectCoupon(boolean is_clear, Coupon coupon) {
        if (coupon != null)
            this.chargeInfo.couponKey = (coupon.id + "_" + coupon.batchId);
        else {
            this.chargeInfo.couponKey = null;
            try {
                if ((this.chargeInfo.orderInfo != null) && (this.chargeInfo.orderInfo.coupons != null))
                    if (this.chargeCouponsView != null)
                        this.chargeCouponsView.clearCoupons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.chargeListView != null)
            this.chargeListView.setDiscountChosen(is_clear, coupon);
        this.chargeListView = initChargeListView();
        pushView2Stack(this.chargeListView);
    }

    /**
     * Coupon screens get the title and back button. Every other screen gets only the close button.
     */
    private void setLayoutStatus(boolean is_coupons) {
        titleView.setVisibility(is_coupons ? View.VISIBLE : View.GONE);
        backView.setVisibility(is_coupons ? View.VISIBLE : View.GONE);
        close_charge.setVisibility(is_coupons ? View.GONE : View.VISIBLE);
    }

    private void showPayCompleteDialog() {
        // The dialog is shown only on SDK levels above JELLY_BEAN_MR1 and only while the activity
        // is neither destroyed nor finishing; otherwise it is created but never shown. Callers
        // must assign payCompleteDialog first.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) && (!isDestroyed()) && (!isFinishing()))
            this.payCompleteDialog.show();
    }

    final void showWeChatDialog() {
        weChatH5PayDialog = new WeChatH5PayDialog(this,
                new WeChatDialogListener(this));
    }

    final boolean startWXPay(String info) {
        if (info.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(info));
            startActivityForResult(intent, WECHAT_H5_RESULT);
            if (queryChargeResult == null) {
                queryChargeResult = new ChargeResultQuery(this);
                queryChargeResult.init(new Handler(), chargeInfo);
            }
            queryChargeResult.start();
            return true;
        }
        return false;
    }

    private void startWeChatH5Pay(String url, String ref) {
        // Stops early with a toast when WeChat is not installed.
        if (!ScreenFitUtils.isWeixinAvilible(this)) {
            ToastUtil.show(this, "未安装微信");
            return;
        }
        // The WebView is never added to the layout. It only loads the page with the given Referer
        // header, and H5WebViewClient receives its navigation.
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new H5WebViewClient(this));
        Map<String, String> map = new HashMap<String, String>();
        map.put("Referer", ref);
        webView.loadUrl(url, map);
    }

    public void finish() {
        closeDialog();
        super.finish();
    }

    /**
     * Forces the configuration back to defaults whenever the system font scale is not 1.0, so SDK
     * layouts are not resized by the user's font setting.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Back on the charge list asks the user to confirm cancelling. From the scanner it first stops
     * polling and releases the camera, then goes back one screen. Both getters used in the
     * comparisons create their views if they are missing.
     */
    public void goBackView() {
        if (mCurrentView == initChargeListView())
            payCancel();
        else {
            if (mCurrentView == this.initChargeScannerView()) {
                this.paySCanStop();
            }
            popViewFromStack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Coming back from WeChat without a confirmed payment opens the WeChat H5 dialog.
        if ((requestCode == this.WECHAT_H5_RESULT)
                && (!this.isPaySuccess)) {
            showWeChatDialog();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        goBackView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here applies its font-scale reset to the new configuration.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    public void onCouponsChange(Coupon coupon) {
        // A null coupon means the selection was cleared.
        selectCoupon(coupon == null, coupon);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(ResUtils.getResId(this, "layout", "ld_activity_charge"));
        findViews();
        // No order: report failure code 1 with empty fields, then quit. The early return keeps the
        // order task from starting.
        if (initPayData()) {
            PayApiImpl.callBack(1, "", "", "", "", "");
            quitAll();
            return;
        }

        if (chargeInfo.apiUrl != null && !chargeInfo.apiUrl.equals("")) {
            ApiConfig.setApiUrl(chargeInfo.apiUrl);
        }
        initChargeTask();
    }

    @Override
    protected void onDestroy() {
        // Reports the outcome if nothing did so earlier: code 0 with product, bill number and
        // extraData on success, otherwise code 1 with the order's error detail. The bill number is
        // empty when no order was created.
        if (!isResultData) {
            if (isPaySuccess) {
                PayApiImpl.callBack(0, chargeInfo.productId, chargeInfo.orderInfo != null ? chargeInfo.orderInfo.billNo : "", "", "",chargeInfo.extraData);
            } else {
                PayApiImpl.callBack(1, chargeInfo.productId, chargeInfo.orderInfo != null ? chargeInfo.orderInfo.billNo : "", "", "" +chargeInfo.getErrorDetail() , "");
            }
        }
        closeDialog();
        super.onDestroy();
    }

    /**
     * Code 105 shows the charge list, 106 the coupons screen, and 107 only stops scanning. Any
     * other code is ignored.
     */
    public void onItemClick(int resultCodeType) {
        BaseChargeView mView = null;
        switch (resultCodeType) {
            case 105:
                mView = initChargeListView();
                break;
            case 106:
                mView = initChargeCouponsView();
                break;
            case 107:
                this.paySCanStop();
                return;
            default:
                return;
        }
        pushView2Stack(mView);
    }

    @Override
    public void onPayClick(int payAction, int payType) {
        // The pay action is kept so that saveChargeType can store it after a success.
        mChargeType = payAction;
        chargeInfo.payType = payType;
        // Any payType other than 0 drops the selected coupon before the request is built.
        if (payType != 0)
            chargeInfo.couponKey = null;
        switch (payAction) {
            case 1:
            case 2:
            case 6:
            case 3:
            case 4:
            case 8:
                new ChargeThread(this, payAction, chargeInfo).start();
                break;
            case 5:
                // This payment takes no coupon, so a chosen coupon is cleared with a toast;
                // selectCoupon also pushes the charge list again.
                if (chargeInfo.couponKey != null) {
                    Toast.makeText(this, "雷币支付不参与使用优惠券。", Toast.LENGTH_SHORT).show();
                    selectCoupon(false, null);
                }
                // The confirmation shows the amount converted by AmountUtils.toYuan. The confirm
                // button starts ChargeThread action 5 through LdBitPayListener.
                this.mLdBitDialog = PayResultDialog.createDialog(this, "雷币支付", "确认使用雷币支付 ¥" + AmountUtils.toYuan(chargeInfo.amount) + " ？", "确定", null);
                this.mLdBitDialog.setLeftRightTexts("取消", "确认支付");
                this.mLdBitDialog.setLeftRightListeners(new LdBitCancelListener(this), new LdBitPayListener(this));
                mLdBitDialog.showDualActions();
                this.mLdBitDialog.show();
                break;
            case 7:
                scanDialog = new ScanDialog(this);
                // This requires a created order, because orderInfo.billNo is read directly. The
                // coupon parameter falls back to "0_0" when no charge list exists.
                scanDialog.setup(this.chargeInfo.orderInfo.billNo, this.chargeListView != null ? this.chargeListView.getCouponParam() : "0_0", ApiConfig.getApiUrl(), payType);
                if (queryChargeResult == null) {
                    queryChargeResult = new ChargeResultQuery(this);
                    queryChargeResult.init(new Handler(), chargeInfo);
                }
                queryChargeResult.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void payAlert(String msg) {
        PayResultDialog.showMessage(this, msg);
    }

    public void payCancel() {
        // The cancel dialog's listener decides whether to leave the activity.
        payCompleteDialog = PayResultDialog.showCancel(this, "", new PayCancelListener(this));
        showPayCompleteDialog();
    }

    @Override
    public void payFail() {
        payCompleteDialog = PayResultDialog.showFailure(this, "",
                new PayFailDialogListener(this));
        showPayCompleteDialog();
    }

    /**
     * Every code except -4 shows the failure dialog, and codes -1 and -3 blank the message first.
     * Code -4 reports straight to the caller with the error description and detail, then quits
     * without a dialog.
     */
    public void payFail(int code, String error) {
        this.errorDesc = error;
        switch (code) {
            case -5:
            case -3:
            case -2:
            case -1:
            default:
                if (code == -1) {
                    this.errorDesc = "";
                } else if (code == -3) {
                    this.errorDesc = "";
                }
                payCompleteDialog = PayResultDialog.showFailure(this,
                        this.errorDesc, new PayFailListener(this));
                showPayCompleteDialog();
                break;
            case -4:
                PayApiImpl.callBack(-4, chargeInfo.productId, chargeInfo.orderInfo == null ? "" : chargeInfo.orderInfo.billNo, "", this.errorDesc + "" + chargeInfo.getErrorDetail(), "");
                quitAll();
                break;

        }
    }

    public void payLdBit() {
    }

    /**
     * Shows the QR content in the scanner view and starts the result poll, so a successful scan is
     * detected by polling rather than by the view.
     */
    public void paySCanStart(String content, int bitmap, int scanType) {
        ScannerView cView = initChargeScannerView();
        cView.setup(bitmap, this, scanType);
        pushView2Stack(cView);
        chargeScannerView.showQrCode(content, null);
        if (queryChargeResult == null) {
            queryChargeResult = new ChargeResultQuery(this);
            queryChargeResult.init(new Handler(), chargeInfo);
        }
        queryChargeResult.start();
    }

    public void paySCanStop() {
        if (this.queryChargeResult != null) {
            this.queryChargeResult.stop();
        }
        if (this.chargeScannerView != null) {
            this.chargeScannerView.release();
        }
    }

    @Override
    public void paySuccess() {
        // Polling and other paths can both report success; only the first call acts.
        if (this.isPaySuccess) {
            return;
        }
        isPaySuccess = true;
        // Closes the payment dialogs that are still open before showing the success dialog.
        if (scanDialog != null && scanDialog.isShowing())
            scanDialog.dismiss();
        if (this.weChatH5PayDialog != null) {
            this.weChatH5PayDialog.dismiss();
        }
        saveChargeType();
        payCompleteDialog = PayResultDialog.showSuccess(this, "", new PaySuccessListener(this));
        showPayCompleteDialog();
    }

    @Override
    public void paySuccess(String msg) {
        isPaySuccess = true;
        saveChargeType();
        payCompleteDialog = PayResultDialog.showSuccess(this, msg, new PaySuccessMessageListener(this, msg));
        showPayCompleteDialog();
    }

    /**
     * Clears focus on the old top screen and pushes the new view only if it is not already
     * current, so pushing the current view twice does not stack it twice. The header buttons
     * follow the view type.
     */
    protected void pushView2Stack(BaseChargeView view) {
        if (mViewStack.size() > 0) {
            View viewToClear = (View) mViewStack.peek();
            viewToClear.clearFocus();
        }
        if (mCurrentView != view)
            mViewStack.push(view);

        setLayoutStatus(view instanceof CouponsView);
        mCurrentView = view;
        titleView.setText(mCurrentView.getTitle());
        centerView.removeAllViews();
        centerView.addView(mCurrentView);
        mCurrentView.requestFocus();
    }

    public void showWebView(String url, String ref) {
        startWeChatH5Pay(url, ref);
    }
}
