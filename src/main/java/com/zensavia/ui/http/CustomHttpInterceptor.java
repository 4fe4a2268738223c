/*
 * Replaces the User-Agent of each request passing through this OkHttp interceptor. The new value
 * is built per request from the device user agent, SDK version, server agent string and current
 * network type. The chain then continues with the rebuilt request.
 */
package com.zensavia.ui.http;

import android.text.TextUtils;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.utils.NetworkUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义拦截器，将客户端信息添加到请求头
 */
public class CustomHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final String serverUserAgent = getServerUserAgent();
        SdkLogUtils.i("User-Agent", serverUserAgent);
        Request.Builder builder = chain.request().newBuilder();
        // Removing first keeps a single User-Agent header; addHeader alone would append a second
        // one.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", serverUserAgent);
        return chain.proceed(builder.build());
    }

    /**
     * 拼接发给服务器的 User-Agent
     */
    private String getServerUserAgent() {
        try {
            String userAgent = SdkUtils.getUserAgent(Sdk.getInstance().getApplication());
            String sdkVersion = ZensaVia.getInstance().getSdkVersion();
            String serverAgent = Sdk.getInstance().getServerAgent();
            String netWorkType = NetworkUtils.getNetworkType(Sdk.getInstance().getApplication()).toLowerCase();
            StringBuffer ua = new StringBuffer();
            ua.append(userAgent).append(" ");
            ua.append("SdkVersion").append("/").append(sdkVersion).append(" ");
            // An empty server agent is written as empty, giving for example: <device UA>
            // SdkVersion/<version> Channel/empty NetType/wifi.
            ua.append("Channel").append("/").append(TextUtils.isEmpty(serverAgent) ? "empty" : serverAgent).append(" ");
            ua.append("NetType").append("/").append(netWorkType);
            return ua.toString();
        } catch (Exception ex) {
            SdkLogUtils.printStackTrace(ex);
        }
        // Any failure while gathering the parts, such as a null network type reaching toLowerCase,
        // falls back to the fixed string UA.
        return "UA";
    }
}
