/*
 * Notified when a drop-down list opens or closes.
 */
package com.drametor.gamesdk.common.callback;

/**
 * 下拉列表展开/收起回调
 */
public interface DropDownCallback {

    void onDown();

    void onUp();
}
