package com.ld.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ld.sdk.LdInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkSetting;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.DeviceInfo;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.CommonInitializer;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.report.ReportManager;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the LD account server and keeper of the sign-in in progress.
 * <p>
 * Wire format: POST form to base URL + path; every request carries gameId, channel, sunChannel,
 * deviceId and time (seconds), and sign = md5 hex of the parameters sorted by name as
 * "k1=v1&k2=v2..." followed directly by the app secret. The answer is JSON {"code": 0 = ok,
 * "msg": text, "data": {...}}. A sign-in answer's data is a session (see AccountFileSystem.fromJson)
 * plus the steps the server still asks for: needRealName, needGuestBind, needBindPhone.
 */
public class AccountApiImpl {
    private static final AccountApiImpl INSTANCE = new AccountApiImpl();
    /**
     * Every answer is posted here, so callbacks run on the main thread whatever OkHttp thread the
     * answer came on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private LdInfo ldInfo;
    private String baseUrl;
    private UserCenterPopupWindow userCenter;

    /** Sign-in answered by the server, waiting for the steps it still asks for. */
    private Session pending;
    private boolean needRealName;
    private boolean needGuestBind;
    private boolean needBindPhone;

    public interface Callback {
        /** On the UI thread; data is null unless code is 0. */
        void onResult(int code, String msg, JSONObject data);
    }

    public static AccountApiImpl getInstance() {
        return INSTANCE;
    }

    public void setup(Context context, LdInfo info, String baseUrl) {
        CommonInitializer.init(context);
        this.ldInfo = info;
        this.baseUrl = baseUrl;
    }

    public String getGameId() {
        return ldInfo != null ? ldInfo.gameId : "";
    }

    public boolean isLogin() {
        return SdkSetting.getInstance().getSession() != null;
    }

    /**
     * The user centre opened last; logoutPage(3) closes it.
     */
    public void setUserCenter(UserCenterPopupWindow center) {
        userCenter = center;
    }

    /**
     * The user centre (page 3) was left with no page to go back to: it closes, unless a page still
     * shows (the VIP page only went back inside its web content).
     */
    public void logoutPage(int page) {
        Log.d("LdAccount", "user centre left, page " + page);
        // Only page 3 closes the centre; showsPage() being true means the VIP page went back
        // inside its web content, so it stays.
        if (page == 3 && userCenter != null && userCenter.isShowing() && !userCenter.showsPage()) {
            userCenter.dismiss();
        }
    }

    /**
     * Signs the current account out: its token is dropped on the server and it will not sign in by
     * itself next time. The game is told through the sign-in callback: 2 when the player wants to
     * switch account, otherwise 3 (logged out).
     */
    public void logout(Activity activity, int code) {
        Session session = SdkSetting.getInstance().getSession();
        if (session == null) {
            return;
        }
        // No callback: the local sign-out below goes on whether or not the server request
        // succeeds.
        post(activity, "account/logout", sessionParams(session), null);
        // Saved with autoLogin 0 so the stored copy will not sign in by itself at the next start.
        session.autoLogin = 0;
        AccountFileSystem.getInstance().saveUser(activity, session);
        SdkSetting.getInstance().setSession(null);
        AccountCenterInfo.getInstance().clear();
        ReportManager.getInstance().reportEvent(activity, "注销登录");
        // Any code other than 2 is reported as 3.
        LdSdkManger.getInstance().onLogout(code == 2 ? 2 : 3, session);
    }

    /**
     * A view carrying a page action code, to hand to LoginActivity's click listener.
     */
    public static View action(Context context, int code) {
        View view = new View(context);
        view.setTag(code);
        return view;
    }

    public static Map<String, String> sessionParams(Session session) {
        Map<String, String> params = new TreeMap<>();
        params.put("uid", session.uid);
        params.put("token", session.token);
        return params;
    }

    /**
     * The sign-in waiting for a further step (real name, guest bind, phone bind), or null.
     */
    public Session getPendingSession() {
        return pending;
    }

    /**
     * Takes a sign-in answer. On failure the message is shown and false returned (the page stays).
     * On success the further steps the server asks for are opened one after the other, and the
     * sign-in completes when none is left.
     */
    public boolean loginResult(Activity activity, View.OnClickListener page, int code, String msg, JSONObject data) {
        if (code != 0 || data == null) {
            LdToastUitl.ToastMessage(activity, msg);
            return false;
        }
        // A new answer replaces any earlier pending sign-in and its step flags.
        pending = AccountFileSystem.fromJson(data);
        needRealName = data.optBoolean("needRealName");
        needGuestBind = data.optBoolean("needGuestBind");
        needBindPhone = data.optBoolean("needBindPhone");
        nextStep(activity, page);
        return true;
    }

    /**
     * A further step of the pending sign-in is done: 113 real name, 114 guest bind, 43 phone bind.
     */
    public void stepDone(Activity activity, View.OnClickListener page, int step) {
        // Ignored when no sign-in is pending, for example after it already completed.
        if (pending == null) {
            return;
        }
        if (step == 113) {
            needRealName = false;
            pending.realName = true;
        } else if (step == 114) {
            needGuestBind = false;
            pending.guest = false;
        } else if (step == 43) {
            needBindPhone = false;
        }
        nextStep(activity, page);
    }

    private void nextStep(Activity activity, View.OnClickListener page) {
        // Steps open in a fixed order: real name, then guest bind, then phone bind.
        if (needRealName) {
            page.onClick(action(activity, 113));
        } else if (needGuestBind) {
            page.onClick(action(activity, 114));
        } else if (needBindPhone) {
            page.onClick(action(activity, 43));
        } else {
            completeLogin(activity, pending);
        }
    }

    private void completeLogin(Activity activity, Session session) {
        // Cleared first, so a repeated stepDone after completion does nothing.
        pending = null;
        // Saved with autoLogin 1 so it may sign in by itself at the next start.
        session.autoLogin = 1;
        AccountFileSystem.getInstance().saveUser(activity, session);
        SdkSetting.getInstance().setSession(session);
        ReportManager.getInstance().reportEvent(activity, "登录成功");
        String name = session.nickName == null || session.nickName.equals("") ? session.userName : session.nickName;
        LdToastUitl.ToastMessage(activity, "欢迎回来，" + name);
        LdSdkManger.getInstance().onLoginSuccess(session);
        // A pageId extra means the caller waits for a result; otherwise the activity just
        // finishes.
        if (activity.getIntent().getIntExtra("pageId", -1) != -1) {
            LoginActivity.finishWithResult(activity, 0, "登录成功");
        } else {
            activity.finish();
        }
    }

    /**
     * Sends a request to the account server; the answer reaches the callback (if any) on the UI
     * thread.
     */
    public void post(Context context, String path, Map<String, String> params, final Callback callback) {
        // Without setup the callback still gets an answer, code -1, and no request is sent.
        if (ldInfo == null || baseUrl == null || baseUrl.equals("")) {
            deliver(callback, -1, "SDK未初始化", null);
            return;
        }
        // Copied into a TreeMap so the caller's map is left untouched and the keys come out
        // sorted.
        Map<String, String> all = new TreeMap<>(params);
        all.put("gameId", ldInfo.gameId);
        all.put("channel", ldInfo.channel);
        all.put("sunChannel", ldInfo.sunChannel);
        all.put("deviceId", DeviceInfo.getImeiCode(context));
        // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        all.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Signed last, after every other field is in; a field added after this line would not be
        // covered by the sign.
        all.put("sign", sign(all, ldInfo.appSecret));
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // Null values go out as empty strings, just as sign() hashed them.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
        CommonInitializer.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, -1, "网络异常，请稍后重试", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body or one that is not JSON ends in the catch, with the HTTP
                    // status in the message.
                    JSONObject body = new JSONObject(response.body().string());
                    int code = body.optInt("code", -1);
                    // A missing code reads as -1; data is passed on only when code is 0.
                    deliver(callback, code, body.optString("msg"), code == 0 ? body.optJSONObject("data") : null);
                } catch (Exception e) {
                    deliver(callback, -1, "服务器异常(" + response.code() + ")", null);
                } finally {
                    // Closed in every case so the connection is released.
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback callback, final int code, final String msg, final JSONObject data) {
        if (callback == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success without a data object gives an empty JSONObject, so code 0 never comes
                // with null data.
                callback.onResult(code, msg, data != null ? data : code == 0 ? new JSONObject() : null);
            }
        });
    }

    /**
     * md5 hex of the parameters sorted by name, "k=v" joined by "&", followed by the secret.
     */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // sign itself is skipped, so a map that already holds it gives the same result.
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // The secret follows with no separator: {a=1, b=2} with secret s hashes "a=1&b=2s".
        sb.append(secret);
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so a digest starting with a zero byte still gives 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
