/*
 * Pay plugin that the host framework drives by method name: isSupportMethod and invokeMethod use
 * reflection to find and call public methods that take one CustomData. pay validates the request
 * and hands it to the host's channelPayOrder method. channelPay accepts data carrying
 * order_json_data and runs YouwangSDKManager.pay on the UI thread.
 */
package com.zensavia.plugin;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.plugin.impl.IPayPlugin;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;

import java.lang.reflect.Method;

public class YouwangSDKPayPlugin implements IPayPlugin {

    public static final String LOG_TAG = "YouwangSDKPayPlugin";

    public YouwangSDKPayPlugin(){
        SdkLogUtils.i(LOG_TAG, "init invoked");
    }

    @Override
    public void pay(final CustomData customData) {

        SdkLogUtils.i(LOG_TAG, "pay invoked");

        // A null argument, a missing payParams key or a null payParams value each end with payFail
        // CODE_ERROR_PARAM and no host call.
        if(customData == null || !customData.contains("payParams")) {
            SdkLogUtils.i(LOG_TAG, "pay customData == null");
            ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
            return;
        } else {
            PayParams payParams = (PayParams) customData.get("payParams");
            if (payParams == null) {
                SdkLogUtils.i(LOG_TAG, "pay payParams == null");
                ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
                return;
            }
        }

        // channel_json_data is set to an empty string before the data goes to the host's
        // channelPayOrder method.
        customData.put("channel_json_data","");

        SdkLogUtils.i(LOG_TAG, "pay：" + customData.toJSONString());

        ZensaVia.getInstance().invokePluginMethod(0, "channelPayOrder", customData);
    }

    public void channelPay(final CustomData customData) {

        SdkLogUtils.i(LOG_TAG, "channelPay invoked");

        if(customData == null || !customData.contains("order_json_data")) {
            SdkLogUtils.i(LOG_TAG, "channelPay order_json_data == null");
            ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
            return;
        }

        SdkLogUtils.i(LOG_TAG, "channelPay：" + customData.toJSONString());

        // Posted through SdkHandlerUtils so that YouwangSDKManager.pay runs on the UI thread.
        SdkHandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YouwangSDKManager.getInstance().pay(customData);
            }
        });

    }

    /**
     * Matches on name only, across all public methods including those inherited from Object. For
     * example, "toString" returns true even though invokeMethod could not call it with a
     * CustomData argument.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        boolean isSupport = false;

        SdkLogUtils.i(LOG_TAG, "isSupportMethod " + methodName);

        Method[]methodsArry = this.getClass().getMethods();
        for(Method method:methodsArry){
            if(method.getName().equals(methodName)){
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * Only public methods with exactly one CustomData parameter are found. Any lookup or
     * invocation failure is logged and null is returned; void methods such as pay also return
     * null.
     */
    @Override
    public Object invokeMethod(String methodName, CustomData customData) {

        SdkLogUtils.i(LOG_TAG, "invokeMethod " + methodName);

        Method method = null;
        Object object =null;

        try {
            method = this.getClass().getMethod(methodName,CustomData.class);
            object =method.invoke(this,customData);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return object;
    }
}
