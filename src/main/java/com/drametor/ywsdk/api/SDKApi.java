package com.drametor.ywsdk.api;

import android.app.Activity;

import com.drametor.gamesdk.common.interfaces.YwLifeCycle;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;
import com.drametor.ywsdk.callback.QuestionnaireCallback;

/**
 * 接入渠道sdk接口
 */

public interface SDKApi extends YwLifeCycle {

    /**
     * 获取微信id
     */
    String getWXId();

    /**
     * sdk初始化
     *
     * @param activity 上下文
     * @param appId     游戏在渠道获取的appId
     * @param appKey    Sdk分配给游戏的appKey
     * @param tag       渠道号
     */
    void init(Activity activity, String appId, String appKey, String tag);

    /**
     * sdk初始化
     *
     * @param activity 上下文
     * @param appId    游戏在渠道获取的appId
     * @param appKey   Sdk分配给游戏的appKey
     * @param tag      渠道号
     */
    void init(Activity activity, String appId, String appKey, String tag, InitCallBack initCallBack);

    /**
     * 是否自己调用显示切换账号登录弹窗
     *
     * @param show 是否由游戏自行控制切换账号登录弹窗
     */
    void setShowSwitchAccountLogin(boolean show);

    /**
     * 登录
     *
     * @param activity    上下文
     * @param loginCallBack 登录状态回调
     */
    void login(Activity activity, LoginCallBack loginCallBack);

    /**
     * 退出
     *
     * @param exitCallBack 退出状态回调
     */
    void exit(ExitCallBack exitCallBack);

    /**
     * 游戏角色信息上报
     * 当游戏角色创建时调用
     *
     * @param roleId 角色Id
     * @param roleName 角色名称
     * @param serverId 服务器id
     * @param serverName  服务器名称
     * @param level 角色等级
     * @param extra  扩展参数
     */
    void creatingRole(String roleId,String roleName,String serverId,String serverName, int level,String extra);


    /**
     * 游戏角色信息上报
     *
     * @param roleId 角色Id
     * @param roleName 角色名称
     * @param serverId 服务器id
     * @param serverName  服务器名称
     * @param level 角色等级
     * @param extra  扩展参数
     */
    void levelLog(String roleId,String roleName,String serverId,String serverName, int level,String extra);


    /**
     * 支付接口
     *
     * @param cpOrderId         游戏订单号
     * @param amount            金额
     * @param goodsId           商品id
     * @param goodsName         商品名称
     * @param roleId            角色Id
     * @param roleName          角色名称
     * @param serverId          服务器id
     * @param serverName        服务器名称
     * @param level             角色等级
     * @param extra             扩展参数
     * @param payStatusCallback 支付状态回调
     */
    void pay(String cpOrderId, String amount, String goodsId,
            String goodsName, String roleId, String roleName, String serverId, String serverName, int level,
            String extra, PayStatusCallBack payStatusCallback);


    /**
     * 显示广告
     *
     * @param logoUrl     广告图片地址
     * @param landingPage 落地页
     * @param downloadUrl 下载地址
     */
    void showVideoAd(String logoUrl, String landingPage, String downloadUrl);


    /**
     * 切换账号登录
     */
    void switchAccountLogin();

    /**
     * 展示问卷
     * @param questionnaireId 问卷ID
     * @param uid 用户id
     * @param questionnaireCallback 问卷回调
     */
    void showQuestionnaire(String questionnaireId, String uid,QuestionnaireCallback questionnaireCallback);

    /**
     * 第三方登录
     * @param type  登录类型
     */
    void thirdPartyLogin(String type,String code);

    /**
     * 上报登录角色信息
     *
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param level      角色等级
     */
    void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level);

    /**
     * 广告加载
     * @param rewardAdCallback 广告回调
     */
    void loadVideoAd(RewardAdCallback rewardAdCallback);

}
