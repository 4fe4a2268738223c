package com.zensavia.sdk.constant;

/**
 * 错误码及相应信息
 */
public class ErrorCodeConstants {
    /**
     * 插件未初始化
     */
    public static final int PLUGIN_INIT_UN = 0;
    /**
     * 插件初始化成功
     */
    public static final int PLUGIN_INIT_SUCCESS = 1;
    /**
     * 插件初始化失败
     */
    public static final int PLUGIN_INIT_FAIL = 2;
    //-------------------信息STR------------------------
    /**
     * SDK尚未初始化，无法进行调用！
     */
    public static final String PLUGIN_INIT_UN_MSG = "SDK未初始化";
    /**
     * SDK初始化完成，可以进行登录等操作
     */
    public static final String PLUGIN_INIT_SUCCESS_MSG = "SDK初始化成功";
    /**
     * SDK初始化失败！
     */
    public static final String PLUGIN_INIT_FAIL_MSG = "SDK初始化失败";

    //-------------------参数CODE------------------------
    /**
     * session认证失败，需要进行登录等操作
     */
    public static final int CODE_ERROR_SESSION = 1002;
    /**
     * 防沉迷拦截
     */
    public static final int CODE_ERROR_INDULGE = 409;
    /**
     * 设备注册错误
     */
    public static final int CODE_ERROR_DEVICE_REGISTER_ONE = 413;
    /**
     * 紧急控制
     */
    public static final int CODE_ERROR_EMERGENCY = 600;
    /**
     * 结果处理异常
     */
    public static final int CODE_ERROR_EXCEPTION_DEAL = -101;
    /**
     * 检测未通过
     */
    public static final int CODE_ERROR_CHECK_NO_INSTANCEOF = -102;
    /**
     * 签名校验失败
     */
    public static final int CODE_ERROR_VERIFY_KEY = -103;
    /**
     * 数据为空
     */
    public static final int CODE_ERROR_DATA_EMPTY = -104;
    /**
     * 查询支付订单超时
     */
    public static final int CODE_ERROR_QUERY_TIMEOUT = -105;
    /**
     * 支付失败
     */
    public static final int CODE_ERROR_PAY_FAIL = -106;
    /**
     * 参数错误
     */
    public static final int CODE_ERROR_PARAM = -107;
    /**
     * 第三方登录校验失败
     */
    public static final int CODE_ERROR_CHANNEL_LOGIN_VERIFY_FAIL = -108;
    /**
     * 第三方登录失败
     */
    public static final int CODE_ERROR_CHANNEL_LOGIN_FAIL = -109;
    /**
     * 信息同步失败
     */
    public static final int CODE_ERROR_SYNC_INFO = -110;
    //-------------------参数MSG------------------------
    /**
     * 结果处理异常
     */
    public static final String TIPS_ERROR_DEAL = "结果处理异常";
    /**
     * 请求失败！
     */
    public static final String TIPS_ERROR_FAIL = "请求失败";
    /**
     * 签名校验失败
     */
    public static final String TIPS_ERROR_VERIFY = "验签失败";
    /**
     * 数据为空
     */
    public static final String TIPS_ERROR_DATA_EMPTY = "数据为空";

    /**
     * 查询支付订单超时
     */
    public static final String TIPS_ERROR_QUERY_TIMEOUT = "查询超时";
    /**
     * 支付失败！
     */
    public static final String TIPS_ERROR_PAY_FAIL = "支付失败";
    /**
     * 参数错误！
     */
    public static final String TIPS_ERROR_PARAM = "参数错误";
    /**
     * 第三方登录失败！
     */
    public static final String TIPS_ERROR_CHANNEL_LOGIN_FAIL = "第三方登录失败";
    /**
     * 第三方登录校验失败！
     */
    public static final String TIPS_ERROR_CHANNEL_LOGIN_VERIFY_FAIL = "第三方登录验证失败";
    /**
     * 同步信息为空！
     */
    public static final String TIPS_ERROR_SYNC_INFO = "同步信息为空";
}
