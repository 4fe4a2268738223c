/*
 * Logout callback whose success notification carries no result data.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;

/**
 * 登出回调
 */
public interface LogoutImpl extends BaseListener {

    void onSuccess();

}
