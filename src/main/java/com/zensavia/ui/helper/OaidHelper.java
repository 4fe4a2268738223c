/*
 * Loads the device OAID through OaidLoader, but only in test mode or when SDK_REPACK is set. Each
 * result is first passed to every OaidInfoCallback registered on Sdk. It is then summarised as
 * JSON (error code, support flag, model, brand, API level and OAID) into SdkConstants.oaidInfo. A
 * non-empty OAID is stored under "AQ_DEVICE_INFO"; an empty one is replaced in the summary by the
 * last stored value, or "" if none was stored.
 */
package com.zensavia.ui.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zensavia.oaid.OaidLoader;
import com.zensavia.oaid.impl.OaidListener;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.OaidInfoCallback;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.utils.DeviceUtils;
import com.zensavia.sdk.utils.SdkLogUtils;

@NotProguard
public class OaidHelper {
    private static final String TAG = "OaidHelper";

    public static void init(Context context, boolean isTest) {
        // isTest = true skips the repack check entirely. In both branches initEntry runs before
        // getDeviceOaid.
        if (isTest) {
            initEntry(context);
            getDeviceOaid(context);
        } else {
            if (SdkConstants.SDK_REPACK) {//判断是否是分包
                initEntry(context);
                getDeviceOaid(context);
            } else {
                SdkLogUtils.i(TAG, "init sdk is not repack");
            }
        }
    }

    //初始化OAID的入口
    private static void initEntry(Context context) {
        OaidLoader.initEntry(context);
    }

    //获取设备OAID信息
    private static void getDeviceOaid(Context context) {
        OaidLoader.getOaidInfo(context, new OaidListener() {
            @Override
            public void onOaidLoaded(OaidListener.OaidInfo oaidInfo) {
                // Callbacks receive the raw result, including an empty OAID, before the stored
                // fallback below is applied.
                if (Sdk.getInstance().getOaidInfoCallback() != null) {
                    for (OaidInfoCallback callback : Sdk.getInstance().getOaidInfoCallback()) {
                        callback.onOaidResult(oaidInfo.errorCode, oaidInfo.isSupport, oaidInfo.oaid);
                    }
                }
                CustomData customData = new CustomData();
                customData.put("errorCode", oaidInfo.errorCode);
                customData.put("isSupport", oaidInfo.isSupport);
                customData.put("model", DeviceUtils.getPhoneModel());
                customData.put("brand", DeviceUtils.getPhoneBrand());
                customData.put("version", Build.VERSION.SDK_INT);
                String tempOaid;
                // For example, an empty OAID with "X" stored earlier puts "X" into the JSON, while
                // the callbacks above still received the empty value.
                if (!TextUtils.isEmpty(oaidInfo.oaid)) {
                    tempOaid = oaidInfo.oaid;//保存有效oaid
                    setOaid(oaidInfo.oaid);
                } else {
                    tempOaid = getOaid();//使用已保存的oaid
                }
                customData.put("oaid", tempOaid);
                String info = customData.toJSONString();
                // Overwritten each time the listener fires, so the field holds the latest result
                // only.
                SdkConstants.oaidInfo = info;
                SdkLogUtils.i(TAG, "oaidInfo：" + info);
                SdkLogUtils.i("deviceInfo", "oaidInfo：" + info);
            }
        });
    }

    //设置oaid，本地存储
    private static void setOaid(String values) {
        SpHelper.putString("AQ_DEVICE_INFO", values);
    }

    //获取oaid
    private static String getOaid() {
        return SpHelper.getString("AQ_DEVICE_INFO", "");
    }
}
