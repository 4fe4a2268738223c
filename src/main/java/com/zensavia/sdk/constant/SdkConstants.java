/*
 * Holds the SDK's runtime settings and session values as mutable public static fields, shared by
 * all code in the process: host address, application and client identifiers, token, version,
 * device and role beans, and feature switches. Each field starts at a built-in default and keeps
 * it until other code assigns a new value, so what a reader sees depends on whether that
 * assignment has already run. Many switches match the configuration keys in OtherConstants by
 * name. Fields without a value, such as noticeInfo, or initialised to null, such as upgradeInfo,
 * roleInfoBean and deviceBean, stay null until assigned, so readers must allow for null.
 */
package com.zensavia.sdk.constant;

import com.zensavia.ui.bean.base.DeviceBean;
import com.zensavia.ui.bean.http.UpgradeInfoBean;
import com.zensavia.ui.bean.http.roleinfo.CustomRoleInfoBean;

/**
 * No field is final or volatile and there is no locking. A value written on one thread is
 * therefore only guaranteed visible to another thread through some other synchronisation.
 */
public class SdkConstants {
    /**
     * Host地址
     */
    public static String SDK_BASE_URL = "";

    /**
     * Host地址后缀
     */
    public static String SDK_BASE_SUFFIX_URL = "";

    /**
     * 父渠道
     */
    public static String FROM = "3";

    /**
     * RSA公钥
     */
    public static String RSA_PUBLIC_KEY = "";

    /**
     * 游戏ID
     */
    public static String DK_APPID = "";
    /**
     * 客户端ID
     */
    public static String DK_CLIENTID = "";
    /**
     * 客户端Key
     */
    public static String DK_CLIENTKEY = "";
    /**
     * 游戏Key
     */
    public static String DK_APPKEY = "";
    /**
     * 渠道ID
     */
    public static String DK_AGENT = "";
    /**
     * 渠道内部ID
     */
    public static String THIRD_AGENT = "";

    //统一登录token
    public static String userToken = "";

    /**
     * Starts empty. The version defaults below are strings ("1" and "1.0.0"), so any numeric
     * comparison needs parsing first.
     */
    public static String packageName = "";

    public static String versionCode = "1";

    public static String versionName = "1.0.0";

    /**
     * eid and edid both start as empty strings and are filled in only by assignment elsewhere.
     */
    public static String eid = "";

    public static String edid = "";

    /**
     * Zero until assigned, so a time computed from it before assignment would be measured from
     * zero rather than from a real start time.
     */
    public static long startTimestamp = 0;

    public static boolean isDeviceShake = false;

    public static String oaidInfo = "";

    /**
     * Default request timeout of 15000. OtherConstants has a key of the matching name,
     * FIELD_DK_SDK_REQUEST_TIMEOUT.
     */
    public static int SDK_REQUEST_TIMEOUT = 15000;

    /**
     * A long that starts at 0. Until something assigns it, any adjustment that adds it to a time
     * leaves that time unchanged.
     */
    public static long SERVER_TIME_INTERVAL = 0;

    /**
     * Starts as the literal "default" rather than empty, so a check for an empty string does not
     * detect that the field has never been set.
     */
    public static String userfrom = "default";

    //是否在线
    public static int online = 1;

    //存储公告信息
    public static String noticeInfo;

    //存储更新信息
    public static UpgradeInfoBean upgradeInfo = null;

    //存储关闭实名认证取消登录操作
    public static String isShowIdcardClose = "1";

    /**
     * A string flag like isShowIdcardClose above, defaulting to "1" rather than a boolean, so
     * callers compare it as text.
     */
    public static String isUnderAgeEnterGame = "1";

    /**
     * A string, separate from the boolean SDK_OPEN_EVENT_REPORT below. Setting one does not update
     * the other.
     */
    public static String isOpenEventReport = "";

    /**
     * Starts false. It is independent of isOpenEventReport and SDK_OPEN_EVENT_REPORT.
     */
    public static boolean isDelayReport = false;

    /**
     * SDK 渠道ID
     */
    public static String SDK_CHANNEL_ID = "0";
    // 渠道联系人信息
    public static String SDK_HELP_CONTACT = "";
    // SDK权限信息
    public static String SDK_PERMISSION = "";
    // SDK权限信息实体
    public static String SDK_PERMISSION_NAME = "";
    // SDK权限请求是否忽略
    public static boolean SDK_PERMISSION_IGNORE = false;
    // 是否开启计费界面显示
    public static boolean SDK_PAY_SWITCH = false;
    // 直接进行登录
    public static boolean SDK_DIRECT_LOGIN = false;
    // 快速登录是否显示浮标
    public static boolean SDK_QUICK_LOGIN = true;
    // 快速登录-延时切换页面时间
    public static int SDK_QUICK_LOGIN_DELAY_MILLIS = 3000;
    // 是否开启测试模式-测试账号
    public static boolean SDK_TEST = false;
    // 是否开启测试模式-计费界面展示
    public static boolean SDK_TEST_PAY = false;
    // SDK新数据库路径
    public static String SDK_NEW_DBPATH_CHILD_NAME = "database";
    // 测试渠道计费 计费改变的价格
    public static float SDK_TEST_PAY_PRICE = 1f;
    // 测试渠道计费 充值元宝的折扣率
    public static int SDK_TEST_PAY_EXCHANGE_RATE = 10;
    // SDK首次初始化失败后是否允许跳过
    public static boolean SDK_INIT_STARTUP_FAIL_NO_SKIP = false;
    // 注册第一启动，是否展示注册界面
    public static boolean SDK_SHOW_REGISTER_FIRST = true;
    // 是否可以进行游客转正操作
    public static boolean SDK_LOGIN_ALLOW_BACKUP = true;
    // 一键注册-是否支持手机注册切换
    public static boolean SDK_OPEN_REGISTER_MOBILE = true;
    // 是否是重打包
    public static boolean SDK_REPACK = false;
    // 显示悬浮窗
    public static boolean SDK_SHOW_FLOAT = true;
    // 角色信息
    public static CustomRoleInfoBean roleInfoBean;
    // 设备信息
    public static DeviceBean deviceBean;
    // 是否显示实名认证
    public static boolean SDK_SHOW_INDENTIFY = false;
    // 是否启用新数据库路径
    public static boolean SDK_USE_NEW_DBPATH = false;
    // 扩展字段
    public static String SDK_EXTRA_EXTEND = "";
    // 开启事件上报
    public static boolean SDK_OPEN_EVENT_REPORT = false;
    // 开启Bug上报
    public static boolean SDK_OPEN_BUG_REPORT = false;
    // 直接在游戏启动时进行初始化
    public static boolean SDK_DIRECT_STARTUP = true;
    // 引导界面-延时时间
    public static int SDK_SPLASH_DELAYED_TIME = 1000;
    // 引导界面-是否申请权限
    public static boolean SDK_SPLASH_OPEN_PERMISSION = false;
    // 引导界面-显示布局
    public static boolean SDK_SPLASH_SHOW_LAYOUT = true;
    // 是否需要显示加载框
    public static boolean SDK_INIT_IS_LOADING_DIALOG = false;
    // 调试弹窗
    public static boolean SDK_SHOW_DEBUG_DIALOG = true;
    // 是否显示协议弹窗
    public static boolean SDK_SHOW_AGREE_AGREEMENT = true;
    // 是否显示悬浮球 如果是true 代表默认展示
    public static boolean isShowFloat = true;

    /**
     * Default starting X position of the float, 0. Only the Y position has a configuration key in
     * OtherConstants (FIELD_DK_SDK_SHOW_FLOAT_Y).
     */
    public static int floatInitX = 0;

    /**
     * Default starting Y position of the float, 200, matching by name the
     * FIELD_DK_SDK_SHOW_FLOAT_Y key.
     */
    public static int floatInitY = 200;

}
