/*
 * Signals a finished album image save, without data and without BaseListener.
 */
package com.zensavia.ui.impl;

/**
 * 保存图片至相册
 */
public interface SaveBitmapToAlbumImpl {

    void onSuccess();

}
