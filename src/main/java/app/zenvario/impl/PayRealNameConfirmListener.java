/*
 * Confirm-button handler for PayLimitCallback's level-0 dialog. It opens the real-name web page
 * for the current uid, with the code 4 and the sdk's channel.
 */
package app.zenvario.impl;

import app.realname.RealNameManager;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

public class PayRealNameConfirmListener implements AntiAddictionDialogHelper.DialogCallback {

    public final PayLimitCallback callback;

    public PayRealNameConfirmListener(PayLimitCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing here allows or forbids the pending payment; that has to come from a later check.
     */
    @Override
    public void onClick() {
        RealNameManager.getInstance().openRealNameWebActivity(FusionAntiSdk.getCurrentUid(callback.sdk), callback.sdk.getContext(), 4, FusionAntiSdk.channel);
    }
}
