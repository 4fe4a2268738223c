/*
 * Subclass of CustomHttpParams whose constructor forwards url and JSON, so all encoding runs in
 * the parent.
 */
package com.zensavia.ui.helper.http;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.ui.http.CustomHttpParams;

@NotProguard
public class HttpParamsHelper extends CustomHttpParams {

    public HttpParamsHelper(String url, String jsonParams) {
        super(url, jsonParams);
    }

}
