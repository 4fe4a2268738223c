/*
 * Shows a bridge-enabled web page for binding a profile to a uid, either full screen or as a
 * centered 300x260 dp box. onCreate reads uid, from and screen from the intent, picks the layout
 * from screen, and builds the URL from uid. It then loads the page and registers a JS handler
 * named bindProfileAndReturnStatus that is given this activity. The back key is swallowed.
 */
package com.valnonix.fusion_anti_addiction_sdk.core;

import app.util.AppInfoUtils;
import app.realname.FileChooserChromeClient;
import app.realname.RealNameUrls;
import app.realname.WebBridgeHandler;
import app.text.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnonix.lzyzsd.jsbridge.BridgeWebView;
import com.valnonix.lzyzsd.jsbridge.DefaultHandler;

public class FusionWebActivity extends Activity {
    public String uid;
    public String screen;
    public int from;

    /**
     * Reads the from value of the given instance, so passing null throws.
     */
    public static int getFrom(FusionWebActivity activity){
        return activity.from;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The intent must carry extras, since getExtras() returns null otherwise. A missing from
        // reads as 0, and a missing screen reads as null.
        uid = intent.getExtras().getString("uid");
        from = intent.getExtras().getInt("from");
        screen = intent.getExtras().getString("screen");

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(relativeLayoutParams);
        BridgeWebView webView = new BridgeWebView(getApplicationContext());
        LinearLayout.LayoutParams layoutfull = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutmini = new RelativeLayout.LayoutParams(AppInfoUtils.dip2px(this, 300.0F), AppInfoUtils.dip2px(this, 260.0F));

        // Centering only matters when the mini box is chosen.
        layoutmini.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Calling equals on the constant handles a null screen, which falls through to full
        // screen.
        if(FusionAntiMode.ScreenType.SCREEN_MINI.equals(screen)){
            webView.setLayoutParams(layoutmini);
        }else {
            webView.setLayoutParams(layoutfull);
        }
        root.addView(webView);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        String url = RealNameUrls.getBindProfileUrl(uid);
        if(FusionAntiMode.ScreenType.SCREEN_MINI.equals(screen)){
            // Appending with "&" assumes the base URL already has a query string.
            url = StringUtils.concat(url, "&screen=mini");
        }
        Log.d("FusionWebActivity", "bind url = " + url);

        webView.loadUrl(url);

        webView.registerHandler("bindProfileAndReturnStatus", new WebBridgeHandler(this));

        setContentView(root);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so the bind page cannot be left that way. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //do nothing
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
