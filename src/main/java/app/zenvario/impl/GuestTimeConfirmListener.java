/*
 * Button handler for the one-button dialog that OnlineTimeCallback shows when level is 0 and
 * status is 1. Clicking it opens the real-name web page for the current uid, with the code 3 and
 * the sdk's channel.
 */
package app.zenvario.impl;

import app.realname.RealNameManager;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

public class GuestTimeConfirmListener implements AntiAddictionDialogHelper.DialogCallback {

    public final OnlineTimeCallback callback;

    public GuestTimeConfirmListener(OnlineTimeCallback callback) {
        this.callback = callback;
    }

    /**
     * The code 3 sets this entry point apart from the login (1) and pay (4) handlers, which use
     * the same call.
     */
    @Override
    public void onClick() {
        RealNameManager.getInstance().openRealNameWebActivity(FusionAntiSdk.getCurrentUid(callback.sdk), callback.sdk.getContext(), 3, FusionAntiSdk.channel);
    }
}
