/*
 * Resolves host names for OkHttp by asking an HttpDnsService set up through HttpDnsHelper, and
 * uses the system resolver when that yields no IP. One shared instance is created on the first
 * getInstance call. The service is built once at that point and reused by every lookup.
 */
package com.zensavia.ui.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.HttpDnsHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 基于阿里云 HttpDns 的域名解析，取不到 IP 时回退到系统 Dns
 */
public class CustomOkHttpDns implements Dns {
    private static final String TAG = CustomOkHttpDns.class.getSimpleName();
    private HttpDnsService httpDnsService;
    /**
     * Set once; later getInstance calls return it and ignore their own arguments.
     */
    private static CustomOkHttpDns instance = null;

    private CustomOkHttpDns(Context context, boolean isDebug, String accountId, ArrayList<String> hostsList, ArrayList<String> ignoreHostsList) {
        httpDnsService = HttpDnsHelper.initHttpDns(context, isDebug, accountId, hostsList, ignoreHostsList);
        SdkLogUtils.i(TAG, "initHttpDns context " + context + " logEnabled " + isDebug + " accountId " + accountId + " hostsList " + GsonUtils.getGson().toJson(hostsList) + " ignoreHostsList " + GsonUtils.getGson().toJson(ignoreHostsList));
    }

    public static CustomOkHttpDns getInstance(Context context, boolean isDebug, String accountId, ArrayList<String> hostsList, ArrayList<String> ignoreHostsList) {
        if (instance == null) {
            instance = new CustomOkHttpDns(context, isDebug, accountId, hostsList, ignoreHostsList);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String domain) throws UnknownHostException {
        List<InetAddress> inetAddresses = null;
        String ipAddress = HttpDnsHelper.getIpByHostAsync(httpDnsService, domain);
        SdkLogUtils.i(TAG, "getIpByHostAsync：" + ipAddress);
        // An empty or null result sends the lookup to Dns.SYSTEM instead.
        if (!TextUtils.isEmpty(ipAddress)) {
            // The value is an IP literal, so getAllByName parses it without a further DNS query
            // and yields that one address.
            inetAddresses = Arrays.asList(InetAddress.getAllByName(ipAddress));
            SdkLogUtils.i(TAG, "inetAddresses：" + inetAddresses);
        } else {
            // Dns.SYSTEM throws UnknownHostException when the name cannot be resolved, and that
            // exception propagates to OkHttp as the lookup failure.
            inetAddresses = Dns.SYSTEM.lookup(domain);
        }
        return inetAddresses;
    }
}
