/*
 * Status code and body text of one finished request, fixed at construction; only code in this
 * package can create it.
 */
package com.ld.sdk.charge.util.http;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
