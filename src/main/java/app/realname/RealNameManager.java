/*
 * Entry points for the real-name flow. Both requests send the same base parameters: appId, uid,
 * device ID and session ID, taken from RealNameUrls. Each request hands its asynchronous response
 * to a dedicated callback class. The web page is opened as FusionWebActivity, and WebBridgeHandler
 * later finishes that activity with a result.
 */
package app.realname;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionWebActivity;

import java.util.HashMap;

import app.callback.RealNameCallback;
import app.http.HttpRequest;
import app.util.DeviceIdUtils;

/**
 * 获取实名信息、上报充值、打开实名认证页面
 */
public class RealNameManager {

    public static RealNameManager instance;

    /**
     * Creates the shared manager lazily on first call and returns that same object afterward.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }

    public void requestRealNameInfo(String uid,
                                    final RealNameCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", RealNameUrls.getInstance().getAppId());
        params.put("uid", uid);
        // The device ID needs the SDK's context, so the SDK must be initialised first.
        params.put("deviceId", DeviceIdUtils.getDeviceId(FusionAntiSdk.getInstance().getContext()));
        // getSessionId generates a session on first use and then reuses it, so status queries and
        // recharge reports share one session until it is cleared.
        params.put("sessionId", RealNameUrls.getInstance().getSessionId());

        Log.d("FusionAntiCore", "getRealNameInfo params = " + params.toString());

        HttpRequest request = new HttpRequest(RealNameUrls.getUserStatusUrl(), HttpRequest.HttpMethod.GET);
        request.params = params;
        // RealNameInfoCallback stores the info and then reports to the given callback, which may
        // be null.
        request.execute(new RealNameInfoCallback(this, callback));

    }

    /**
     * 上报充值
     */
    public void sendChargeInfo(String uid, String itemId, float money) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", RealNameUrls.getInstance().getAppId());
        params.put("uid", uid);
        params.put("deviceId", DeviceIdUtils.getDeviceId(FusionAntiSdk.getInstance().getContext()));
        params.put("sessionId", RealNameUrls.getInstance().getSessionId());
        params.put("itemId", itemId);
        // The float is formatted by String.valueOf, so 6f is sent as "6.0" and 0.1f as "0.1".
        params.put("money", String.valueOf(money));

        Log.d("FusionAntiCore", "sendChargeInfo params = " + params.toString());

        HttpRequest request = new HttpRequest(RealNameUrls.getRechargeReportUrl(), HttpRequest.HttpMethod.POST);
        request.params = params;
        // The outcome is only logged by ChargeInfoCallback; the caller gets no result.
        request.execute(new ChargeInfoCallback(this));
    }

    /**
     * 打开web页面
     */
    public void openRealNameWebActivity(String uid, Activity activity, int from, String screen) {
        Intent intent = new Intent(activity, FusionWebActivity.class);
        //拼接参数
        intent.putExtra("uid", uid);
        // WebBridgeHandler puts a "from" value taken from the activity into the result it returns,
        // so the caller can tell which entry point opened the page.
        intent.putExtra("from", from);
        intent.putExtra("screen", screen);
        // 1127 为打开实名页面的请求码
        activity.startActivityForResult(intent, 1127);
    }
}
