package com.zensavia.ui.impl;

/**
 * 退出游戏回调接口
 */
public interface ExitGameImpl {

    /**
     * 退出游戏
     */
    void onConfirm();

}
