/*
 * Timer task that, each time it fires, asks FusionAntiSdk for the real-name info of the current
 * uid on the callback's sdk.
 */
package app.zenvario.impl;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

import java.util.TimerTask;

public class GuestTimeCheckTask extends TimerTask {

    public final LoginCheckCallback callback;

    public GuestTimeCheckTask(LoginCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the callback's sdk is used here; the callback object itself is not invoked.
     */
    @Override
    public void run() {
        FusionAntiSdk.requestRealNameFor(callback.sdk, FusionAntiSdk.getCurrentUid(callback.sdk));
    }
}
