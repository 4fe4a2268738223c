/*
 * Login verification callback that returns a ChannelBaseResultBean to the caller on success.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.base.ChannelBaseResultBean;

public interface VerifyLoginImpl extends BaseListener {

    void onSuccess(ChannelBaseResultBean resultBean);

}
