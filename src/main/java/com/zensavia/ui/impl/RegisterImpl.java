/*
 * Registration callback that passes back the account, the password and the parsed
 * RegisterResultBean on success.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.register.RegisterResultBean;

public interface RegisterImpl extends BaseListener {

    void onSuccess(String account, String password, RegisterResultBean userRegisterBean);

}
