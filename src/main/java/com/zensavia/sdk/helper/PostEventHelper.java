/*
 * Gates event-log reporting behind two switches and holds a set of event label strings. postEvent
 * hands a label to DkDefault.reportEventLog only when reporting is on.
 */
package com.zensavia.sdk.helper;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.support.DkDefault;

public class PostEventHelper {

    /**
     * Both conditions must pass: SDK_OPEN_EVENT_REPORT must be true and isOpenEventReport must not
     * equal "0". A null isOpenEventReport counts as enabled because "0".equals(null) is false.
     */
    public static void postEvent(String eventName) {
        if (SdkConstants.SDK_OPEN_EVENT_REPORT && !"0".equals(SdkConstants.isOpenEventReport)) {
            DkDefault.reportEventLog(eventName);
        }
    }


    /**
     * The labels are public, static and not final, so any code can reassign them at runtime.
     */
    public static class eventName {
        public static String POST_EVENT_NAME_1_1="显示快速登录";
        public static String POST_EVENT_NAME_2_1="显示用户登录";
        public static String POST_EVENT_NAME_3_1="显示用户注册";
        public static String POST_EVENT_NAME_3_2="显示用户注册.显示账号";
        public static String POST_EVENT_NAME_4_1="显示手机注册";
        public static String POST_EVENT_NAME_5_1="调用初始化激活api";
        public static String POST_EVENT_NAME_5_2="初始化激活成功1";
        public static String POST_EVENT_NAME_5_3="初始化激活成功2";
        public static String POST_EVENT_NAME_5_4="初始化激活失败";
        public static String POST_EVENT_NAME_6_1="调用登录注册api";
        public static String POST_EVENT_NAME_6_2="进入登录注册页面";
        public static String POST_EVENT_NAME_6_3="登录注册成功";
    }
}
