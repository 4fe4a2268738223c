/*
 * Wraps an OnHttpListener and turns the server's BaseResultBean envelope into a typed result.
 * onSucceed stores any refreshed token and maps codes of 400 and above to errors. Otherwise it
 * decodes the data field with authkey and either hands the text straight to onSucceedResult when
 * T2 is String, or checks its RSA signature and parses it with Gson into the type from getT2Type.
 * Start, end and error events go to the wrapped listener, but successful results reach callers
 * only through onSucceedResult, which subclasses override. onSucceed fills decodeData and onError
 * adds it to the error report.
 */
package com.zensavia.ui.http.callback;

import android.text.TextUtils;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.plugin.support.DkDefault;
import com.zensavia.sdk.utils.AuthCodeUtils;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.RSAUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.base.BaseResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.SpBigHelper;
import com.prirarex.request.listener.OnHttpListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

import org.json.JSONObject;

public class CustomHttpCallback<T, T2> implements OnHttpListener<T> {

    private static final String TAG = "CustomHttpCallback";

    private OnHttpListener mListener;
    private String url;//接口地址
    private String authkey = "";//解密密钥
    /**
     * Kept from the latest decode so onError can attach it to the error report; it stays empty
     * until a decode has happened.
     */
    private String decodeData = "";//解密后的数据

    public CustomHttpCallback(String url, String authkey, OnHttpListener listener) {
        this.url = url;
        this.authkey = authkey;
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
            SdkLogUtils.i(TAG, "onStart url " + url);
        }
    }

    @Override
    public void onSucceed(T t) {
        if (mListener != null) {
            if (t instanceof BaseResultBean) {
                try {
                    int code = ((BaseResultBean) t).getCode();//返回值
                    String msg = ((BaseResultBean) t).getMsg();//返回描述
                    String data = ((BaseResultBean) t).getData();//返回参数
                    String token = ((BaseResultBean) t).getDkToken();//缓存更新
                    SdkLogUtils.i(TAG, "onSucceed：code=" + code + " msg=" + msg + " data=" + data + " dkToken=" + (TextUtils.isEmpty(token) ? token : "***"));
                    //更新token
                    if (!TextUtils.isEmpty(token)) {
                        //缓存新的登录
                        LoginHelper.saveUserDkToken(token);//保存token
                        // Runs before the code check, so a response that carries an error code
                        // still refreshes the stored token in both stores.
                        SpBigHelper.putString("DK_TOKEN", token);//保存token
                    }
                    // For example, code 401 goes to onError with msg as its message, while code
                    // 200 whose data is empty or the text null yields onSucceedResult(null).
                    if (code >= 400) {//结果异常
                        onError(code, new Exception(msg));
                    } else if (TextUtils.isEmpty(data) || "null".equals(data)) {
                        onSucceedResult(null);
                    } else {//结果正常
                        decodeData = AuthCodeUtils.authcodeDecode(data, authkey);
                        SdkLogUtils.i(TAG, "onSucceed：decodeData " + decodeData);
                        // A String T2 gets the decoded text as is, with no signature step; any
                        // other T2 goes through verification and Gson.
                        if (String.class.equals(getT2Type())) {
                            onSucceedResult((T2) decodeData);
                        } else {
                            JSONObject jsonObject = new JSONObject(decodeData);
                            String sign = jsonObject.optString("sign");//签名
                            String responcedata = jsonObject.optString("responcedata");//真正数据
                            // The signature covers only the responcedata string; a mismatch ends
                            // in CODE_ERROR_VERIFY_KEY and nothing is parsed.
                            boolean result = RSAUtils.verify(responcedata.getBytes(), SdkConstants.RSA_PUBLIC_KEY, sign);
                            if (result) {
                                SdkLogUtils.i(TAG, "onSucceed：responcedata " + responcedata);
                                //数据解析
                                onSucceedResult(GsonUtils.getGson().fromJson(responcedata, getT2Type()));
                            } else {
                                onError(ErrorCodeConstants.CODE_ERROR_VERIFY_KEY, new Exception(ErrorCodeConstants.TIPS_ERROR_VERIFY));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures in decoding, JSON, RSAUtils.verify or Gson, and exceptions thrown
                    // by an overriding onSucceedResult, all end up here as
                    // CODE_ERROR_EXCEPTION_DEAL.
                    onError(ErrorCodeConstants.CODE_ERROR_EXCEPTION_DEAL, new Exception(ErrorCodeConstants.TIPS_ERROR_DEAL + "：" + CommonHelper.getExceptionMsg(e)));
                    SdkLogUtils.printStackTrace(e);
                }
            } else {
                onError(ErrorCodeConstants.CODE_ERROR_CHECK_NO_INSTANCEOF, new Exception(ErrorCodeConstants.TIPS_ERROR_FAIL));
            }
        }
    }

    /**
     * 请求结果
     *
     * @param result
     */
    public void onSucceedResult(T2 result) {

    }

    @Override
    public void onError(int code, Exception e) {
        if (mListener != null) {
            mListener.onError(code, e);
            SdkLogUtils.i(TAG, "onError：code=" + code + " msg=" + CommonHelper.getExceptionMsg(e));
            SdkLogUtils.printStackTrace(e);
        }
        // Error reporting runs whether or not a listener is set, and is skipped only when SDK_TEST
        // is on.
        if (!SdkConstants.SDK_TEST) {
            DkDefault.reportErrorLog(CommonHelper.getExceptionMsg(e), String.valueOf(code), "CustomHttpCallback#" + decodeData, url);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
            SdkLogUtils.i(TAG, "onEnd url " + url);
        }
    }


    /**
     * 获得第二泛型类型
     */
    public Type getT2Type() {
        // Reads the second type argument from the runtime class's generic declaration, so it
        // yields T2 only for a subclass, such as an anonymous class, declared with concrete type
        // arguments, e.g. CustomHttpCallback<BaseResultBean, LoginResultBean> gives
        // LoginResultBean.
        Type genType = null;
        Type[] genericInterfaces = getClass().getGenericInterfaces();
        // 子类声明的 CustomHttpCallback<T, T2> 优先；子类自己实现的接口不带 T2
        if (genericInterfaces != null && genericInterfaces.length > 0 && !(getClass().getGenericSuperclass() instanceof ParameterizedType)) {
            genType = (((ParameterizedType) (genericInterfaces[1])).getActualTypeArguments())[1];
        } else {
            Type type = getClass().getGenericSuperclass();
            genType = ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        return genType;
    }
}
