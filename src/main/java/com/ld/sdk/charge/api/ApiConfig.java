package com.ld.sdk.charge.api;

/**
 * Address of the LD pay server. ChargeActivity replaces the default with ChargeOrder.apiUrl when the
 * caller passes one ("apiUrl" extra); the default is the pay server on this machine.
 */
public class ApiConfig {
    /**
     * Static: one address for the whole process, so setApiUrl affects every later request.
     */
    private static String apiUrl = "http://127.0.0.1:18085/";

    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    /**
     * The prefix the endpoint names ("unifiedorder", "charge", ...) are appended to.
     */
    public static String getBaseUrl() {
        return apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
    }
}
