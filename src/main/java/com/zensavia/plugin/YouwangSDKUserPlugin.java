/*
 * Adapts a user plugin to the YouwangSDKManager singleton, forwarding init, login, logout, account
 * switching and role reporting. Each forwarding method posts its manager call through
 * SdkHandlerUtils.runOnUiThread instead of running it on the caller's thread. Callers that only
 * know a method by name go through isSupportMethod and then invokeMethod, which find it by
 * reflection on this class.
 */
package com.zensavia.plugin;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.plugin.impl.IUserPlugin;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;

import java.lang.reflect.Method;

public class YouwangSDKUserPlugin implements IUserPlugin {

    public static final String LOG_TAG = "YouwangSDKUserPlugin";

    public YouwangSDKUserPlugin() {
        SdkLogUtils.i(LOG_TAG, "init invoked");
        // The manager's init is posted rather than run inline, so building the plugin on a worker
        // thread still initializes the manager through the UI-thread runner.
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YouwangSDKManager.getInstance().init();
            }
        });
    }

    @Override
    public void login(final CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "login invoked");
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YouwangSDKManager.getInstance().login();
            }
        });
    }

    public void logout(final CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "logout invoked");
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YouwangSDKManager.getInstance().logout();
            }
        });
    }

    public void switchAccount(final CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "switchAccount invoked");
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Account switching is routed to the manager's logout, the same call that logout
                // makes.
                YouwangSDKManager.getInstance().logout();
            }
        });
    }

    public void submitRoleInfo(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "submitRoleInfo invoked");
        // A null customData, or one without the "roleInfoParams" entry, is reported through
        // ResultListenerHelper as a parameter error on the calling thread, and the manager is
        // never reached.
        if (customData != null && customData.contains("roleInfoParams")) {
            // The cast throws ClassCastException if the entry holds another type; when reached
            // through invokeMethod that exception arrives wrapped and is only logged.
            final RoleInfoParams roleInfoParams = (RoleInfoParams) customData.get("roleInfoParams");
            if (roleInfoParams != null) {
                SdkLogUtils.i(LOG_TAG, "submitRoleInfo：" + customData.toJSONString());
                SdkHandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YouwangSDKManager.getInstance().submitRoleInfo(roleInfoParams);
                    }
                });
            } else {
                SdkLogUtils.i(LOG_TAG, "submitRoleInfo roleInfoParams == null");
                ResultListenerHelper.submitRoleInfoFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
            }
        } else {
            SdkLogUtils.i(LOG_TAG, "submitRoleInfo customData == null");
            ResultListenerHelper.submitRoleInfoFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        SdkLogUtils.i(LOG_TAG, "isSupportMethod " + methodName);
        boolean isSupport = false;
        // getMethods lists every public method, including those inherited from Object, and the
        // match is by name alone, so "toString" counts as supported even though invokeMethod
        // cannot call it with CustomData.
        Method[] methods = this.getClass().getMethods();
        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    @Override
    public Object invokeMethod(String methodName, CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "invokeMethod " + methodName);
        try {
            // Only a public method taking exactly one CustomData qualifies; another signature, a
            // thrown exception and a successful void method all yield null, so the result cannot
            // tell success from failure.
            Method method = this.getClass().getMethod(methodName, CustomData.class);
            return method.invoke(this, customData);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return null;
    }
}
