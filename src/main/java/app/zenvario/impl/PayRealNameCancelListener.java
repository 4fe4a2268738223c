/*
 * Cancel-button handler for PayLimitCallback's level-0 dialog. It forbids the payment, using the
 * RealNameMessage string as the reason.
 */
package app.zenvario.impl;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.R;

public class PayRealNameCancelListener implements AntiAddictionDialogHelper.DialogCallback {
    public final PayLimitCallback callback;
    public PayRealNameCancelListener(PayLimitCallback callback) {
        this.callback = callback;
    }

    /**
     * The listener comes from FusionAntiSdk.getInstance(), while the string resource comes from
     * the callback's sdk.
     */
    @Override
    public void onClick() {
        FusionAntiSdk.getListener(FusionAntiSdk.getInstance())
                .ForbidPay(FusionAntiSdk.getStringRes(callback.sdk, R.string.RealNameMessage));
    }
}
