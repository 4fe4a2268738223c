/*
 * Decides whether a payment of payAmount may proceed, from the sdk's real-name info. onSuccess
 * switches on level. It allows the payment, forbids it with a message dialog, or, for level 0,
 * shows a two-button dialog whose confirm and cancel listeners take over.
 */
package app.zenvario.impl;

import android.util.Log;

import app.callback.RealNameCallback;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.R;

public class PayLimitCallback implements RealNameCallback {

    public final FusionAntiSdk sdk;
    /**
     * Boxed Float. It is unboxed in the comparisons for levels 3 and 4, where a null value would
     * throw NullPointerException.
     */
    public final Float payAmount;

    public PayLimitCallback(FusionAntiSdk sdk, Float payAmount) {
        this.sdk = sdk;
        this.payAmount = payAmount;
    }

    /**
     * As with login, a failed lookup lets the payment through.
     */
    @Override
    public void onFailure(String msg) {
        Log.e("FusionAntiSDK", "获取实名制信息异常！msg = " + msg);
        FusionAntiSdk.getListener(sdk).AllowPay();
    }

    @Override
    public void onSuccess() {
        switch (FusionAntiSdk.getRealNameInfo(sdk).getLevel()) {
            // No AllowPay or ForbidPay call here. PayRealNameConfirmListener opens the real-name
            // page, and PayRealNameCancelListener forbids the payment.
            case 0:
                AntiAddictionDialogHelper.getInstance().showTwoButtonDialog(
                        FusionAntiSdk.getStringRes(sdk, R.string.RealNameTitle),
                        FusionAntiSdk.getStringRes(sdk, R.string.RealNameMessage),
                        FusionAntiSdk.getStringRes(sdk, R.string.RealNameConfirm),
                        new PayRealNameConfirmListener(this),
                        FusionAntiSdk.getStringRes(sdk, R.string.RealNameCancle),
                        new PayRealNameCancelListener(this));
                break;
            case 1:
                FusionAntiSdk.getListener(sdk).AllowPay();
                break;
            // Level 2 forbids every payment, whatever the amount.
            case 2:
                AntiAddictionDialogHelper.getInstance().showMessageDialog(
                        FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitTitle),
                        FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitMessage1));
                FusionAntiSdk.getListener(sdk).ForbidPay(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitMessage1));
                break;
            // The payment is refused if it is over the single-payment limit or over the monthly
            // amount left. The limits are inclusive. For example, with a limit of 50 and 200 left,
            // a payment of 50 is allowed (50 > 50 is false), while 60 is refused.
            case 3: {
                float surplusMoneyMonthly = FusionAntiSdk.getRealNameInfo(sdk).getSurplusMoneyMonthly();
                float onceRechargeLimit = FusionAntiSdk.getRealNameInfo(sdk).getOnceRechargeLimit();
                if (payAmount > onceRechargeLimit || payAmount > surplusMoneyMonthly) {
                    AntiAddictionDialogHelper.getInstance().showMessageDialog(
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitTitle),
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitMessage2));
                    FusionAntiSdk.getListener(sdk).ForbidPay(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitMessage2));
                } else {
                    FusionAntiSdk.getListener(sdk).AllowPay();
                }
                break;
            }
            // The same test as level 3, but a refusal shows Message3 instead of Message2.
            case 4: {
                float surplusMoneyMonthly = FusionAntiSdk.getRealNameInfo(sdk).getSurplusMoneyMonthly();
                float onceRechargeLimit = FusionAntiSdk.getRealNameInfo(sdk).getOnceRechargeLimit();
                if (payAmount > onceRechargeLimit || payAmount > surplusMoneyMonthly) {
                    AntiAddictionDialogHelper.getInstance().showMessageDialog(
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitTitle),
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitMessage3));
                    FusionAntiSdk.getListener(sdk).ForbidPay(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesPayLimitMessage3));
                } else {
                    FusionAntiSdk.getListener(sdk).AllowPay();
                }
                break;
            }
            // Levels outside 0–4 are logged and the payment is allowed.
            default:
                Log.e("FusionAntiSDK", "当前用户实名制信息异常！");
                FusionAntiSdk.getListener(sdk).AllowPay();
        }
    }
}
