package app.realname;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionWebActivity;
import com.valnonix.lzyzsd.jsbridge.BridgeHandler;
import com.valnonix.lzyzsd.jsbridge.CallBackFunction;

/**
 * Receives data the web page sends over the JS bridge and stores it in the SDK as the real-name
 * info. It then finishes the web activity with RESULT_OK and the activity's "from" value, which
 * RealNameManager's launch delivers back under request code 1127.
 */
public class WebBridgeHandler implements BridgeHandler {
    public final FusionWebActivity webActivity;

    public WebBridgeHandler(FusionWebActivity fusionWebActivity) {
        this.webActivity = fusionWebActivity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.i("FusionWebActivity", "data from web = " + data);
        // The raw bridge data is stored unparsed, through the same setter RealNameInfoCallback
        // uses for the server's data field.
        FusionAntiSdk.getInstance().setRealNameInfo(data);

        Intent intent = new Intent();
        intent.putExtra("from", FusionWebActivity.getFrom(webActivity));
        // The result is set before finish so it is delivered to the launching activity.
        webActivity.setResult(Activity.RESULT_OK, intent);
        webActivity.finish();
    }
}
