/*
 * A singleton that reports role events to the SDK server: role creation, level-up and entering the
 * game. All three go through report, which builds the common parameters plus token and role
 * fields, strips nulls, signs the key-sorted map with MD5, logs and sends the request. Only role
 * creation passes a listener through; the other two just log the outcome.
 */
package com.drametor.gamesdk.module.data_log;

import android.content.Context;

import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.Bean;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.RequestExecutor;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MD5Util;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 角色数据上报 (我方服务器)
 */
public class DataLogModule {

    /**
     * Request code given to RequestCallBack for every report, whatever its type.
     */
    public static final int REQ_REPORT = 4001;

    /**
     * Values sent as the "type" parameter and printed in the success and failure logs.
     */
    public static final String TYPE_CREATE_ROLE = "create_role";
    public static final String TYPE_LEVEL = "level_up";
    public static final String TYPE_ENTER_GAME = "enter_game";

    private static volatile DataLogModule INSTANCE;

    public static DataLogModule getInstance() {
        if (INSTANCE == null) {
            synchronized (DataLogModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataLogModule();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The only report that forwards results: listener gets onSuccess or onFailure, and it may be
     * null.
     */
    public void reportCreateRole(Context context, String roleId, String roleName, String serverId, String serverName,
                                 int level, String vipLevel, CallBackListener<Bean> listener) {
        report(TYPE_CREATE_ROLE, roleId, roleName, serverId, serverName, level, vipLevel, listener);
    }

    public void reportLevel(Context context, String roleId, String roleName, String serverId, String serverName,
                            int level, String vipLevel) {
        report(TYPE_LEVEL, roleId, roleName, serverId, serverName, level, vipLevel, null);
    }

    public void reportEnterGame(Context context, String roleId, String roleName, String serverId, String serverName, int level) {
        // vip is passed as null here and goes through Urls.rmNullMap with the other parameters
        // before signing.
        report(TYPE_ENTER_GAME, roleId, roleName, serverId, serverName, level, null, null);
    }

    private void report(final String type, String roleId, String roleName, String serverId, String serverName,
                        int level, String vipLevel, final CallBackListener<Bean> listener) {
        HashMap<String, Object> params = ApiDataBean.getInstance().getHashMap();
        params.put("type", type);
        // The token is the one saved at login. After switchAccount it is the empty string.
        params.put("access_token", SharePreferencesCache.getToken());
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        // Level is stored as an Integer in the map, not a string.
        params.put("level", level);
        params.put("vip", vipLevel);
        // Strips nulls, then signs a TreeMap copy so the MD5 covers entries in key order.
        params = Urls.rmNullMap(params);
        String sign = MD5Util.md5(new TreeMap<>(params));
        // The request is logged with the null-stripped map, so the log shows what is signed.
        Urls.printRequestLog(Urls.URL_REPORT, params);
        RequestExecutor.getRequestAPI().getReport(Urls.URL_REPORT, params, sign)
                .enqueue(new RequestCallBack<>(REQ_REPORT, new RequestListener<Bean>() {
                    @Override
                    public void onSuccess(Bean bean) {
                        LogUtil.d("上报成功 %s", type);
                        // Result is logged first, then passed to the listener when there is one.
                        // Failures keep the code and sub-code.
                        if (listener != null) {
                            listener.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onFailure(int code, int subCode, String message) {
                        LogUtil.e("上报失败 %s %d %s", type, subCode, message);
                        if (listener != null) {
                            listener.onFailure(code, subCode, message);
                        }
                    }
                }));
    }
}
