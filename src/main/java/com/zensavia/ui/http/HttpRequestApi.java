package com.zensavia.ui.http;

import android.app.Activity;
import android.text.TextUtils;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DkResultCallback;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.helper.FusionHelper;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkThreadPoolUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.activity.DkTipsActivity;
import com.zensavia.ui.bean.base.BaseRequestBean;
import com.zensavia.ui.bean.base.BaseResultBean;
import com.zensavia.ui.bean.base.ChannelBaseRequestBean;
import com.zensavia.ui.bean.base.ChannelBaseResultBean;
import com.zensavia.ui.bean.http.SimulatorBean;
import com.zensavia.ui.bean.http.auth.AuthLoginRequestBean;
import com.zensavia.ui.bean.http.auth.AuthRequestBean;
import com.zensavia.ui.bean.http.auth.AuthResultBean;
import com.zensavia.ui.bean.http.login.CaptchaRequestBean;
import com.zensavia.ui.bean.http.login.CaptchaResultBean;
import com.zensavia.ui.bean.http.login.LoginRequestBean;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.bean.http.login.ThirdLoginRequestBean;
import com.zensavia.ui.bean.http.logout.LogoutRequestBean;
import com.zensavia.ui.bean.http.logout.LogoutResultBean;
import com.zensavia.ui.bean.http.online.OnlineGameBean;
import com.zensavia.ui.bean.http.online.OnlineRequestBean;
import com.zensavia.ui.bean.http.online.OnlineResultBean;
import com.zensavia.ui.bean.http.online.OnlineTypeBean;
import com.zensavia.ui.bean.http.pay.ChannelOrderPayRequestBean;
import com.zensavia.ui.bean.http.pay.ChannelOrderPayResultBean;
import com.zensavia.ui.bean.http.pay.QueryOrderRequestBean;
import com.zensavia.ui.bean.http.pay.QueryOrderResultBean;
import com.zensavia.ui.bean.http.queryuserinfo.QueryUserInfoResultBean;
import com.zensavia.ui.bean.http.register.RegisterMobileRequestBean;
import com.zensavia.ui.bean.http.register.RegisterOneResultBean;
import com.zensavia.ui.bean.http.register.RegisterResultBean;
import com.zensavia.ui.bean.http.register.RegisterUserNameRequestBean;
import com.zensavia.ui.bean.http.roleinfo.CustomRoleInfoBean;
import com.zensavia.ui.bean.http.roleinfo.UpCustomActionRequestBean;
import com.zensavia.ui.bean.http.roleinfo.UproleinfoRequestBean;
import com.zensavia.ui.bean.http.sms.SmsSendRequestBean;
import com.zensavia.ui.bean.http.sms.SmsSendResultBean;
import com.zensavia.ui.bean.http.startup.StartUpBean;
import com.zensavia.ui.bean.http.startup.StartupResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.SimulatorCheckHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.http.callback.CustomHttpCallback;
import com.zensavia.ui.impl.AuthLoginImpl;
import com.zensavia.ui.impl.BindingMobileImpl;
import com.zensavia.ui.impl.ChannelPayImpl;
import com.zensavia.ui.impl.ChannelQueryPayImpl;
import com.zensavia.ui.impl.CheckCaptchaImpl;
import com.zensavia.ui.impl.GetDiscountInfoImpl;
import com.zensavia.ui.impl.InitImpl;
import com.zensavia.ui.impl.LoginImpl;
import com.zensavia.ui.impl.LogoutImpl;
import com.zensavia.ui.impl.OnlineGameImpl;
import com.zensavia.ui.impl.OnlineImpl;
import com.zensavia.ui.impl.PayImpl;
import com.zensavia.ui.impl.QueryUserInfoImpl;
import com.zensavia.ui.impl.RegisterImpl;
import com.zensavia.ui.impl.RegisterOneImpl;
import com.zensavia.ui.impl.SendSmsImpl;
import com.zensavia.ui.impl.SubmitRoleInfoImpl;
import com.zensavia.ui.impl.VerifyLoginImpl;
import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.listener.OnHttpListener;
import com.prirarex.request.mode.HttpParams;

/**
 * Http请求中心
 *
 */
@SuppressWarnings("all")
public class HttpRequestApi {

    /**
     * Log tag used by every SdkLogUtils.i call in this class, so all request and callback traces
     * from here share one tag and can be filtered together.
     */
    private static final String TAG = "HttpRequestApi";

    /**
     * Wait times in milliseconds between polls in payQuery and channelPayQuery, indexed by the
     * current poll count: count 0 waits 1000 ms before the next query, count 1 waits 2000 ms,
     * count 2 waits 3000 ms. Count 3 never reads the array because that case fails first, so
     * callers must start the count within 0 to 3.
     */
    private static final int[] postDelayedArr = new int[]{1000, 2000, 3000};

    /**
     * Last UserInfo built by dealUserInfoCommon. It stays null until the first register or login
     * success, and each later success replaces it with a new object instead of changing the old
     * one, so an earlier reference keeps its old values.
     */
    private static UserInfo userInfo = null;

    /**
     * Lets queryUserInfo update the cached login object in place. Before any login success it
     * returns a fresh empty UserInfo that is not stored, so any changes made to it are lost once
     * the caller drops it.
     */
    private static UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        return new UserInfo();
    }

    /**
     * Register success path. The UserInfo is built with isLoginMode false and the default
     * SdkConstants.userfrom, the shared session steps run, and anti-addiction is started only
     * after that, whereas dealLoginSuccess starts it before the login callback fires. result must
     * be non-null, since its getters are called at once.
     */
    public static void dealRegisterSuccess(RegisterResultBean result) {

        UserInfo userInfo = dealUserInfoCommon(result.getCp_user_token(), result.getMem_id(), false, result.getMobile(),
                result.getIdcard(), result.getOnlineDuration(), SdkConstants.userfrom);
        // LoginHelper stores the reply's id as the user id, while the UserInfo built above holds
        // mem_id as userId. Both values are passed so the saved state and the callback object each
        // get their own.
        dealLoginSuccessCommon(userInfo, result.getId(), result.getMem_id(), result.getEid(), result.getOnline(), result.getIsShowIdcardClose(), result.getIsOpenEventReport());
        //防沉迷上传参数
        Sdk.getInstance().initAnti(result.getReportInterval());
        SdkLogUtils.i(TAG, "dealRegisterSuccess");
    }

    /**
     * Login success path used after account, channel and similar logins. The shared fields are
     * merged with isLoginMode true, and then the profile fields are copied onto the same object.
     * This copying has to happen before dealLoginSuccessCommon, because that method hands the
     * object straight to the login callback.
     */
    public static void dealLoginSuccess(String userfrom, LoginResultBean result) {
        // 1、合并信息
        UserInfo userInfo = dealUserInfoCommon(result.getCp_user_token(), result
                .getMem_id(), true, result.getMobile(), result.getIdcard(), result
                .getOnlineDuration(), userfrom);
        userInfo.nickname = result.getNickname();
        userInfo.portrait = result.getPortrait();
        userInfo.sex = result.getSex();
        userInfo.city = result.getCity();
        userInfo.province = result.getProvince();
        userInfo.country = result.getCountry();
        // The reply's year field is stored as birthdate without any conversion.
        userInfo.birthdate = result.getYear();
        userInfo.phone = result.getPhone();

        //防沉迷上传参数
        Sdk.getInstance().initAnti(result.getReportInterval());
        dealLoginSuccessCommon(userInfo, result.getId(), result.getMem_id(), result.getEid(), result.getOnline(), result.getIsShowIdcardClose(), result.getIsOpenEventReport());
        SdkLogUtils.i(TAG, "dealLoginSuccess");
    }

    /**
     * 处理用户信息
     *
     * @param userToken
     * @param userId
     * @param isLoginMode
     * @param mobile
     * @param idcard
     * @param onlineDuration
     * @param userfrom
     * @return
     */
    private static UserInfo dealUserInfoCommon(String userToken, String userId, boolean isLoginMode,
                                               String mobile, String idcard, long onlineDuration, String userfrom) {
        // A new object is made on every call and written into the static cache before it is
        // returned, so the most recent success wins for getUserInfo.
        UserInfo userInfo = new UserInfo();
        userInfo.userToken = userToken;
        userInfo.userId = userId;
        userInfo.isLoginMode = isLoginMode;
        // Only the exact string "1" marks the mobile as bound. Null, an empty string or any other
        // text gives false.
        userInfo.isBindingMobile = "1".equals(mobile);
        userInfo.idcard = idcard;
        userInfo.onlineDuration = onlineDuration;
        // When the caller passes a null or empty userfrom, such as the register path, the value
        // falls back to SdkConstants.userfrom, so UserInfo always carries a source value.
        if (!TextUtils.isEmpty(userfrom)) {
            userInfo.userfrom = userfrom;
        } else {
            userInfo.userfrom = SdkConstants.userfrom;
        }
        // This write is what queryUserInfo later finds through getUserInfo, so the object returned
        // here and the cached one are the same instance.
        HttpRequestApi.userInfo = userInfo;
        return userInfo;
    }

    /**
     * 处理用户信息公共部分
     */
    private static void dealLoginSuccessCommon(final UserInfo userInfo, String id, String mem_id, final String eid, int online, String isShowIdcardClose, final String isOpenEventReport) {
        // 2、保存登录状态
        LoginHelper.saveUserToken(userInfo.userToken);
        // The token, id and mem_id are saved before loginSuccess below, so listeners that read
        // LoginHelper inside that callback already see the new session.
        LoginHelper.saveUserId(id);
        LoginHelper.saveUserMemId(mem_id);

        // 3、调用登录回调
        ResultListenerHelper.loginSuccess(userInfo);

        // 4、实名制、更新、公告处理
        if (SdkConstants.upgradeInfo == null
                && !"0".equals(userInfo.idcard) && TextUtils.isEmpty(SdkConstants.noticeInfo)) {
            // 启动防沉迷
            FusionHelper.getRealNameState(userInfo.userId);
        } else {
            // Reached when upgradeInfo is set, noticeInfo is non-empty, or idcard is exactly "0".
            // Otherwise the real-name state is fetched directly for userId, which is mem_id. The
            // tips activity gets true as its middle argument only when idcard is "0". Example:
            // with no upgrade, no notice and idcard "0", the first test fails and the tips open
            // with true. The open is scheduled 100 ms later, so it runs after this method and the
            // login callback have returned.
            SdkHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 处理实名制、更新、公告
                    DkTipsActivity.openActivity(Sdk.getInstance().getActivity(), SdkConstants
                            .upgradeInfo, "0".equals(userInfo.idcard), SdkConstants.noticeInfo);
                }
            }, 100);
        }

        // 5、渠道事件
        PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_6_3);

        //设置渠道是否允许上报用户在线
        SdkConstants.online = online;
        // These globals are set after loginSuccess, so code running inside that callback still
        // sees the previous session's online, isShowIdcardClose and isOpenEventReport.
        // reportUserOnline posts only while online equals 1.
        SdkConstants.isShowIdcardClose = isShowIdcardClose;
        SdkConstants.isOpenEventReport = isOpenEventReport;
        // The eid file and the OPEN_EVENT_REPORT preference are written in work handed to
        // SdkThreadPoolUtils, so they can finish after this method returns. An empty eid leaves
        // the earlier SdkConstants.eid and its file as they were, and an empty isOpenEventReport
        // leaves the stored preference unchanged.
        SdkThreadPoolUtils.executeFixPool(2, new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(eid)) {
                    SdkConstants.eid = eid;
                    SdkLogUtils.i(TAG, "生成eid：" + eid);
                    CommonHelper.createEidFile(Sdk.getInstance().getApplication(), eid);
                }
                if (!TextUtils.isEmpty(isOpenEventReport)) {
                    //保存是否允许事件上报
                    SpHelper.putString("OPEN_EVENT_REPORT", SdkConstants.isOpenEventReport);
                }
            }
        });
    }

    /**
     * 授权登录
     *
     * @param userfrom
     * @param result
     */
    public static void dealAuthLoginSuccess(String userfrom, LoginResultBean result) {
        // 1、合并信息
        UserInfo userInfo = dealUserInfoCommon(result.getCp_user_token(), result
                .getMem_id(), true, result.getMobile(), result.getIdcard(), result
                .getOnlineDuration(), userfrom);
        // The same merge as dealLoginSuccess: shared fields first, then the profile fields from
        // the reply, before any callback sees the object.
        userInfo.nickname = result.getNickname();
        userInfo.portrait = result.getPortrait();
        userInfo.sex = result.getSex();
        userInfo.city = result.getCity();
        userInfo.province = result.getProvince();
        userInfo.country = result.getCountry();
        userInfo.birthdate = result.getYear();
        userInfo.phone = result.getPhone();

        //防沉迷上传参数
        Sdk.getInstance().initAnti(result.getReportInterval());

        // Finishes through dealAuthLoginSuccessCommon, which fires authLoginSuccess instead of
        // loginSuccess and can skip every later step.
        dealAuthLoginSuccessCommon(userInfo, result.getId(), result.getMem_id(), result.getEid(), result.getOnline(), result.getIsShowIdcardClose(), result.getIsOpenEventReport());
        SdkLogUtils.i(TAG, "dealLoginSuccess");
    }

    /**
     * 授权登录信息处理
     *
     * @param userInfo
     * @param id
     * @param mem_id
     * @param eid
     * @param online
     * @param isShowIdcardClose
     * @param isOpenEventReport
     */
    private static void dealAuthLoginSuccessCommon(final UserInfo userInfo, String id, String mem_id,
                                                   final String eid, int online, String isShowIdcardClose, final String isOpenEventReport) {
        // 2、保存登录状态
        LoginHelper.saveUserToken(userInfo.userToken);
        // The session is saved even when the token is "GetPhoneNumber", so LoginHelper holds that
        // token although the later steps below are skipped for it.
        LoginHelper.saveUserId(id);
        LoginHelper.saveUserMemId(mem_id);

        // 3、调用登录回调
        ResultListenerHelper.authLoginSuccess(userInfo);

        // userToken must be non-null here, because equals is called on it. When the token is the
        // literal "GetPhoneNumber", only the save and authLoginSuccess steps run. There is no
        // real-name check or tips activity and no POST_EVENT_NAME_6_3 event, and
        // SdkConstants.online, isShowIdcardClose, isOpenEventReport and eid keep their previous
        // values.
        if (!userInfo.userToken.equals("GetPhoneNumber")) {
            // 4、实名制、更新、公告处理
            if (SdkConstants.upgradeInfo == null
                    && !"0".equals(userInfo.idcard) && TextUtils.isEmpty(SdkConstants.noticeInfo)) {
                // 启动防沉迷
                FusionHelper.getRealNameState(userInfo.userId);
            } else {
                // Same rule as the normal login: the tips open 100 ms later when upgradeInfo is
                // set, noticeInfo is non-empty, or idcard is "0". Otherwise the real-name state is
                // fetched for userId.
                SdkHandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 处理实名制、更新、公告
                        DkTipsActivity.openActivity(Sdk.getInstance().getActivity(), SdkConstants
                                .upgradeInfo, "0".equals(userInfo.idcard), SdkConstants.noticeInfo);
                    }
                }, 100);
            }

            // 5、渠道事件
            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_6_3);

            //设置渠道是否允许上报用户在线
            SdkConstants.online = online;
            // As in dealLoginSuccessCommon, these flags change only after the callback. The eid
            // and event-report writes then go to the thread pool and skip empty values.
            SdkConstants.isShowIdcardClose = isShowIdcardClose;
            SdkConstants.isOpenEventReport = isOpenEventReport;
            SdkThreadPoolUtils.executeFixPool(2, new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(eid)) {
                        SdkConstants.eid = eid;
                        SdkLogUtils.i(TAG, "生成eid：" + eid);
                        CommonHelper.createEidFile(Sdk.getInstance().getApplication(), eid);
                    }
                    if (!TextUtils.isEmpty(isOpenEventReport)) {
                        //保存是否允许事件上报
                        SpHelper.putString("OPEN_EVENT_REPORT", SdkConstants.isOpenEventReport);
                    }
                }
            });

        }
    }

    /**
     * SDK上报日志
     *
     * @param mActivity
     * @param errorMsg
     * @param errorCode
     * @param remarks
     * @param requestUrl
     */
    public static void reportErrorLog(Activity mActivity, String errorMsg, String errorCode, String remarks, String requestUrl) {
        // app_id goes in the query string, and the remaining fields go in the post parameters.
        // "other" carries the JSON of a new BaseRequestBean, holding whatever defaults that bean
        // fills in.
        String url = HttpApi.getGameLog() + "?app_id=" + SdkConstants.DK_APPID;
        // Plain HttpParams are used here instead of CustomHttpParams, so no auth key is produced
        // or sent with this report.
        HttpParams httpParams = new HttpParams();
        httpParams.put("errorMsg", errorMsg);
        httpParams.put("errorCode", errorCode);
        httpParams.put("remarks", remarks);
        httpParams.put("requestUrl", requestUrl);
        httpParams.put("other", GsonUtils.getGson().toJson(new BaseRequestBean()));
        // async(null) passes no callback, so nothing in this class sees the reply or a failure.
        // Callers get no signal either way.
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams)
                .async(null);
        SdkLogUtils.i(TAG, "reportErrorLog");
    }

    /**
     * SDK事件上报
     *
     * @param mActivity
     * @param eventName
     */
    public static void reportEventLog(Activity mActivity, String eventName) {
        // Same post-and-forget shape as reportErrorLog. The only fields sent are eventName and the
        // BaseRequestBean JSON.
        String url = HttpApi.getEventLog() + "?app_id=" + SdkConstants.DK_APPID;
        HttpParams httpParams = new HttpParams();
        httpParams.put("eventName", eventName);
        httpParams.put("other", GsonUtils.getGson().toJson(new BaseRequestBean()));
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams)
                .async(null);
        SdkLogUtils.i(TAG, "reportEventLog");
    }

    /**
     * SDK行为日志上报
     *
     * @param mActivity
     * @param sdkName
     * @param actionName
     */
    public static void reportActionLog(Activity mActivity, String sdkName, String actionName) {
        // Same shape again, carrying sdkName and actionName together with the BaseRequestBean
        // JSON.
        String url = HttpApi.getActionLog() + "?app_id=" + SdkConstants.DK_APPID;
        HttpParams httpParams = new HttpParams();
        httpParams.put("sdkName", sdkName);
        httpParams.put("actionName", actionName);
        httpParams.put("other", GsonUtils.getGson().toJson(new BaseRequestBean()));
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams)
                .async(null);
        SdkLogUtils.i(TAG, "reportActionLog");
    }

    /**
     * 用户在线状态上报
     *
     * @param mActivity
     * @param online
     */
    public static void reportUserOnline(Activity mActivity, String online, final OnlineImpl impl, OnHttpListener onHttpListener) {
        // Two silent guards. Nothing is sent without a logged-in session, and nothing is sent
        // unless the last login success set SdkConstants.online to 1. In both cases neither impl
        // nor onHttpListener is called.
        if (!LoginHelper.isLogin()) {
            SdkLogUtils.i(TAG, "reportUserOnline is not login");
            return;
        }
        if (SdkConstants.online != 1) {
            SdkLogUtils.i(TAG, "reportUserOnline no report");
            return;
        }
        // 1、网络请求赋值
        OnlineTypeBean requestBean = new OnlineTypeBean();
        requestBean.setOnline(online);
        String url = HttpApi.getOnline();
        // CustomHttpParams pairs the URL with the JSON body and yields both the post parameters
        // and the auth key that the callback is built with. The requests below use the same pair.
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "reportUserOnline：" + online);
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, OnlineResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    // A null reply reaches neither impl.onSuccess nor impl.onFailed here. Most
                    // methods below turn a null reply into a data-empty error instead.
                    @Override
                    public void onSucceedResult(OnlineResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null) {
                            impl.onSuccess(result);
                            SdkLogUtils.i(TAG, "reportUserOnline onSucceedResult");
                        }
                    }

                    // super.onError runs first, then impl gets the code and the exception's
                    // message. This order is repeated in each onError override below.
                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "reportUserOnline onFailed");
                    }
                });
    }

    /**
     * 游戏内在线时间上报
     *
     * @param mActivity
     * @param time
     */
    public static void reportGameTime(Activity mActivity, String time, final OnlineGameImpl impl, OnHttpListener onHttpListener) {
        // Only a login is required. Unlike reportUserOnline, the SdkConstants.online flag is not
        // checked, so play time is sent even when online reporting is off.
        if (!LoginHelper.isLogin()) {
            SdkLogUtils.i(TAG, "reportGameOnline is not login");
            return;
        }
        // 1、网络请求赋值
        OnlineRequestBean requestBean = new OnlineRequestBean();
        // time is passed through as the playTime text without any parsing.
        requestBean.setPlayTime(time);
        String url = HttpApi.getGameTime();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "reportGameOnline：" + time);
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, OnlineGameBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(OnlineGameBean result) {
                        super.onSucceedResult(result);
                        // As in reportUserOnline, a null reply is dropped with no callback to
                        // impl.
                        if (result != null) {
                            impl.onSuccess(result);
                            SdkLogUtils.i(TAG, "reportGameOnline onSucceedResult");
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "reportGameOnline onFailed");
                    }
                });
    }

    /**
     * 提交App信息
     *
     * @param mActivity
     */
    @Deprecated
    public static void submitSimulator(Activity mActivity) {
        // 1、网络请求赋值
        SimulatorBean requestBean = new SimulatorBean();
        // Device info, condition info, the shake flag and the emulator result are all read at call
        // time from SimulatorCheckHelper and SdkConstants. The post then goes out with no
        // callback.
        requestBean.setDeviceInfo(SimulatorCheckHelper.getDeviceInfo(mActivity));
        requestBean.setConditionInfo(SimulatorCheckHelper.conditionInfo(mActivity));
        requestBean.setIsDeviceShake(SdkConstants.isDeviceShake);
        requestBean.setIsEmulator(SimulatorCheckHelper.isEmulator(mActivity));
        String url = HttpApi.getSimulator();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(null);
        SdkLogUtils.i(TAG, "submitSimulator");
    }

    /**
     * 提交应用信息
     *
     * @param mActivity
     * @param impl
     */
    public static void submitStartup(Activity mActivity, final InitImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        StartUpBean requestBean = new StartUpBean();
        // open_cnt is the result of CommonHelper.startupOpenCount, sent as text.
        requestBean.setOpen_cnt(String.valueOf(CommonHelper.startupOpenCount()));
        // STARTUP_STATUS reads as 0 when it was never stored. Any value other than 1 asks the
        // request library for 2 retries, and 1 asks for none. Example: a first run with nothing
        // stored gives 0, so retry(2) is used.
        int startupStatus = SpHelper.getInteger("STARTUP_STATUS", 0);
        String url = HttpApi.getStartup();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitStartup：" + startupStatus);
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .retry(startupStatus != 1 ? 2 : 0)
                .async(new CustomHttpCallback<BaseResultBean, StartupResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(StartupResultBean result) {
                        super.onSucceedResult(result);
                        // When the given activity's class name contains PermissionActivity, the
                        // reply goes to the SDK's init listener instead of impl. In that case a
                        // null reply still counts as success, and with no init listener set the
                        // result is dropped. mActivity is captured here, so it must not be
                        // reassigned in the method.
                        if (mActivity.getLocalClassName().contains("PermissionActivity")) {
                            SdkLogUtils.i(TAG, "submitStartup onSucceedResult by " +
                                    "Current Activity is PermissionActivity");
                            if (Sdk.getInstance().getInitListener() != null) {
                                Sdk.getInstance().getInitListener().onSuccess();
                            }
                        } else {
                            if (result != null) {
                                impl.onSuccess(result);
                                SdkLogUtils.i(TAG, "submitStartup onSucceedResult");
                            } else {
                                // Calling onError here runs this anonymous class's own override,
                                // so an empty reply reaches impl.onFailed with
                                // CODE_ERROR_DATA_EMPTY after super.onError. The null checks below
                                // use the same route.
                                onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                        (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        // Failures follow the same PermissionActivity split as success, so
                        // impl.onFailed is called only when the activity is not that one.
                        if (mActivity.getLocalClassName().contains("PermissionActivity")) {
                            SdkLogUtils.i(TAG, "submitStartup onFailed by Current Activity is " +
                                    "PermissionActivity");
                            if (Sdk.getInstance().getInitListener() != null) {
                                Sdk.getInstance().getInitListener().onFailed(code, e.getMessage());
                            }
                        } else {
                            impl.onFailed(code, e.getMessage());
                            SdkLogUtils.i(TAG, "submitStartup onFailed");
                        }
                    }
                });
    }

    /**
     * 发送短信api接口
     *
     * @param mActivity
     * @param account
     * @param impl
     */
    public static void sendSms(Activity mActivity, String account, String smstype, final SendSmsImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        SmsSendRequestBean requestBean = new SmsSendRequestBean();
        // account is sent as the mobile number. smstype is passed through unchanged from the
        // caller.
        requestBean.setMobile(account);
        requestBean.setSmstype(smstype);
        String url = HttpApi.getSmsSend();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "sendSms");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, SmsSendResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(SmsSendResultBean result) {
                        super.onSucceedResult(result);
                        // The reply's contents are not handed on. impl.onSuccess only learns that
                        // a non-null reply came back.
                        if (result != null) {
                            impl.onSuccess();
                            SdkLogUtils.i(TAG, "sendSms onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "sendSms onFailed");
                    }
                });
    }

    /**
     * 注销登录
     *
     * @param mActivity
     */
    public static void logout(Activity mActivity, int type, final LogoutImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        LogoutRequestBean requestBean = new LogoutRequestBean();
        // type is copied into the request unchanged. switchAccount reaches this method with its
        // own type.
        requestBean.setType(type);
        String url = HttpApi.getLogout();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "logout");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, LogoutResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(LogoutResultBean result) {
                        super.onSucceedResult(result);
                        // Both callbacks only log, so the server's answer does not change what the
                        // caller sees.
                        SdkLogUtils.i(TAG, "logout onSuccess");
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        SdkLogUtils.i(TAG, "logout onSuccess");
                    }
                });
        // 切换或注销时清除用户信息
        LoginHelper.clearLogin();
        Sdk.getInstance().hiddenFloatView();
        impl.onSuccess();
        FusionHelper.logout();
    }

    /**
     * 切换账号
     *
     * @param mActivity
     * @param type
     * @param impl
     * @param onHttpListener
     */
    public static void switchAccount(Activity mActivity, int type, final LogoutImpl impl, OnHttpListener onHttpListener) {
        // Switching account is the same call as logout with the same arguments, so the local
        // session is cleared and impl.onSuccess fires in the same way.
        logout(mActivity, type, impl, onHttpListener);
    }


    /**
     * 提交游戏信息
     *
     * @param mActivity
     */
    public static void submitRoleInfo(Activity mActivity, CustomRoleInfoBean roleInfo, final
    SubmitRoleInfoImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        UproleinfoRequestBean requestBean = new UproleinfoRequestBean();
        // roleInfo is wrapped in an UproleinfoRequestBean and sent as one JSON body.
        requestBean.setRoleinfo(roleInfo);
        String url = HttpApi.getUproleinfo();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitRoleInfo");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, String>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(String result) {
                        // The String reply is not checked or passed on. Any reply that reaches
                        // onSucceedResult counts as success for impl.
                        super.onSucceedResult(result);
                        impl.onSuccess();
                        SdkLogUtils.i(TAG, "submitRoleInfo onSuccess");
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitRoleInfo onFailed");
                    }
                });
    }


    /**
     * 获取折扣信息
     *
     * @param mActivity
     */
    public static void getDiscountInfo(Activity mActivity, CustomRoleInfoBean roleInfo, final GetDiscountInfoImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        UproleinfoRequestBean requestBean = new UproleinfoRequestBean();

        // Builds the same role-info request as submitRoleInfo, but posts it to the discount URL.
        requestBean.setRoleinfo(roleInfo);
        String url = HttpApi.getDiscountInfo();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "getDiscountInfo");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, String>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(String result) {
                        super.onSucceedResult(result);
                        // The raw String reply goes to impl without a null or empty check, so impl
                        // must handle either value.
                        impl.onSuccess(result);
                        SdkLogUtils.i(TAG, "getDiscountInfo onSuccess");
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "getDiscountInfo onFailed");
                    }
                });
    }

    /**
     * 自定义事件上报
     *
     * @param mActivity
     */
    public static void customActionReport(Activity mActivity, String event,String param_str, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        UpCustomActionRequestBean requestBean = new UpCustomActionRequestBean();
        // event and param_str are copied as given. There is no impl here, so onHttpListener,
        // handed to the CustomHttpCallback base, is the only listener the caller supplies.
        requestBean.setEvent(event);
        requestBean.setParam_str(param_str);
        String url = HttpApi.getCustomActionReport();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "customActionReport");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, String>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(String result) {
                        super.onSucceedResult(result);
                        SdkLogUtils.i(TAG, "submitRoleInfo onSuccess");
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        SdkLogUtils.i(TAG, "submitRoleInfo onFailed");
                    }
                });
    }

    /**
     * 查询用户信息
     *
     * @param mActivity
     * @param impl
     */
    public static void queryUserInfo(Activity mActivity, final QueryUserInfoImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        BaseRequestBean requestBean = new BaseRequestBean();
        // No field is set beyond what a new BaseRequestBean holds.
        String url = HttpApi.getQueryUserInfo();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "queryUserInfo");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, QueryUserInfoResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(QueryUserInfoResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null) {
                            // Updates the cached login UserInfo in place, so the object given to
                            // loginSuccess earlier also sees the new idcard, mobile flag and
                            // online duration. Before any login, a throwaway object is filled
                            // instead. isUnderAgeEnterGame is set globally before impl is told.
                            UserInfo userInfo = HttpRequestApi.getUserInfo();
                            userInfo.idcard = result.getIdcard();
                            userInfo.isBindingMobile = "1".equals(result.getMobile());
                            userInfo.onlineDuration = result.getOnlineDuration();
                            SdkConstants.isUnderAgeEnterGame = result.getUnderAgeEnterGame();
                            impl.onSuccess(userInfo);
                            SdkLogUtils.i(TAG, "queryUserInfo onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "queryUserInfo onFailed");
                    }
                });
    }

    /**
     * 绑定手机号码状态
     *
     * @param mActivity
     * @param impl
     * @param onHttpListener
     */
    @Deprecated
    public static void getBindingMobileStatus(Activity mActivity, final BindingMobileImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        BaseRequestBean requestBean = new BaseRequestBean();
        String url = HttpApi.getBindingMobileStatus();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "getBindingMobileStatus");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, String>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(String result) {
                        super.onSucceedResult(result);
                        // impl learns only that a reply arrived. The reply text is ignored.
                        impl.onSuccess();
                        SdkLogUtils.i(TAG, "getBindingMobileStatus onSuccess");
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "getBindingMobileStatus onFailed");
                    }
                });
    }

    /**
     * 手机绑定接口1
     */
    public static void getRegisterOne(Activity mActivity, final RegisterOneImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        BaseRequestBean requestBean = new BaseRequestBean();
        String url = HttpApi.getRegisterOne();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "getRegisterOne");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, RegisterOneResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(RegisterOneResultBean result) {
                        super.onSucceedResult(result);
                        // A non-null RegisterOneResultBean goes to impl whole. A null reply
                        // becomes a data-empty failure through onError.
                        if (result != null) {
                            impl.onSuccess(result);
                            SdkLogUtils.i(TAG, "getRegisterOne onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "getRegisterOne onFailed");
                    }
                });
    }

    /**
     * 手机号注册
     *
     * @param mActivity
     * @param account
     * @param impl
     * @param onHttpListener
     */
    public static void submitRegisterMobile(Activity mActivity, final String account, String password, String smscode, final RegisterImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        RegisterMobileRequestBean requestBean = new RegisterMobileRequestBean();
        requestBean.setMobile(account);
        requestBean.setPassword(password);
        requestBean.setSmscode(smscode);
        // smstype is fixed to "1" for this request, while sendSms takes smstype from its caller.
        requestBean.setSmstype("1");
        String url = HttpApi.getRegisterMobile();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitRegisterMobile");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, RegisterResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(RegisterResultBean result) {
                        super.onSucceedResult(result);
                        // Success needs a non-empty cp_user_token. A reply without one is reported
                        // as empty data through onFailed. impl gets back the account and password
                        // it was given, not values from the reply.
                        if (result != null && !TextUtils.isEmpty(result.getCp_user_token())) {
                            impl.onSuccess(account, password, result);
                            SdkLogUtils.i(TAG, "submitRegisterMobile onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitRegisterMobile onFailed");
                    }
                });
    }

    /**
     * 普通注册
     *
     * @param mActivity
     * @param account
     * @param impl
     * @param onHttpListener
     */
    public static void submitRegister(Activity mActivity, final String account, String password, final RegisterImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        RegisterUserNameRequestBean requestBean = new RegisterUserNameRequestBean();
        // account is sent as the username.
        requestBean.setUsername(account);
        // With no password, an 8-digit random one is sent, and impl gets that one.
        final String registerPassword = !TextUtils.isEmpty(password) ? password : SdkUtils.createNumberRandom(8);
        requestBean.setPassword(registerPassword);
        String url = HttpApi.getRegister();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitRegister");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, RegisterResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(RegisterResultBean result) {
                        super.onSucceedResult(result);
                        // Passing registerPassword here is the only way the generated value leaves
                        // the method, apart from the request body.
                        if (result != null && !TextUtils.isEmpty(result.getCp_user_token())) {
                            impl.onSuccess(account, registerPassword, result);
                            SdkLogUtils.i(TAG, "submitRegister onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitRegister onFailed");
                    }
                });
    }

    /**
     * 获取授权登录信息
     *
     * @param mActivity
     * @param packageName
     * @param impl
     * @param onHttpListener
     */
    public static void getAuthLoginInfo(Activity mActivity, String packageName, final
    AuthLoginImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        AuthRequestBean requestBean = new AuthRequestBean();
        // packageName is the only field of the request. It is captured by the callback, so it must
        // not be reassigned in the method.
        requestBean.setPackageName(packageName);
        String url = HttpApi.getAuthInfo();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "authLogin");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, AuthResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(AuthResultBean result) {
                        super.onSucceedResult(result);
                        // The reply is passed without the null check that most other methods make.
                        // impl receives packageName together with whatever reply arrived.
                        impl.onSuccess(packageName, result);
                        SdkLogUtils.i(TAG, "getAuthLoginInfo onSuccess");
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitLogin onFailed");
                    }
                });
    }

    /**
     * 授权登录
     *
     * @param mActivity
     * @param package_name
     * @param access_token
     * @param impl
     * @param onHttpListener
     */
    public static void submitAuthLogin(Activity mActivity, final String package_name, String access_token, final LoginImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        AuthLoginRequestBean requestBean = new AuthLoginRequestBean();
        requestBean.setPackageName(package_name);
        requestBean.setAccess_token(access_token);
        String url = HttpApi.getAuthLogin();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitAuthLogin");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, LoginResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(LoginResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null && !TextUtils.isEmpty(result.getCp_user_token())) {
                            // impl gets the reply's nickname and password in the account and
                            // password arguments, not values typed by the user. Success requires a
                            // non-empty cp_user_token.
                            impl.onSuccess(result.getNickname(), result.getPassword(), result);
                            SdkLogUtils.i(TAG, "submitLogin onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitLogin onFailed");
                    }
                });
    }

    /**
     * login
     *
     * @param mActivity
     * @param account
     * @param password
     * @param impl
     * @param onHttpListener
     */
    public static void submitLogin(Activity mActivity, final String account, String password, final LoginImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUsername(account);
        requestBean.setPassword(password);
        String url = HttpApi.getLogin();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitLogin");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, LoginResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(LoginResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null && !TextUtils.isEmpty(result.getCp_user_token())) {
                            // impl gets back the account and password the caller passed, not
                            // values from the reply.
                            impl.onSuccess(account, password, result);
                            SdkLogUtils.i(TAG, "submitLogin onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitLogin onFailed");
                    }
                });
    }

    /**
     * 验证码接口
     *
     * @param mActivity
     * @param userid
     * @param randstr
     * @param ticket
     * @param impl
     * @param onHttpListener
     */
    public static void checkCaptcha(Activity mActivity, String userid, String randstr, String ticket, final CheckCaptchaImpl impl, OnHttpListener onHttpListener) {
        // userid is saved to LoginHelper before the request is built, so it stays saved even if
        // the captcha check fails or the reply is empty.
        LoginHelper.saveUserId(userid);
        // 1、网络请求赋值
        CaptchaRequestBean requestBean = new CaptchaRequestBean();
        requestBean.setTicket(ticket);
        requestBean.setRandstr(randstr);
        String url = HttpApi.getCaptcha();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "checkCaptcha");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, CaptchaResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(CaptchaResultBean result) {
                        super.onSucceedResult(result);
                        // Success requires a non-empty DkToken in the reply. Otherwise the failure
                        // is reported as empty data.
                        if (result != null && !TextUtils.isEmpty(result.getDkToken())) {
                            impl.onSuccess(result);
                            SdkLogUtils.i(TAG, "checkCaptcha onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitLogin onFailed");
                    }
                });
    }

    /**
     * 同步渠道用户信息
     *
     * @param mActivity
     * @param customData
     * @param impl
     * @param onHttpListener
     */
    public static void submitSyncUserInfo(Activity mActivity, CustomData customData, final LoginImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        ThirdLoginRequestBean requestBean = new ThirdLoginRequestBean();
        // Only openid and userfrom are sent, to the same verify URL that submitChannelLoginVerify
        // uses. Here, though, the reply is read as a LoginResultBean.
        requestBean.setOpenid(customData.getString("openid"));
        requestBean.setUserfrom(customData.getString("userfrom"));
        String url = HttpApi.getVerifyLoginChannel();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(requestBean));
        SdkLogUtils.i(TAG, "submitSyncUserInfo");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, LoginResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(LoginResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null && !TextUtils.isEmpty(result.getCp_user_token())) {
                            // impl gets empty strings for account and password, as in
                            // submitChannelLogin.
                            impl.onSuccess("", "", result);
                            SdkLogUtils.i(TAG, "submitChannelLogin onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitChannelLogin onFailed");
                    }
                });
    }

    /**
     * 渠道账号登录验证
     *
     * @param mActivity
     * @param customData
     * @param impl
     * @param onHttpListener
     */
    public static void submitChannelLoginVerify(Activity mActivity, CustomData customData,
                                                final VerifyLoginImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        ChannelBaseRequestBean requestBean = new ChannelBaseRequestBean();
        // channel_json_data is copied from customData into the request unchanged.
        requestBean.setChannel_json_data(customData.getString("channel_json_data"));
        String url = HttpApi.getVerifyLoginChannel();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson
                (requestBean));
        SdkLogUtils.i(TAG, "submitChannelLoginVerify");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, ChannelBaseResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(ChannelBaseResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null) {
                            // Only status "1" counts as verified. Any other status, null included,
                            // becomes CODE_ERROR_CHANNEL_LOGIN_VERIFY_FAIL through onError, while
                            // a null reply becomes a data-empty error.
                            if ("1".equals(result.getStatus())) {
                                impl.onSuccess(result);
                                SdkLogUtils.i(TAG, "submitChannelLoginVerify onSuccess");
                            } else {
                                onError(ErrorCodeConstants.CODE_ERROR_CHANNEL_LOGIN_VERIFY_FAIL,
                                        new Exception(ErrorCodeConstants.TIPS_ERROR_CHANNEL_LOGIN_VERIFY_FAIL));
                            }
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitChannelLoginVerify onFailed");
                    }
                });
    }

    /**
     * 渠道账号登录
     *
     * @param mActivity
     * @param customData
     * @param impl
     * @param onHttpListener
     */
    public static void submitChannelLogin(Activity mActivity, CustomData customData, final LoginImpl impl, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        ThirdLoginRequestBean requestBean = new ThirdLoginRequestBean();
        // Copies twelve keys from customData into the request by name. A key the channel did not
        // set is sent as whatever CustomData.getString returns for it.
        requestBean.setOpenid(customData.getString("openid"));
        requestBean.setAccess_token(customData.getString("access_token"));
        requestBean.setUserfrom(customData.getString("userfrom"));
        requestBean.setExpires_date(customData.getString("expires_date"));
        requestBean.setChannel_json_data(customData.getString("channel_json_data"));
        requestBean.setNickname(customData.getString("nickname"));
        requestBean.setHead_img(customData.getString("head_img"));
        requestBean.setSex(customData.getString("sex"));
        requestBean.setCity(customData.getString("city"));
        requestBean.setProvince(customData.getString("province"));
        requestBean.setCountry(customData.getString("country"));
        requestBean.setYear(customData.getString("year"));
        // Unlike the verify and sync calls, this request posts to the login-channel URL.
        String url = HttpApi.getLoginChannel();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson
                (requestBean));
        SdkLogUtils.i(TAG, "submitChannelLogin");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, LoginResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(LoginResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null && !TextUtils.isEmpty(result.getCp_user_token())) {
                            // A non-empty cp_user_token is required. impl gets empty strings in
                            // place of account and password.
                            impl.onSuccess("", "", result);
                            SdkLogUtils.i(TAG, "submitChannelLogin onSuccess");
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "submitChannelLogin onFailed");
                    }
                });

    }

    /**
     * 支付状态查询
     *
     * @param mActivity
     * @param orderId
     * @param impl
     * @param querryOrderCount
     * @param onHttpListener
     */
    public static void payQuery(final Activity mActivity, final String orderId, final PayImpl
            impl, final int querryOrderCount, OnHttpListener onHttpListener) {
        // 1、网络请求赋值
        QueryOrderRequestBean requestBean = new QueryOrderRequestBean();
        // The order id is the only field set. The retry(2) below asks the request library to
        // repeat a failed transfer, which is separate from the status polling done in the
        // callback.
        requestBean.setOrder_id(orderId);
        String url = HttpApi.getQueryorder();
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson
                (requestBean));
        SdkLogUtils.i(TAG, "payQuery");
        // 2、网络请求
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .retry(2)
                .async(new CustomHttpCallback<BaseResultBean, QueryOrderResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(QueryOrderResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null) {
                            // Status "2" is the only finished state. dealPayCommon runs first, so
                            // tracking and the extendMethod callbacks fire before impl.onSuccess.
                            if ("2".equals(result.getStatus())) {
                                // 处理支付的公共部分
                                HttpRequestApi.dealPayCommon(result);
                                impl.onSuccess(result);
                                SdkLogUtils.i(TAG, "payQuery onSuccess");
                            } else {
                                // Any other status polls again until the count reaches 3. Trace
                                // from a first call with count 0: wait 1000 ms and query with 1,
                                // wait 2000 ms and query with 2, wait 3000 ms and query with 3. A
                                // fourth non-"2" answer then fails with CODE_ERROR_PAY_FAIL, after
                                // about 6 s of waiting in total.
                                if (querryOrderCount == 3) {
                                    onError(ErrorCodeConstants.CODE_ERROR_PAY_FAIL, new Exception
                                            (ErrorCodeConstants.TIPS_ERROR_PAY_FAIL));
                                } else {
                                    final int postDelayed = postDelayedArr[querryOrderCount];
                                    // The next query is a fresh payQuery call with the same
                                    // activity, order id, impl and listener, so it builds new
                                    // CustomHttpParams and a new callback.
                                    SdkHandlerUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SdkLogUtils.i(TAG, "payQuery retry：" +
                                                    querryOrderCount + " " + postDelayed);
                                            HttpRequestApi.payQuery(mActivity, orderId, impl,
                                                    querryOrderCount + 1, onHttpListener
                                            );
                                        }
                                    }, postDelayed);
                                }
                            }
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        // A transport failure on any poll ends the polling and reports onFailed at
                        // once. Only replies with a status other than "2" schedule another try.
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "payQuery onFailed");
                    }
                });
    }

    /**
     * 渠道充值订单匹配
     *
     * @param mActivity
     * @param customData
     * @param requestBean
     * @param impl
     * @param onHttpListener
     */
    public static void channelPayOrder(Activity mActivity, final CustomData customData,
                                       ChannelOrderPayRequestBean requestBean,
                                       final ChannelPayImpl impl, OnHttpListener onHttpListener) {
        // 2、网络请求
        String url = HttpApi.getChannelPayFlag();
        // The caller builds requestBean. This method only serializes it and posts it.
        CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson
                (requestBean));
        SdkLogUtils.i(TAG, "channelPayOrder");
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .async(new CustomHttpCallback<BaseResultBean, ChannelOrderPayResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(ChannelOrderPayResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null) {
                            // Status "1" tells impl to switch payment method, and customData is
                            // left untouched.
                            if ("1".equals(result.getStatus())) {
                                // 切换支付方式
                                impl.onSwitchPay();
                                SdkLogUtils.i(TAG, "channelPayOrder onSwitchPay");
                            } else {
                                // For any other status an order_id is required. Without one the
                                // failure is CODE_ERROR_PARAM rather than data-empty.
                                if (TextUtils.isEmpty(result.getOrder_id())) {
                                    onError(ErrorCodeConstants.CODE_ERROR_PARAM, new Exception
                                            (ErrorCodeConstants.TIPS_ERROR_PARAM));
                                } else {
                                    //订单
                                    customData.put("order_id", result.getOrder_id());

                                    //订单信息
                                    if (!TextUtils.isEmpty(result.getOrder_json_data())) {
                                        customData.put("order_json_data", result
                                                .getOrder_json_data());
                                    }

                                    // The caller's own customData is changed and passed back. It
                                    // now carries order_id, plus order_json_data when the reply
                                    // has one; if the reply's value is empty, any order_json_data
                                    // already in customData stays as it was.
                                    impl.onSuccess(customData);
                                    SdkLogUtils.i(TAG, "channelPayOrder onSuccess");
                                }
                            }
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "channelPayOrder onFailed");
                    }
                });
    }

    /**
     * 渠道充值查询
     *
     * @param mActivity
     * @param requestBean
     * @param impl
     * @param querryOrderCount
     * @param onHttpListener
     */
    public static void channelPayQuery(final Activity mActivity, final QueryOrderRequestBean
            requestBean, final ChannelQueryPayImpl impl, final int querryOrderCount, OnHttpListener
                                               onHttpListener) {
        // 2、网络请求
        String url = HttpApi.getQueryChannelOrder();
        // The same requestBean object is serialized again on each poll, so changes made to it
        // between polls are sent with the next query.
        final CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson
                (requestBean));
        SdkLogUtils.i(TAG, "channelPayQuery");
        OkHttpRequest.post(mActivity)
                .url(url)
                .params(httpParams.getHttpParams())
                .retry(2)
                .async(new CustomHttpCallback<BaseResultBean, QueryOrderResultBean>
                        (url, httpParams.getAuthkey(), onHttpListener) {
                    @Override
                    public void onSucceedResult(QueryOrderResultBean result) {
                        super.onSucceedResult(result);
                        if (result != null) {
                            // Same status rule as payQuery: status "2" runs dealPayCommon before
                            // impl is told. Here impl.onSuccess takes no result.
                            if ("2".equals(result.getStatus())) {
                                HttpRequestApi.dealPayCommon(result);
                                // 处理支付的公共部分
                                impl.onSuccess();
                                SdkLogUtils.i(TAG, "channelPayQuery onSuccess");
                            } else {
                                // Count 3 ends polling with CODE_ERROR_PAY_FAIL. Counts 0 to 2
                                // wait 1000, 2000 or 3000 ms from postDelayedArr before calling
                                // again with the count plus one.
                                if (querryOrderCount == 3) {
                                    onError(ErrorCodeConstants.CODE_ERROR_PAY_FAIL, new Exception
                                            (ErrorCodeConstants.TIPS_ERROR_PAY_FAIL));
                                } else {
                                    final int postDelayed = postDelayedArr[querryOrderCount];
                                    SdkHandlerUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SdkLogUtils.i(TAG, "channelPayQuery retry：" +
                                                    querryOrderCount + " " + postDelayed);
                                            HttpRequestApi.channelPayQuery(mActivity, requestBean,
                                                    impl, querryOrderCount + 1, onHttpListener
                                            );
                                        }
                                    }, postDelayed);
                                }
                            }
                        } else {
                            onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception
                                    (ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        super.onError(code, e);
                        impl.onFailed(code, e.getMessage());
                        SdkLogUtils.i(TAG, "channelPayQuery onFailed");
                    }
                });
    }

    /**
     * 处理支付的公共部分
     *
     * @param result
     */
    private static void dealPayCommon(QueryOrderResultBean result) {
        // 1、设置trackifo
        Sdk.getInstance().setTrackConfigInfo("report_money", result.getReport_money());

        // 2、公共支付扩展方法
        CustomData customData = new CustomData();
        // report_money from the reply has already gone to the SDK's track config. One CustomData
        // holding only cpstatus is built, and the same instance is passed to every registered
        // DkResultCallback, so a callback that changes it affects the ones after it.
        customData.put("cpstatus", result.getCpstatus());
        SdkLogUtils.i(TAG, "订单发货状态：" + result.getCpstatus());
        // A null callback list skips the loop entirely, and an empty list calls nothing.
        if (Sdk.getInstance().getDkResultCallback() != null) {
            for (DkResultCallback callback : Sdk.getInstance().getDkResultCallback()) {
                callback.extendMethod(customData);
            }
        }
    }
}
