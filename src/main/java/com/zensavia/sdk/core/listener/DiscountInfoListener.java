/*
 * Adds to BaseListener one callback that delivers a balance as a string.
 */
package com.zensavia.sdk.core.listener;

public interface DiscountInfoListener extends BaseListener {
    void onDiscountInfo(String balance);
}
