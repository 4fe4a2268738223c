package app.http;

/**
 * Result sink of {@link HttpRequest}; both methods are called on the main thread.
 */
public abstract class AsyncCallback {

    /**
     * HttpRequest calls exactly one of the two methods per execute call.
     */
    public AsyncCallback() {
    }

    /**
     * The request failed (connection error or a non-2xx status).
     */
    public abstract void onError(Exception ex);

    /**
     * The response body as text.
     */
    public abstract void onResponse(String response);
}
