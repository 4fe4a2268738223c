/*
 * Sends the login dialog's account requests to the SDK server: SMS code, register, password reset,
 * username login, phone-code login, random registration and token login. Each method copies the
 * shared common parameters, adds its own fields, signs the key-sorted map with MD5, and hands the
 * Retrofit call to send. send decodes a LoginResult and routes it to the matching ILoginDialogV
 * method through a small Result lambda. The SMS case has no Result and only reports success.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.RequestExecutor;
import com.drametor.gamesdk.common.net.request.RequestAPI;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.MD5Util;

import java.util.HashMap;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * 登录框的账号请求 (我方服务器), 结果回给 ILoginDialogV
 */
public class AccountPresenter {

    /**
     * Request codes given to RequestCallBack and passed back as resultCode in onRequestFailed, so
     * the dialog can tell which request failed.
     */
    public static final int REQ_USERNAME_LOGIN = 2001;
    public static final int REQ_PHONE_LOGIN = 2002;
    public static final int REQ_REGISTER = 2003;
    public static final int REQ_RANDOM_REGISTER = 2004;
    public static final int REQ_TOKEN_LOGIN = 2005;
    public static final int REQ_SMS_CODE = 2006;
    public static final int REQ_FORGET_PASSWORD = 2007;

    /**
     * Picks which ILoginDialogV method gets the decoded LoginResult for a given request.
     */
    private interface Result {
        void on(LoginResult result);
    }

    /**
     * type is passed through unchanged as the SMS purpose.
     */
    public void loadSMSCode(String phone, String type, final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        params.put("mobile", phone);
        params.put("type", type);
        String sign = sign(params);
        // A null Result makes send treat any successful response as success without decoding a
        // LoginResult.
        send(REQ_SMS_CODE, Urls.URL_SMS_CODE, api().getSMSCode(Urls.URL_SMS_CODE, params, sign), view, null);
    }

    public void loadUsernameRegister(String name, String password, final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        params.put("name", name);
        params.put("password", password);
        String sign = sign(params);
        // A username registration reports with skipLogin false.
        send(REQ_REGISTER, Urls.URL_REGISTER, api().getOrdinaryRegisterAnAccount(Urls.URL_REGISTER, params, sign), view, new Result() {
            @Override
            public void on(LoginResult result) {
                view.addRegistration(result, false);
            }
        });
    }

    public void loadForgetPassword(String phone, String newPassword, String code, final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        params.put("mobile", phone);
        params.put("password", newPassword);
        params.put("code", code);
        String sign = sign(params);
        send(REQ_FORGET_PASSWORD, Urls.URL_FORGET_PASSWORD, api().getForgetPassword(Urls.URL_FORGET_PASSWORD, params, sign), view, new Result() {
            @Override
            public void on(LoginResult result) {
                view.onForgetPassword(result);
            }
        });
    }

    public void loadUsernameLogin(String name, String password, final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        params.put("name", name);
        params.put("password", password);
        String sign = sign(params);
        send(REQ_USERNAME_LOGIN, Urls.URL_LOGIN, api().getOrdinaryLogin(Urls.URL_LOGIN, params, sign), view, new Result() {
            @Override
            public void on(LoginResult result) {
                // Marks this as a login the user started (isInitiative true), unlike onTokenLogin.
                view.onLogin(result, true);
            }
        });
    }

    public void loadPhoneCodeLogin(String phone, String code, final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        params.put("mobile", phone);
        params.put("code", code);
        String sign = sign(params);
        send(REQ_PHONE_LOGIN, Urls.URL_PHONE_LOGIN, api().getPhoneVerificationCodeLogin(Urls.URL_PHONE_LOGIN, params, sign), view, new Result() {
            @Override
            public void on(LoginResult result) {
                view.addPhoneLogin(result);
            }
        });
    }

    /**
     * Sends only the common parameters and their signature; the server supplies the account.
     */
    public void loadRandomRegistration(final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        String sign = sign(params);
        send(REQ_RANDOM_REGISTER, Urls.URL_RANDOM_REGISTER, api().getRandomRegistration(Urls.URL_RANDOM_REGISTER, params, sign), view, new Result() {
            @Override
            public void on(LoginResult result) {
                view.addRandomRegistration(result);
            }
        });
    }

    public void loadTokenLogin(String token, final ILoginDialogV view) {
        HashMap<String, Object> params = params();
        params.put("access_token", token);
        String sign = sign(params);
        send(REQ_TOKEN_LOGIN, Urls.URL_TOKEN_LOGIN, api().getTokenLogin(Urls.URL_TOKEN_LOGIN, params, sign), view, new Result() {
            @Override
            public void on(LoginResult result) {
                view.onTokenLogin(result);
            }
        });
    }

    private RequestAPI api() {
        return RequestExecutor.getRequestAPI();
    }

    /**
     * Each call gets the map from ApiDataBean.getHashMap, then adds request fields to it.
     */
    private HashMap<String, Object> params() {
        return ApiDataBean.getInstance().getHashMap();
    }

    /**
     * Passes params through Urls.rmNullMap, then signs a TreeMap copy. Key order makes the
     * signature independent of HashMap iteration order.
     */
    private String sign(HashMap<String, Object> params) {
        Urls.rmNullMap(params);
        return MD5Util.md5(new TreeMap<>(params));
    }

    /**
     * result 为 null 时 (短信) 只要请求成功就算成功; 否则返回数据要解出 LoginResult
     */
    private void send(final int requestCode, final String url, Call<com.drametor.gamesdk.common.bean.ResponseResult<AESDataBean>> call,
                      final ILoginDialogV view, final Result result) {
        // One listener handles every request, keyed by requestCode. The view gets onSuccess before
        // the specific result method, or onRequestFailed on failure.
        call.enqueue(new RequestCallBack<>(requestCode, new RequestListener<AESDataBean>() {
            @Override
            public void onSuccess(AESDataBean aesDataBean) {
                // SMS path: any successful response counts, and both onSuccess and
                // onGetSmsCodeSuccess are called.
                if (result == null) {
                    view.onSuccess();
                    view.onGetSmsCodeSuccess();
                    return;
                }
                // If decoding fails the result is null, and the listener's own onFailure reports
                // -2 to the view as a failed request with this request's code.
                LoginResult loginResult = RequestExecutor.parse(aesDataBean, LoginResult.class);
                if (loginResult == null) {
                    onFailure(requestCode, -2, "数据解析失败");
                    return;
                }
                // The response is logged only after it decodes, and before the view is notified.
                Urls.printResponseLog(url, loginResult);
                view.onSuccess();
                result.on(loginResult);
            }

            @Override
            public void onFailure(int code, int subCode, String message) {
                // The view gets the request code, sub-code and message unchanged.
                view.onRequestFailed(code, subCode, message);
            }
        }));
    }
}
