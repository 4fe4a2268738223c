/*
 * Receives a successful auth login result together with a package name string.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.auth.AuthResultBean;

public interface AuthLoginImpl extends BaseListener {

    void onSuccess(String packageName, AuthResultBean authResultBean);

}
