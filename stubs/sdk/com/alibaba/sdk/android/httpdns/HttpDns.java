// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), which cannot be had here: only the members the app calls.
// The stand-in service never resolves anything itself: every lookup answers null, so the app falls back to the system DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        return getService(context, accountId, null);
    }

    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        String key = String.valueOf(accountId);
        HttpDnsService service = services.get(key);
        if (service == null) {
            service = new LocalService();
            services.put(key, service);
        }
        return service;
    }

    private static final class LocalService implements HttpDnsService {
        @Override
        public void setLogEnabled(boolean enabled) {
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
        }

        @Override
        public void setExpiredIPEnabled(boolean enabled) {
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enabled) {
        }

        @Override
        public void setDegradationFilter(DegradationFilter filter) {
        }

        @Override
        public String getIpByHostAsync(String host) {
            return null;
        }
    }
}
