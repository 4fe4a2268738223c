/*
 * Decides whether a login may go ahead, once real-name info has been fetched for the sdk.
 * onSuccess reads level and status from FusionAntiSdk.getRealNameInfo and either allows login,
 * forbids it and logs out, or shows a dialog and leaves the outcome to its button handler. When
 * login is allowed for level 0 or levels 2–4, it also starts a periodic check on the Timer stored
 * on the sdk. OnlineTimeCallback later cancels that Timer and clears it.
 */
package app.zenvario.impl;

import android.util.Log;

import app.callback.RealNameCallback;

import app.realname.AntiAddictionDialogHelper;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.R;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionAntiMode;

import java.util.Timer;

public class LoginCheckCallback implements RealNameCallback {

    public final FusionAntiSdk sdk;

    public LoginCheckCallback(FusionAntiSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * A failed lookup still lets the player in, so network or server errors never block login.
     */
    @Override
    public void onFailure(String msg) {
        Log.e("FusionAntiSDK", "获取实名制信息异常！msg = " + msg);
        FusionAntiSdk.getListener(sdk).AllowLogin();
    }

    /**
     * Level and status are both read from the same real-name info object, so they must already be
     * filled in before this is called.
     */
    @Override
    public void onSuccess() {
        int level = FusionAntiSdk.getRealNameInfo(sdk).getLevel();
        int status = FusionAntiSdk.getRealNameInfo(sdk).getStatus();
        switch (level) {
            case 0:
                // Both conditions must hold: any other mode, or any nonzero status, falls to the
                // real-name dialog instead.
                if (FusionAntiSdk.mode == FusionAntiMode.LanchType.MODE_CUSTOMER && status == 0) {
                    FusionAntiSdk.getListener(sdk).AllowLogin();
                    // The Timer is shared through the sdk and created lazily. A java.util.Timer
                    // that has been cancelled rejects new tasks, so after OnlineTimeCallback
                    // cancels it and sets it to null, a fresh Timer is made here.
                    if (FusionAntiSdk.getTimer(sdk) == null) {
                        FusionAntiSdk.setTimer(sdk, new Timer());
                    }

                    // re-check the play time every two minutes
                    FusionAntiSdk.getTimer(sdk).schedule(new GuestTimeCheckTask(this), 120000L, 120000L);
                    return;
                } else {
                    // Neither AllowLogin nor ForbidLogin is called on this path.
                    // RealNameConfirmListener handles the button press and opens the real-name
                    // page.
                    AntiAddictionDialogHelper.getInstance().showOneButtonDialog(
                            FusionAntiSdk.getStringRes(sdk, R.string.RealNameTitle),
                            FusionAntiSdk.getStringRes(sdk, R.string.RealNameMessage),
                            FusionAntiSdk.getStringRes(sdk, R.string.RealNameConfirm),
                            new RealNameConfirmListener(this));
                    return;
                }
            // Level 1 allows login with no timer and no status check.
            case 1:
                FusionAntiSdk.getListener(sdk).AllowLogin();
                return;
            case 2:
            case 3:
            case 4:
                // Status 0 allows login and starts the same two-minute check, using
                // MinorTimeCheckTask. Status 1 and status 2 each show a different message. Any
                // other value, including negatives, shows Message3. Every forbidding branch shows
                // the dialog, calls ForbidLogin with the same text, then logs out.
                if (status == 0) {
                    FusionAntiSdk.getListener(sdk).AllowLogin();
                    if (FusionAntiSdk.getTimer(sdk) == null) {
                        FusionAntiSdk.setTimer(sdk, new Timer());
                    }

                    FusionAntiSdk.getTimer(sdk).schedule(new MinorTimeCheckTask(this), 120000L, 120000L);
                } else if (status == 1) {
                    AntiAddictionDialogHelper.getInstance().showMessageDialog(
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitTitle),
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage2));
                    FusionAntiSdk.getListener(sdk).ForbidLogin(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage2));

                    sdk.logout();
                } else if (status == 2) {
                    AntiAddictionDialogHelper.getInstance().showMessageDialog(
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitTitle),
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage1));
                    FusionAntiSdk.getListener(sdk).ForbidLogin(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage1));

                    sdk.logout();
                } else {
                    AntiAddictionDialogHelper.getInstance().showMessageDialog(
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitTitle),
                            FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage3));
                    FusionAntiSdk.getListener(sdk).ForbidLogin(FusionAntiSdk.getStringRes(sdk, R.string.JuvenilesTimeLimitMessage3));

                    sdk.logout();
                }
                return;
            // Levels outside 0–4 are logged and still allowed, as in onFailure.
            default:
                Log.e("FusionAntiSDK", "实名制状态异常！");
                FusionAntiSdk.getListener(sdk).AllowLogin();
        }
    }
}
