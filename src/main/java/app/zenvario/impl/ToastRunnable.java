/*
 * Runnable that shows a short Toast with the given message, using the sdk's Context. Wrapping it
 * in a Runnable lets it be posted to a thread with a Looper, which Toast needs.
 */
package app.zenvario.impl;

import android.widget.Toast;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

public class ToastRunnable implements Runnable {
    
    public final FusionAntiSdk sdk;
    public final String message;

    public ToastRunnable(FusionAntiSdk sdk, String message) {
        this.sdk = sdk;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(sdk.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
