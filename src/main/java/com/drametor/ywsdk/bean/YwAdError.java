/*
 * A value object for ad errors. It carries either one of this SDK's own codes with a message
 * looked up from that code, or a third-party code and message kept as given. The int constructors
 * and the errorWithCode factories fill code and msg through getMsgFromCode; the String pair
 * constructor fills only the third-party fields. Setters can change any field afterwards, and
 * toString prints all five.
 */
package com.drametor.ywsdk.bean;

/**
 * 广告错误码
 */
public class YwAdError {

    /**
     * Stays 0 when the object comes from the no-argument or third-party constructor.
     */
    private int code;
    private String msg;
    private String extMsg; // 额外错误参数
    private String thirdCode; // 第三方code
    private String thirdMsg; // 第三方错误信息

    /**
     * The codes run without gaps from 1000 to 1014, and each one has a case in getMsgFromCode. A
     * new code without a case gets an empty msg.
     */
    public static final int ERROR_CODE_AD_CLOSE = 1000;
    public static final int ERROR_CODE_AD_ID_EMPTY = 1001;
    public static final int ERROR_CODE_AD_NO_LOAD_COMPLETE = 1002;
    public static final int ERROR_CODE_NULL_ACTIVITY = 1003;
    public static final int ERROR_CODE_VIDEO_PLAY_ERROR = 1004;
    public static final int ERROR_CODE_CREATE_AD_ORDER_FAIL = 1005;
    public static final int ERROR_CODE_NULL_AD_ORDER_ID = 1006;
    public static final int ERROR_CODE_CONFIG_API_NO_RESPONSE = 1007;
    public static final int ERROR_CODE_UPDATE_AD_ORDER_FAIL = 1008;
    public static final int ERROR_CODE_NO_ACCESS_SDK = 1009;
    public static final int ERROR_CODE_AD_INIT_FAIL = 1010;
    public static final int ERROR_CODE_NO_LOGIN = 1011;
    public static final int ERROR_CODE_NO_PERMISSION = 1012;
    public static final int ERROR_CODE_LOAD_EXCEPTION = 1013;
    public static final int ERROR_CODE_SHOW_EXCEPTION = 1014;

    /**
     * Leaves code at 0 and all strings null, so it is meant to be filled through the setters.
     */
    public YwAdError() {
    }

    public YwAdError(int code) {
        this.code = code;
        this.msg = getMsgFromCode(code);
    }

    /**
     * extMsg is stored next to the looked-up msg and does not replace it. For example, (1003, "x")
     * gives msg for a null activity and extMsg "x".
     */
    public YwAdError(int code, String extMsg) {
        this.code = code;
        this.msg = getMsgFromCode(code);
        this.extMsg = extMsg;
    }

    /**
     * getMsgFromCode is not called here, so code stays 0 and getMsg returns null. Only the
     * third-party fields are set.
     */
    public YwAdError(String thirdCode, String thirdMsg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
    }

    public static YwAdError errorWithCode(int code) {
        return new YwAdError(code);
    }

    public static YwAdError errorWithCode(int code, String extMsg) {
        return new YwAdError(code, extMsg);
    }

    /**
     * Any code outside 1000–1014, such as 0 or 2000, falls to the default branch and gives an
     * empty string, not null.
     */
    private String getMsgFromCode(int code) {
        switch (code) {
            case ERROR_CODE_AD_CLOSE:
                return "当前广告开关状态为关闭";
            case ERROR_CODE_AD_ID_EMPTY:
                return "app_id 或 unit_id 为空";
            case ERROR_CODE_AD_NO_LOAD_COMPLETE:
                return "广告未加载或未加载完成";
            case ERROR_CODE_NULL_ACTIVITY:
                return "传入的activity为空";
            case ERROR_CODE_VIDEO_PLAY_ERROR:
                return "视频播放失败";
            case ERROR_CODE_CREATE_AD_ORDER_FAIL:
                return "创建广告订单失败";
            case ERROR_CODE_NULL_AD_ORDER_ID:
                return "广告订单id为空";
            case ERROR_CODE_CONFIG_API_NO_RESPONSE:
                return "配置接口未响应";
            case ERROR_CODE_UPDATE_AD_ORDER_FAIL:
                return "更新广告订单失败";
            case ERROR_CODE_NO_ACCESS_SDK:
                return "未接入广告SDK";
            case ERROR_CODE_AD_INIT_FAIL:
                return "广告SDK初始化失败";
            case ERROR_CODE_NO_LOGIN:
                return "未登录";
            case ERROR_CODE_NO_PERMISSION:
                return "未获取权限";
            case ERROR_CODE_LOAD_EXCEPTION:
                return "加载时发生异常";
            case ERROR_CODE_SHOW_EXCEPTION:
                return "展示时发生异常";
            default:
                return "";
        }
    }

    public int getCode() {
        return code;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public String getThirdMsg() {
        return thirdMsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtMsg(String extMsg) {
        this.extMsg = extMsg;
    }

    /**
     * Replaces the looked-up text. setCode does not refresh msg: after setCode(1003) on an error
     * built with 1000, msg still describes code 1000.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setThirdMsg(String thirdMsg) {
        this.thirdMsg = thirdMsg;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. For example, a third-party error prints code=0,
        // msg='null', extMsg='null'.
        return "YwAdError{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", extMsg='" + extMsg + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                ", thirdMsg='" + thirdMsg + '\'' +
                '}';
    }
}
