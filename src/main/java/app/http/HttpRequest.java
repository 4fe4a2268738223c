/*
 * Runs one HTTP GET or POST off the main thread and reports the outcome back on it. execute starts
 * a worker thread that calls request, which builds a form-encoded string from params through
 * encodeParams, appends it to the URL for GET or writes it as the body for POST, and reads a 2xx
 * response as text. Whatever request returns or throws is posted to the main looper, where exactly
 * one of onError or onResponse is called. params is the only mutable state, and it is read when
 * the worker runs, not when execute is called.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A small asynchronous HTTP request: GET puts the params in the query string, POST sends them as a
 * form body. The request runs on its own thread; the callback is called on the main thread.
 */
public class HttpRequest {

    /**
     * The name() of each constant is sent as the request method, so every constant must be a valid
     * HTTP verb.
     */
    public enum HttpMethod {
        GET, POST
    }

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds. A read timeout
     * applies to each blocking read, not to the whole response.
     */
    public static final int TIMEOUT = 15000;

    public final String url;
    public final HttpMethod method;
    /**
     * When this is null or empty, GET sends no query string and POST sends an empty body. A null
     * value is written as the key followed by '=' and nothing else.
     */
    public HashMap<String, String> params;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void execute(final AsyncCallback callback) {
        // The handler is created on the caller's thread but bound to the main looper, so the
        // callback runs on the main thread whichever thread called execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                Exception error = null;
                // Runtime exceptions are caught as well as IOExceptions, so the worker always
                // posts exactly one result.
                try {
                    response = request();
                } catch (Exception e) {
                    error = e;
                }
                // These are copied into final locals because response and error are assigned twice
                // above, and the inner Runnable can capture only effectively final variables.
                final String result = response;
                final Exception ex = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request still runs when callback is null; only its result is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (ex != null) {
                            callback.onError(ex);
                        } else {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        }, "HttpRequest").start();
    }

    private String request() throws IOException {
        String query = encodeParams();
        String target = url;
        if (method == HttpMethod.GET && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                // The body is turned into bytes first, so its exact length can fix the
                // Content-Length through setFixedLengthStreamingMode.
                byte[] body = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Every status outside 200–299 becomes an IOException, so onError receives its
            // message, for example "HTTP 404 Not Found".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response headers declare.
            return bytes.toString("UTF-8");
        } finally {
            // This runs after success and after every exception, including the non-2xx throw
            // above.
            conn.disconnect();
        }
    }

    /**
     * Joins key=value pairs with '&' and URL-encodes each key and value as UTF-8, so {q=a b} gives
     * "q=a+b". Pairs come in HashMap iteration order, which need not match the order they were put
     * in.
     */
    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }
}
