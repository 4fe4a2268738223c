package app.zenvario.impl;

import app.realname.RealNameManager;

import app.realname.DialogHelper2;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

public class GuestTimeConfirmListener implements DialogHelper2.DialogCallback {

    public final OnlineTimeCallback callback;

    public GuestTimeConfirmListener(OnlineTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        RealNameManager manager = RealNameManager.getInstance();
        manager.openRealNameWebActivity(FusionAntiSdk.getCurrentUid(callback.sdk), callback.sdk.getContext(), 3, FusionAntiSdk.channel);
    }
}
