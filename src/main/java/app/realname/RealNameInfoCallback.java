package app.realname;

import android.util.Log;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.callback.RealNameCallback;
import app.http.AsyncCallback;

/**
 * Handles the real-name status response. Code 1 stores the response's data string in the SDK and
 * reports success. Any other code, or a transport error, reports failure with the server's msg or
 * the exception message. The caller's callback may be null, and every branch checks for that.
 */
public class RealNameInfoCallback extends AsyncCallback {

    public final RealNameCallback callback;

    /**
     * The manager argument is ignored; only the callback is kept.
     */
    public RealNameInfoCallback(RealNameManager realNameManager, RealNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Exception ex) {
        Log.d("FusionAntiCore", "getRealNameInfo fail,msg = " + ex.getMessage());
        if (callback != null) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void onResponse(String response) {
        Log.d("FusionAntiCore", "getRealNameInfoCallback = " + response);
        String decodeResult = "";
        JSONObject jsonObject = null;
        try {
            decodeResult = URLDecoder.decode(response, "UTF-8");
            // On a decode or parse failure jsonObject stays null, code stays 0, and the callback
            // receives an empty failure message.
            jsonObject = (JSONObject) new JSONTokener(decodeResult).nextValue();
        } catch (Exception e) {
            Log.e("JsonError", e.toString());
        }

        int code = 0;
        try {
            code = jsonObject.getInt("code");
        } catch (Exception e) {
        }
        if (code == 1) {
            String data = "";
            try {
                // A missing data field stores an empty string as the real-name info.
                data = jsonObject.getString("data");
            } catch (Exception e) {
            }
            // The info is stored before onSuccess so the callback can read it from the SDK.
            FusionAntiSdk.getInstance().setRealNameInfo(data);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            String msg = "";
            try {
                msg = jsonObject.getString("msg");
            } catch (Exception e) {
            }
            Log.d("FusionAntiCore", "getRealNameInfo fail,msg = " + msg);
            if (callback != null) {
                // Reads msg again, yielding the same value that was just logged.
                msg = "";
                try {
                    msg = jsonObject.getString("msg");
                } catch (Exception e) {
                }
                callback.onFailure(msg);
            }
        }
    }
}
