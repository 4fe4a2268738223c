package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ld.sdk.SdkSetting;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of the user centre (UserCenterPopupWindow). The page is its own view, built from a layout
 * whose title bar holds the back button (ld_page_back, tag 13000 to the back listener the popup
 * sets) and the title (ld_page_title). The popup calls resetView each time it shows the page.
 * Pages reach the popup by clicking its listener with a view tagged with a jump code, or through
 * its Handler with message.what = a code.
 */
public abstract class BaseAccountView extends LinearLayout {
    /**
     * Tag on the back button that tells the popup's shared listener this click means back.
     */
    protected static final int BACK = UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK;
    protected final Activity activity;
    private final View backView;

    protected BaseAccountView(Activity activity, String layout, String title) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Attached to this page, so find reaches the layout's views as its children.
        LayoutInflater.from(activity).inflate(ResourceUtil.getResId(activity, "layout", layout), this, true);
        backView = find("ld_page_back");
        backView.setTag(BACK);
        text("ld_page_title").setText(title);
    }

    /**
     * Until this is set, the back button does nothing.
     */
    public void setBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * Called each time the page is shown: pages load their data again here.
     */
    public void resetView() {
    }

    protected void setTitle(String title) {
        text("ld_page_title").setText(title);
    }

    /**
     * Looks only inside this page.
     */
    protected View find(String idName) {
        return ResourceUtil.findView(activity, idName, this);
    }

    protected TextView text(String idName) {
        // The id name must belong to a TextView, or the cast throws.
        return (TextView) find(idName);
    }

    protected String input(String idName) {
        // Trimmed, so blank input reads as "".
        return ((EditText) find(idName)).getText().toString().trim();
    }

    /** Clicking the view sends the code to the listener (the popup). */
    protected void bind(String idName, int code, View.OnClickListener listener) {
        View view = find(idName);
        // The listener reads this tag as the code. A later setTag, as in showPhoneAndRealName,
        // changes what the click sends.
        view.setTag(code);
        view.setOnClickListener(listener);
    }

    /** Tells the listener (the popup) to carry out the code. */
    protected void jump(View.OnClickListener listener, int code) {
        listener.onClick(AccountApiImpl.action(activity, code));
    }

    protected void toast(String message) {
        LdToastUitl.ToastMessage(activity, message);
    }

    protected static Session session() {
        return SdkSetting.getInstance().getSession();
    }

    /**
     * Sends a request for the signed-in account (its uid and token are added); without a session
     * the callback gets -1 at once.
     */
    protected void request(String path, Map<String, String> params, AccountApiImpl.Callback callback) {
        // The session is read on every request, so after an account switch the new uid and token
        // are sent.
        Session session = session();
        if (session == null) {
            // Runs before request returns, with null data; callbacks must not expect to run later.
            callback.onResult(-1, "请先登录", null);
            return;
        }
        Map<String, String> all = AccountApiImpl.sessionParams(session);
        // Page params go in after the session's, so a page key with the same name replaces the
        // session value.
        if (params != null) {
            all.putAll(params);
        }
        AccountApiImpl.getInstance().post(activity, path, all, callback);
    }

    /**
     * Asks the server for the account as it is now ("center/userinfo") and takes it into the
     * session (phone, real name, names, avatar, VIP level) and the LD-bit balance, then runs done
     * (also when the request failed, with the session as it was).
     */
    protected void loadUserInfo(final Runnable done) {
        request("center/userinfo", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // The session is read again when the answer arrives. A logout in between skips the
                // update instead of writing into nothing.
                Session session = session();
                if (code == 0 && session != null) {
                    // Each current value is the fallback, so fields the answer lacks stay as they
                    // were.
                    session.phone = data.optString("phone", session.phone);
                    session.realName = data.optBoolean("realName", session.realName);
                    session.nickName = data.optString("nickName", session.nickName);
                    session.avatarUrl = data.optString("avatarUrl", session.avatarUrl);
                    session.vipLevel = data.optString("vipLevel", session.vipLevel);
                    AccountCenterInfo.getInstance().update(data);
                }
                // Runs on failure too, so the page always draws a second time.
                done.run();
            }
        });
    }

    /**
     * Shows the page (showAccount) with the session as it is, then again once loadUserInfo has the
     * account as the server has it now.
     */
    protected void loadAccount() {
        // The first draw shows the cached session at once; the second shows the server's answer.
        showAccount();
        loadUserInfo(new Runnable() {
            @Override
            public void run() {
                showAccount();
            }
        });
    }

    /** What the page shows of the account (pages that call loadAccount). */
    protected void showAccount() {
    }

    /**
     * The phone entry binds a phone (2000) while none is bound, else changes it (3000); the real-name
     * text says whether the account is verified, and the real-name entry hides once it is.
     */
    protected void showPhoneAndRealName(Session session, String phoneEntry, String realNameText, String verifyEntry) {
        boolean bound = isPhoneBound(session);
        boolean verified = session != null && session.realName;
        text(phoneEntry).setText(bound ? "更换手机" : "绑定手机");
        // Replaces the tag that bind set, so one entry sends either bind (2000) or change (3000).
        find(phoneEntry).setTag(bound ? UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CHANGE_PHONE
                : UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BIND_PHONE);
        text(realNameText).setText(verified ? "实名认证：已认证" : "实名认证：未认证");
        find(verifyEntry).setVisibility(verified ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks the account server what it says of the game's services ("center/service": QQ group, WeChat
     * account, cloud phone) and has the page show it (showService); a failure is toasted.
     */
    protected void loadService() {
        request("center/service", null, new AccountApiImpl.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                showService(data);
            }
        });
    }

    /** What the page shows of the "center/service" answer (pages that call loadService). */
    protected void showService(JSONObject data) {
    }

    /** Copies the text, when there is one, and toasts told. */
    protected void copyAndTell(String text, String told) {
        // text must not be null. An empty text copies nothing and shows no toast.
        if (!text.equals("")) {
            copy(activity, text);
            toast(told);
        }
    }

    /** Opens the address in the app that takes it (in a new task); toasts failure when none does. */
    protected void open(String uri, String failure) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            toast(failure);
        }
    }

    protected static Map<String, String> params(String... keyValues) {
        // Keys come out sorted. An odd trailing key with no value is dropped: params("a", "1",
        // "b") gives {a=1}.
        Map<String, String> map = new java.util.TreeMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The "list" array of an answer as objects of the type (public fields named as the keys). */
    protected static <T> List<T> list(JSONObject data, Class<T> type) {
        List<T> items = new ArrayList<>();
        // Null data or no "list" array gives an empty list. Entries that are not objects are
        // skipped.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        if (array == null) {
            return items;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // Gson matches keys to public field names and ignores keys with no field.
                items.add(gson.fromJson(item.toString(), type));
            }
        }
        return items;
    }

    protected static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied, but copyAndTell still toasts.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("ld", text));
        }
    }

    /** "13812345678" → "138****5678"; null or empty stays empty. */
    protected static String maskPhone(String phone) {
        // Fewer than 7 characters are shown unmasked. At exactly 7, "1234567" becomes
        // "123****4567", so every digit still shows.
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    protected static boolean isPhoneBound(Session session) {
        // An empty phone counts as not bound.
        return session != null && session.phone != null && !session.phone.equals("");
    }

    /** Yuan text of an amount in cents (1050 → "10.50"). */
    protected static String yuan(int cents) {
        // The fixed locale keeps plain digits whatever the device locale is. Example: 5 cents
        // gives "0.05".
        return String.format(java.util.Locale.CHINA, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }
}
