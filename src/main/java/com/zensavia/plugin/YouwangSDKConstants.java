package com.zensavia.plugin;

import com.zensavia.sdk.constant.ErrorCodeConstants;

/**
 * 有玩渠道参数
 */
public class YouwangSDKConstants {

    /**
     * 渠道名: 上报给融合SDK (addInitSdk) 和融合服务端 (userfrom)
     */
    public static final String SDK_NAME_YW = "youwang";

    /**
     * Exceptions in this channel report the fusion SDK's shared exception-handling code.
     */
    public static final int CODE_ERROR_EXCEPTION = ErrorCodeConstants.CODE_ERROR_EXCEPTION_DEAL;

    /**
     * 由 initAppAttachBaseContext 从 dk_developer_config.properties 读入
     */
    public static String YouwangSDK_GameID = "";

    public static String YouwangSDK_AppKey = "";
}
