/*
 * Callback run when the user confirms, as WeChatH5PayDialog's done button does.
 */
package com.ld.sdk.charge.ui;

public interface ConfirmCallback {
    void onConfirm();
}
