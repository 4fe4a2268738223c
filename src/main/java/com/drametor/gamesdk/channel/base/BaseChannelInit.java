/*
 * Reward-video ad stub with no ad SDK behind it. loadVideoAd saves the callback and reports a load
 * failure at once; showVideoAd then reports a show failure to the last saved callback.
 */
package com.drametor.gamesdk.channel.base;

import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;

/**
 * 广告: 本包未接入广告SDK, 加载和展示都回调失败
 */
public class BaseChannelInit {

    private static volatile BaseChannelInit INSTANCE;

    /**
     * Holds the last callback given to loadVideoAd; a null passed there clears it, and showVideoAd
     * then does nothing.
     */
    private RewardAdCallback mRewardAdCallback;

    public static BaseChannelInit getInstance() {
        if (INSTANCE == null) {
            synchronized (BaseChannelInit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BaseChannelInit();
                }
            }
        }
        return INSTANCE;
    }

    public void loadVideoAd(RewardAdCallback callback) {
        mRewardAdCallback = callback;
        LogUtil.e("未接入广告SDK");
        if (callback != null) {
            callback.onRewardVideoLoadFail(new YwAdError(YwAdError.ERROR_CODE_NO_ACCESS_SDK));
        }
    }

    public void showVideoAd(String cpAdOrderId, String shopId, String extendParams) {
        if (mRewardAdCallback != null) {
            // The show always fails with the not-loaded error, because no load can ever succeed
            // here.
            mRewardAdCallback.onRewardVideoShowFail(new YwAdError(YwAdError.ERROR_CODE_AD_NO_LOAD_COMPLETE));
        }
    }
}
