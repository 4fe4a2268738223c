/*
 * Success callback that delivers a parsed RegisterOneResultBean, layered on BaseListener.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.register.RegisterOneResultBean;

public interface RegisterOneImpl extends BaseListener {

    void onSuccess(RegisterOneResultBean userRegisterOneBean);

}
