/*
 * Connects the game to the LeiDian channel SDK through one lazily built instance. init runs a
 * user-consent check and then SDK initialisation. Login shows the channel login view and then
 * confirms the user with our server. Payment first creates an order on our server, then opens the
 * channel payment view, then polls our server for the order's status. mSDKIsInit gates login: a
 * login asked for before init finishes is parked in MemoryCache and resumed from the init
 * callback. mUid from login is later sent by uploadRoleInfo, and mPayStatusCallBack carries pay
 * results across the order, payment and polling callbacks.
 */
package com.drametor.gamesdk.channel.leidian;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.drametor.gamesdk.channel.leidian.bean.CreateOrderResult;
import com.drametor.gamesdk.channel.leidian.net.LeiDianModel;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.ThreadPoolUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.pay.PayModule;
import com.drametor.ywsdk.callback.PayStatusCallBack;

/**
 * @Description : 雷电SDK
 */
public class LeiDianHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock never sees a half-built instance.
     */
    private static volatile LeiDianHelper INSTANCE;
    /**
     * Set to true only in the successful init callback and never reset; login reads it to decide
     * whether to park the request.
     */
    private        boolean              mSDKIsInit      = false;
    /**
     * Null until a channel login succeeds, and uploadRoleInfo sends whatever value it holds, so
     * roles should be reported only after login.
     */
    private        String               mUid;
    private final  LeiDianModel         mLeiDianModel   = new LeiDianModel();
    /**
     * Bound to the main looper so sdkPay, which opens SDK UI, runs on the main thread whatever
     * thread delivers the order result.
     */
    private final  Handler              mHandler        = new Handler(Looper.getMainLooper());
    /**
     * Shared by the create-order, payment and order-check callbacks; each pay call replaces it, so
     * results reach the most recently supplied callback.
     */
    private        PayStatusCallBack    mPayStatusCallBack;
    
    public static LeiDianHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LeiDianHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LeiDianHelper();
                }
            }
        }
        return INSTANCE;
    }
    
    /**
     * Reports the current role to the channel SDK; the result is only logged, so callers get no
     * success or failure signal.
     */
    public void uploadRoleInfo(Activity activity, String roleId, String roleName, String regionId, String zoneName, int roleLevel) {
        if (activity == null) {
            return;
        }
        final LdGameInfo info = new LdGameInfo();
        info.uid = mUid;
        info.serverId = regionId;   // 服务器id
        info.serverName = zoneName; // 服务器名称
        info.roleId = roleId;       // 角色ID
        info.roleName = roleName;   // 角色名称
        info.level = String.valueOf(roleLevel);   // 角色等级
        LdSdkManger.getInstance().enterGame(activity, info, new EntryCallback() {
            @Override
            public void callback(int code, String desc) {
                String text = "登录角色, code(" + code + ") desc:" + desc;
                logD("调用角色接口: " + text);
                if (code == 0) {
                    logD("调用角色接口成功");
                } else {
                    logD("调用角色接口失败");
                }
            }
        });
    }
    
    /**
     * If any of the four manifest values is 0 or the secret is empty, only a toast is shown and
     * initCallbackListener is never called, so a caller waiting on it stays waiting.
     */
    public void init(Activity activity, CallBackListener initCallbackListener) {
        logD("开始初始化");
        final int ldGameId = LeiDianConstant.getLdGameId(activity);
        final int ldChannelId = LeiDianConstant.getLdChannelId(activity);
        final int ldSunChannelId = LeiDianConstant.getLdSunChannelId(activity);
        final String ldAppSecret = LeiDianConstant.getLdAppSecret(activity);
    
        if (ldGameId == 0 || ldChannelId == 0 || ldSunChannelId == 0 || TextUtils.isEmpty(ldAppSecret)) {
            ToastUtil.show(activity, "清单文件参数配置错误");
            return;
        }
        // The channel's consent check runs before init: consent leads to SDK initialisation, and
        // refusal ends the process.
        LdSdkManger.getInstance().checkUserEmpower(activity, null, new UserEmpowerCallback() {
            @Override
            public void callback(boolean allow) {
                if (allow) {
                    LdInfo ldInfo = new LdInfo();
                    ldInfo.gameId = String.valueOf(ldGameId);
                    ldInfo.channel = String.valueOf(ldChannelId);
                    ldInfo.sunChannel = String.valueOf(ldSunChannelId);
                    ldInfo.appSecret = ldAppSecret;
                    //调用初始化接口
                    LdSdkManger.getInstance().init(activity, ldInfo, new InitCallBack() {
                        @Override
                        public void callback(int code, String desc) {
                            logD("初始化结果: code = " + code + " desc = " + desc);
                            if (code == 0) {
                                logD( "初始化成功");
                                mSDKIsInit = true;
                                // Resumes a login that login() parked before init finished; the
                                // flag is cleared and the loading dialog that login() opened is
                                // closed before calling login again.
                                if (MemoryCache.getInstance().isWantLogin()) {
                                    //初始化完成，恢复登录方法
                                    MemoryCache.getInstance().setWantLogin(false);
                                    DialogManagePool.getInstance().dismissLoadingDialog();
                                    // mSDKIsInit is already true at this point, so this call goes
                                    // straight to the login view instead of parking again.
                                    login(activity);
                                }
                                if (initCallbackListener != null) {
                                    initCallbackListener.onSuccess(null);
                                }
                            } else {
                                logE("初始化失败: " + desc);
                                ToastUtil.show(activity, desc);
                                // A login waiting for init waits no longer.
                                if (MemoryCache.getInstance().isWantLogin()) {
                                    MemoryCache.getInstance().setWantLogin(false);
                                    DialogManagePool.getInstance().dismissLoadingDialog();
                                }
                                if (initCallbackListener != null) {
                                    initCallbackListener.onFailure(code, desc);
                                }
                            }
                        }
                    });
                } else {
                    //未授权则退出游戏
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
    
    /**
     * 调用登录
     */
    public void login(final Activity activity) {
        logD( "调用登录");
        // While init is pending, the request is recorded in MemoryCache and a loading dialog is
        // shown; the init callback later clears both.
        if (!mSDKIsInit) {
            MemoryCache.getInstance().setWantLogin(true);
            DialogManagePool.getInstance().showLoadingDialog(activity);
            // sdk 尚未初始化成功，初始化成功后会自动加载登录
            return;
        }
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                String msg = "登录返回--\n" + "code:" + code + "\n" + "uid: " + uid + "\n" + "timestamp:" + timestamp + "\n" + "sign:" + sign + "\n" + "desc:" + desc;
                logD(msg);
                //0登录成功 1登录失败 2切换账号 3注销游戏账号
                if (code == 0) {
                    logD("登录成功");
                    // Saved before our server confirms the login, so it stays set even if ownLogin
                    // then fails.
                    mUid = uid;
                    ownLogin(activity, uid,sign);
                } else if (code == 1) {
                    logE("登录失败");
                    ToastUtil.show(activity, desc);
                } else if (code == 2) {
                    logD("切换账号 返回登录界面");
                    // Both account switch (code 2) and account logout (code 3) hand control to
                    // AccountModule.switchAccount.
                    switchAccount(activity);
                } else if (code == 3) {
                    logD("注销游戏账号");
                    switchAccount(activity);
                }
            }
        });
    }
    
    /**
     * 我方的登录
     */
    private void ownLogin(Activity activity,String uid,String sign) {
        // The loading dialog stays up until our server answers; both outcomes close it and report
        // to AccountModule's login listener, and an empty failure message becomes "null!" so the
        // toast and listener get visible text.
        DialogManagePool.getInstance().showLoadingDialog(activity);
        mLeiDianModel.loadLogin(uid,sign, new CallBackListener<LoginResult>() {
            @Override
            public void onFailure(int id, int code, String message) {
                if (TextUtils.isEmpty(message)) {
                    message = "null!";
                }
                logE("我方登录失败: " + message);
                DialogManagePool.getInstance().dismissLoadingDialog();
                AccountModule.getInstance().getLoginResultCallBackListener().onFailure(code, message);
                ToastUtil.show(activity, message);
            }
            
            @Override
            public void onSuccess(LoginResult loginResult) {
                logD("我方登录成功");
                DialogManagePool.getInstance().dismissLoadingDialog();
                AccountModule.getInstance().getLoginResultCallBackListener().onSuccess(loginResult);
            }
        });
    }
    
    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        logD("调用切换账号");
        AccountModule.getInstance().switchAccount();
    }
    
    /**
     * 支付
     */
    public void pay(final Activity activity, PayOrderBean payOrderBean, PayStatusCallBack payStatusCallBack) {
        // A null order returns at once without touching mPayStatusCallBack, so the caller hears
        // nothing.
        if (payOrderBean == null) {
            return;
        }
        // Stored before the network call because the failure branch below and every later step
        // report through this field rather than the parameter.
        mPayStatusCallBack = payStatusCallBack;
        DialogManagePool.getInstance().showLoadingDialog(activity);
        mLeiDianModel.loadCreateOrder(payOrderBean, new CallBackListener<CreateOrderResult>() {
            @Override
            public void onFailure(int id, int code, String message) {
                if (TextUtils.isEmpty(message)) {
                    message = "null!";
                }
                logE("创建我方订单失败 " + message);
                DialogManagePool.getInstance().dismissLoadingDialog();
                ToastUtil.show(activity, message);
                if (mPayStatusCallBack != null) {
                    mPayStatusCallBack.payFailed();
                }
            }
            
            @Override
            public void onSuccess(final CreateOrderResult createOrderResult) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                // Posted through mHandler rather than called directly so the payment view always
                // opens on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sdkPay(activity, createOrderResult);
                    }
                });
            }
        });
    }
    
    /**
     * Copies the server-created order into the SDK's pay request, turning the numeric amount into
     * a string, and maps the SDK's result codes onto mPayStatusCallBack.
     */
    public void sdkPay(final Activity activity,final CreateOrderResult createOrderResult) {
        if (createOrderResult == null) {
            ToastUtil.show(activity, "参数错误");
            return;
        }
        LdPayInfo ldPayInfo = new LdPayInfo();
        ldPayInfo.orderId = createOrderResult.getOrder_id();
        ldPayInfo.amount = String.valueOf(createOrderResult.getAmount());
        ldPayInfo.productId = createOrderResult.getProductId();
        ldPayInfo.productDesc = createOrderResult.getProduct_desc();
        ldPayInfo.productName = createOrderResult.getProduct_name();
        ldPayInfo.roleId = createOrderResult.getRoleId();
        ldPayInfo.roleName = createOrderResult.getRoleName();
        ldPayInfo.serverId = createOrderResult.getServerId();
        ldPayInfo.serverName = createOrderResult.getServerName();
        LdSdkManger.getInstance().showChargeView(activity, ldPayInfo, new PayCallback() {
            @Override
            public void callback(int code, String uid, String orderNo, String timestamp, String desc) {
                String msg = "code:" + code + " uid: " + uid + " timestamp " + timestamp + " decs " + desc;
                logD("支付结果: " + msg);
                //0支付成功 1支付失败 2取消支付
                if (code == 0) {
                    logD("支付成功");
                    // 支付成功后查询我方订单状态
                    PayOrderBean payOrderBean = new PayOrderBean();
                    payOrderBean.setOrderId(createOrderResult.getOrder_id());
                    // With count 3 and delay 5, the first check runs at once; on repeated
                    // failures, retries follow after 5, 10 and 20 delay units of
                    // ThreadPoolUtil.schedule, and a fourth failure reports payFailed.
                    checkOrder(payOrderBean, 3, 5);
                } else if (code == 1) {
                    logE("支付失败: " + desc);
                    ToastUtil.show(activity, desc);
                    if (mPayStatusCallBack != null) {
                        mPayStatusCallBack.payFailed();
                    }
                } else if (code == 2) {
                    logD("取消支付");
                    if (mPayStatusCallBack != null) {
                        mPayStatusCallBack.closePay();
                    }
                }
            }
        });
    }
    
    /**
     * 退出
     */
    public void exit(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only code 0 from the exit view shuts the app down; any other code leaves the game
        // running.
        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(int code, String desc) {
                if (code == 0) {
                    // The SDK is released before the activity finishes and the process is ended,
                    // because nothing runs after System.exit.
                    LdSdkManger.getInstance().DoRelease(activity);
                    activity.finish();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
    
    public void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        // Shows the channel's floating view whenever the game activity resumes; onPause hides it
        // again.
        LdSdkManger.getInstance().showFloatView(activity);
    }
    
    public void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        LdSdkManger.getInstance().hideFlowView(activity);
    }
    
    public void onDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        LdSdkManger.getInstance().DoRelease(activity);
    }
    
    /**
     * Both log helpers write under one fixed tag, so all channel logs can be filtered together.
     */
    private void logD(String msg, Object... args) {
        LogUtil.dTag("YW_LeiDian", msg, args);
    }
    
    private void logE(String msg, Object... args) {
        LogUtil.eTag("YW_LeiDian", msg, args);
    }
    /**
     * 请求检查订单状态，失败时按加倍的间隔重试
     */
    private void checkOrder(final PayOrderBean payOrderBean, final int count, final int delayTime) {
        // The token is read from SharePreferencesCache on every attempt, so retries use the
        // current stored value.
        PayModule.getInstance().loadCheckingOrder(SharePreferencesCache.getToken(), payOrderBean, new CallBackListener<OrderStatusResult>() {
            @Override
            public void onFailure(int id, int code, String message) {
                // count is the number of retries left: each scheduled retry passes count minus one
                // and double the delay, and failure is reported only once count reaches 0.
                if (count > 0) {
                    ThreadPoolUtil.schedule(new Runnable() {
                        @Override
                        public void run() {
                            checkOrder(payOrderBean, count - 1, delayTime * 2);
                        }
                    }, delayTime);
                } else if (mPayStatusCallBack != null) {
                    mPayStatusCallBack.payFailed();
                }
            }
            
            @Override
            public void onSuccess(OrderStatusResult orderStatusResult) {
                if (mPayStatusCallBack != null) {
                    // Only pay status 1 counts as paid; any other status is reported as payFailed
                    // at once, and a successful request is not retried.
                    if (orderStatusResult.getPayStatus() == 1) {
                        mPayStatusCallBack.paySuccessful();
                    } else {
                        mPayStatusCallBack.payFailed();
                    }
                }
            }
        });
    }
    
}
