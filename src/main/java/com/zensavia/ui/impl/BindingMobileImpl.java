/*
 * Deprecated success callback with no payload, layered on BaseListener.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;

@Deprecated
public interface BindingMobileImpl extends BaseListener {

    void onSuccess();

}
