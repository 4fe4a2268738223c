/*
 * Holds the logged-in user's token, ids and dkToken in static fields that start as empty strings.
 * Login state depends only on the token being non-empty. clearLogin resets all four fields and
 * also writes an empty "DK_TOKEN" through SpBigHelper, so the stored copy is cleared as well.
 */
package com.zensavia.ui.helper;

import android.text.TextUtils;

import com.zensavia.sdk.core.NotProguard;

@NotProguard
public class LoginHelper {
    private static String mUserToken = "";//用户token
    private static String mUserId = "";//用户id
    private static String mUserMemId = "";//用户账号id
    private static String mUserDkToken = "";//用户dkToken

    //保存用户id
    public static void saveUserId(String userId) {
        mUserId = userId;
    }

    //获取用户id
    public static String getUserId() {
        return mUserId;
    }

    //保存用户账号id
    public static void saveUserMemId(String userMemId) {
        mUserMemId = userMemId;
    }

    //获取用户账号id
    public static String getUserMemId() {
        return mUserMemId;
    }

    //保存用户token
    public static void saveUserToken(String userToken) {
        mUserToken = userToken;
    }

    //获取用户token
    public static String getUserToken() {
        return mUserToken;
    }

    //保存dkToken
    public static void saveUserDkToken(String userDkToken) {
        mUserDkToken = userDkToken;
    }

    //获取用户dkToken
    public static String getUserDkToken() {
        return mUserDkToken;
    }

    //是否登录
    public static boolean isLogin() {
        // A null or empty token means not logged in; saved user ids alone do not count as a login.
        return !TextUtils.isEmpty(getUserToken());
    }

    //清除登录信息
    public static void clearLogin() {
        mUserToken = "";
        mUserId = "";
        mUserMemId = "";
        mUserDkToken = "";
        // Only the stored "DK_TOKEN" entry is reset here; the other three values exist only in
        // memory.
        SpBigHelper.putString("DK_TOKEN", "");
    }
}
