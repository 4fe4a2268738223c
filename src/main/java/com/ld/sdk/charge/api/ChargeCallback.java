package com.ld.sdk.charge.api;

/**
 * Results of the pay-order requests made by ChargeThread.
 */
public interface ChargeCallback {
    /**
     * Paid, with no server message.
     */
    void paySuccess();

    /**
     * Paid, with a server message to show the user.
     */
    void paySuccess(String msg);

    void payFail();

    /**
     * Shows the server's message to the user.
     */
    void payAlert(String msg);

    /**
     * Shows the QR code to scan; icon is the drawable of the pay app, scanType the pay action.
     */
    void paySCanStart(String content, int icon, int scanType);

    /**
     * Loads the WeChat H5 pay page with the given Referer.
     */
    void showWebView(String url, String referer);
}
