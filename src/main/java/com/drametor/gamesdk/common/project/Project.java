/*
 * Abstract bridge from the SDK's public calls to a channel. Subclasses implement init, login and
 * account switching, payment, role and level reports, rewarded video ads, questionnaires and
 * third-party login. They also receive the game's Activity lifecycle through YwLifeCycle. Only
 * onWindowFocusChanged has a default (an empty body), so a concrete subclass must implement every
 * other lifecycle method.
 */
package com.drametor.gamesdk.common.project;

import android.app.Activity;

import com.drametor.gamesdk.common.callback.SDKQuestionnaireCallback;
import com.drametor.gamesdk.common.interfaces.AccountListener;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.interfaces.YwLifeCycle;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.PayStatusCallBack;

/**
 * 工程层: 对外接口到渠道的转发
 */
public abstract class Project implements YwLifeCycle {

    public abstract void init(Activity activity, String gameId, String key, String gameVersion, CallBackListener callBackListener);

    /**
     * Login results come back through AccountListener, whose success payload here is a String.
     */
    public abstract void login(Activity activity, AccountListener<String> callBackListener);

    public abstract void exit(CallBackListener callBackListener);

    public abstract void switchAccountLogin();

    /**
     * Takes the same role and server fields as creatingRole and levelLog, but without the extra ex
     * string.
     */
    public abstract void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level);

    /**
     * The amount is passed as a String next to the order, goods, role and server fields. The
     * outcome is reported to PayStatusCallBack.
     */
    public abstract void pay(String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName,
                             String serverId, String serverName, int level, String ex, PayStatusCallBack callBack);

    public abstract void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String ex);

    public abstract void levelLog(String roleId, String roleName, String serverId, String serverName, int level, String ex);

    public abstract void loadVideoAd(RewardAdCallback rewardAdCallback);

    public abstract void showVideoAd(String cpAdOrderId, String shopId, String extendParams);

    public abstract void showQuestionnaire(String questionnaireId, String uid, SDKQuestionnaireCallback callback);

    public abstract void thirdPartyLogin(String code, String state);

    public abstract void setShowSwitchAccountLogin(boolean isShow);

    /**
     * 渠道不需要焦点变化, 默认不处理
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
