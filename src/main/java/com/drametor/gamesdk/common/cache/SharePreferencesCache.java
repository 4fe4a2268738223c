/*
 * Stores SDK login and account data in one SharedPreferences file behind static helpers. A single
 * instance must first be constructed with a Context and have init called. init sets the static
 * mSharedPreferences that every static method reads; until then, getters return their default and
 * putters write nothing. Typed helpers map each value to a KeyConfig key. The optional-account
 * helpers keep an ordered map of up to five recent accounts, serialized into one string entry.
 */
package com.drametor.gamesdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.config.KeyConfig;
import com.drametor.gamesdk.common.utils.SerializationUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * sp 缓存
 */
public class SharePreferencesCache {

    /**
     * Static and shared by all callers. Only init assigns it, so a second init with another
     * Context replaces it for everyone.
     */
    private static SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * File name handed to getSharedPreferences; because it starts non-empty, init uses it instead
     * of the package name.
     */
    private String mName = "UwhyData";

    public SharePreferencesCache(Context context) {
        this.mContext = context;
    }

    public static boolean getBoolean(String key, boolean defValue){
        if (mSharedPreferences == null) {
            return defValue;
        }
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue){
        if (mSharedPreferences == null) {
            return defValue;
        }

        return mSharedPreferences.getString(key, defValue);

    }
    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putBoolean(String key, boolean value){
        if (mSharedPreferences == null) return;

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows already sees the new value.
        editor.apply();
    }

    public static void putString(String key, String value){
        if (mSharedPreferences == null) return;

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getPhoneLoginNumber() {
        return getString(KeyConfig.SP_PHONE_LOGIN_NUMBER);
    }

    public static void setPhoneLoginNumber(String phoneLoginNumber) {
        putString(KeyConfig.SP_PHONE_LOGIN_NUMBER, phoneLoginNumber);
    }

    public static String getToken() {
        return getString(KeyConfig.SP_TOKEN);
    }

    public static void setToken(String token) {
        putString(KeyConfig.SP_TOKEN, token);
    }

    public static String getName() {
        return getString(KeyConfig.SP_USERNAME);
    }

    public static void setName(String name) {
        putString(KeyConfig.SP_USERNAME, name);
    }

    public static String getRandomAccount() {
        return getString(KeyConfig.SP_RANDOM_ACCOUNT, "");
    }

    public static void setRandomAccount(String account) {
        putString(KeyConfig.SP_RANDOM_ACCOUNT, account);
    }
    public static boolean getAgreeCheck() {
        return false;
    }

    public static void setAgreeCheck(boolean check) {
        putBoolean(KeyConfig.SP_AGREE_CHECK, check);
    }

    public static boolean getAgreeGuide() {
        return getBoolean(KeyConfig.SP_AGREE_GUIDE, false);
    }

    public static void setAgreeGuide(boolean check) {
        putBoolean(KeyConfig.SP_AGREE_GUIDE, check);
    }

    public static String getDeviceId() {
        return getString(KeyConfig.SP_DEVICE_ID);
    }

    public static void setDeviceId(String deviceId) {
        putString(KeyConfig.SP_DEVICE_ID, deviceId);
    }

    public void init(){
        if (mContext == null) return;

        if(mName.isEmpty()){
            mName = mContext.getPackageName();
        }

        // MODE_PRIVATE limits the file to this app's user ID.
        mSharedPreferences = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

//    可选用户名
    public static void setOptionalAccount(AccountDataBean account) {
        // Ignores a null account and any account with a null or empty name, leaving the stored
        // list unchanged.
        if (account == null || account.getAccount() == null || account.getAccount().length() <= 0) {
            return;
        }

        LinkedHashMap<String, AccountDataBean> data = getOptionalAccount();
        // Removing before putting moves a repeat account to the end of the insertion order: with
        // A, B, C stored, adding B yields A, C, B.
        data.remove(account.getAccount()); //如果存在则移到最新位置
        data.put(account.getAccount(), account);
        if (data.size() > 5) {
            Iterator item = data.entrySet().iterator();
            // The first entry in iteration order is the oldest. With A to E stored, adding F gives
            // six entries, and A is dropped.
            data.remove(((Map.Entry) item.next()).getKey()); //删除最早的一个
        }
        putString(KeyConfig.SP_OPTION_ACCOUNT, SerializationUtil.getSerializationString(data));
    }

    public static LinkedHashMap<String, AccountDataBean> getOptionalAccount() {
        String str = getString(KeyConfig.SP_OPTION_ACCOUNT, "");
        Object data = SerializationUtil.getDeserializationObject(str);
        // A null deserialization result becomes a fresh empty map, so callers can add or remove
        // entries without a null check. The unchecked cast fails with ClassCastException if the
        // stored object is of a different type.
        return data == null ? new LinkedHashMap<>() : (LinkedHashMap<String, AccountDataBean>) data;
    }

//    可选用户名删除
    public static void deleteOptionalAccount(String account) {
        LinkedHashMap<String, AccountDataBean> sp = SharePreferencesCache.getOptionalAccount();
        // Removing a name that is absent changes nothing, but the map is still reserialized and
        // written back.
        sp.remove(account);
        putString(KeyConfig.SP_OPTION_ACCOUNT, SerializationUtil.getSerializationString(sp));
    }
}
