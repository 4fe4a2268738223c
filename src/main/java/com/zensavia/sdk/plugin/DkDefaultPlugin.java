/*
 * Implements the SDK's default account and payment behaviour as public methods that each take one
 * CustomData and are found by name through isSupportMethod and invokeMethod using reflection. Most
 * methods log, pick values out of the CustomData and forward them, with the activity currently
 * held by the Sdk singleton, to HttpRequestManager or to one of the SDK screens. Parameter errors
 * found here are reported through ResultListenerHelper; apart from channelPayOrder's callback,
 * outcomes of forwarded requests are left to the called code. Static fields in SdkConstants are
 * shared with the rest of the SDK: setQuickLogin changes what login opens, submitRoleInfo stores
 * the accepted role bean, and checkUpgrade reads stored upgrade info.
 */
package com.zensavia.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.helper.CheckHelper;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.plugin.impl.IPlugin;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.activity.DkLoginActivity;
import com.zensavia.ui.activity.DkTipsActivity;
import com.zensavia.ui.activity.DkWebCenterActivity;
import com.zensavia.ui.activity.DkWebPayActivity;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.bean.http.pay.ChannelOrderPayRequestBean;
import com.zensavia.ui.bean.http.pay.CustomPayParamBean;
import com.zensavia.ui.bean.http.pay.QueryOrderRequestBean;
import com.zensavia.ui.bean.http.roleinfo.CustomRoleInfoBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.ChannelPayImpl;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Plug-in type 0: the SDK's own account system. Routes each call to the SDK screens
 * (DkLoginActivity, web pay, web user centre) and to its account server (HttpRequestManager).
 * Every public method taking one CustomData can be reached by name through invokeMethod.
 */
public class DkDefaultPlugin implements IPlugin {

    public static final String LOG_TAG = "DkDefaultPlugin";

    public DkDefaultPlugin() {
        SdkLogUtils.i(LOG_TAG, "init invoked");
    }

    /**
     * Looked up on every call instead of being kept in a field, so each entry point uses whichever
     * activity the Sdk singleton holds at that moment.
     */
    private Activity getActivity() {
        return Sdk.getInstance().getActivity();
    }

    /**
     * 初始化激活
     */
    public void startup(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "startup invoked");
        // 5.1 调用初始化激活api
        PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_5_1);
        HttpRequestManager.getInstance().submitStartup(getActivity());
    }

    /**
     * 登录：有保存的账号且允许快速登录时进入快速登录，否则进入账号登录
     */
    public void login(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "login invoked");
        Activity activity = getActivity();
        int type = DkLoginActivity.TYPE_LOGIN;
        // Fast login needs all three conditions: the quick-login flag set by setQuickLogin, a
        // non-null activity to open the local account store, and a saved last user; if any is
        // missing, TYPE_LOGIN is used and openActivity still receives the activity, even a null
        // one.
        if (SdkConstants.SDK_QUICK_LOGIN && activity != null
                && UserLoginInfodao.getInstance(activity).getUserInfoLast() != null) {
            type = DkLoginActivity.TYPE_FAST_LOGIN;
        }
        DkLoginActivity.openActivity(activity, type);
    }

    /**
     * 第三方平台用户信息同步
     */
    public void syncUserInfo(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "syncUserInfo invoked");
        HttpRequestManager.getInstance().submitSyncUserInfo(getActivity(), customData);
    }

    /**
     * 渠道登录：{openid, access_token, userfrom}
     */
    public void channelLogin(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "channelLogin invoked");
        HttpRequestManager.getInstance().submitChannelLogin(getActivity(), customData);
    }

    /**
     * Ignores its CustomData; the fixed type 2 is the account-switch case of
     * HttpRequestManager.switchAccount.
     */
    public void switchAccount(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "switchAccount invoked");
        // type：1 登出游戏，其他 切换账号
        HttpRequestManager.getInstance().switchAccount(getActivity(), 2);
    }

    /**
     * Ignores its CustomData and always passes type 1 to HttpRequestManager.logout.
     */
    public void logout(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "logout invoked");
        HttpRequestManager.getInstance().logout(getActivity(), 1);
    }

    /**
     * 提交角色信息：{roleInfoParams}
     */
    public void submitRoleInfo(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "submitRoleInfo invoked");
        // A missing or wrongly typed roleInfoParams entry gives null here, and the converted bean
        // must pass checkRoleInfoParams; only then is it stored in SdkConstants.roleInfoBean,
        // before the request goes out, otherwise the parameter error is reported and nothing is
        // sent.
        CustomRoleInfoBean roleInfo = CheckHelper.getRoleInfoParams(getRoleInfoParams(customData), false);
        if (CheckHelper.checkRoleInfoParams(roleInfo)) {
            SdkConstants.roleInfoBean = roleInfo;
            HttpRequestManager.getInstance().submitRoleInfo(getActivity(), roleInfo);
        } else {
            ResultListenerHelper.submitRoleInfoFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
        }
    }

    /**
     * 查询返利：{roleInfoParams}
     */
    public void getDiscountInfo(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "getDiscountInfo invoked");
        // Unlike submitRoleInfo, no checkRoleInfoParams step runs, so the bean goes to the request
        // as converted, even when no roleInfoParams entry was given.
        CustomRoleInfoBean roleInfo = CheckHelper.getRoleInfoParams(getRoleInfoParams(customData), false);
        HttpRequestManager.getInstance().getDiscountInfo(getActivity(), roleInfo);
    }

    /**
     * 自有支付（网页充值中心）：{payParams}
     */
    public void pay(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "pay invoked");
        // Valid parameters are serialized with Gson, wrapped with the web pay URL in
        // CustomHttpParams, turned into a single string by CommonHelper.getUrlObjectParams and
        // handed to the web pay screen; invalid ones end in payFail with the parameter error, and
        // no screen opens.
        CustomPayParamBean payParams = CheckHelper.getPayParams(getPayParams(customData));
        if (CheckHelper.checkPayParams(payParams)) {
            String url = HttpApi.getWebSdkPay();
            CustomHttpParams httpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(payParams));
            String urlParams = CommonHelper.getUrlObjectParams(httpParams.getHttpParams().getParams());
            DkWebPayActivity.openActivity(getActivity(), urlParams);
        } else {
            ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
        }
    }

    /**
     * 渠道下单：{payParams, channel_json_data}，成功后交给支付插件的channelPay
     */
    public void channelPayOrder(final CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "channelPayOrder invoked");
        // Validated the same way as pay; a rejected bean is reported and the method returns before
        // any order request is built.
        CustomPayParamBean payParams = CheckHelper.getPayParams(getPayParams(customData));
        if (!CheckHelper.checkPayParams(payParams)) {
            ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
            return;
        }
        ChannelOrderPayRequestBean requestBean = new ChannelOrderPayRequestBean();
        requestBean.setPayinfo(payParams);
        requestBean.setChannel_json_data(customData.getString("channel_json_data"));
        // Three outcomes: success passes the returned order data by name to channelPay on plug-in
        // type 2, a switch signal falls back to the web pay flow with the original customData
        // (hence final), and a failure forwards code and message to payFail.
        HttpRequestManager.getInstance().channelPayOrder(getActivity(), customData, requestBean, new ChannelPayImpl() {
            @Override
            public void onSuccess(CustomData orderData) {
                SdkLogUtils.i(LOG_TAG, "channelPayOrder onSuccess");
                PluginSdk.invokeMethod(2, "channelPay", orderData);
            }

            @Override
            public void onSwitchPay() {
                SdkLogUtils.i(LOG_TAG, "channelPayOrder onSwitchPay");
                pay(customData);
            }

            @Override
            public void onFailed(int code, String msg) {
                ResultListenerHelper.payFail(code, msg);
            }
        });
    }

    /**
     * 渠道订单查询：{order_id[, channel_json_data]}
     */
    public void channelPayQuery(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "channelPayQuery invoked");
        QueryOrderRequestBean requestBean = new QueryOrderRequestBean();
        // order_id is read without a check; channel_json_data is set only when the key exists and
        // is otherwise left unset on the request.
        requestBean.setOrder_id(customData.getString("order_id"));
        if (customData.contains("channel_json_data")) {
            requestBean.setChannel_json_data(customData.getString("channel_json_data"));
        }
        HttpRequestManager.getInstance().channelPayQuery(getActivity(), requestBean);
    }

    public void setDirectLogin(CustomData customData) {
        // A null result leaves the shared flag unchanged; only an explicit true or false
        // overwrites it.
        Boolean directLogin = customData.getBoolean("directLogin");
        if (directLogin != null) {
            SdkConstants.SDK_DIRECT_LOGIN = directLogin;
        }
    }

    public void setQuickLogin(CustomData customData) {
        // Changes the flag that login reads when choosing fast login, so calls made before login
        // affect which screen opens.
        Boolean quickLogin = customData.getBoolean("quickLogin");
        if (quickLogin != null) {
            SdkConstants.SDK_QUICK_LOGIN = quickLogin;
        }
    }

    /**
     * 绑定手机：在用户中心页面进行
     */
    public void bindingMobile(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "bindingMobile invoked");
        // Mobile binding sends no request of its own: it opens the user centre page with a default
        // WebRequestBean and reports no result itself.
        openWebCenter(HttpApi.getWebUser(), "用户中心", GsonUtils.getGson().toJson(new WebRequestBean()));
    }

    public void queryUserInfo(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "queryUserInfo invoked");
        HttpRequestManager.getInstance().queryUserInfo(getActivity());
    }

    public void isBindingMobile(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "isBindingMobile invoked");
        HttpRequestManager.getInstance().getBindingMobileStatus(getActivity());
    }

    /**
     * 打开通用页面：{pageRouter, roleInfoParams}，页面标识与角色信息随请求参数一起提交
     */
    public void openPage(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "openPage invoked");
        try {
            // Builds the request body from a default WebRequestBean and adds page_router and
            // roleinfo; any exception, for example when the role bean does not serialize to a JSON
            // object, is logged, no page opens and no listener is told.
            JSONObject json = new JSONObject(GsonUtils.getGson().toJson(new WebRequestBean()));
            json.put("page_router", customData.getString("pageRouter"));
            CustomRoleInfoBean roleInfo = CheckHelper.getRoleInfoParams(getRoleInfoParams(customData), false);
            json.put("roleinfo", new JSONObject(GsonUtils.getGson().toJson(roleInfo)));
            openWebCenter(HttpApi.getWebCommon(), "", json.toString());
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 检查更新：有启动接口下发的更新信息时显示更新提示
     */
    public void checkUpgrade(CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "checkUpgrade invoked");
        // Without stored upgrade info nothing happens and no callback is made.
        if (SdkConstants.upgradeInfo != null) {
            DkTipsActivity.openActivity(getActivity(), SdkConstants.upgradeInfo, false, null);
        }
    }

    /**
     * Same flattening as pay: the JSON is wrapped with the URL in CustomHttpParams and reduced to
     * one parameter string, while the URL itself is also passed to the screen.
     */
    private void openWebCenter(String url, String title, String jsonParams) {
        CustomHttpParams httpParams = new CustomHttpParams(url, jsonParams);
        String urlParams = CommonHelper.getUrlObjectParams(httpParams.getHttpParams().getParams());
        DkWebCenterActivity.openActivity(getActivity(), url, title, urlParams);
    }

    /**
     * The instanceof test rejects a null customData, a missing key and a value of another type
     * alike, all giving null.
     */
    private static RoleInfoParams getRoleInfoParams(CustomData customData) {
        if (customData != null && customData.get("roleInfoParams") instanceof RoleInfoParams) {
            return (RoleInfoParams) customData.get("roleInfoParams");
        }
        return null;
    }

    /**
     * Same rule as getRoleInfoParams, applied to the payParams key.
     */
    private static PayParams getPayParams(CustomData customData) {
        if (customData != null && customData.get("payParams") instanceof PayParams) {
            return (PayParams) customData.get("payParams");
        }
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // getMethod finds only public methods with exactly one CustomData parameter, so the
        // private helpers here are never reported; a null or empty name is rejected before
        // reflection.
        if (TextUtils.isEmpty(methodName)) {
            return false;
        }
        try {
            this.getClass().getMethod(methodName, CustomData.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    public Object invokeMethod(String methodName, CustomData customData) {
        SdkLogUtils.i(LOG_TAG, "invokeMethod " + methodName);
        try {
            Method method = this.getClass().getMethod(methodName, CustomData.class);
            // A null customData is replaced by an empty CustomData so the methods can read keys
            // without null checks. The public methods of this class are all void, so invoke
            // returns null on success too, and any failure, including an unknown name or an
            // exception thrown inside the method, is only logged and also returns null.
            return method.invoke(this, customData != null ? customData : new CustomData());
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return null;
    }
}
