/*
 * Login result listener with three outcomes: success carrying UserInfo, cancel, or inherited
 * failure.
 */
package com.zensavia.sdk.core.listener;

import com.zensavia.sdk.core.model.result.UserInfo;

public interface LoginListener extends BaseListener {
    void onSuccess(UserInfo userInfo);

    void onCancel();
}
