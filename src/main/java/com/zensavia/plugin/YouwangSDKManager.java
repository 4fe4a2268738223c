/*
 * Connects the host ZensaVia plugin framework to the Youwang SDK singleton SdkApiImpl.
 * initAppAttachBaseContext copies the game ID and app key from developer info into static fields
 * of YouwangSDKConstants. init later passes those fields to SdkApiImpl.init, so the attach step
 * has to run first for the configured values to be used. initAppCreate installs an activity
 * callback that forwards host lifecycle events to SdkApiImpl. Login and payment start in Youwang
 * and finish by handing data to host plugin methods through ZensaVia.invokePluginMethod: a login
 * token goes to channelLogin, and a successful payment goes to channelPayQuery with its order id.
 */
package com.zensavia.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DkActivityCallback;
import com.zensavia.sdk.core.callback.DkResultCallback;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.helper.ResultListenerHelper;
import com.zensavia.sdk.plugin.support.DkDefault;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.base.BaseResultBean;
import com.zensavia.ui.bean.http.pay.QueryOrderRequestBean;
import com.zensavia.ui.bean.http.pay.QueryOrderResultBean;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.helper.http.HttpCallbackHelper;
import com.zensavia.ui.helper.http.HttpParamsHelper;
import com.zensavia.youwangsdk.ISdkApiManager;
import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.listener.OnHttpListener;
import com.drametor.ywsdk.SdkApiImpl;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;

import okhttp3.Call;

/**
 * Bridges the host ZensaVia plugin framework to the Youwang SDK (SdkApiImpl): forwards activity
 * lifecycle events, and routes login and payment results back through ZensaVia plugin methods.
 */
public class YouwangSDKManager implements ISdkApiManager {

    /**
     * Tag used for both android.util.Log and SdkLogUtils output from this class.
     */
    public static final String LOG_TAG = "YouwangSDKManager";
    /**
     * Shared instance, created by the first getInstance call and returned by every later call.
     */
    private static YouwangSDKManager instance = null;

    /**
     * Written only by sdkLoginFail, which resets it to an empty string.
     */
    private String playerId = "";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private YouwangSDKManager(){

    }

    public static YouwangSDKManager getInstance() {
        if(instance == null){
            instance = new YouwangSDKManager();
        }
        return instance;
    }

    /**
     * Runs before init. Each key found in developer info overwrites its YouwangSDKConstants field.
     * A missing key, or null developer info, leaves the field unchanged, and init then passes
     * whatever value the field already holds.
     */
    @Override
    public void initAppAttachBaseContext(Context context){
        Log.i(LOG_TAG, "initAppAttachBaseContext invoked");

        CustomData customData = Sdk.getInstance().getDeveloperInfo(context);
        if(customData != null){
            if(customData.contains("DK_SDK_YOUWANG_GAME_ID")){
                YouwangSDKConstants.YouwangSDK_GameID = customData.getString("DK_SDK_YOUWANG_GAME_ID");
            }
            if(customData.contains("DK_SDK_YOUWANG_APP_KEY")){
                YouwangSDKConstants.YouwangSDK_AppKey = customData.getString("DK_SDK_YOUWANG_APP_KEY");
            }
        }
    }

    @Override
    public void initAppCreate(Application application){
        Log.i(LOG_TAG, "initAppCreate invoked");

        SdkLogUtils.init(true);

        // Every event is forwarded to SdkApiImpl. Most events also pass the host's current
        // activity, fetched when the event fires rather than stored. onActivityResult,
        // onNewIntent, onBackPressed and onConfigurationChanged pass only their own arguments.
        Sdk.getInstance().setActivityCallback(new DkActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                SdkApiImpl.getInstance().onActivityResult(requestCode,resultCode,intent);
            }

            @Override
            public void onCreate(Bundle bundle) {
                SdkApiImpl.getInstance().onCreate(Sdk.getInstance().getActivity(),bundle);
            }

            @Override
            public void onStart() {
                SdkApiImpl.getInstance().onStart(Sdk.getInstance().getActivity());
            }

            @Override
            public void onResume() {
                SdkApiImpl.getInstance().onResume(Sdk.getInstance().getActivity());
            }

            @Override
            public void onPause() {
                SdkApiImpl.getInstance().onPause(Sdk.getInstance().getActivity());
            }

            @Override
            public void onStop() {
                SdkApiImpl.getInstance().onStop(Sdk.getInstance().getActivity());
            }

            @Override
            public void onRestart() {
                SdkApiImpl.getInstance().onRestart(Sdk.getInstance().getActivity());
            }

            @Override
            public void onDestroy() {
                SdkApiImpl.getInstance().onDestroy(Sdk.getInstance().getActivity());
            }

            @Override
            public void onNewIntent(Intent intent) {
                SdkApiImpl.getInstance().onNewIntent(intent);
            }

            @Override
            public void onBackPressed() {
                SdkApiImpl.getInstance().onBackPressed();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                SdkApiImpl.getInstance().onConfigurationChanged(newConfig);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                // The host's current activity is added ahead of the request code, permission array
                // and grant array.
                SdkApiImpl.getInstance().onRequestPermissionResult(Sdk.getInstance().getActivity(),requestCode,permissions,grantResults);
            }
        });
    }

    /**
     * Starts Youwang first, then registers this plugin with the host through initSdk, and only
     * then installs the host result callback that routes login results to sdkLoginSuccess and
     * sdkLoginFail.
     */
    @Override
    public void init() {
        SdkLogUtils.i(LOG_TAG, "init invoked");
        initYouwangSdk();
        initSdk();
        Sdk.getInstance().setDkResultCallback(new DkResultCallback() {
            // Each override calls super before its own work, so whatever the base DkResultCallback
            // does still runs.
            @Override
            public void loginSuccess(UserInfo userInfo) {
                super.loginSuccess(userInfo);
                SdkLogUtils.i(LOG_TAG, "sdk loginSuccess");

                sdkLoginSuccess();
            }

            // The code and message go only to super; the local handling just clears playerId.
            @Override
            public void loginFail(int code, String msg) {
                super.loginFail(code, msg);
                SdkLogUtils.i(LOG_TAG, "sdk loginFail");

                sdkLoginFail();
            }

            // Cancel is passed to super and logged; playerId is left as it is.
            @Override
            public void loginCancel() {
                super.loginCancel();
                SdkLogUtils.i(LOG_TAG, "sdk loginCancel");

            }

            @Override
            public void extendMethod(CustomData customData) {
                super.extendMethod(customData);
                if (customData != null) {
                    SdkLogUtils.i(LOG_TAG, "sdk extendMethod：" + customData.toJSONString());

                    // cpstatus is compared as a string. Only exactly "2" writes the extra log
                    // line; a missing key or any other value produces nothing beyond the log line
                    // above.
                    if(customData.contains("cpstatus")) {
                        String cpstatus = customData.getString("cpstatus");
                        if("2".equals(cpstatus)){
                            SdkLogUtils.i(LOG_TAG, "订单已发货");
                        }
                    }

                }

            }
        });
    }

    /**
     * Passes the current host activity, the configured game ID and app key, and the fixed version
     * string "1.0". Success and failure are only logged, so a failed Youwang init does not stop
     * initSdk from reporting success to the host.
     */
    private void initYouwangSdk(){
        SdkApiImpl.getInstance().init(Sdk.getInstance().getActivity(), YouwangSDKConstants.YouwangSDK_GameID, YouwangSDKConstants.YouwangSDK_AppKey, "1.0", new InitCallBack() {
            @Override
            public void onInitSuccess() {
                SdkLogUtils.i(LOG_TAG, "初始化成功");
            }

            @Override
            public void onFail() {
                SdkLogUtils.i(LOG_TAG, "初始化失败");
            }

        });

    }

    /**
     * Starts Youwang login on the current activity. A token leads to channelLoginVerifyResult. A
     * switch-account event calls DkDefault.logout. A failure passes Youwang's code and message
     * unchanged to ResultListenerHelper.loginFail.
     */
    @Override
    public void login() {
        SdkLogUtils.i(LOG_TAG, "login invoked");

        SdkApiImpl.getInstance().login(Sdk.getInstance().getActivity(), new LoginCallBack() {
            @Override
            public void login(String oauthToken) {
                SdkLogUtils.i(LOG_TAG, "登录成功！");

                channelLoginVerifyResult(oauthToken);
            }

            @Override
            public void switchAccount() {
                SdkLogUtils.i(LOG_TAG, "切换账号！");

                DkDefault.logout();
            }

            @Override
            public void loginFailed(int code, String msg) {
                ResultListenerHelper.loginFail(code, msg);
            }
        });

    }

    /**
     * Packs the Youwang token as access_token, with userfrom set to SDK_NAME_YW, and hands it to
     * the host's channelLogin plugin method. Any exception while building or dispatching is
     * reported as a login failure with CODE_ERROR_EXCEPTION and the exception's message, which may
     * be null.
     */
    @Override
    public void channelLoginVerifyResult(String oauth_token) {
        SdkLogUtils.i(LOG_TAG, "channelLoginVerifyResult invoked");


        try {
            CustomData customDataAll = new CustomData();
            customDataAll.put("openid","openId");
            customDataAll.put("access_token",oauth_token);
            customDataAll.put("userfrom",YouwangSDKConstants.SDK_NAME_YW);

            SdkLogUtils.i(LOG_TAG, "channelLoginVerifyResult：" + YouwangSDKConstants.SDK_NAME_YW);

            ZensaVia.getInstance().invokePluginMethod(0, "channelLogin", customDataAll);
        }catch (Exception e){
            SdkLogUtils.printStackTrace(e);
            ResultListenerHelper.loginFail(YouwangSDKConstants.CODE_ERROR_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Handled by asking Youwang to switch account; no host logout call is made here.
     */
    @Override
    public void logout() {
        SdkLogUtils.i(LOG_TAG, "logout invoked");

        SdkApiImpl.getInstance().switchAccountLogin();
    }

    /**
     * Always forwards the role data to DkDefault first, then sends one Youwang report chosen by
     * data type: enter game, create role or level up. Any other type reaches DkDefault only.
     * Exceptions, including those from a null roleInfoParams, are logged and swallowed, so the
     * caller gets no error.
     */
    @Override
    public void submitRoleInfo(RoleInfoParams roleInfoParams){
        SdkLogUtils.i(LOG_TAG, "submitRoleInfo invoked");

        try {
            DkDefault.submitRoleInfo(roleInfoParams);

            if(roleInfoParams.getDataType()==RoleInfoParams.TYPE_ENTER_GAME){// 登入游戏
                SdkApiImpl.getInstance().reportLoginRoleInfo(roleInfoParams.getRoleId(), roleInfoParams.getRoleName(),
                        roleInfoParams.getServerId(), roleInfoParams.getServerName(),
                        roleInfoParams.getRoleLevel());
            }else if(roleInfoParams.getDataType() ==RoleInfoParams.TYPE_CREATE_ROLE){// 创建角色上报
                // The create-role and level-up reports take an extra trailing argument, passed
                // here as an empty string.
                SdkApiImpl.getInstance().creatingRole(roleInfoParams.getRoleId(), roleInfoParams.getRoleName(),
                        roleInfoParams.getServerId(), roleInfoParams.getServerName(),
                        roleInfoParams.getRoleLevel(), "");
            }else if(roleInfoParams.getDataType() ==RoleInfoParams.TYPE_LEVEL_UP){// 等级提升上报日志
                SdkApiImpl.getInstance().levelLog(roleInfoParams.getRoleId(), roleInfoParams.getRoleName(),
                        roleInfoParams.getServerId(), roleInfoParams.getServerName(),
                        roleInfoParams.getRoleLevel(), "");
            }
        } catch (Exception e){
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * customData must be non-null. It is printed before the try block, so a null argument throws
     * out of this method instead of becoming a payFail.
     */
    @Override
    public void pay(CustomData customData){
        SdkLogUtils.i(LOG_TAG, "pay invoked");

        SdkLogUtils.i(LOG_TAG, customData.toString());

        try{

            final String order_id = customData.getString("order_id");
            // A missing or wrongly typed payParams, or a PayParams without role info, throws
            // inside the try and is reported as payFail with CODE_ERROR_PARAM.
            final PayParams payParams = (PayParams) customData.get("payParams");

            // The price is turned into text by string concatenation, so the amount is that value's
            // default string form.
            String amount = "" + payParams.getPrice();
            String goodsId = payParams.getProductId();
            String goodsName = payParams.getProductName();
            RoleInfoParams roleInfoParams = payParams.getRoleInfo();
            String roleId = roleInfoParams.getRoleId();
            String roleName = roleInfoParams.getRoleName();
            String serverId = roleInfoParams.getServerId();
            String serverName = roleInfoParams.getServerName();
            int level = roleInfoParams.getRoleLevel();

            String extendParams = payParams.getExtension();
            // order_id is final so the callbacks can capture it. Success is not reported straight
            // to the game; instead the order id is sent to the host's channelPayQuery plugin
            // method. Failure and cancel each show a toast and report through
            // ResultListenerHelper.
            SdkApiImpl.getInstance().pay(order_id,amount,goodsId,goodsName,roleId,roleName,
                    serverId,serverName,level,extendParams,new PayStatusCallBack(){
                        @Override
                        public void paySuccessful(){
                            SdkLogUtils.i(LOG_TAG, "支付成功");

                            // This local shadows the method parameter and carries only order_id.
                            CustomData customData = new CustomData();
                            customData.put("order_id", order_id);

                            ZensaVia.getInstance().invokePluginMethod(0, "channelPayQuery", customData);
                        }
                        @Override
                        public void payFailed(){

                            SdkLogUtils.i(LOG_TAG, "支付失败");

                            ToastHelper.s("支付失败");
                            ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PAY_FAIL, ErrorCodeConstants.TIPS_ERROR_PAY_FAIL);
                        }
                        @Override
                        public void closePay() {

                            SdkLogUtils.i(LOG_TAG, "取消支付");

                            ToastHelper.s("取消支付");
                            ResultListenerHelper.payCancel();
                        }
                    });


        }catch (Exception e){
            SdkLogUtils.printStackTrace(e);
            ResultListenerHelper.payFail(ErrorCodeConstants.CODE_ERROR_PARAM, ErrorCodeConstants.TIPS_ERROR_PARAM);
        }
    }

    /**
     * Asks Youwang to run its exit flow. The exit callback only logs, so nothing further happens
     * on the host side here.
     */
    @Override
    public void exitGame() {
        SdkLogUtils.i(LOG_TAG, "exitGame invoked");


        SdkApiImpl.getInstance().exit(new ExitCallBack() {
            @Override
            public void exit() {
                SdkLogUtils.i(LOG_TAG, "退出回调");
            }
        });
    }

    /**
     * Registers this plugin's init with the host under SDK_NAME_YW as PLUGIN_INIT_SUCCESS,
     * independent of Youwang's init result. When SDK_DIRECT_STARTUP is false, the host's startup
     * plugin method is also invoked here.
     */
    private void initSdk() {
        SdkLogUtils.i(LOG_TAG, "initSdk");

        Sdk.getInstance().addInitSdk(Sdk.getInstance().getActivity(), YouwangSDKConstants.SDK_NAME_YW, ErrorCodeConstants.PLUGIN_INIT_SUCCESS);
        if(!SdkConstants.SDK_DIRECT_STARTUP){
            SdkLogUtils.i(LOG_TAG, "initSdk to startup");
            ZensaVia.getInstance().invokePluginMethod(0, "startup");
        }
    }

    /**
     * Runs after the host reports login success; reHandlePayQuery only writes a log line.
     */
    private void sdkLoginSuccess(){
        SdkLogUtils.i(LOG_TAG, "sdkLoginSuccess invoked");

        reHandlePayQuery();

    }

    /**
     * Clears playerId back to the empty string it starts with.
     */
    private void sdkLoginFail(){
        SdkLogUtils.i(LOG_TAG, "sdkLoginFail invoked");

        playerId = "";
    }

    private void reHandlePayQuery(){
        SdkLogUtils.i(LOG_TAG, "reHandlePayQuery invoked");

    }

    /**
     * Posts the order id, purchase data and signature to pay/querychannelorder under the SDK base
     * URL. Purchase data and signature travel as a JSON string in channel_json_data inside the
     * Gson-serialized request bean. The request is sent asynchronously with retry(2).
     */
    private void channelPayQuery(String order_id,String appPurchaseData,String appDataSignature){
        String url = SdkConstants.SDK_BASE_URL + SdkConstants.SDK_BASE_SUFFIX_URL + "pay/querychannelorder";

        CustomData customData = new CustomData();
        customData.put("purchaseData",appPurchaseData);
        customData.put("dataSignature",appDataSignature);

        QueryOrderRequestBean requestBean = new QueryOrderRequestBean();
        requestBean.setChannel_json_data(customData.toJSONString());
        requestBean.setOrder_id(order_id);
        HttpParamsHelper httpParams = new HttpParamsHelper(url,GsonUtils.getGson().toJson(requestBean));


        SdkLogUtils.i(LOG_TAG, "channelPayQuery");

        OkHttpRequest.post(Sdk.getInstance().getActivity()).url(url).params(httpParams.getHttpParams()).retry(2).async(new HttpCallbackHelper<BaseResultBean, QueryOrderResultBean>(url,httpParams.getAuthkey(),onHttpListener) {

            @Override
            public void onSucceedResult(QueryOrderResultBean queryOrderResultBean) {
                super.onSucceedResult(queryOrderResultBean);

                // A null result is routed to onError with CODE_ERROR_DATA_EMPTY. Otherwise only
                // status "2" together with cpstatus "2" produces the consume log line; other
                // combinations end after the first log line.
                if(queryOrderResultBean != null){

                    SdkLogUtils.i(LOG_TAG, "channelPayQuery onSuccess：" + queryOrderResultBean.getStatus() +  " " + queryOrderResultBean.getCpstatus());

                    String status = queryOrderResultBean.getStatus();

                    if("2".equals(status)) {
                        String cpstatus = queryOrderResultBean.getCpstatus();

                        if("2".equals(cpstatus)){

                            SdkLogUtils.i(LOG_TAG, "channelPayQuery onSuccess consume");

                        }
                    }
                }else {
                    onError(ErrorCodeConstants.CODE_ERROR_DATA_EMPTY, new Exception(ErrorCodeConstants.TIPS_ERROR_DATA_EMPTY));
                }


            }

            @Override
            public void onError(int errCode, Exception e){
                super.onError(errCode,e);


                SdkLogUtils.i(LOG_TAG, "channelPayQuery onFailed");

            }



        });


    }

    /**
     * Nests sdkOrderID, cpOrderID and extrasParams as a JSON string under channel_json_data, uses
     * sdkOrderID as order_id, and passes the result to the host's channelPayQuery plugin method.
     * Exceptions are reported as payFail with CODE_ERROR_EXCEPTION and the exception message.
     */
    private void handlePayQuery(String sdkOrderID,String cpOrderID,String extrasParams){
        SdkLogUtils.i(LOG_TAG, "handlePayQuery invoked");

        try {
            CustomData customData = new CustomData();
            customData.put("sdkOrderID", sdkOrderID);
            customData.put("cpOrderID", cpOrderID);
            customData.put("extrasParams", extrasParams);

            CustomData customDataAll = new CustomData();
            customDataAll.put("order_id",sdkOrderID);
            customDataAll.put("channel_json_data",customData.toJSONString());

            SdkLogUtils.i(LOG_TAG, "handlePayQuery：" + customDataAll.toJSONString());

            ZensaVia.getInstance().invokePluginMethod(0, "channelPayQuery", customDataAll);
        }catch (Exception e){
            SdkLogUtils.printStackTrace(e);
            ResultListenerHelper.payFail(YouwangSDKConstants.CODE_ERROR_EXCEPTION, e.getMessage());
        }
    }

    /**
     * All four callbacks are empty, so this listener adds nothing beyond what HttpCallbackHelper
     * does itself. As an instance field it is assigned during construction, before channelPayQuery
     * can pass it.
     */
    private OnHttpListener onHttpListener = new OnHttpListener(){

        /**
         * 请求开始
         * @param call
         */
        @Override
        public void onStart(Call call) {

        }

        /**
         * 请求成功
         *
         * @param result
         */
        @Override
        public void onSucceed(Object result) {

        }

        /**
         * 请求失败
         *
         * @param e
         */
        @Override
        public void onError(int errCode, Exception e) {
        }

        /**
         * 请求结束
         *
         * @param call
         */
        @Override
        public void onEnd(Call call) {

        }
    };
}
