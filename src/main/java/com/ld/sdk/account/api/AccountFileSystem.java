/*
 * Holds the list as one JSON array string under a single preferences key: every read parses the
 * whole array and every change rewrites all of it, so stored order is list order and index 0 is
 * the last saved. fromJson turns both stored entries and server answers into sessions.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ld.sdk.account.entry.info.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, newest first, kept in the SDK's preferences with their
 * session token (no passwords).
 */
public class AccountFileSystem {
    private static final AccountFileSystem INSTANCE = new AccountFileSystem();
    private static final String PREFS = "ld_account_store";
    private static final String KEY = "accounts";

    public static AccountFileSystem getInstance() {
        return INSTANCE;
    }

    /**
     * The last account signed in, or null when there is none.
     */
    public Session autoLoadUser(Context context) {
        List<Session> users = getUsers(context);
        // Nothing stored, or a first entry that cannot be read, gives null.
        return users.isEmpty() ? null : users.get(0);
    }

    public List<Session> getUsers(Context context) {
        List<Session> users = new ArrayList<>();
        try {
            // The "[]" default makes a first start parse as an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                users.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Entries read before a malformed one are kept; the rest are dropped from the result.
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Stores the account as the newest, replacing an older entry of the same uid.
     */
    public void saveUser(Context context, Session session) {
        List<Session> users = getUsers(context);
        // Removing first keeps each uid at most once and moves it to the front: with [A, B]
        // stored, saving B gives [B, A].
        remove(users, session.uid);
        users.add(0, session);
        write(context, users);
    }

    public void removeUser(Context context, String uid) {
        List<Session> users = getUsers(context);
        remove(users, uid);
        // An unknown uid leaves the list as it was, though it is still written back.
        write(context, users);
    }

    private static void remove(List<Session> users, String uid) {
        // Walks backward so that removing an entry does not skip the one after it.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).uid != null && users.get(i).uid.equals(uid)) {
                users.remove(i);
            }
        }
    }

    private void write(Context context, List<Session> users) {
        JSONArray array = new JSONArray();
        try {
            for (Session s : users) {
                // Timestamp and sign are not written, so sessions loaded back return them as empty
                // strings through optString.
                array.put(new JSONObject()
                        .put("uid", s.uid).put("token", s.token).put("userName", s.userName)
                        .put("nickName", s.nickName).put("avatarUrl", s.avatarUrl).put("vipLevel", s.vipLevel)
                        .put("phone", s.phone).put("guest", s.guest).put("realName", s.realName)
                        .put("autoLogin", s.autoLogin));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and the disk later, so a getUsers right
        // after sees the new list.
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    /**
     * A session from its stored form, which is also the form of the account server's sign-in answer.
     */
    public static Session fromJson(JSONObject o) {
        Session s = new Session();
        s.uid = o.optString("uid");
        s.token = o.optString("token");
        s.userName = o.optString("userName");
        s.nickName = o.optString("nickName");
        s.avatarUrl = o.optString("avatarUrl");
        // A missing vipLevel reads as "0"; a missing autoLogin reads as 0, which is the case for
        // server answers until completeLogin sets it to 1.
        s.vipLevel = o.optString("vipLevel", "0");
        s.phone = o.optString("phone");
        s.guest = o.optBoolean("guest");
        s.realName = o.optBoolean("realName");
        s.autoLogin = o.optInt("autoLogin", 0);
        s.timestamp = o.optString("timestamp");
        s.sign = o.optString("sign");
        return s;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
