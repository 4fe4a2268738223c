/*
 * Confirm-button handler for LoginCheckCallback's level-0 real-name dialog. It opens the real-name
 * web page for the current uid, with the code 1 and the sdk's channel.
 */
package app.zenvario.impl;

import app.realname.RealNameManager;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

public class RealNameConfirmListener implements AntiAddictionDialogHelper.DialogCallback {
    public final LoginCheckCallback callback;

    public RealNameConfirmListener(LoginCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Login was neither allowed nor forbidden before this dialog, so this click is where the flow
     * continues.
     */
    @Override
    public void onClick() {
        RealNameManager.getInstance().openRealNameWebActivity(FusionAntiSdk.getCurrentUid(callback.sdk),
                    callback.sdk.getContext(), 1, FusionAntiSdk.channel);
    }
}
