/*
 * Sets out what a channel SDK adapter implements, following that channel's own documentation:
 * application attach and create hooks, init, login with a check on the channel's token, logout,
 * payment carrying CustomData, role-info reporting and game exit.
 */
package com.zensavia.youwangsdk;

import android.app.Application;
import android.content.Context;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.RoleInfoParams;

/**
 * SDK API 管理接口,SDK接入这个接口里面的 抽象方法,按照具体SDK文档进行实现
 */
public interface ISdkApiManager {

    public void initAppAttachBaseContext(Context context);
    public void initAppCreate(Application application);

    public void init();

    /**
     * 登录游戏
     */
    public void login();

    /**
     * 渠道登录校验结果
     */
    public void channelLoginVerifyResult(String token);

    /**
     * 退出登录,注销
     */
    public void logout();

    /**
     * 充值
     */
    public void pay( CustomData customData);

    /**
     * 上报角色信息
     */
    public void submitRoleInfo(RoleInfoParams params);

    /**
     * 退出游戏
     */
    public void exitGame();

}
