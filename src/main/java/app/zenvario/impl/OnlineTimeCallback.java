/*
 * Reacts to refreshed real-name info while a player is already online. Level 1 stops and discards
 * the sdk's shared check Timer. For other levels, status drives the result: a real-name prompt for
 * level 0, or a forced offline and logout. Failures are only logged, so the session carries on.
 */
package app.zenvario.impl;

import android.util.Log;

import app.callback.RealNameCallback;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.R;

public class OnlineTimeCallback implements RealNameCallback {
    public final FusionAntiSdk sdk;

    public OnlineTimeCallback(FusionAntiSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * No listener call here: an error during a periodic check leaves the player online.
     */
    @Override
    public void onFailure(String msg) {
        Log.e("FusionAntiSDK", "onlineTime error = " + msg);
    }

    @Override
    public void onSuccess() {
        int status = FusionAntiSdk.getRealNameInfo(sdk).getStatus();
        int level = FusionAntiSdk.getRealNameInfo(sdk).getLevel();
        // Level is checked before status, so level 1 ends the checks whatever its status is.
        if (level == 1) {
            // The Timer is purged, then cancelled, then cleared on the sdk. Clearing it lets
            // LoginCheckCallback create a new Timer later instead of scheduling onto a cancelled
            // one.
            if (FusionAntiSdk.getTimer(sdk) != null) {
                FusionAntiSdk.getTimer(sdk).purge();
                FusionAntiSdk.getTimer(sdk).cancel();
                FusionAntiSdk.setTimer(sdk, null);
            }
        } else if (status == 1) {
            // Level 0 with status 1 only shows the one-button prompt, and does not log out. Any
            // other level with status 1 is sent offline.
            if (level == 0) {
                AntiAddictionDialogHelper.getInstance().showOneButtonDialog(
                        FusionAntiSdk.getStringRes(sdk, R.string.GuestTimeLimitTitle),
                        FusionAntiSdk.getStringRes(sdk, R.string.GuestTimeLimitMessage),
                        FusionAntiSdk.getStringRes(sdk, R.string.RealNameConfirm),
                        new GuestTimeConfirmListener(this));
            } else {
                AntiAddictionDialogHelper.getInstance().showMessageDialog(
                        FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitTitle),
                        FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage2));
                // The dialog is shown first, then the listener is told OffLine with the same
                // message text, and the sdk logs out last.
                FusionAntiSdk.getListener(sdk).OffLine(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage2));

                sdk.logout();
            }
        } else if (status == 2) {
            // Status 2 and status 3 are handled the same way for every level except 1, and differ
            // only in the message shown.
            AntiAddictionDialogHelper.getInstance().showMessageDialog(
                    FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitTitle),
                    FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage1));
            FusionAntiSdk.getListener(sdk).OffLine(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage1));

            sdk.logout();
        } else if (status == 3) {
            AntiAddictionDialogHelper.getInstance().showMessageDialog(
                    FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitTitle),
                    FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage3));
            FusionAntiSdk.getListener(sdk).OffLine(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage3));

            sdk.logout();
        } else {
            // Status 0 and any status not listed above land here and change nothing.
            Log.i("FusionAntiSDK", "时间正常！");
        }
    }
}
