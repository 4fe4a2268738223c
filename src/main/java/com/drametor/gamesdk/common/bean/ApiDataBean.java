/*
 * Singleton that holds the app identity set by init and builds the common request parameters.
 * getHashMap returns a new map on each call, so callers add their own fields and sign the result.
 * appKey is kept only for signing and is never put into the map.
 */
package com.drametor.gamesdk.common.bean;

import android.content.Context;

import com.drametor.gamesdk.common.utils.BundleUtils;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;

import java.util.HashMap;

/**
 * 每个请求都带的公共参数; appKey 只用于签名, 不上传
 */
public class ApiDataBean {

    public static final String SDK_VERSION = "1.0.0";

    private static volatile ApiDataBean INSTANCE;

    /**
     * Empty-string and -1 defaults mean maps built before init still carry every key, but with
     * empty app and version fields and channel_id -1.
     */
    private String appId = "";
    private String appKey = "";
    private String gameVersion = "";
    private int channelId = -1;

    public static ApiDataBean getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiDataBean.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiDataBean();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String gameVersion) {
        // Null arguments become empty strings, so later map values and signatures never hold null
        // for these fields.
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
        this.gameVersion = gameVersion == null ? "" : gameVersion;
        // The channel id is read from the app's bundle configuration through BundleUtils at init
        // time, not passed by the caller.
        this.channelId = BundleUtils.getSDKChannelId(context);
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 每次返回新的Map, 调用方可以直接往里放业务参数
     */
    public HashMap<String, Object> getHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("gv", gameVersion);
        map.put("channel_id", channelId);
        map.put("vest_id", PhoneParameterUtils.getInstance().getVestId());
        map.put("device_id", PhoneParameterUtils.getInstance().getDeviceId());
        map.put("sdk_version", SDK_VERSION);
        // The time is in whole seconds as a long; for example, 1234567 ms gives 1234.
        map.put("time", System.currentTimeMillis() / 1000);
        return map;
    }
}
