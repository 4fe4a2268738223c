/*
 * Sets up an HTTPDNS service for a list of hosts and wraps its lookup. Setup picks the keyed or
 * unkeyed service, pre-resolves the hosts, allows expired IPs, re-resolves after network changes,
 * and installs a filter that falls back to ordinary DNS for ignored hosts or when a system proxy
 * is set. Failures are logged and turned into null or an empty string instead of being thrown.
 */
package com.zensavia.ui.helper;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.utils.SdkLogUtils;

import java.util.ArrayList;

@NotProguard
public class HttpDnsHelper {
    private static final String TAG = "HttpDnsHelper";

    //初始化HTTPDNS
    public static HttpDnsService initHttpDns(Context context, boolean logEnabled, String accountId, ArrayList<String> hosts, final ArrayList<String> ignoreHosts) {
        // Passes a null secret key, which sends the call down the unkeyed getService path.
        return initHttpDns(context, logEnabled, accountId, null, hosts, ignoreHosts);
    }

    public static HttpDnsService initHttpDns(Context context, boolean logEnabled, String accountId, String secretKey, ArrayList<String> hosts, final ArrayList<String> ignoreHosts) {
        try {
            HttpDnsService httpDnsService;
            // A null or empty key selects the unkeyed service; any other value is passed to
            // getService as the secret key.
            if (TextUtils.isEmpty(secretKey)) {
                httpDnsService = HttpDns.getService(context, accountId);
            } else {
                httpDnsService = HttpDns.getService(context, accountId, secretKey);
            }
            if (httpDnsService != null) {
                SdkLogUtils.i(TAG, "initHttpDns");
                httpDnsService.setLogEnabled(logEnabled); //日志开关
                httpDnsService.setPreResolveHosts(hosts);
                // Lets the service return a cached IP after its TTL has expired, instead of
                // returning nothing.
                httpDnsService.setExpiredIPEnabled(true);
                httpDnsService.setPreResolveAfterNetworkChanged(true);
                DegradationFilter degradationFilterImpl = new DegradationFilter() {
                    @Override
                    public boolean shouldDegradeHttpDNS(String hostName) {
                        // Runs for each lookup, so the proxy check reflects the proxy settings at
                        // that moment. ignoreHosts must not be null, because this code runs
                        // outside the try block that covers setup.
                        return ignoreHosts.contains(hostName) || isSystemProxyExist(context);
                    }
                };
                httpDnsService.setDegradationFilter(degradationFilterImpl);
                return httpDnsService;
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        // Reached when getService returned null or any setup step threw.
        return null;
    }

    //获取域名对应的IP地址
    public static String getIpByHostAsync(HttpDnsService httpDnsService, String host) {
        // Starts as "" so that a thrown exception yields an empty string rather than null.
        String ip = "";
        try {
            ip = httpDnsService.getIpByHostAsync(host);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return ip;
    }

    //是否使用代理
    public static boolean isSystemProxyExist(Context context) {
        boolean isExist = false;
        try {
            String proxyHost;
            int port;
            // On API 14 and later, the proxy is read from the JVM properties. A missing port
            // becomes -1, which counts as no proxy; a non-numeric port throws, is caught, and also
            // gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                proxyHost = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                if (portStr == null) {
                    portStr = "-1";
                }
                port = Integer.parseInt(portStr);
            } else {
                proxyHost = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
            // Both a host and a port are needed. For example, a host set with no port gives -1 and
            // returns false.
            if (proxyHost != null && port != -1) {
                isExist = true;
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return isExist;
    }
}
