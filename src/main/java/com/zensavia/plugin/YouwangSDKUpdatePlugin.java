/*
 * Update plugin for the host framework. checkUpgrade only logs. isSupportMethod and invokeMethod
 * dispatch by method name through reflection, matching public methods that take one CustomData.
 */
package com.zensavia.plugin;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.plugin.impl.IUpdatePlugin;
import com.zensavia.sdk.utils.SdkLogUtils;

import java.lang.reflect.Method;

public class YouwangSDKUpdatePlugin implements IUpdatePlugin {

    public static final String LOG_TAG = "YouwangSDKUpdatePlugin";

    public YouwangSDKUpdatePlugin(){
        SdkLogUtils.i(LOG_TAG, "init invoked");
    }

    @Override
    public void checkUpgrade(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "checkUpgrade invoked");


    }

    /**
     * Matches public method names only, inherited ones included, without checking parameters.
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
     * Lookup or invocation failures are logged and return null; void methods such as checkUpgrade
     * also return null.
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
