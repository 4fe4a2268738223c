/*
 * Keeps the process-wide SDK state in one lazily created instance and routes the game's calls to
 * the plug-in layer. At attach time it reads the developer properties file from assets into the
 * static SdkConstants fields, loads plug-in info and, when the config names one, builds an
 * application proxy by reflection; onAppCreate then does once-per-process setup such as package
 * info, channel and HTTP. init binds the game activity and starts the plug-ins, after which each
 * gated game call checks the config against mActivity and forwards to DkUser, DkPay, DkGame or
 * DkDefault. Listeners are stored here for other code to fetch, activity lifecycle calls are
 * passed on to the registered callbacks, and a main-thread handler schedules the play-time report.
 */
package com.zensavia.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.callback.DeviceIdCallback;
import com.zensavia.sdk.core.callback.DkActivityCallback;
import com.zensavia.sdk.core.callback.DkResultCallback;
import com.zensavia.sdk.core.callback.OaidInfoCallback;
import com.zensavia.sdk.core.callback.PluginLoadCallback;
import com.zensavia.sdk.core.listener.AdVideoListener;
import com.zensavia.sdk.core.listener.AuthLoginListener;
import com.zensavia.sdk.core.listener.BindingMobileListener;
import com.zensavia.sdk.core.listener.DiscountInfoListener;
import com.zensavia.sdk.core.listener.ExitGameListener;
import com.zensavia.sdk.core.listener.InitListener;
import com.zensavia.sdk.core.listener.LoginListener;
import com.zensavia.sdk.core.listener.LogoutListener;
import com.zensavia.sdk.core.listener.PayListener;
import com.zensavia.sdk.core.listener.QueryUserInfoListener;
import com.zensavia.sdk.core.listener.SubmitRoleInfoListener;
import com.zensavia.sdk.core.listener.SwitchAccountListener;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.helper.CheckHelper;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.plugin.PluginFactory;
import com.zensavia.sdk.plugin.PluginSdk;
import com.zensavia.sdk.plugin.support.DkDefault;
import com.zensavia.sdk.plugin.support.DkGame;
import com.zensavia.sdk.plugin.support.DkPay;
import com.zensavia.sdk.plugin.support.DkUser;
import com.zensavia.sdk.utils.ChannelUtils;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.auth.AuthLoginManager;
import com.zensavia.ui.helper.ActivityLifecycleHelper;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.http.CustomOkHttpClient;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.http.callback.CustomRequestHandler;
import com.zensavia.ui.view.floatview.FloatViewManager;
import com.zensavia.youwangsdk.ISdkApiManager;
import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.config.HttpConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * SDK core: holds the state behind the ZensaVia facade (config, activity, listeners, callbacks) and
 * routes each call to the plug-ins through the Dk* support classes.
 */
public class Sdk {
    private static final String TAG = "Sdk";

    /**
     * Config keys with no FIELD_* constant: the RSA public key of the SDK server and the path
     * suffix put after DK_SDK_BASE_URL.
     */
    private static final String FIELD_DK_RSA_PUBLIC_KEY = "DK_RSA_PUBLIC_KEY";
    private static final String FIELD_DK_SDK_BASE_SUFFIX_URL = "DK_SDK_BASE_SUFFIX_URL";

    /**
     * Created on first getInstance call and kept for the life of the class.
     */
    private static Sdk instance;

    /**
     * Base context from onAppAttachBaseContext; getDeveloperInfo falls back to it when called with
     * a null context.
     */
    private Context mContext;
    private Application mApplication;
    /**
     * The game activity, set by init and by onCreate; every gated call checks against it and the
     * float view is attached to it, so it is null until one of those two has run.
     */
    private Activity mActivity;
    private boolean isInitSuccess = false;
    /**
     * Guards the once-per-process part of onAppCreate, which init and firstInstallInit both call
     * again.
     */
    private boolean isAppInit = false;
    /**
     * The last Application that received an ActivityLifecycleHelper, compared by identity so a new
     * Application object gets its own registration.
     */
    private Application lifecycleApplication;

    /**
     * Cached parse of the developer properties file; stays null while the file cannot be read, so
     * getDeveloperInfo keeps retrying.
     */
    private CustomData developerInfo;
    private String logicChannel = "";
    /**
     * Raw DK_SDK_LIST value; when non-empty it decides which names isInitAllSdk requires.
     */
    private String sdkList = "";
    /**
     * Only set when the configured proxy class yields an ISdkApiManager; null otherwise, and every
     * use checks for that.
     */
    private ISdkApiManager applicationProxy;

    /**
     * Each listener slot holds one listener: a setter replaces the previous one and a getter
     * returns null until it is set.
     */
    private InitListener initListener;
    private LoginListener loginListener;
    private AuthLoginListener authLoginListener;
    private LogoutListener logoutListener;
    private SwitchAccountListener switchAccountListener;
    private PayListener payListener;
    private SubmitRoleInfoListener submitRoleInfoListener;
    private QueryUserInfoListener queryUserInfoListener;
    private BindingMobileListener bindingMobileListener;
    private ExitGameListener exitGameListener;
    private DiscountInfoListener discountInfoListener;
    private AdVideoListener adVideoListener;
    private DeviceIdCallback deviceIdCallback;

    /**
     * Callback lists accept each non-null callback once (by equals) and keep registration order;
     * the getters hand out these same list objects.
     */
    private final List<DkResultCallback> dkResultCallbacks = new ArrayList<>();
    private final List<OaidInfoCallback> oaidInfoCallbacks = new ArrayList<>();
    private final List<DkActivityCallback> activityCallbacks = new ArrayList<>();

    // 各SDK（大厅SDK、渠道SDK）的初始化状态
    private final Map<String, Integer> initSdkMap = new LinkedHashMap<>();
    // 统计插件的配置信息
    private final CustomData trackConfigInfo = new CustomData();

    // 防沉迷：定时上报游戏时长
    private final Handler antiHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending play-time report; non-null only while one is scheduled, and cleared by the task
     * itself or by stopReportAnti.
     */
    private Runnable antiRunnable;
    /**
     * Set on the first successful showFloatView, so hiddenFloatView does nothing before the float
     * view has been shown.
     */
    private boolean isFloatCreated = false;

    /**
     * Private so all code goes through getInstance.
     */
    private Sdk() {
    }

    public static Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    //region Application
    public void onAppAttachBaseContext(Context base) {
        // Stored first so getDeveloperInfo has a context to fall back to during the steps below.
        mContext = base;
        // Must run before initApplicationProxy, which reads the proxy class name from
        // developerInfo that this call fills in through getDeveloperInfo.
        loadDeveloperConfig(base);
        PluginFactory.getInstance().loadPluginInfo(base);
        initApplicationProxy(base);
    }

    /**
     * Safe to call more than once: the attach step, the lifecycle registration and the one-time
     * block each have their own guard.
     */
    public void onAppCreate(Application application) {
        mApplication = application;
        // When the host Application never called onAppAttachBaseContext, the Application itself
        // serves as the base context for config and plug-in loading.
        if (mContext == null) {
            onAppAttachBaseContext(application);
        }
        // 每个Application登记一次页面栈（同一进程中再次创建Application时也要登记）
        if (lifecycleApplication != application) {
            // Remembered before registering, so a second call with the same Application does not
            // add a duplicate lifecycle helper.
            lifecycleApplication = application;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleHelper());
        }
        // Everything below runs once per process, however many of onAppCreate, init and
        // firstInstallInit reach here.
        if (isAppInit) {
            return;
        }
        isAppInit = true;
        try {
            // If the lookup fails only packageName is filled in; versionCode and versionName keep
            // their previous values.
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            SdkConstants.packageName = info.packageName;
            SdkConstants.versionCode = String.valueOf(info.versionCode);
            SdkConstants.versionName = info.versionName;
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
            SdkConstants.packageName = application.getPackageName();
        }
        // Start time of this process's SDK session, taken once.
        SdkConstants.startTimestamp = System.currentTimeMillis();
        // 上次登录时服务器下发的事件上报开关
        SdkConstants.isOpenEventReport = SpHelper.getString("OPEN_EVENT_REPORT", "");
        // A DK_AGENT already present wins; the packaged channel is read only when the value is
        // empty.
        if (TextUtils.isEmpty(SdkConstants.DK_AGENT)) {
            SdkConstants.DK_AGENT = ChannelUtils.getChannel(application);
        }
        // Runs after the config is loaded because the HTTP client is built with
        // SDK_REQUEST_TIMEOUT from that config.
        initHttp(application);
        // The proxy got the base context in initApplicationProxy and now gets the Application, so
        // its two calls follow the platform order.
        if (applicationProxy != null) {
            applicationProxy.initAppCreate(application);
        }
    }

    /**
     * 读取 assets/dk_developer_config.properties 到 SdkConstants
     */
    private void loadDeveloperConfig(Context context) {
        // When the file is missing every SdkConstants field keeps its compiled default and
        // logicChannel and sdkList stay empty.
        CustomData config = getDeveloperInfo(context);
        if (config == null) {
            SdkLogUtils.e(TAG, "dk_developer_config.properties not found");
            return;
        }
        // Each helper returns the current value when the key is absent, so a config that omits,
        // say, the app id leaves SdkConstants.DK_APPID as it was.
        SdkConstants.DK_APPID = getString(config, OtherConstants.FIELD_DK_APPID, SdkConstants.DK_APPID);
        SdkConstants.SDK_BASE_URL = getString(config, OtherConstants.FIELD_DK_SDK_BASE_URL, SdkConstants.SDK_BASE_URL);
        SdkConstants.SDK_BASE_SUFFIX_URL = getString(config, FIELD_DK_SDK_BASE_SUFFIX_URL, SdkConstants.SDK_BASE_SUFFIX_URL);
        SdkConstants.RSA_PUBLIC_KEY = getString(config, FIELD_DK_RSA_PUBLIC_KEY, SdkConstants.RSA_PUBLIC_KEY);
        SdkConstants.SDK_CHANNEL_ID = getString(config, OtherConstants.FIELD_DK_CHANNEL, SdkConstants.SDK_CHANNEL_ID);
        SdkConstants.FROM = getString(config, OtherConstants.FIELD_DK_SDK_FROM, SdkConstants.FROM);
        SdkConstants.DK_CLIENTID = getString(config, OtherConstants.FIELD_DK_CLIENTID, SdkConstants.DK_CLIENTID);
        SdkConstants.DK_CLIENTKEY = getString(config, OtherConstants.FIELD_DK_CLIENTKEY, SdkConstants.DK_CLIENTKEY);
        SdkConstants.DK_APPKEY = getString(config, OtherConstants.FIELD_DK_APPKEY, SdkConstants.DK_APPKEY);
        SdkConstants.SDK_OPEN_EVENT_REPORT = getBoolean(config, OtherConstants.FIELD_DK_SDK_OPEN_EVENT_REPORT, SdkConstants.SDK_OPEN_EVENT_REPORT);
        SdkConstants.SDK_OPEN_BUG_REPORT = getBoolean(config, OtherConstants.FIELD_DK_SDK_OPEN_BUG_REPORT, SdkConstants.SDK_OPEN_BUG_REPORT);
        SdkConstants.SDK_HELP_CONTACT = getString(config, OtherConstants.FIELD_DK_SDK_HELP_CONTACT, SdkConstants.SDK_HELP_CONTACT);
        SdkConstants.SDK_PERMISSION = getString(config, OtherConstants.FIELD_DK_SDK_PERMISSION, SdkConstants.SDK_PERMISSION);
        SdkConstants.SDK_PERMISSION_NAME = getString(config, OtherConstants.FIELD_DK_SDK_PERMISSION_NAME, SdkConstants.SDK_PERMISSION_NAME);
        SdkConstants.SDK_PERMISSION_IGNORE = getBoolean(config, OtherConstants.FIELD_DK_SDK_PERMISSION_IGNORE, SdkConstants.SDK_PERMISSION_IGNORE);
        SdkConstants.SDK_PAY_SWITCH = getBoolean(config, OtherConstants.FIELD_DK_SDK_PAY_SWITCH, SdkConstants.SDK_PAY_SWITCH);
        SdkConstants.SDK_TEST_PAY = getBoolean(config, OtherConstants.FIELD_DK_SDK_TEST_PAY, SdkConstants.SDK_TEST_PAY);
        // Read directly because there is no float helper; an absent or unparsable price leaves
        // SDK_TEST_PAY_PRICE unchanged.
        Float testPayPrice = config.getFloat(OtherConstants.FIELD_DK_SDK_TEST_PAY_PRICE);
        if (testPayPrice != null) {
            SdkConstants.SDK_TEST_PAY_PRICE = testPayPrice;
        }
        SdkConstants.SDK_TEST_PAY_EXCHANGE_RATE = getInt(config, OtherConstants.FIELD_DK_SDK_TEST_PAY_EXCHANGE_RATE, SdkConstants.SDK_TEST_PAY_EXCHANGE_RATE);
        SdkConstants.SDK_TEST = getBoolean(config, OtherConstants.FIELD_DK_SDK_TEST, SdkConstants.SDK_TEST);
        SdkConstants.SDK_USE_NEW_DBPATH = getBoolean(config, OtherConstants.FIELD_DK_SDK_USE_NEW_DBPATH, SdkConstants.SDK_USE_NEW_DBPATH);
        SdkConstants.SDK_REPACK = getBoolean(config, OtherConstants.FIELD_DK_SDK_REPACK, SdkConstants.SDK_REPACK);
        SdkConstants.SDK_NEW_DBPATH_CHILD_NAME = getString(config, OtherConstants.FIELD_DK_SDK_NEW_DBPATH_CHILD_NAME, SdkConstants.SDK_NEW_DBPATH_CHILD_NAME);
        SdkConstants.SDK_REQUEST_TIMEOUT = getInt(config, OtherConstants.FIELD_DK_SDK_REQUEST_TIMEOUT, SdkConstants.SDK_REQUEST_TIMEOUT);
        SdkConstants.SDK_INIT_STARTUP_FAIL_NO_SKIP = getBoolean(config, OtherConstants.FIELD_DK_SDK_INIT_STARTUP_FAIL_NO_SKIP, SdkConstants.SDK_INIT_STARTUP_FAIL_NO_SKIP);
        SdkConstants.SDK_SHOW_REGISTER_FIRST = getBoolean(config, OtherConstants.FIELD_DK_SDK_SHOW_REGISTER_FIRST, SdkConstants.SDK_SHOW_REGISTER_FIRST);
        SdkConstants.SDK_LOGIN_ALLOW_BACKUP = getBoolean(config, OtherConstants.FIELD_DK_SDK_LOGIN_ALLOW_BACKUP, SdkConstants.SDK_LOGIN_ALLOW_BACKUP);
        SdkConstants.SDK_OPEN_REGISTER_MOBILE = getBoolean(config, OtherConstants.FIELD_DK_SDK_OPEN_REGISTER_MOBILE, SdkConstants.SDK_OPEN_REGISTER_MOBILE);
        // Kept on the instance as a string and turned into a number only by getLogicChannel.
        logicChannel = getString(config, OtherConstants.FIELD_DK_LOGIC_CHANNEL, logicChannel);
        SdkConstants.SDK_EXTRA_EXTEND = getString(config, OtherConstants.FIELD_DK_SDK_EXTRA_EXTEND, SdkConstants.SDK_EXTRA_EXTEND);
        sdkList = getString(config, OtherConstants.FIELD_DK_SDK_LIST, sdkList);
        SdkConstants.SDK_DIRECT_STARTUP = getBoolean(config, OtherConstants.FIELD_DK_SDK_DIRECT_STARTUP, SdkConstants.SDK_DIRECT_STARTUP);
        SdkConstants.SDK_DIRECT_LOGIN = getBoolean(config, OtherConstants.FIELD_DK_SDK_DIRECT_LOGIN, SdkConstants.SDK_DIRECT_LOGIN);
        SdkConstants.SDK_QUICK_LOGIN = getBoolean(config, OtherConstants.FIELD_DK_SDK_QUICK_LOGIN, SdkConstants.SDK_QUICK_LOGIN);
        SdkConstants.SDK_QUICK_LOGIN_DELAY_MILLIS = getInt(config, OtherConstants.FIELD_DK_SDK_QUICK_LOGIN_DELAY_MILLIS, SdkConstants.SDK_QUICK_LOGIN_DELAY_MILLIS);
        SdkConstants.SDK_SPLASH_DELAYED_TIME = getInt(config, OtherConstants.FIELD_DK_SDK_SPLASH_DELAYED_TIME, SdkConstants.SDK_SPLASH_DELAYED_TIME);
        SdkConstants.SDK_SPLASH_OPEN_PERMISSION = getBoolean(config, OtherConstants.FIELD_DK_SDK_SPLASH_OPEN_PERMISSION, SdkConstants.SDK_SPLASH_OPEN_PERMISSION);
        SdkConstants.SDK_SPLASH_SHOW_LAYOUT = getBoolean(config, OtherConstants.FIELD_DK_SDK_SPLASH_SHOW_LAYOUT, SdkConstants.SDK_SPLASH_SHOW_LAYOUT);
        // These two flags live on AuthLoginManager and FusionHelper instead of SdkConstants, but
        // follow the same keep-default rule.
        AuthLoginManager.SDK_AUTH_LOGIN = getBoolean(config, OtherConstants.FIELD_DK_SDK_CHINA_MOBILE_AUTH_LOGIN, AuthLoginManager.SDK_AUTH_LOGIN);
        SdkConstants.SDK_SHOW_FLOAT = getBoolean(config, OtherConstants.FIELD_DK_SDK_SHOW_FLOAT, SdkConstants.SDK_SHOW_FLOAT);
        SdkConstants.floatInitY = getInt(config, OtherConstants.FIELD_DK_SDK_SHOW_FLOAT_Y, SdkConstants.floatInitY);
        SdkConstants.SDK_SHOW_DEBUG_DIALOG = getBoolean(config, OtherConstants.FIELD_DK_SDK_SHOW_DEBUG_DIALOG, SdkConstants.SDK_SHOW_DEBUG_DIALOG);
        SdkConstants.SDK_INIT_IS_LOADING_DIALOG = getBoolean(config, OtherConstants.FIELD_DK_SDK_INIT_IS_LOADING_DIALOG, SdkConstants.SDK_INIT_IS_LOADING_DIALOG);
        SdkConstants.SDK_SHOW_AGREE_AGREEMENT = getBoolean(config, OtherConstants.FIELD_DK_SDK_SHOW_AGREE_AGREEMENT, SdkConstants.SDK_SHOW_AGREE_AGREEMENT);
        SdkConstants.SDK_SHOW_INDENTIFY = getBoolean(config, OtherConstants.FIELD_DK_SDK_SHOW_INDENTIFY, SdkConstants.SDK_SHOW_INDENTIFY);
        FusionHelper.SDK_ANTI_ADDICTION = getBoolean(config, OtherConstants.FIELD_DK_SDK_ANTI_ADDICTION, FusionHelper.SDK_ANTI_ADDICTION);
        // Runs last so that SDK_TEST from this same file counts: logging turns on if it was
        // already on, the config marks a test build, or the APK is debuggable.
        SdkLogUtils.init(SdkLogUtils.isLogEnabled() || SdkConstants.SDK_TEST || SdkUtils.isApkDebugable(context));
    }

    /**
     * The three helpers share one rule: a null lookup result yields the default, otherwise the
     * stored value, unboxed only after the null check.
     */
    private static String getString(CustomData config, String key, String defaultValue) {
        String value = config.getString(key);
        return value == null ? defaultValue : value;
    }

    private static boolean getBoolean(CustomData config, String key, boolean defaultValue) {
        Boolean value = config.getBoolean(key);
        return value == null ? defaultValue : value;
    }

    private static int getInt(CustomData config, String key, int defaultValue) {
        Integer value = config.getInteger(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 应用HOST代理（DK_APPLICATION_PROXY_NAME）：接收Application生命周期的渠道接口实现
     */
    private void initApplicationProxy(Context base) {
        // Uses the cached developerInfo directly, which loadDeveloperConfig has already filled
        // when called from onAppAttachBaseContext.
        String proxyName = developerInfo == null ? null : developerInfo.getString(OtherConstants.FIELD_DK_APPLICATION_PROXY_NAME);
        // At most one proxy is ever created; a missing or empty class name means no proxy at all.
        if (applicationProxy != null || TextUtils.isEmpty(proxyName)) {
            return;
        }
        try {
            Class<?> proxyClass = Class.forName(proxyName);
            Object proxy;
            try {
                // A static getInstance method is preferred and invoked with a null receiver; only
                // when the class has none is the public no-argument constructor used.
                Method getInstance = proxyClass.getMethod("getInstance");
                proxy = getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                proxy = proxyClass.newInstance();
            }
            // An object that is not an ISdkApiManager is dropped without any message, leaving
            // applicationProxy null.
            if (proxy instanceof ISdkApiManager) {
                applicationProxy = (ISdkApiManager) proxy;
                // The proxy is told about the base context at once, before onAppCreate later
                // passes it the Application.
                applicationProxy.initAppAttachBaseContext(base);
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, no usable constructor or a throwing
            // getInstance, is only logged and startup continues.
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 初始化网络请求
     */
    private void initHttp(Context context) {
        // The HTTP layer is global and set up only once, whichever Application or Activity calls
        // first.
        if (OkHttpRequest.isInit()) {
            return;
        }
        try {
            // The application context is passed, so an Activity given to onAppCreate is not handed
            // to the HTTP config.
            OkHttpRequest.init(new HttpConfig(context.getApplicationContext(), new CustomRequestHandler(),
                    CustomOkHttpClient.getOkHttpClient(SdkConstants.SDK_REQUEST_TIMEOUT, Dns.SYSTEM)));
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * Loads and caches the developer config; with a null context it uses mContext, and it returns
     * null when both are null or the file cannot be read.
     */
    public CustomData getDeveloperInfo(Context context) {
        if (developerInfo == null) {
            Context ctx = context != null ? context : mContext;
            if (ctx == null) {
                return null;
            }
            Map<String, String> config = SdkUtils.getAssetPropConfig(ctx, OtherConstants.FILE_DK_DEVELOPER_CONFIG);
            if (config != null) {
                developerInfo = new CustomData(config);
            }
        }
        return developerInfo;
    }
    //endregion

    //region 初始化
    public void firstInstallInit(Activity activity) {
        // Does the application-level setup and reports startup, but does not store the activity,
        // so gated calls still need init or onCreate afterwards.
        if (CheckHelper.checkSdkConfigParam(activity)) {
            onAppCreate(activity.getApplication());
            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_1);
            HttpRequestManager.getInstance().submitStartup(activity);
        }
    }

    /**
     * Entry point for the game activity; returns early without storing anything when the config
     * check fails.
     */
    public void init(Activity activity) {
        SdkLogUtils.i(TAG, "init：" + activity);
        if (!CheckHelper.checkSdkConfigParam(activity)) {
            return;
        }
        // Set before the plug-ins start so getActivity returns this activity to them from then on.
        mActivity = activity;
        // 未使用DkApplication时在这里补做应用级初始化
        onAppCreate(activity.getApplication());
        // Adds the game activity to the app manager's stack, which initAnti and killApp later rely
        // on.
        SdkAppManagerUtils.getAppManager().addActivity(activity);
        // The load callback only logs; no later step here waits for it.
        PluginFactory.getInstance().initAllPlugins(new PluginLoadCallback() {
            @Override
            public void loadPlugin() {
                SdkLogUtils.i(TAG, "loadPlugin");
            }
        });
        // The debug dialog needs both the config flag and a debuggable APK.
        if (SdkConstants.SDK_SHOW_DEBUG_DIALOG && SdkUtils.isApkDebugable(activity)) {
            DialogHelper.showDebugDialog(activity);
        }
        if (SdkConstants.SDK_DIRECT_STARTUP) {
            // With direct startup configured, the plug-ins' startup method is invoked right away
            // instead of waiting for the game to ask for it.
            PluginSdk.invokeMethod(0, "startup");
        }
    }

    /**
     * Records or overwrites the status for one SDK name; the map keeps the order in which names
     * were first added.
     */
    public void addInitSdk(Activity activity, String sdkName, int status) {
        SdkLogUtils.i(TAG, "addInitSdk：" + sdkName + " " + status);
        initSdkMap.put(sdkName, status);
    }

    /**
     * 所有SDK是否都已初始化成功：配置了DK_SDK_LIST（以|或,分隔）时检查列表中的SDK，否则检查已登记的SDK
     */
    public boolean isInitAllSdk() {
        // Example: with DK_SDK_LIST "youwang|hall" and only youwang marked successful, the lookup
        // for hall finds null and the result is false.
        List<String> names;
        if (!TextUtils.isEmpty(sdkList)) {
            names = Arrays.asList(sdkList.split("[|,]"));
        } else {
            names = new ArrayList<>(initSdkMap.keySet());
        }
        // No names at all, neither listed nor registered, counts as not initialised.
        if (names.isEmpty()) {
            return false;
        }
        for (String name : names) {
            // Names are trimmed before lookup, so a list written as "a, b" matches entries stored
            // as "a" and "b".
            Integer status = initSdkMap.get(name.trim());
            if (status == null || status != ErrorCodeConstants.PLUGIN_INIT_SUCCESS) {
                SdkLogUtils.i(TAG, "isInitAllSdk false：" + name);
                return false;
            }
        }
        return true;
    }

    /**
     * Plain flag; nothing in this class sets it except through this setter.
     */
    public void setInitSuccess(boolean initSuccess) {
        isInitSuccess = initSuccess;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }
    //endregion

    //region 游戏接口
    public void login() {
        // The login event is posted only after the check passes and just before the plug-in login
        // starts.
        if (CheckHelper.checkSdkConfigParam(mActivity, true, false, true)) {
            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_6_1);
            DkUser.login();
        }
    }

    public void syncUserInfo(String openid, String userfrom, String channelid) {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, false, true)) {
            // A null channel id keeps the current THIRD_AGENT; any other value, even empty,
            // replaces it.
            if (channelid != null) {
                SdkConstants.THIRD_AGENT = channelid;
            }
            DkUser.syncUserInfo(openid, userfrom);
        }
    }

    public void logout() {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, false, false)) {
            DkUser.logout();
        }
    }

    public void switchAccount() {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, false, false)) {
            DkUser.switchAccount();
        }
    }

    public void pay(PayParams payParams) {
        // checkPayTest receives the params before DkPay.pay sees them, and only when the config
        // check passes.
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            CheckHelper.checkPayTest(payParams);
            DkPay.pay(payParams);
        }
    }

    public void bindingMobile() {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            DkUser.bindingMobile();
        }
    }

    public void queryUserInfo() {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            DkUser.queryUserInfo();
        }
    }

    public void isBindingMobile() {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            DkUser.isBindingMobile();
        }
    }

    /**
     * Not gated by the config check, unlike the user calls around it.
     */
    public void setGameTime() {
        DkUser.setGameTime();
    }

    public void submitRoleInfo(RoleInfoParams roleInfoParams) {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            DkUser.submitRoleInfo(roleInfoParams);
        }
    }

    public void getDiscountInfo(RoleInfoParams roleInfoParams, DiscountInfoListener listener) {
        // The listener is stored before the check, so it is replaced even when the check fails and
        // no request goes out.
        discountInfoListener = listener;
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            DkUser.getDiscountInfo(roleInfoParams);
        }
    }

    public void playRewardVideoAd(String posId, AdVideoListener listener) {
        // Stores the listener and forwards with no config check.
        adVideoListener = listener;
        DkUser.playRewardVideoAd(posId);
    }

    public void customActionReport(String eventName, String jsonParams) {
        // Uses mActivity, which is null if neither init nor onCreate has run yet.
        HttpRequestManager.getInstance().customActionReport(getActivity(), eventName, jsonParams);
    }

    public void exitGame(boolean directExit) {
        DkGame.exitGame(directExit);
    }

    public void openPage(String pageRouter, RoleInfoParams roleInfoParams) {
        if (CheckHelper.checkSdkConfigParam(mActivity, true, true, true)) {
            DkDefault.openPage(pageRouter, roleInfoParams);
        }
    }

    public void reportErrorLog(String errorMsg, String errorCode, String remarks, String requestUrl) {
        DkDefault.reportErrorLog(errorMsg, errorCode, remarks, requestUrl);
    }

    public void setDirectLogin(boolean directLogin) {
        // The constant is written as well, so getDirectLogin reports this value from now on
        // instead of the config value.
        SdkConstants.SDK_DIRECT_LOGIN = directLogin;
        DkUser.setDirectLogin(directLogin);
    }

    public boolean getDirectLogin() {
        return SdkConstants.SDK_DIRECT_LOGIN;
    }

    public void setQuickLogin(boolean quickLogin) {
        SdkConstants.SDK_QUICK_LOGIN = quickLogin;
        DkUser.setQuickLogin(quickLogin);
    }

    public void setTrackConfigInfo(String key, Object value) {
        trackConfigInfo.put(key, value);
    }
    //endregion

    //region 防沉迷 / 悬浮窗 / 退出
    /**
     * 按服务器给出的间隔（秒）在一段时间后上报游戏时长，上报结果会再次调用本方法或stopReportAnti
     */
    public void initAnti(String reportInterval) {
        // Cancels any pending report first, so at most one report is scheduled at a time.
        stopReportAnti();
        long interval = 0;
        try {
            // A null, blank or non-numeric interval leaves 0, and then nothing is scheduled; "60"
            // schedules a report 60000 ms later.
            interval = Long.parseLong(reportInterval == null ? "" : reportInterval.trim());
        } catch (Exception e) {
            SdkLogUtils.i(TAG, "initAnti reportInterval：" + reportInterval);
        }
        if (interval <= 0) {
            return;
        }
        // Captured when scheduling, so the reported play time is roughly the interval itself: for
        // "60" the task reports about "60".
        final long startTime = System.currentTimeMillis();
        antiRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before reporting, so when the report result calls initAnti or
                // stopReportAnti again no stale task is removed.
                antiRunnable = null;
                long playTime = (System.currentTimeMillis() - startTime) / 1000L;
                // Prefers the activity now on top of the stack and falls back to the stored game
                // activity.
                Activity activity = SdkAppManagerUtils.getAppManager().getCurrentActivity();
                HttpRequestManager.getInstance().reportOnlineTime(activity != null ? activity : getActivity(), String.valueOf(playTime));
            }
        };
        antiHandler.postDelayed(antiRunnable, interval * 1000L);
    }

    /**
     * Safe to call when nothing is pending.
     */
    public void stopReportAnti() {
        if (antiRunnable != null) {
            antiHandler.removeCallbacks(antiRunnable);
            antiRunnable = null;
        }
    }

    public void showFloatView() {
        // All four must hold: a game activity, the config flag, the runtime float switch and a
        // logged-in user.
        if (mActivity != null && SdkConstants.SDK_SHOW_FLOAT && SdkConstants.isShowFloat && LoginHelper.isLogin()) {
            FloatViewManager floatViewManager = FloatViewManager.getInstance(mActivity);
            isFloatCreated = true;
            // Position comes from the SdkConstants fields, with the Y value possibly set from the
            // config file.
            floatViewManager.setInitXY(SdkConstants.floatInitX, SdkConstants.floatInitY);
            floatViewManager.showFloat();
        }
    }

    public void hiddenFloatView() {
        // Only tries to hide after a show has happened at least once.
        if (mActivity != null && isFloatCreated) {
            FloatViewManager.getInstance(mActivity).hiddenFloat();
        }
    }

    /**
     * 结束所有页面并退出进程
     */
    public void killApp() {
        // Delegates to the app manager, which holds the activities added by init and the lifecycle
        // helper.
        SdkAppManagerUtils.getAppManager().exitApp();
    }
    //endregion

    //region 监听与回调
    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        // Falls back to the activity's Application when onAppCreate never stored one.
        if (mApplication == null && mActivity != null) {
            mApplication = mActivity.getApplication();
        }
        return mApplication;
    }

    public boolean isLogEnabled() {
        return SdkLogUtils.isLogEnabled();
    }

    public String getServerAgent() {
        return SdkConstants.DK_AGENT;
    }

    public int getCurrentChannel() {
        // The channel id string from config is turned into a number, and 0 means missing or
        // unparsable.
        return parseInt(SdkConstants.SDK_CHANNEL_ID);
    }

    public int getLogicChannel() {
        return parseInt(logicChannel);
    }

    /**
     * A null or non-numeric value falls into the catch and yields 0; for example "12 " gives 12
     * and "abc" gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setAuthLoginListener(AuthLoginListener listener) {
        authLoginListener = listener;
    }

    public AuthLoginListener getAuthLoginListener() {
        return authLoginListener;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public SwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public void setSubmitRoleInfoListener(SubmitRoleInfoListener listener) {
        submitRoleInfoListener = listener;
    }

    public SubmitRoleInfoListener getSubmitRoleInfoListener() {
        return submitRoleInfoListener;
    }

    public void setQueryUserInfoListener(QueryUserInfoListener listener) {
        queryUserInfoListener = listener;
    }

    public QueryUserInfoListener getQueryUserInfoListener() {
        return queryUserInfoListener;
    }

    public void setBindingMobileListener(BindingMobileListener listener) {
        bindingMobileListener = listener;
    }

    public BindingMobileListener getBindingMobileListener() {
        return bindingMobileListener;
    }

    public void setExitGameListener(ExitGameListener listener) {
        exitGameListener = listener;
    }

    public ExitGameListener getExitGameListener() {
        return exitGameListener;
    }

    public DiscountInfoListener getDiscountInfoListener() {
        return discountInfoListener;
    }

    public void setDkResultCallback(DkResultCallback callback) {
        // A null or already registered callback is ignored, so registering twice does not cause
        // duplicate results.
        if (callback != null && !dkResultCallbacks.contains(callback)) {
            dkResultCallbacks.add(callback);
        }
    }

    /**
     * Returns the live list, so callers see later registrations and any change they make affects
     * this instance.
     */
    public List<DkResultCallback> getDkResultCallback() {
        return dkResultCallbacks;
    }

    public void setOaidInfoCallback(OaidInfoCallback callback) {
        if (callback != null && !oaidInfoCallbacks.contains(callback)) {
            oaidInfoCallbacks.add(callback);
        }
    }

    public List<OaidInfoCallback> getOaidInfoCallback() {
        return oaidInfoCallbacks;
    }

    public void setDeviceIdCallback(DeviceIdCallback callback) {
        deviceIdCallback = callback;
    }

    public void setActivityCallback(DkActivityCallback callback) {
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }
    //endregion

    //region Activity生命周期：转给每个DkActivityCallback
    public void onCreate(Bundle savedInstanceState) {
        // 游戏页面在init之前调用onCreate，此时取当前页面（刚创建的游戏页面）作为游戏页面
        Activity current = SdkAppManagerUtils.getAppManager().getCurrentActivity();
        // With no current activity the previously stored game activity is kept.
        if (current != null) {
            mActivity = current;
        }
        // Callbacks run in registration order; an exception from one stops the rest.
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
        // The play-time report is cancelled after the callbacks run, so it cannot fire after the
        // game page is destroyed.
        stopReportAnti();
    }

    public void onNewIntent(Intent intent) {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed() {
        // Every callback is notified; nothing here decides whether the back press is consumed.
        for (DkActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }
    //endregion
}
