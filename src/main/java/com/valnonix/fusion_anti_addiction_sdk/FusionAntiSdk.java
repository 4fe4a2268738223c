/*
 * Keeps one anti-addiction session per process. initSdk stores the Activity, mode and channel in
 * statics and configures RealNameUrls, after which getRealNameState records the uid and asks
 * RealNameManager for real-name data with a LoginCheckCallback. setRealNameInfo parses the
 * URL-encoded JSON answer into realNameInfo. bindRealName, sendCharge and checkMoneyLimit read
 * that field and currentUid to allow, refuse or forward a request. onActivityResult dispatches on
 * the "from" extra of request 1127, reports to the listener, and starts or stops a repeating Timer
 * for online-time checks, while logout clears the uid, the info and the timer so another player
 * can log in.
 */
package com.valnonix.fusion_anti_addiction_sdk;

import app.realname.RealNameUrls;
import app.realname.RealNameManager;
import app.realname.AntiAddictionDialogHelper;
import app.zenvario.impl.LoginCheckCallback;
import app.zenvario.impl.OnlineTimeCallback;
import app.zenvario.impl.PayLimitCallback;
import app.zenvario.impl.ToastRunnable;
import app.zenvario.impl.TimeCheckTask;
import app.util.AppInfoUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnonix.fusion_anti_addiction_sdk.bean.RealNameInfo;
import com.valnonix.fusion_anti_addiction_sdk.callback.IRealNameCallback;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionAntiMode;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Timer;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FusionAntiSdk {
    /**
     * Created on the first getInstance call; the static helpers below take an explicit instance
     * rather than reading this field.
     */
    public static FusionAntiSdk instance = null;

    /**
     * A weak reference, so once the Activity is collected getContext returns null and getString
     * falls back to an empty string; it stays null until initSdk assigns it.
     */
    public static WeakReference<Activity> mContext = null;

    /**
     * 当前用户的uid
     */
    public String currentUid = null;
    /**
     * 实名认证信息
     */
    public RealNameInfo realNameInfo = null;

    /**
     * 游戏实名接口回调函数
     */
    public IRealNameCallback listener;
    /**
     * 充值金额
     */
    public float payAmount = 0F;

    /**
     * Repeating online-time timer: created in onActivityResult for a level 2 to 4 login with
     * status 0, and cancelled and nulled by logout and by the level 1 branches.
     */
    public Timer timer;

    /**
     * Bound to the main looper, so showToast can be called from any thread and still shows its
     * toast on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 实名信息同步锁
     */
    public final Object realNameInfoLock = new Object();

    /**
     * 当前实名模式，默认 1，绑定实名仅支持 2
     */
    public static int mode = FusionAntiMode.LanchType.MODE_DEFAULT;

    /**
     * 当前游戏渠道，默认 default
     */
    public static String channel = FusionAntiMode.ScreenType.SCREEN_DEFAULT;

    /**
     * Set only by initSdk; the public entry points check it first and return early while it is
     * false.
     */
    public static boolean initialized = false;


    /**
     * 获取实名信息
     *
     * @return the real name info
     */
    public static RealNameInfo getRealNameInfo(FusionAntiSdk sdk) {
        return sdk.realNameInfo;
    }

    /**
     * Stores the timer on the given instance and returns the same object, so a caller can assign
     * and use it in one expression.
     */
    public static Timer setTimer(FusionAntiSdk sdk, Timer timer) {
        sdk.timer = timer;
        return timer;
    }

    public static IRealNameCallback getListener(FusionAntiSdk sdk) {
        return sdk.listener;
    }

    public static Timer getTimer(FusionAntiSdk sdk) {
        return sdk.timer;
    }

    public static String getCurrentUid(FusionAntiSdk sdk) {
        return sdk.currentUid;
    }

    /**
     * Goes through getString, so it yields an empty string once the Activity has been collected.
     */
    public static String getStringRes(FusionAntiSdk sdk, int idRes) {
        return sdk.getString(idRes);
    }

    /**
     * 获取Context
     */
    public Activity getContext() {
        return mContext.get();
    }


    /**
     * Creates the shared instance on first use and returns that same object on every later call.
     */
    public static FusionAntiSdk getInstance() {
        if (instance == null) {
            instance = new FusionAntiSdk();
        }
        return instance;
    }

    /**
     * 初始化Sdk.
     *
     * @param appid            应用id
     * @param context
     */
    public void initSdk(String appid, Activity context) {
        // Delegates with FusionAntiMode's default launch type and default channel.
        initSdk(appid, context, FusionAntiMode.LanchType.MODE_DEFAULT, FusionAntiMode.ScreenType.SCREEN_DEFAULT);
    }

    /**
     * launchType becomes the static mode, and only mode 2 allows bindRealName. The values
     * are static, so a second init replaces them for every caller.
     */
    public void initSdk(String appid, Activity context, int launchType, String channelName) {
        Log.d("FusionAntiSDK", "startInit");
        mContext = new WeakReference<Activity>(context);
        mode = launchType;
        channel = channelName;

        // Configures RealNameUrls with the app id and with the BASE_URL value read from the app's
        // configuration through the Activity.
        RealNameUrls.getInstance().setAppId(appid);
        String baseurl = AppInfoUtils.getConfigValue(context, "BASE_URL");

        RealNameUrls.setBaseUrl(baseurl);
        // Gives the dialog helper the same Activity that getContext returns.
        AntiAddictionDialogHelper.getInstance().mContext = getContext();
        // Set last, after every field above has been assigned.
        initialized = true;
    }

    /**
     * 设置登录后用户实名信息
     *
     * @param stringInfo URL 编码的实名信息 JSON
     */
    public void setRealNameInfo(String stringInfo) {
        // Serialized on realNameInfoLock, so two answers arriving together cannot interleave their
        // parsing.
        synchronized (realNameInfoLock) {
            JSONObject jsonObject = null;
            try {
                // If decoding or parsing fails, or the value is not a JSON object, the exception
                // is logged, jsonObject stays null and every field below falls back to 0.
                String json = URLDecoder.decode(stringInfo, "UTF-8");
                JSONTokener jsonTokener = new JSONTokener(json);
                jsonObject = (JSONObject) jsonTokener.nextValue();
            } catch (Exception e) {
                Log.e("JsonError", e.toString());
            }
            // The field is cleared before parsing, so a reader outside the lock sees null rather
            // than the previous player's data while the new object is built.
            realNameInfo = null;
            RealNameInfo realNameInfo = new RealNameInfo();
            try {
                // Each key is read in its own try, so a missing or malformed key zeroes only that
                // field, and a null jsonObject fails the same way. Example: a decoded
                // {"level":2,"status":0} gives level 2, status 0 and zero for the other five
                // values.
                realNameInfo.setLevel(jsonObject.getInt("level"));
            } catch (Exception e) {
                realNameInfo.setLevel(0);
            }
            try {
                realNameInfo.setStatus(jsonObject.getInt("status"));
            } catch (Exception e) {
                realNameInfo.setStatus(0);
            }
            try {
                realNameInfo.setRemainingTime(jsonObject.getInt("remaining_time"));
            } catch (Exception e) {
                realNameInfo.setRemainingTime(0);
            }
            try {
                // Money values are read as strings and converted with Float.valueOf, so "12.5"
                // gives 12.5F while a non-numeric string throws and yields 0F.
                realNameInfo.setSurplusMoneyMonthly(Float.valueOf(jsonObject.getString("surplus_money_monthly")));
            } catch (Exception e) {
                realNameInfo.setSurplusMoneyMonthly(0F);
            }
            try {
                realNameInfo.setOnceRechargeLimit(Float.valueOf(jsonObject.getString("once_recharge_limit")));
            } catch (Exception e) {
                realNameInfo.setOnceRechargeLimit(0F);
            }
            try {
                realNameInfo.setOnlineLimit(jsonObject.getInt("online_limit"));
            } catch (Exception e) {
                realNameInfo.setOnlineLimit(0);
            }
            try {
                realNameInfo.setRechageLimitMomthly(Float.valueOf(jsonObject.getString("recharge_limit_monthly")));
            } catch (Exception e) {
                realNameInfo.setRechageLimitMomthly(0F);
            }
            // Published only after all seven fields are filled.
            this.realNameInfo = realNameInfo;
        }
    }

    /**
     * 获取实名状态.
     *
     * @param uid uid
     */
    public void getRealNameState(String uid) {
        Log.d("FusionAntiSDK", "getRealNameState");
        if(!initialized){
            Log.e("FusionAntiSDK","请先初始化！");
            return;
        }
        // A non-null currentUid means a player is already logged in, so logout must clear it
        // before another uid is accepted.
        if (currentUid != null) {
            showToast("请先注销当前账户再进行下一个玩家的登录！");
            return;
        }
        if (listener == null) {
            showToast("请先设置监听！");
            return;
        }
        // A null or empty uid is rejected.
        if (uid != null && uid.length() > 0) {
            // The uid is recorded before the request, so later uid checks compare against it even
            // while the answer is still pending; the LoginCheckCallback receives this instance.
            currentUid = uid;
            RealNameManager.getInstance().requestRealNameInfo(uid, new LoginCheckCallback(this));
        } else {
            showToast("uid不能为空！");
        }
    }


    /**
     * 请求实名信息，用于在线时长检查.
     *
     * @param uid the uid
     */
    public final void requestRealName(String uid) {
        // Unlike getRealNameState, this skips the initialized, listener and current-uid checks and
        // leaves currentUid unchanged; the answer goes to an OnlineTimeCallback bound to this
        // instance.
        RealNameManager.getInstance().requestRealNameInfo(uid, new OnlineTimeCallback(this));
    }

    /**
     * 为指定实例请求在线时长检查.
     *
     * @param sdk the sdk
     * @param uid the uid
     */
    public static void requestRealNameFor(FusionAntiSdk sdk, String uid) {
        sdk.requestRealName(uid);
    }

    /**
     * 设置实名监听函数
     *
     * @param listener 回调
     */
    public void setRealNameListener(IRealNameCallback listener) {
        this.listener = listener;
    }

    /**
     * 登出，退出时调用.
     */
    public void logout() {
        if(!initialized){
            Log.e("FusionAntiSDK","请先初始化！");
            return;
        }
        // purge then cancel drops pending TimeCheckTask runs. Nulling the field lets
        // onActivityResult create a fresh Timer, because a cancelled Timer cannot be scheduled
        // again.
        if (this.timer != null) {
            this.timer.purge();
            this.timer.cancel();
            this.timer = null;
        }
        //登出时清空实名信息
        realNameInfo = null;
        // Clearing the uid is what lets getRealNameState accept the next player.
        currentUid = null;
        //清空sessionID
        RealNameUrls.getInstance().clearSessionId();
    }

    /**
     * 绑定实名.
     *
     * @param uid uid
     */
    public void bindRealName(String uid) {
        Log.d("FusionAntiSDK","bindRealName");
        if(!initialized){
            showToast("请先初始化！");
            return;
        }

        // The checks run in order: mode must be MODE_CUSTOMER, a listener must be set, real-name
        // info must have arrived, and the uid must match the logged-in one.
        if (mode != FusionAntiMode.LanchType.MODE_CUSTOMER) {
            showToast("当前模式不支持！");
        } else if (listener == null) {
            showToast("请先设置监听！");
        } else if (realNameInfo == null) {
            showToast("请先获取获取实名信息！");
        } else {
            // equals is called on uid, so the caller must pass a non-null uid.
            if (!uid.equals(currentUid)) {
                showToast("当前uid和登录时不一致！");
            } else {
                // Level 0 opens the real-name web page with argument 2 and the current channel;
                // any other level is reported to the listener as already bound.
                if (realNameInfo.getLevel() == 0) {
                    RealNameManager.getInstance().openRealNameWebActivity(uid, getContext(),
                            2, channel);
                } else {
                    showToast("绑定成功！");
                    listener.BindSuccess();
                }
            }
        }
    }

    /**
     * 发送充值信息函数
     *
     * @param uid    the uid
     * @param orders the orders
     * @param amount the amount
     */
    public void sendCharge(String uid, String orders, Float amount) {
        Log.d("FusionAntiSDK", "startSendCharge");
        if(!initialized){
            Log.e("FusionAntiSDK","请先初始化！");
            return;
        }
        // After logout currentUid is null, so every call stops here with a toast until a player
        // logs in again.
        if (!uid.equals(currentUid)) {
            showToast("当前uid和登录时不一致！");
            return;
        }
        // Level 1 skips the report. A null realNameInfo, meaning the lookup has not answered, is
        // reported.
        if (realNameInfo == null || realNameInfo.getLevel() != 1) {
            RealNameManager.getInstance().sendChargeInfo(uid, orders, amount);
        }
    }

    /**
     * 获取充值信息函数
     *
     * @param uid    用户uid
     * @param amount 支付金额
     */
    public void checkMoneyLimit(final String uid, Float amount) {
        Log.d("FusionAntiSDK", "checkMoneyLimit");
        if(!initialized){
            Log.e("FusionAntiSDK","请先初始化！");
            return;
        }
        if (listener == null) {
            showToast("请先设置监听！");
            return;
        }

        if (realNameInfo == null) {
            showToast("请先完成实名认证！");
            return;
        }

        if (!uid.equals(currentUid)) {
            showToast("当前uid和登录时不一致！");
            return;
        }

        // payAmount is kept on the instance because onActivityResult case 4 compares it with the
        // limits after the page returns.
        payAmount = amount;
        int nLevel = realNameInfo.getLevel();
        // Level 1 is allowed at once from the cached info; any other level fetches fresh info and
        // hands the amount to a PayLimitCallback.
        if (nLevel == 1) {
            listener.AllowPay();
        } else {
            RealNameManager.getInstance().requestRealNameInfo(uid, new PayLimitCallback(this,amount));
        }
    }

    /**
     * 处理实名页面返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FusionAntiSDK", "onActivityResult : requestCode = " + requestCode + " ,resultCode =" + resultCode);

        // Only request code 1127 is handled. Results without extras are ignored, and a missing
        // "from" reads as 0, which matches no case.
        if (requestCode == 1127) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            int from = data.getExtras().getInt("from");
            Log.d("FusionAntiSDK", "onActivityResult : from = " + from);
            if (resultCode == Activity.RESULT_OK) {
                // A logout while the page was open leaves no realNameInfo: the result no longer
                // applies.
                if (realNameInfo == null) {
                    return;
                }
                // Every branch reads the cached info, so setRealNameInfo must already hold the
                // latest answer when this runs.
                int nLevel = realNameInfo.getLevel();
                int nStatus = realNameInfo.getStatus();
                switch (from) {
                    // 登录页相关操作：
                    case 1:
                        // Login result: level 0 refuses login and logs out, level 1 allows it, and
                        // an unknown level logs an error but still allows it.
                        switch (nLevel) {
                            case 0:
                                listener.ForbidLogin(getString(R.string.RealNameMessage));
                                logout();
                                break;
                            case 1:
                                listener.AllowLogin();
                                break;
                            case 2:
                            case 3:
                            case 4:
                                // Status 0 allows login and schedules TimeCheckTask every 120000
                                // ms (two minutes), with the first run two minutes from now.
                                // Status 1, status 2 and any other status each show their own
                                // limit message, refuse login and log out.
                                if (nStatus == 0) {
                                    listener.AllowLogin();
                                    // A new Timer is made only when the field is null; every
                                    // branch that cancels the timer also nulls it, so a cancelled
                                    // Timer is never scheduled here.
                                    if(timer == null) {
                                        timer = new Timer();
                                    }
                                    timer.schedule(new TimeCheckTask(this), 120000L, 120000L);
                                } else if (nStatus == 1) {
                                    AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesTimeLimitTitle),
                                            getString(R.string.JuvenilesTimeLimitMessage2));
                                    listener.ForbidLogin(getString(R.string.JuvenilesTimeLimitMessage2));
                                    logout();
                                } else if (nStatus == 2) {
                                    AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesTimeLimitTitle),
                                            getString(R.string.JuvenilesTimeLimitMessage1));
                                    listener.ForbidLogin(getString(R.string.JuvenilesTimeLimitMessage1));
                                    logout();
                                } else {
                                    AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesTimeLimitTitle),
                                            getString(R.string.JuvenilesTimeLimitMessage3));
                                    listener.ForbidLogin(getString(R.string.JuvenilesTimeLimitMessage3));
                                    logout();
                                }
                                break;
                            default:
                                Log.e("FusionAntiSDK", "当前用户实名制信息异常！");
                                listener.AllowLogin();

                        }
                        break;
                    // 绑定流程中跳转回来的这里返回 code:
                    case 2:
                        // Bind result: level 0 fails, level 1 succeeds and also stops the
                        // online-time timer, and any other level succeeds with the timer left
                        // running.
                        if (nLevel == 0) {
                            listener.BindFail("绑定失败！");
                        } else if (nLevel == 1) {
                            listener.BindSuccess();
                            if (this.timer != null) {
                                this.timer.purge();
                                this.timer.cancel();
                                this.timer = null;
                            }
                        } else {
                            listener.BindSuccess();
                        }
                        break;

                    // 游戏内在线时长检查：
                    case 3:
                        // Online-time check: level 0, and status 2 at levels 2 to 4, force the
                        // player offline and log out; level 1 stops the timer; other statuses keep
                        // it running.
                        switch (nLevel) {
                            case 0:
                                AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.GuestTimeLimitTitle),
                                        getString(R.string.GuestTimeLimitMessage));
                                listener.OffLine(getString(R.string.GuestTimeLimitMessage));
                                logout();
                                break;
                            case 1:
                                if (this.timer != null) {
                                    this.timer.purge();
                                    this.timer.cancel();
                                    this.timer = null;
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                                if (nStatus == 2) {
                                    AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesTimeLimitTitle),
                                            getString(R.string.JuvenilesTimeLimitMessage1));
                                    listener.OffLine(getString(R.string.JuvenilesTimeLimitMessage1));
                                    logout();
                                }
                                break;
                            default:
                                Log.e("FusionAntiSDK", "当前用户实名制信息异常！");
                                break;
                        }
                        break;
                    // Pay check against payAmount stored by checkMoneyLimit: level 0 and level 2
                    // are refused, and level 1 is allowed and also stops the timer.
                    case 4:
                        switch (nLevel) {
                            case 0:
                                AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesPayLimitTitle),
                                        getString(R.string.RealNameMessage));
                                listener.ForbidPay(getString(R.string.RealNameMessage));
                                break;
                            case 1:
                                if (this.timer != null) {
                                    this.timer.purge();
                                    this.timer.cancel();
                                    this.timer = null;
                                }
                                listener.AllowPay();
                                break;
                            case 2:
                                AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesPayLimitTitle),
                                        getString(R.string.JuvenilesPayLimitMessage1));
                                listener.ForbidPay(getString(R.string.JuvenilesPayLimitMessage1));
                                break;
                            case 3: {
                                float nMoneyCanPay = realNameInfo.getSurplusMoneyMonthly();
                                float nOnceMoneyCanPay = realNameInfo.getOnceRechargeLimit();

                                // Both limits must hold. With a once limit of 50 and a monthly
                                // surplus of 100, paying 50 is allowed and 60 is refused; limits
                                // that parsed to 0 refuse any positive amount.
                                if (payAmount > nOnceMoneyCanPay || payAmount > nMoneyCanPay) {
                                    AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesPayLimitTitle),
                                            getString(R.string.JuvenilesPayLimitMessage2));
                                    listener.ForbidPay(getString(R.string.JuvenilesPayLimitMessage2));
                                } else {
                                    listener.AllowPay();
                                }
                            }
                            break;
                            case 4: {
                                float nMoneyCanPay = realNameInfo.getSurplusMoneyMonthly();
                                float nOnceMoneyCanPay = realNameInfo.getOnceRechargeLimit();

                                // Same test as level 3, with a different refusal message.
                                if (payAmount > nOnceMoneyCanPay || payAmount > nMoneyCanPay) {
                                    AntiAddictionDialogHelper.getInstance().showMessageDialog(getString(R.string.JuvenilesPayLimitTitle),
                                            getString(R.string.JuvenilesPayLimitMessage3));
                                    listener.ForbidPay(getString(R.string.JuvenilesPayLimitMessage3));
                                } else {
                                    listener.AllowPay();
                                }
                            }
                            break;
                            default:
                                Log.e("FusionAntiSDK", "当前用户实名制信息异常！");
                                // An unknown level is logged and the payment is still allowed.
                                listener.AllowPay();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Any result code other than RESULT_OK is only logged.
                Log.e("FusionAntiSDK", "绑定页面出错！");
            }
        }
    }

    public final void showToast(String msg) {
        ToastRunnable toastRunnable = new ToastRunnable(this, msg);
        // mainHandler is assigned when the instance is built, so the Activity fallback runs only
        // if this public field has been set to null.
        if (mainHandler != null) {
            mainHandler.post(toastRunnable);
        } else if (mContext != null) {
            mContext.get().runOnUiThread(toastRunnable);
        }
    }

    public final String getString(int idRes) {
        String res = "";
        // With the Activity collected this returns "", so the dialogs and listener messages get
        // empty text rather than an exception.
        if (getContext() != null) {
            res = getContext().getString(idRes);
        }
        return res;
    }
}
