/*
 * Callback for a successful role-info submission; onSuccess carries no data.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;

public interface SubmitRoleInfoImpl extends BaseListener {

    /**
     * 提交角色信息成功
     */
    void onSuccess();

}
