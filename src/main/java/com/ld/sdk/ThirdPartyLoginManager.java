package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.DeviceInfo;
import com.ld.sdk.common.util.LdToastUitl;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in without the LD account form: "wx" (WeChat), "qq" and "auto_login" (quick play as a guest
 * of this device). The WeChat and QQ part is a stand-in for those apps' sign-in SDKs and keys, which
 * this build does not have: the player is told the app is missing or that the way is not open. The
 * guest sign-in shows the waiting page (108) and asks the account server.
 */
public class ThirdPartyLoginManager {
    private static final ThirdPartyLoginManager INSTANCE = new ThirdPartyLoginManager();

    public static ThirdPartyLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(final Activity activity, String type, final View.OnClickListener page) {
        if ("wx".equals(type)) {
            // Either way no sign-in starts; the player only gets a toast saying why.
            LdToastUitl.ToastMessage(activity, installed(activity, "com.tencent.mm") ? "暂不支持微信登录" : "未安装微信");
        } else if ("qq".equals(type)) {
            LdToastUitl.ToastMessage(activity, installed(activity, "com.tencent.mobileqq") ? "暂不支持QQ登录" : "未安装QQ");
        } else if ("auto_login".equals(type)) {
            // The waiting page opens first, so the player sees it while the request is out.
            page.onClick(AccountApiImpl.action(activity, 108));
            Map<String, String> params = new HashMap<>();
            // Guest sign-in is keyed by the device id alone, with no input from the player.
            params.put("deviceId", DeviceInfo.getImeiCode(activity));
            AccountApiImpl.getInstance().post(activity, "account/login/guest", params, new AccountApiImpl.Callback() {
                @Override
                public void onResult(int code, String msg, org.json.JSONObject data) {
                    // On failure loginResult has already shown the message; action 11 is then
                    // handed to the page.
                    if (!AccountApiImpl.getInstance().loginResult(activity, page, code, msg, data)) {
                        page.onClick(AccountApiImpl.action(activity, 11));
                    }
                }
            });
        }
    }

    /** Result of the QQ sign-in page (request code 1123); there is no QQ SDK to read it. */
    public void handleResult(Intent data) {
        Log.w("ThirdPartyLogin", "no QQ SDK for the result " + data);
    }

    /** Return from WeChat (request code 8888); there is no WeChat sign-in under way. */
    public void handleCallback() {
        Log.w("ThirdPartyLogin", "no WeChat sign-in under way");
    }

    /**
     * On Android 11 and later the answer also depends on which packages this app declares it may
     * see.
     */
    private static boolean installed(Activity activity, String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
