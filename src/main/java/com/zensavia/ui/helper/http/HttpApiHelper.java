/*
 * Makes HttpApi's static endpoint getters reachable under the helper package, adding nothing.
 */
package com.zensavia.ui.helper.http;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.ui.http.HttpApi;

@NotProguard
public class HttpApiHelper extends HttpApi {
}
