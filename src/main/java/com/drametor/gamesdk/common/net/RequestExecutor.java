/*
 * Holds the one lazily created Retrofit implementation of RequestAPI and decodes encrypted
 * replies. parse takes an AESDataBean, decrypts its data with Urls.AES_UTIL and maps the JSON text
 * onto the given class.
 */
package com.drametor.gamesdk.common.net;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.net.request.RequestAPI;
import com.drametor.gamesdk.common.net.request.Urls;
import com.google.gson.Gson;

/**
 * 我方服务器 (RequestAPI) 的请求入口
 */
public class RequestExecutor extends AbsRequestExecutor<RequestAPI> {

    private static volatile RequestExecutor INSTANCE = null;
    private static final Gson GSON = new Gson();

    public static RequestExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (RequestExecutor.class) {
                if (INSTANCE == null) {
                    // The base URL is read once, in the constructor, so if Urls.init has not
                    // loaded a URL before this first call, the cached client keeps the fallback
                    // address.
                    INSTANCE = new RequestExecutor();
                }
            }
        }
        return INSTANCE;
    }

    public static RequestAPI getRequestAPI() {
        return getInstance().requestAPI;
    }

    @Override
    public Class<RequestAPI> getAPI() {
        return RequestAPI.class;
    }

    /**
     * 解密 AESDataBean 并解析成业务对象; 解不开或解析失败返回 null
     */
    public static <T> T parse(AESDataBean bean, Class<T> cls) {
        // A null bean, data that will not decrypt and JSON that Gson cannot map all end as null,
        // so callers cannot tell these cases apart.
        if (bean == null) {
            return null;
        }
        String json = Urls.AES_UTIL.decrypt(bean.getData());
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
