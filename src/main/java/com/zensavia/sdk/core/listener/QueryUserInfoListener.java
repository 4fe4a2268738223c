/*
 * Listener for a user-info query; success delivers the UserInfo, failure comes via onFailed.
 */
package com.zensavia.sdk.core.listener;

import com.zensavia.sdk.core.model.result.UserInfo;

public interface QueryUserInfoListener extends BaseListener {
    void onSuccess(UserInfo userInfo);
}
