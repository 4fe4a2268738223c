package com.ld.sdk.account.adapter;

/**
 * Told when a message click jumped with a type that closes the dialog or the page, so the one
 * showing the messages can close.
 */
public interface MsgClickListener {
    /**
     * Implementations close whatever shows the messages.
     */
    void onJumped();
}
