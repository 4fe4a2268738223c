/*
 * Holds per-install values in one lazily created instance. obtainOtherID initialises the
 * preferences cache and Urls, reads the vest id and game Activity class name from the same asset
 * config Urls uses, and loads or creates a device id. The getters return empty strings until
 * obtainOtherID has run, so it must be called first. Any context works, since it switches to the
 * application context.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.net.request.Urls;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备和包参数: 马甲包id、游戏Activity类名来自渠道配置, 设备id首次生成后保存
 */
public class PhoneParameterUtils {

    private static volatile PhoneParameterUtils INSTANCE;

    private String mVestId = "";
    private String mGameActivityClassName = "";
    private String mDeviceId = "";

    public static PhoneParameterUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (PhoneParameterUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhoneParameterUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 读取本地存储、渠道配置和设备id; 在使用其它接口前调用
     */
    public void obtainOtherID(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The preferences cache is initialised before the device id is read from it further down.
        new SharePreferencesCache(appContext).init();
        Urls.init(appContext);
        String json = FileObtainUtil.getAssetConfigs(appContext, Urls.CONFIG_FILE);
        // A missing or unreadable config leaves the vest id and Activity name empty, but the
        // device id step below still runs.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject config = new JSONObject(json);
                mVestId = config.optString("vest_id");
                mGameActivityClassName = config.optString("game_activity");
            } catch (Exception e) {
                LogUtil.e("渠道配置解析失败: %s", e.getMessage());
            }
        }
        mDeviceId = SharePreferencesCache.getDeviceId();
        if (TextUtils.isEmpty(mDeviceId)) {
            // A new id is a random UUID with its dashes removed (32 hex characters). It is stored
            // so later launches reuse the same id.
            mDeviceId = UUID.randomUUID().toString().replace("-", "");
            SharePreferencesCache.setDeviceId(mDeviceId);
        }
    }

    public String getVestId() {
        return mVestId;
    }

    public String getGameActivityClassName() {
        return mGameActivityClassName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
