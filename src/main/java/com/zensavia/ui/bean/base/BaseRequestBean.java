/*
 * Common request fields that subclasses extend. Each field initializer copies the current SDK
 * constants, login state and device info when the instance is built, so a bean built before login
 * or before a token change carries the old values. The field names are the keys when the bean is
 * serialized with Gson.
 */
package com.zensavia.ui.bean.base;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.ui.helper.LoginHelper;

/**
 * 公共请求参数：每个请求都带上应用、渠道、设备和当前登录用户的信息，取值为创建时的全局状态
 */
public class BaseRequestBean {
    private String appid = SdkConstants.DK_APPID;
    private String clientid = SdkConstants.DK_CLIENTID;
    private String agent = SdkConstants.DK_AGENT;
    private String third_agent = SdkConstants.THIRD_AGENT;
    private String from = SdkConstants.FROM;
    private String channel_id = SdkConstants.SDK_CHANNEL_ID;
    private String sdk_version = ZensaVia.getInstance().getSdkVersion();
    private String app_package = SdkConstants.packageName;
    private String version_code = SdkConstants.versionCode;
    private String version_name = SdkConstants.versionName;
    private String user_token = SdkConstants.userToken;
    private String cp_user_token = LoginHelper.getUserToken();
    private String user_id = LoginHelper.getUserId();
    private String mem_id = LoginHelper.getUserMemId();
    private String eid = SdkConstants.eid;
    private String edid = SdkConstants.edid;
    private String oaid_info = SdkConstants.oaidInfo;
    private String extra_extend = SdkConstants.SDK_EXTRA_EXTEND;
    private DeviceBean device = SdkConstants.deviceBean;
    private long start_timestamp = SdkConstants.startTimestamp;
    /**
     * The local clock is shifted by the server offset; a local time of 1000 with an offset of -200
     * sends 800.
     */
    private long timestamp = System.currentTimeMillis() + SdkConstants.SERVER_TIME_INTERVAL;

    public BaseRequestBean() {
    }
}
