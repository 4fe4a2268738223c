/*
 * Callbacks for a rewarded video ad: loading, showing, reward verification, failures with a
 * YwAdError, and closing.
 */
package com.drametor.ywsdk.ad;

import com.drametor.ywsdk.bean.YwAdError;

/**
 * 激励视频广告回调
 */
public interface RewardAdCallback {

    void onRewardVideoLoad();

    void onRewardVideoShow();

    void onRewardVideoVerify(Boolean verify);

    void onRewardVideoShowFail(YwAdError error);

    void onRewardVideoLoadFail(YwAdError error);

    void onRewardVideoLoadComplete();

    void onRewardVideoClosed();
}
