/*
 * Turns a request URL and a JSON body into the encrypted key, data and dkToken parameters sent to
 * the SDK server. All of the work happens in the constructor. A 16-character random string ties
 * the RSA-encrypted key to the authkey that encodes the body. The authkey stays readable
 * afterwards through getAuthkey.
 */
package com.zensavia.ui.http;

import android.text.TextUtils;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.AuthCodeUtils;
import com.zensavia.sdk.utils.RSAUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.SpBigHelper;
import com.prirarex.request.mode.HttpParams;

/**
 * 自定义Http请求参数，封装参数数据转成密文
 */
public class CustomHttpParams {
    private static final String TAG = CustomHttpParams.class.getSimpleName();
    private String url;
    private String jsonParam;
    private HttpParams httpParams;
    private String authkey;

    public CustomHttpParams(String url, String jsonParam) {
        this.url = url;
        this.jsonParam = jsonParam;
        this.httpParams = new HttpParams();
        this.encodeData();
    }

    private void encodeData() {
        SdkLogUtils.i(TAG, "url：" + url);
        SdkLogUtils.i(TAG, "before params：" + jsonParam);
        // Local time is shifted by the SdkConstants.SERVER_TIME_INTERVAL offset before it goes
        // into the key.
        long nowSystemTimeMillis = System.currentTimeMillis() + SdkConstants.SERVER_TIME_INTERVAL;
        String randomStr = SdkUtils.getRandomStr(16);
        StringBuffer key = new StringBuffer();
        // The plain key reads clientId_time_random; with clock T and an offset of 0 it is
        // <clientId>_T_<16 random chars>.
        key.append(SdkConstants.DK_CLIENTID).append("_").append(nowSystemTimeMillis).append("_").append(randomStr);
        try {
            String enKey = new String(RSAUtils.encryptByPublicKey(key.toString().getBytes(), SdkConstants.RSA_PUBLIC_KEY), "utf-8");
            httpParams.put("key", enKey);
        } catch (Exception ex) {
            SdkLogUtils.printStackTrace(ex);
        }
        StringBuffer dataKey = new StringBuffer();
        dataKey.append(SdkConstants.DK_CLIENTKEY).append(randomStr);
        // The same random string appears in both the encrypted key and the authkey, which links
        // this request's data to its key.
        authkey = dataKey.toString();
        try {
            String data = AuthCodeUtils.authcodeEncode(jsonParam, authkey);
            SdkLogUtils.i(TAG, "after params：" + data);
            httpParams.put("data", data);
        } catch (Exception ex) {
            SdkLogUtils.printStackTrace(ex);
        }
        // Prefers the logged-in user's token and falls back to the stored DK_TOKEN value with an
        // empty default.
        if (!TextUtils.isEmpty(LoginHelper.getUserDkToken())) {
            httpParams.put("dkToken", LoginHelper.getUserDkToken());
            SdkLogUtils.i(TAG, "get dkToken data1");
        } else {
            httpParams.put("dkToken", SpBigHelper.getString("DK_TOKEN", ""));
            SdkLogUtils.i(TAG, "get dkToken data2");
        }
    }

    public HttpParams getHttpParams() {
        return this.httpParams;
    }

    /**
     * Set in the constructor, so every instance has one, and it differs per instance through the
     * random string.
     */
    public String getAuthkey() {
        return authkey;
    }
}
