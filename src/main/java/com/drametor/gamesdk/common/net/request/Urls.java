/*
 * Holds the API path constants and the channel settings read from the asset config file. init
 * parses that file once to set the API and web base URLs and the AES key and IV that AES_UTIL uses
 * for business data. Until init succeeds, getApiUrl returns a local fallback address and AES_UTIL
 * returns null for every call. The class also has request helpers that drop null-valued map
 * entries and log requests and responses under one tag.
 */
package com.drametor.gamesdk.common.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.drametor.gamesdk.common.utils.FileObtainUtil;
import com.drametor.gamesdk.common.utils.LogUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器地址和接口路径. 地址和数据密钥来自渠道配置 assets/yw_channel_config.json
 */
public class Urls {

    public static final String CONFIG_FILE = "yw_channel_config.json";

    /** 游戏配置 */
    public static final String URL_GAME_CONFIG = "sdk/game/config";
    /** 查单 */
    public static final String URL_CHECK_ORDER = "sdk/pay/check_order";
    /** 数据上报 (创角/升级/进服) */
    public static final String URL_REPORT = "sdk/log/report";
    /** 账号 */
    public static final String URL_RANDOM_REGISTER = "sdk/user/random_register";
    public static final String URL_REGISTER = "sdk/user/register";
    public static final String URL_LOGIN = "sdk/user/login";
    public static final String URL_TOKEN_LOGIN = "sdk/user/token_login";
    public static final String URL_SMS_CODE = "sdk/user/sms_code";
    public static final String URL_PHONE_LOGIN = "sdk/user/phone_login";
    public static final String URL_FORGET_PASSWORD = "sdk/user/forget_password";
    /** 登录后: 是否需要实名, 实名认证, 心跳 */
    public static final String URL_CHECK_REAL_NAME = "sdk/user/check_realname";
    public static final String URL_REAL_NAME = "sdk/user/realname";
    public static final String URL_HEARTBEAT = "sdk/user/heartbeat";
    /** 问卷 */
    public static final String URL_QUESTIONNAIRE = "sdk/questionnaire/generate";

    /**
     * 没有渠道配置时的地址: 请求都会失败
     */
    private static final String NO_SERVER = "http://localhost/";

    /**
     * Both URLs stay empty until init reads the config. An empty sApiUrl is also what allows init
     * to run again.
     */
    private static String sApiUrl = "";
    private static String sWebUrl = "";

    /**
     * 业务数据 (AESDataBean) 的加解密; 解不开时返回 null
     */
    public static final AesUtil AES_UTIL = new AesUtil();

    public static synchronized void init(Context context) {
        // Returns early once a URL is loaded, so repeated calls are cheap. If the file was
        // missing, failed to parse or lacked api_url, sApiUrl stays empty and a later call tries
        // again.
        if (context == null || !TextUtils.isEmpty(sApiUrl)) {
            return;
        }
        String json = FileObtainUtil.getAssetConfigs(context.getApplicationContext(), CONFIG_FILE);
        if (TextUtils.isEmpty(json)) {
            LogUtil.e("渠道配置缺失: %s", CONFIG_FILE);
            return;
        }
        try {
            JSONObject config = new JSONObject(json);
            // optString gives an empty string for a missing key, so an absent api_url keeps the
            // fallback address in effect.
            sApiUrl = config.optString("api_url");
            sWebUrl = config.optString("web_url");
            // If aes_key or aes_iv is empty, setKey stores nothing and both cipher methods keep
            // returning null.
            AES_UTIL.setKey(config.optString("aes_key"), config.optString("aes_iv"));
        } catch (Exception e) {
            LogUtil.e("渠道配置解析失败: %s", e.getMessage());
        }
    }

    /**
     * 接口根地址, 以 / 结尾
     */
    public static String getApiUrl() {
        // Retrofit rejects a base URL that does not end with /, so the configured api_url must
        // include it.
        return TextUtils.isEmpty(sApiUrl) ? NO_SERVER : sApiUrl;
    }

    /**
     * 网页 (协议/适龄提示) 根地址, 不以 / 结尾
     */
    public static String getHttpDomainName() {
        // Empty before init, and also when web_url is missing from the config.
        return sWebUrl;
    }

    /**
     * Removes null-valued entries in place and returns the same map, so the caller's map is
     * changed. A null map yields a new empty map.
     */
    public static HashMap<String, Object> rmNullMap(HashMap<String, Object> map) {
        if (map == null) {
            return new HashMap<>();
        }
        // Removal goes through the iterator, because removing from the map itself inside the loop
        // would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                iterator.remove();
            }
        }
        return map;
    }

    public static void printRequestLog(String url, HashMap<String, Object> map) {
        // Both logging helpers print the whole parameter map or result at debug level through
        // LogUtil.
        LogUtil.dTag("YW_Http", "请求 %s %s", url, map);
    }

    public static void printResponseLog(String url, Object result) {
        LogUtil.dTag("YW_Http", "返回 %s %s", url, result);
    }

    /**
     * AES/CBC/PKCS5Padding, 密文为 Base64 文本
     */
    public static class AesUtil {

        /**
         * Null until setKey succeeds. encrypt and decrypt check only mKey, which is fine because
         * setKey sets both fields together.
         */
        private SecretKeySpec mKey;
        private IvParameterSpec mIv;

        void setKey(String key, String iv) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
                return;
            }
            // The key is the UTF-8 bytes of the config string, so AES needs 16, 24 or 32 bytes,
            // and CBC needs a 16-byte IV. Other lengths make cipher init throw, and encrypt and
            // decrypt catch that and return null.
            mKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            mIv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        }

        public String encrypt(String plain) {
            if (mKey == null || plain == null) {
                return null;
            }
            try {
                // A new Cipher is made on each call because a Cipher holds state and cannot be
                // shared between threads.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
                // NO_WRAP keeps the Base64 output on one line, with no line breaks.
                return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.e("加密失败: %s", e.getMessage());
                return null;
            }
        }

        public String decrypt(String encrypted) {
            // Empty input returns null without touching the cipher, the same result as a failed
            // decrypt.
            if (mKey == null || TextUtils.isEmpty(encrypted)) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
                // A wrong key or altered data usually fails the padding check and ends in the
                // catch, returning null.
                return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                LogUtil.e("解密失败: %s", e.getMessage());
                return null;
            }
        }
    }
}
