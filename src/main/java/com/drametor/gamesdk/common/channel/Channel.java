/*
 * Contract each distribution channel implements on top of the lifecycle callbacks: init, login and
 * account switching, role and level reporting, payment, reward-video ads, questionnaires and
 * third-party login.
 */
package com.drametor.gamesdk.common.channel;

import android.app.Activity;

import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.interfaces.YwLifeCycle;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.PayStatusCallBack;

/**
 * 渠道接口
 */
public interface Channel extends YwLifeCycle {

    int getChannelId();

    /**
     * Completion is reported through the listener, so later calls such as login depend on that
     * result.
     */
    void init(Activity activity, String appId, String appKey, String gameId, CallBackListener listener);

    void login(Activity activity, AccountListener<String> listener);

    void exit();

    void switchAccountLogin();

    void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String vipLevel);

    void levelLog(String roleId, String roleName, String serverId, String serverName, int level, String vipLevel);

    /**
     * The game's order fields are passed as separate values, and the payment outcome is reported
     * through payStatusCallBack.
     */
    void pay(String gameOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName,
             String serverId, String serverName, int level, String extraData, PayStatusCallBack payStatusCallBack);

    void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level);

    /**
     * The callback given here also receives showVideoAd's result, so load should be called before
     * show.
     */
    void loadVideoAd(RewardAdCallback callback);

    void showVideoAd(String cpAdOrderId, String shopId, String extendParams);

    void showQuestionnaire(String questionnaireId, String uid, SDKQuestionnaireCallback callback);

    void thirdPartyLogin(String code, String state);

    void setShowSwitchAccountLogin(boolean show);
}
