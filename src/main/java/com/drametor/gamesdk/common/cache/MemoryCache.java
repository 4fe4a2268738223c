/*
 * Process-wide singleton that keeps the game config and a pending-login flag. Each getter falls
 * back to a default when the config or a nested part is missing, so callers never have to check
 * for null. The switches read as true only when the config value is exactly 1.
 */
package com.drametor.gamesdk.common.cache;

import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.bean.GameConfigResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的游戏配置和运行状态
 */
public class MemoryCache {

    private static volatile MemoryCache INSTANCE;

    private GameConfigResult mGameConfig;
    /**
     * Volatile so a login request recorded on one thread is seen by the thread that finishes
     * initialization.
     */
    private volatile boolean mWantLogin;

    public static MemoryCache getInstance() {
        if (INSTANCE == null) {
            synchronized (MemoryCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MemoryCache();
                }
            }
        }
        return INSTANCE;
    }

    public GameConfigResult getGameConfig() {
        return mGameConfig;
    }

    public void setGameConfig(GameConfigResult gameConfig) {
        this.mGameConfig = gameConfig;
    }

    public String getWxAppId() {
        // Returns "" when the config, its third-party section, or the app id is missing.
        if (mGameConfig == null || mGameConfig.getConfig() == null || mGameConfig.getConfig().getWx_appid() == null) {
            return "";
        }
        return mGameConfig.getConfig().getWx_appid();
    }

    public int getWxIconStatus() {
        // Returns 0 when the config or its third-party section is missing.
        return mGameConfig == null || mGameConfig.getConfig() == null ? 0 : mGameConfig.getConfig().getWx_icon();
    }

    public List<FloatWindowDataBean> getFloatWindowList() {
        if (mGameConfig == null || mGameConfig.getSdk_list() == null) {
            // A new empty list is returned when the config is missing, while a present config
            // returns its own list, so changes to that list affect the cached config.
            return new ArrayList<>();
        }
        return mGameConfig.getSdk_list();
    }

    public boolean isAgreeCheck() {
        // Any value other than 1, and a missing config, read as false; the same rule holds for the
        // three flags below.
        return mGameConfig != null && mGameConfig.getUserAgree() == 1;
    }

    public boolean isShowBindMobileForce() {
        return mGameConfig != null && mGameConfig.getShowBindMobileForce() == 1;
    }

    public boolean isShowFcmPhoto() {
        return mGameConfig != null && mGameConfig.getShowFcmPhoto() == 1;
    }

    public boolean isShowPeopleAPPEA() {
        return mGameConfig != null && mGameConfig.getShowPepleAppeal() == 1;
    }

    /**
     * 初始化完成前调用了登录, 初始化成功后要补上登录
     */
    public boolean isWantLogin() {
        return mWantLogin;
    }

    public void setWantLogin(boolean wantLogin) {
        this.mWantLogin = wantLogin;
    }
}
