// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), which cannot be had here: only the members the app calls.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

/**
 * HTTPDNS resolver service.
 */
public interface HttpDnsService {
    void setLogEnabled(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setExpiredIPEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    void setDegradationFilter(DegradationFilter filter);

    /**
     * Cached IP of the host, or null when there is none (the caller then uses the system DNS).
     */
    String getIpByHostAsync(String host);
}
