/*
 * Adds to BaseListener a login success carrying UserInfo, a cancel and a logout notice.
 */
package com.zensavia.sdk.core.listener;

import com.zensavia.sdk.core.model.result.UserInfo;

public interface AuthLoginListener extends BaseListener {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onLogoutAuth();
}
