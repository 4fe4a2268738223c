package com.ld.sdk.charge.util.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP client of the charge requests; must not run on the UI thread.
 */
public class HttpClient {
    /**
     * One shared client, so all charge requests reuse its connection pool. A connect waits up to
     * 10 s and each read up to 15 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Returns null when the request could not be made.
     */
    public static HttpResponse execute(HttpRequest request) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request req = new Request.Builder().url(request.url).post(form.build()).build();
        try (Response resp = CLIENT.newCall(req).execute()) {
            // Any status code, including errors, comes back as a response rather than null. The
            // body is read before the try closes the response.
            return new HttpResponse(resp.code(), resp.body() != null ? resp.body().string() : "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
