package com.zensavia.sdk.core.listener;

/**
 * Called when the player confirms the exit dialog and the game handles the exit itself.
 */
public interface ExitGameListener {
    /**
     * Runs after the player confirms; the game performs its own exit.
     */
    void onExit();
}
