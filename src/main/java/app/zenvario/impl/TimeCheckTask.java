/*
 * Timer task that holds the sdk directly rather than a callback. Each run requests real-name info
 * for the sdk's current uid.
 */
package app.zenvario.impl;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

import java.util.TimerTask;

public class TimeCheckTask extends TimerTask {
    public final FusionAntiSdk sdk;

    public TimeCheckTask(FusionAntiSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        FusionAntiSdk.requestRealNameFor(sdk, FusionAntiSdk.getCurrentUid(sdk));
    }
}
