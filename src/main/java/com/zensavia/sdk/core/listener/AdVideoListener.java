/*
 * Receives video ad outcomes: success, coded failure, reward, landing-page or playback close, and
 * playback error.
 */
package com.zensavia.sdk.core.listener;

/**
 * 视频接口
 */
public interface AdVideoListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onLandingPageClose();

    void onReward();

    void onVideoPlayClose(long duration);

    void onVideoPlayError(String msg);
}
