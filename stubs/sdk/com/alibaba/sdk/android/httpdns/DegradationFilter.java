// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), which cannot be had here: only the members the app calls.
package com.alibaba.sdk.android.httpdns;

/**
 * Decides per host whether HTTPDNS is skipped in favour of the system DNS.
 */
public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
