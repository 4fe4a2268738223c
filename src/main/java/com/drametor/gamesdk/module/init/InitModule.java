/*
 * Stores the caller's activity, listener and loading-dialog choice, sets up the shared request
 * parameters through ApiDataBean, then fetches the game configuration. A parsed answer is placed
 * in MemoryCache and passed to the stored listener, while a parse or network failure goes to its
 * onFailure. mConfigApiStatus tracks the fetch and blocks a second one while it is in flight. init
 * must run before getGameConfiguration, since the parameters and the listener come from it.
 */
package com.drametor.gamesdk.module.init;

import android.app.Activity;
import android.content.Context;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.GameConfigResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.config.ApiStatus;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.RequestExecutor;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;

import java.util.HashMap;

/**
 * 初始化模块: 读取本地参数, 从我方服务器取游戏配置放进 MemoryCache
 */
public class InitModule {

    /**
     * Request code given to RequestCallBack, and the code reported when the answer cannot be
     * parsed.
     */
    public static final int REQ_GAME_CONFIG = 1001;

    private static volatile InitModule INSTANCE;

    private Context mApplicationContext;
    private Activity mActivity;
    private CallBackListener<GameConfigResult> mListener;
    private boolean mShowLoading;
    /**
     * Read by getGameConfiguration and written from the request callbacks, hence volatile; it
     * stays None until the first fetch.
     */
    private volatile ApiStatus mConfigApiStatus = ApiStatus.ApiStatusNone;
    /**
     * Only setInitState writes this flag; nothing else in the class sets it.
     */
    private volatile boolean mInitState = false;

    public static InitModule getInstance() {
        if (INSTANCE == null) {
            synchronized (InitModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InitModule();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param appId       游戏id
     * @param appKey      签名密钥
     * @param gameVersion 游戏版本
     * @param showLoading 取配置时是否显示加载框
     */
    public void init(Activity activity, String appId, String appKey, String gameVersion,
                     CallBackListener<GameConfigResult> listener, boolean showLoading) {
        mActivity = activity;
        // Only the application context is handed out by getApplicationContext; the activity is
        // kept for the loading dialog.
        mApplicationContext = activity.getApplicationContext();
        mListener = listener;
        mShowLoading = showLoading;
        PhoneParameterUtils.getInstance().obtainOtherID(activity);
        // Must come before the fetch below, which builds its parameters from ApiDataBean's map.
        ApiDataBean.getInstance().init(mApplicationContext, appId, appKey, gameVersion);
        getGameConfiguration();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public ApiStatus getConfigApiStatus() {
        return mConfigApiStatus;
    }

    public boolean isInitState() {
        return mInitState;
    }

    public void setInitState(boolean initState) {
        this.mInitState = initState;
    }

    /**
     * 取游戏配置; 结果交给 init 传入的监听
     */
    public void getGameConfiguration() {
        // A call made during a fetch returns without a callback of its own. The callbacks read
        // mListener when the answer arrives, so a listener set by a second init still gets the
        // running fetch's result.
        if (mConfigApiStatus == ApiStatus.ApiStatusLoading) {
            return;
        }
        mConfigApiStatus = ApiStatus.ApiStatusLoading;
        if (mShowLoading && mActivity != null) {
            DialogManagePool.getInstance().showLoadingDialog(mActivity);
        }
        HashMap<String, Object> params = Urls.rmNullMap(ApiDataBean.getInstance().getHashMap());
        Urls.printRequestLog(Urls.URL_GAME_CONFIG, params);
        RequestExecutor.getRequestAPI().getGameConfiguration(Urls.URL_GAME_CONFIG, params)
                .enqueue(new RequestCallBack<>(REQ_GAME_CONFIG, new RequestListener<AESDataBean>() {
                    @Override
                    public void onSuccess(AESDataBean aesDataBean) {
                        // A null parse result counts as a failure with sub-code -2. It goes
                        // through this listener's own onFailure, so status, dialog and listener
                        // are handled in one place.
                        GameConfigResult config = RequestExecutor.parse(aesDataBean, GameConfigResult.class);
                        if (config == null) {
                            onFailure(REQ_GAME_CONFIG, -2, "配置解析失败");
                            return;
                        }
                        Urls.printResponseLog(Urls.URL_GAME_CONFIG, config);
                        // The cache is filled before the status turns Success and before the
                        // listener runs, so the listener can already read the config from
                        // MemoryCache.
                        MemoryCache.getInstance().setGameConfig(config);
                        mConfigApiStatus = ApiStatus.APiStatusSuccess;
                        dismissLoading();
                        if (mListener != null) {
                            mListener.onSuccess(config);
                        }
                    }

                    @Override
                    public void onFailure(int code, int subCode, String message) {
                        LogUtil.e("获取游戏配置失败 %d %s", subCode, message);
                        // Fail, unlike Loading, lets the next getGameConfiguration call try again.
                        mConfigApiStatus = ApiStatus.ApiStatusFail;
                        dismissLoading();
                        if (mListener != null) {
                            mListener.onFailure(code, subCode, message);
                        }
                    }
                }));
    }

    private void dismissLoading() {
        if (mShowLoading) {
            DialogManagePool.getInstance().dismissLoadingDialog();
        }
    }
}
