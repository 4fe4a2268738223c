/*
 * Gates login and payment on an anti-addiction real-name service and on backend limit checks. When
 * SDK_ANTI_ADDICTION is true, initFusionSDK registers a listener. Its AllowLogin path queries the
 * user's age level and may show a tip dialog, while ForbidLogin and OffLine log the user out
 * through ZensaVia. The other anti-addiction entry points forward to FusionAntiSdk under the same
 * flag. checkMoneyLimit does not read the flag: it asks the backend whether the price is allowed,
 * then starts the real payment through Sdk or, for test payments, calls reportUserRecharge, which
 * posts a signed report and settles the result through ResultListenerHelper.
 */
package com.zensavia.sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.R;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DialogSureCallback;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.utils.MD5Utils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.LoadingDialogHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.valnonix.fusion_anti_addiction_sdk.FusionAntiSdk;
import com.valnonix.fusion_anti_addiction_sdk.callback.IRealNameCallback;
import com.valnonix.fusion_anti_addiction_sdk.core.FusionAntiMode;
import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.listener.OnHttpListener;
import com.prirarex.request.mode.HttpParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and the only mutable state is the SDK_ANTI_ADDICTION flag, which every
 * anti-addiction method reads on each call.
 */
public class FusionHelper {
    public static final String TAG = "FusionHelper";

    /**
     *  启用防沉迷SDK
     */
    public static boolean SDK_ANTI_ADDICTION = false;

    /**
     * The flag is read when this runs, so its value at that moment decides whether the SDK is
     * initialised and the listener installed. The activity is captured by the listener and reused
     * later by queryUserInfo for meta-data, the request and the dialog.
     */
    public static void initFusionSDK(final Activity activity) {
        if(SDK_ANTI_ADDICTION) {
            FusionAntiSdk.getInstance().initSdk(SdkConstants.DK_APPID, activity, FusionAntiMode.LanchType.MODE_CUSTOMER, FusionAntiMode.ScreenType.SCREEN_MINI);
            //设置回调函数
            FusionAntiSdk.getInstance().setRealNameListener(new IRealNameCallback() {
                @Override
                public void AllowLogin() {
                    SdkLogUtils.i(TAG, "AllowLogin call");
                    // Only real-name approval triggers the age-level query; the other callbacks
                    // never make a network request.
                    queryUserInfo(activity);
                }

                @Override
                public void ForbidLogin(String errorMessage) {
                    SdkLogUtils.i(TAG, "ForbidLogin call = " + errorMessage);
                    // A forbidden login and going offline end the session the same way, through
                    // ZensaVia's logout rather than this class's logout.
                    ZensaVia.getInstance().logout();
                }

                @Override
                public void OffLine(String errorMessage) {
                    SdkLogUtils.i(TAG, "OffLine call = " + errorMessage);
                    ZensaVia.getInstance().logout();
                }

                // Pay and bind outcomes are only logged here; none of them starts, blocks or
                // reports a payment in this class.
                @Override
                public void AllowPay() {
                    SdkLogUtils.i(TAG, "AllowPay call");
                }

                @Override
                public void ForbidPay(String errorMessage) {
                    SdkLogUtils.i(TAG, "ForbidPay call = " + errorMessage);
                }

                @Override
                public void BindSuccess() {
                    SdkLogUtils.i(TAG, "BindSuccess call");
                }

                @Override
                public void BindFail(String errorMessage) {
                    SdkLogUtils.e(TAG, "BindFail call = " + errorMessage);
                }
            });
        }
    }

    /**
     * Passes activity results through unchanged, and does nothing when the flag is off.
     */
    public static void onActivityResult(int requestCode,int resultCode, Intent data) {
        if(SDK_ANTI_ADDICTION) {
            FusionAntiSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A plain forward under the flag; this method returns nothing itself.
     */
    public static void getRealNameState(String userId) {
        if(SDK_ANTI_ADDICTION) {
            FusionAntiSdk.getInstance().getRealNameState(userId);
        }
    }

    /**
     * 查询用户信息
     */
    private static void queryUserInfo(final Activity activity) {
        // Fallback base URL used when the package lookup fails or BASE_URL is not set; it must end
        // with "/" because paths are appended directly.
        String baseUrl = "https://api.example/";
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in; without that flag,
            // metaData is null and the fallback URL is used.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data or its BASE_URL key the fallback above stays.
            if (appInfo.metaData != null) {
                baseUrl = appInfo.metaData.getString("BASE_URL", baseUrl);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //查询用户信息
        String url = baseUrl + "api/realname/userstatus/getuseragelevel?appId=" + SdkConstants.DK_APPID + "&uid=" + LoginHelper.getUserId();
        // The uid is read from LoginHelper when AllowLogin fires, not taken from the callback, so
        // it is whoever is logged in at that moment.
        SdkLogUtils.i(TAG, "str_url = " + url);
        OkHttpRequest.get(activity)
                .url(url)
                .async(new OnHttpListener<JSONObject>() {


                    @Override
                    public void onStart(Call call) {
                        SdkLogUtils.i(TAG,"checkMoneyLimit onStart");
                    }

                    @Override
                    public void onSucceed(JSONObject result) {
                        SdkLogUtils.i(TAG, "checkMoneyLimit onSucceed: " + result);
                        try {
                            // Any code other than "0" is ignored without a dialog; a missing
                            // "code" or "data" makes getString or getJSONObject throw, and the
                            // catch only prints it.
                            if (result.getString("code").equals("0")) {
                                JSONObject data = result.getJSONObject("data");
                                // Any age_level other than "3" shows the entry tip, and "3" enters
                                // silently. Android's JSONObject.getString turns a numeric 3 into
                                // "3", so either JSON form matches.
                                if (!data.getString("age_level").equals("3")) {
                                    DialogHelper.showCallbackTipsDialog(activity, "温馨提示",
                                            activity.getString(R.string.EnterGameMessage), "进入游戏",
                                            Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
                                                @Override
                                                public void onSure(Dialog dialog) {
                                                    // The dialog is informational; confirming only
                                                    // closes it and does not affect login.
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int errorCode,Exception e) {
                        SdkLogUtils.e(TAG, "queryUserInfo onError");
                    }

                    @Override
                    public void onEnd(Call call) {
                        SdkLogUtils.i(TAG, "queryUserInfo onEnd");
                    }
                });
    }

    /**
     * After the backend approves params.getPrice(), testPay picks between the real SDK payment
     * (false) and a reported test recharge (true). The price goes into the query string as its
     * plain string form.
     */
    public static void checkMoneyLimit(final Activity activity, final PayParams params, final boolean testPay){
        String baseUrl = "https://api.example/";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                baseUrl = appInfo.metaData.getString("BASE_URL", baseUrl);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //检查充值限额
        String url = baseUrl + "api/realname/Rechargereport/checkMoneyLimit?appId=" + SdkConstants.DK_APPID + "&uid=" + LoginHelper.getUserId() + "&money=" + params.getPrice();
        SdkLogUtils.i(TAG,"str_url = " + url);
        // It is dismissed in onEnd rather than in onSucceed or onError, so the dismissal lives in
        // one place for both outcomes.
        LoadingDialogHelper.showLoadingDialog(activity, false);
        OkHttpRequest.get(activity)
                .url(url)
                .async(new OnHttpListener<JSONObject>() {


                    @Override
                    public void onStart(Call call) {
                        SdkLogUtils.i(TAG,"checkMoneyLimit onStart");
                    }

                    @Override
                    public void onSucceed(JSONObject result) {
                        SdkLogUtils.i(TAG,"checkMoneyLimit onSucceed: " + result);
                        try {
                            // The has() checks turn a missing code or msg into "" instead of
                            // throwing. A reply without "code" therefore lands in the failure
                            // branch and is reported as -1.
                            String code = result.has("code") ? result.getString("code") : "";
                            String msg = result.has("msg") ? result.getString("msg") : "";
                            if (code.equals("0")) {
                                if (testPay) {
                                    // A missing data object or ut yields an empty ut, which is
                                    // still used in the report's token.
                                    JSONObject data = result.has("data") ? result.getJSONObject("data") : new JSONObject();
                                    String ut = data.has("ut") ? data.getString("ut") : "";
                                    // The price is turned into its string form here and becomes
                                    // both the money field and part of the token in
                                    // reportUserRecharge.
                                    reportUserRecharge(activity, params.getPrice() + "", ut);
                                } else {
                                    // The real payment starts only after the limit check returns
                                    // "0"; no pay result is sent to ResultListenerHelper from this
                                    // path.
                                    Sdk.getInstance().pay(params);
                                    CommonHelper.printThreadInfo("pay");
                                }
                            } else {
                                // A non-numeric or absent code ("") is reported as -1.
                                ResultListenerHelper.payFail(code.matches("-?\\d+") ? Integer.parseInt(code) : -1, msg);
                                // The server's msg serves as both the failure message and the
                                // dialog text, so an absent msg gives an empty dialog body.
                                DialogHelper.showCallbackTipsDialog(activity, "充值限制提示", msg, "确认",
                                        Gravity.LEFT | Gravity.CENTER_VERTICAL, new DialogSureCallback() {
                                            @Override
                                            public void onSure(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int errorCode,Exception e) {
                        // A failed request blocks the purchase: the payment is not started, and
                        // the listener receives the request library's errorCode together with
                        // e.getMessage(), which may be null.
                        ToastHelper.s("无法检测充值限额，请稍后再试");
                        ResultListenerHelper.payFail(errorCode,e.getMessage());
                        SdkLogUtils.e(TAG, "checkMoneyLimit onError");
                    }

                    @Override
                    public void onEnd(Call call) {
                        LoadingDialogHelper.dismissLoadingDialog();
                        SdkLogUtils.i(TAG, "checkMoneyLimit onEnd");
                    }
                });
    }

    /**
     * Reports a test recharge by POST with appId, uid, money and a token; ResultListenerHelper
     * hears success only when the reply code is "0".
     */
    public static void reportUserRecharge(final Activity activity, String money, String ut){
        String baseUrl = "https://api.example/";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                baseUrl = appInfo.metaData.getString("BASE_URL", baseUrl);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //上报充值
        String url = baseUrl + "api/realname/userstatus/reportUserRecharge";
        HttpParams httpParams = new HttpParams();
        httpParams.put("appId", SdkConstants.DK_APPID);
        httpParams.put("uid", LoginHelper.getUserId());
        httpParams.put("money", money);
        // The token is the MD5 of ut, app id, user id and money concatenated in that order with no
        // separator. For example, ut "abc" and money "6" give md5("abc" + DK_APPID + uid + "6").
        // Reordering the parts or formatting money differently from the money field changes the
        // token.
        String sign = MD5Utils.md5(ut + SdkConstants.DK_APPID + LoginHelper.getUserId() + money);
        httpParams.put("token",sign);
        OkHttpRequest.post(activity)
                .url(url)
                .params(httpParams)
                .async(new OnHttpListener<JSONObject>() {

                    @Override
                    public void onStart(Call call) {
                        SdkLogUtils.i(TAG,"reportUserRecharge onStart");
                    }

                    @Override
                    public void onSucceed(JSONObject result) {
                        try {
                            String code = result.has("code") ? result.getString("code") : "";
                            if (code.equals("0")) {
                                // This is the only success report in the file, so a test payment
                                // succeeds only after both the limit check and this report return
                                // code "0".
                                ResultListenerHelper.paySuccess();
                            } else {
                                String msg = result.has("msg") ? result.getString("msg") : "";
                                // Same rule as the limit check: a non-numeric or absent code is
                                // reported as -1.
                                ResultListenerHelper.payFail(code.matches("-?\\d+") ? Integer.parseInt(code) : -1, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SdkLogUtils.i(TAG, "reportUserRecharge onSucceed");
                    }

                    @Override
                    public void onError(int errorCode,Exception e) {
                        // Transport failures are reported as pay failures with the library's code,
                        // the same way as in checkMoneyLimit.
                        ResultListenerHelper.payFail(errorCode,e.getMessage());
                        SdkLogUtils.i(TAG, "reportUserRecharge onError");
                    }

                    @Override
                    public void onEnd(Call call) {
                        SdkLogUtils.i(TAG, "reportUserRecharge onEnd");
                    }
                });
        SdkLogUtils.i(TAG, "reportUserRecharge");
    }

    /**
     * This only forwards to FusionAntiSdk under the flag; the ForbidLogin and OffLine callbacks
     * call ZensaVia's logout, which is a different method.
     */
    public static void logout(){
        if(SDK_ANTI_ADDICTION) {
            FusionAntiSdk.getInstance().logout();
        }
    }
}
