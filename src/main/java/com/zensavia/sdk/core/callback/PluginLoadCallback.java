/*
 * Callback interface with one method, loadPlugin, which takes no arguments and returns nothing.
 */
package com.zensavia.sdk.core.callback;

public interface PluginLoadCallback {
    void loadPlugin();
}
