// Stand-in for the China Mobile one-tap login SDK (com.cmic.gen.sdk), which cannot be had here: only the members the app calls.
// This stand-in has no operator network to ask: loginAuth always answers that one-tap login is unavailable on this device
// (result code 200010, no usable SIM), on the main thread, and never shows an authorisation page.
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONObject;

public class GenAuthnHelper {
    public static final String RESULT_CODE_UNAVAILABLE = "200010";

    private static GenAuthnHelper instance;

    private GenAuthnHelper() {
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    public void loginAuth(String appId, String appKey, final GenTokenListener listener, final int requestCode) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", RESULT_CODE_UNAVAILABLE);
                    result.put("desc", "一键登录不可用：未检测到可用的SIM卡");
                } catch (Exception ignored) {
                }
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }

    public void quitAuthActivity() {
    }
}
