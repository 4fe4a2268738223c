/*
 * Holds only string constants used across the SDK: the SDK's short name, the package path for
 * plugin classes, the names of three configuration files (an XML plugin list, a properties file of
 * developer parameters and a JSON billing file), folder and database file names, suffixes for log
 * tags, and the keys under which configuration values are looked up. There are no methods and no
 * state; every member is public, static and final, so changing a value changes every caller that
 * reads it. Most FIELD_ keys equal their constant names, but FIELD_DK_SDK_SHOW_REGISTER_FIRST
 * holds "DK_SDK_FIRST_SHOW_REGISTER", so a configuration entry has to use the string value, not
 * the constant's name.
 */
package com.zensavia.sdk.constant;

/**
 * Nothing here is ever assigned at run time. The mutable counterparts of many of these keys, with
 * their default values, are the public static fields of SdkConstants, which pair with these keys
 * by name (FIELD_DK_SDK_SHOW_FLOAT and SDK_SHOW_FLOAT, for example).
 */
public class OtherConstants {
    /**
     * DK_SDK
     */
    public static final String SDK_NAME_DK = "lbsdkv3";

    /**
     * 反射代理路径/插件包名
     */
    public static final String PATH_PLUGIN_PROXY = "com.zensavia.sdk.plugin";

    /**
     * 配置文件-插件名
     */
    public static final String FILE_DK_PLUGIN_CONFIG = "dk_plugin_config.xml";
    /**
     * 配置文件-开发者参数名
     */
    public static final String FILE_DK_DEVELOPER_CONFIG = "dk_developer_config.properties";
    /**
     * 配置文件-计费参数名
     */
    public static final String FILE_DK_PAY_CONFIG = "dk_pay_config.json";

    /**
     * The first of two pairs of storage names. Each pair is a folder name followed by a CHILD name
     * ending in ".db", so the second value of a pair names a database file and the first names the
     * folder it is paired with.
     */
    public static final String FOLDER_NAME_DX = "system_dxplaylbv3";

    /**
     * Database file name paired by name with FOLDER_NAME_DX above. The ".db" suffix is part of the
     * constant, so callers must not add one.
     */
    public static final String FOLDER_NAME_CHILD_DX = "outdbNamelbv3.db";

    /**
     * Holds the same string as SDK_NAME_DK. The two are separate constants, so editing one does
     * not change the other.
     */
    public static final String FOLDER_NAME_DK = "lbsdkv3";

    /**
     * Database file name paired with FOLDER_NAME_DK. It is a different name from
     * FOLDER_NAME_CHILD_DX, so the two pairs refer to two separate database files.
     */
    public static final String FOLDER_NAME_CHILD_DK = "datalbv3.db";

    /**
     * Applicaton生命周期
     */
    public static final String LOG_TAG_CHILD_1 = "-application生命周期";
    /**
     * Activity生命周期
     */
    public static final String LOG_TAG_CHILD_2 = "-activity生命周期";
    /**
     * 初始化
     */
    public static final String LOG_TAG_CHILD_3 = "-初始化";
    /**
     * 登录
     */
    public static final String LOG_TAG_CHILD_4 = "-登录";
    /**
     * 支付
     */
    public static final String LOG_TAG_CHILD_5 = "-支付";
    /**
     * 提交角色信息
     */
    public static final String LOG_TAG_CHILD_6 = "-提交角色信息";
    /**
     * 登出
     */
    public static final String LOG_TAG_CHILD_7 = "-登出";
    /**
     * 切换账号
     */
    public static final String LOG_TAG_CHILD_8 = "-切换账号";
    /**
     * 退出游戏
     */
    public static final String LOG_TAG_CHILD_9 = "-退出游戏";
    /**
     * 绑定手机号
     */
    public static final String LOG_TAG_CHILD_10 = "-绑定手机号";
    /**
     * 查询用户信息
     */
    public static final String LOG_TAG_CHILD_11 = "-查询用户信息";
    /**
     * SDK接入自检测
     */
    public static final String LOG_TAG_SDK_INSERT_CHECK = "SDK接入自检测";

    /**
     * 字段
     */
    // 游戏ID
    public static final String FIELD_DK_APPID = "DK_APPID";
    // Host地址
    public static final String FIELD_DK_SDK_BASE_URL = "DK_SDK_BASE_URL";
    // 渠道标识
    public static final String FIELD_DK_CHANNEL = "DK_CHANNEL";
    // 父渠道 3
    public static final String FIELD_DK_SDK_FROM = "DK_SDK_FROM";
    // 客户端ID
    public static final String FIELD_DK_CLIENTID = "DK_CLIENTID";
    // 客户端Key
    public static final String FIELD_DK_CLIENTKEY = "DK_CLIENTKEY";
    // 游戏Key
    public static final String FIELD_DK_APPKEY = "DK_APPKEY";
    // 是否开启事件上报
    public static final String FIELD_DK_SDK_OPEN_EVENT_REPORT = "DK_SDK_OPEN_EVENT_REPORT";
    // 是否开启BUG上报（进行SDK日志的推送动作）
    public static final String FIELD_DK_SDK_OPEN_BUG_REPORT = "DK_SDK_OPEN_BUG_REPORT";
    // 渠道联系人信息
    public static final String FIELD_DK_SDK_HELP_CONTACT = "DK_SDK_HELP_CONTACT";
    // SDK权限信息
    public static final String FIELD_DK_SDK_PERMISSION = "DK_SDK_PERMISSION";
    // SDK权限信息实体
    public static final String FIELD_DK_SDK_PERMISSION_NAME = "DK_SDK_PERMISSION_NAME";
    // SDK权限请求是否忽略
    public static final String FIELD_DK_SDK_PERMISSION_IGNORE = "DK_SDK_PERMISSION_IGNORE";
    // 是否开启计费界面显示
    public static final String FIELD_DK_SDK_PAY_SWITCH = "DK_SDK_PAY_SWITCH";
    // 是否开启测试模式-计费界面展示
    public static final String FIELD_DK_SDK_TEST_PAY = "DK_SDK_TEST_PAY";
    // 测试渠道计费，价格变更
    public static final String FIELD_DK_SDK_TEST_PAY_PRICE = "DK_SDK_TEST_PAY_PRICE";
    // 测试渠道计费， 折扣率
    public static final String FIELD_DK_SDK_TEST_PAY_EXCHANGE_RATE = "DK_SDK_TEST_PAY_EXCHANGE_RATE";
    // 是否开启测试模式-测试账号
    public static final String FIELD_DK_SDK_TEST = "DK_SDK_TEST";
    // 是否使用新的SDK数据库路径
    public static final String FIELD_DK_SDK_USE_NEW_DBPATH = "DK_SDK_USE_NEW_DBPATH";
    // 是否是重打包
    public static final String FIELD_DK_SDK_REPACK = "DK_SDK_REPACK";
    // SDK新数据库路径子路径
    public static final String FIELD_DK_SDK_NEW_DBPATH_CHILD_NAME = "DK_SDK_NEW_DBPATH_CHILD_NAME";
    // SDK-网络请求超时时间
    public static final String FIELD_DK_SDK_REQUEST_TIMEOUT = "DK_SDK_REQUEST_TIMEOUT";
    // SDK首次初始化失败后是否允许跳过
    public static final String FIELD_DK_SDK_INIT_STARTUP_FAIL_NO_SKIP = "DK_SDK_INIT_STARTUP_FAIL_NO_SKIP";
    // 注册第一启动，是否展示注册界面
    public static final String FIELD_DK_SDK_SHOW_REGISTER_FIRST = "DK_SDK_FIRST_SHOW_REGISTER";
    // 是否可以进行游客转正操作
    public static final String FIELD_DK_SDK_LOGIN_ALLOW_BACKUP = "DK_SDK_LOGIN_ALLOW_BACKUP";
    // 是否一键注册/关闭绑定手机号也可以进行正式账号的切换
    public static final String FIELD_DK_SDK_OPEN_REGISTER_MOBILE = "DK_SDK_OPEN_REGISTER_MOBILE";
    // 游戏方框架名字
    public static final String FIELD_DK_LOGIC_CHANNEL = "DK_LOGIC_CHANNEL";
    // 扩展字段
    public static final String FIELD_DK_SDK_EXTRA_EXTEND = "DK_SDK_EXTRA_EXTEND";
    // 大厅SDK列表
    public static final String FIELD_DK_SDK_LIST = "DK_SDK_LIST";
    // 直接在游戏启动时进行初始化
    public static final String FIELD_DK_SDK_DIRECT_STARTUP = "DK_SDK_DIRECT_STARTUP";
    // 直接进行登录
    public static final String FIELD_DK_SDK_DIRECT_LOGIN = "DK_SDK_DIRECT_LOGIN";
    // 快速登录是否显示浮标
    public static final String FIELD_DK_SDK_QUICK_LOGIN = "DK_SDK_QUICK_LOGIN";
    // 快速登录-延时切换页面时间
    public static final String FIELD_DK_SDK_QUICK_LOGIN_DELAY_MILLIS = "DK_SDK_QUICK_LOGIN_DELAY_MILLIS";
    // 应用HOST代理，application需要继承的application的类名
    public static final String FIELD_DK_APPLICATION_PROXY_NAME = "DK_APPLICATION_PROXY_NAME";
    // 引导界面-延时时间
    public static final String FIELD_DK_SDK_SPLASH_DELAYED_TIME = "DK_SDK_SPLASH_DELAYED_TIME";
    // 引导界面-是否申请权限
    public static final String FIELD_DK_SDK_SPLASH_OPEN_PERMISSION = "DK_SDK_SPLASH_OPEN_PERMISSION";
    // 引导界面-显示布局
    public static final String FIELD_DK_SDK_SPLASH_SHOW_LAYOUT = "DK_SDK_SPLASH_SHOW_LAYOUT";
    // 中国移动认证登录
    public static final String FIELD_DK_SDK_CHINA_MOBILE_AUTH_LOGIN = "DK_SDK_CHINA_MOBILE_AUTH_LOGIN";
    // 显示悬浮窗
    public static final String FIELD_DK_SDK_SHOW_FLOAT = "DK_SDK_SHOW_FLOAT";
    //悬浮窗y轴
    public static final String FIELD_DK_SDK_SHOW_FLOAT_Y = "DK_SDK_SHOW_FLOAT_Y";
    // 调试弹窗
    public static final String FIELD_DK_SDK_SHOW_DEBUG_DIALOG = "DK_SDK_SHOW_DEBUG_DIALOG";
    // SDK启动初始化时展示加载框
    public static final String FIELD_DK_SDK_INIT_IS_LOADING_DIALOG = "DK_SDK_INIT_IS_LOADING_DIALOG";
    //展示协议弹窗
    public static final String FIELD_DK_SDK_SHOW_AGREE_AGREEMENT = "DK_SDK_SHOW_AGREE_AGREEMENT";
    /**
     * Key for the identity-verification switch. It keeps the spelling "INDENTIFY", which also
     * appears in the SdkConstants field SDK_SHOW_INDENTIFY. A lookup has to use the key exactly as
     * written.
     */
    public static final String FIELD_DK_SDK_SHOW_INDENTIFY = "DK_SDK_SHOW_INDENTIFY";
    // 防沉迷
    public static final String FIELD_DK_SDK_ANTI_ADDICTION = "DK_SDK_ANTI_ADDICTION";
}
