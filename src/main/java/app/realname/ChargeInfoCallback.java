/*
 * Logs the outcome of a recharge report and never calls back to the caller. The response is
 * URL-decoded and parsed as JSON. A code of 1 is logged as success, and any other value is logged
 * with the server's msg.
 */
package app.realname;

import android.util.Log;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.http.AsyncCallback;

public class ChargeInfoCallback extends AsyncCallback {

    /**
     * The manager argument is ignored.
     */
    public ChargeInfoCallback(RealNameManager realNameManager) {
    }

    @Override
    public void onError(Exception ex) {
        Log.d("FusionAntiCore", "sendChargeInfo fail,msg = " + ex.getMessage());
    }

    @Override
    public void onResponse(String response) {
        Log.d("FusionAntiCore", "sendChargeInfoCallback = " + response);
        String decodeResult = "";
        JSONObject jsonObject = null;
        try {
            // If decoding or parsing fails, or the top-level value is not an object, jsonObject
            // stays null and the cast error is caught.
            decodeResult = URLDecoder.decode(response, "UTF-8");
            jsonObject = (JSONObject) new JSONTokener(decodeResult).nextValue();
        } catch (Exception e) {
            Log.e("JsonError", e.toString());
        }

        // The code defaults to 0, so a null object or a missing field falls into the failure
        // branch with an empty msg.
        int code = 0;
        try {
            code = jsonObject.getInt("code");
        } catch (Exception e) {
        }
        if (code == 1) {
            Log.d("FusionAntiCore", "sendChargeInfo success");
        } else {
            String msg = "";
            try {
                msg = jsonObject.getString("msg");
            } catch (Exception e) {
            }
            Log.d("FusionAntiCore", "sendChargeInfo fail,msg = " + msg);
        }
    }
}
