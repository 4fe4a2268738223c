/*
 * Static helpers that report device identifiers, build values and system properties, some of them
 * cached in static fields for the life of the process. getImeiCode tries a chain of sources in
 * order and always ends with a non-empty value in memory unless the final fallback throws. The
 * property getters try a primary name and then a secondary one before applying a default. getMac
 * reads the wlan0 interface first, then falls back to a hardware lookup or to the interface behind
 * the first local IPv4-style address.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ld.sdk.account.emulator.EmulatorDetector;
import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * 手机设备信息获取
 */
public class DeviceInfo {
    /**
     * These fields cache lookups for the whole process. A null string field means the value has
     * not been looked up yet.
     */
    private static String s_emOpenId;
    /**
     * -1 means the emulator check has not produced a result yet. 1 means emulator and 0 means not.
     */
    private static int s_isEmulator = -1;
    private static String s_imei;
    private static String s_cmid;
    private static String s_androidId;
    private static String s_macAddress;

    public static String getImeiCode(Context context) {
        // A cached value of null, "" or "0" counts as missing, and the whole chain is run again.
        if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
            try {
                //获取商店返回的Imei
                if (ProviderUtils.existLdAppStore(context)) {
                    s_imei = ProviderUtils.getImei(context);
                }

                if ((s_imei == null || s_imei.equals("") || s_imei.equals("0"))) {
                    if (ProviderUtils.existLdPhoneStore(context)) {
                        //获取oaid
                        s_imei = ProviderUtils.getOaid(context);
                    }
                }

                // checkPermission is always false from Android Q on, so getDeviceId is reached
                // only on older versions with the stored flag set.
                if (checkPermission(context)
                        && (s_imei == null || s_imei.equals("") || s_imei.equals("0"))) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    s_imei = tm.getDeviceId();
                }
                if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
                    fallBackToAndroidId(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fallBackToAndroidId(context);
            }
        }
        return (s_imei != null ? s_imei : "");
    }

    public static boolean checkPermission(Context context) {
        // From Android Q on this returns false without reading anything. Below Q it returns the
        // stored "phone_state_permission" flag, which defaults to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }

        return UserPreference.getDevicePreference().getPrefBoolean(context, "phone_state_permission", false);
    }

    /**
     * Stores ANDROID_ID, or a random 32-character hex UUID if that is empty. A random value is
     * kept only in memory, so it changes after the process restarts.
     */
    private static void fallBackToAndroidId(Context context) {
        try {
            // The Android ID is read through Settings.System with the ANDROID_ID key.
            s_imei = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
                s_imei = UUID.randomUUID().toString().replace("-", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getModel() {
        String str;
        try {
            str = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String getBrand() {
        String str;
        try {
            str = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String getSdkVersion() {
        String str;
        try {
            str = android.os.Build.VERSION.SDK;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }

        return str;
    }

    public static String getOsVersion() {
        String str;
        try {
            str = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * This returns the same RELEASE value as getOsVersion.
     */
    public static String getEmVersion() {
        String str;
        try {
            str = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Once a lookup has run, the default "100" is cached too. The field is then no longer null, so
     * later calls never read the properties again.
     */
    public static String getEmOpenId(Context context) {
        if (s_emOpenId == null) {
            try {
                s_emOpenId = Utils.getProperty(context, "ro.product.copenid");
                if (s_emOpenId == null || s_emOpenId.equals("")) {
                    s_emOpenId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (s_emOpenId == null || s_emOpenId.equals("")) {
                s_emOpenId = "100";
            }
        }
        return s_emOpenId;
    }

    /**
     * If neither property is set, the result of getImeiCode is cached as the cmid.
     */
    public static String getEmCmid(Context context) {
        if (s_cmid == null) {
            try {
                s_cmid = Utils.getProperty(context, "ro.product.cmid");
                if (s_cmid == null || s_cmid.equals("")) {
                    s_cmid = Utils.getProperty(context, "phone.mechineid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (s_cmid == null || s_cmid.equals("")) {
                s_cmid = getImeiCode(context);
            }
        }
        return s_cmid;
    }

    /**
     * This returns the setting as read. s_androidId is returned only when the read throws.
     */
    public static String getAndroidId(Context context) {
        if (s_androidId == null) {
            try {
                return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_androidId;
    }

    /**
     * If the detector throws, the cache stays at -1. The caller then receives -1, and the next
     * call tries again.
     */
    public static int isEmulator(Context context) {
        if (s_isEmulator == -1) {
            try {
                s_isEmulator = EmulatorDetector.isEmulator(context) ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_isEmulator;
    }

    /**
     * 获取模拟器编号
     */
    public static String getPhoneIndex(Context context) {
        // The "ro.product.index" property is tried first, then "phone.index". "0" is returned when
        // neither is set or when the lookup throws.
        String prop;
        try {
            prop = Utils.getProperty(context, "ro.product.index");
            if (prop == null || prop.equals("")) {
                prop = Utils.getProperty(context, "phone.index");
            }
            if (prop != null && !prop.equals("")) {
                return prop;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * 优先返回FileUtil读取的cmid，取不到时返回系统版本号
     */
    public static String getOsVerEx(Context context) {
        // If FileUtil.getCmid throws or returns null or empty, the OS release string is returned
        // instead.
        String cmid = "";
        try {
            cmid = FileUtil.getCmid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cmid == null || cmid.equals("")) {
            cmid = getOsVersion();
        }

        return cmid;
    }

    /**
     * 判断是否运行在模拟器中
     *
     * @return 存在libldutils.so时返回true
     */
    public static boolean isLdPlayer() {
        // Only the existence of this library file is checked.
        File file = new File("/system/lib/libldutils.so");
        return file.exists();
    }

    /**
     * Each byte of the wlan0 address is written as two uppercase hex digits and a colon, and the
     * trailing colon is then removed. For example, bytes 0x0A, 0x1B give "0A:1B:" and then
     * "0A:1B". A wlan0 interface with no address is skipped. When no wlan0 address is found, or
     * enumeration throws, the IP-based lookup is used.
     */
    public static String getMac(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if ("wlan0".equals(networkInterface.getName())) {
                    byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes == null || bytes.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : bytes) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mac = buf.toString();
                    // An address containing this pattern is replaced by the getMacFromHardware
                    // result, which can be "".
                    if (mac.contains("02:00:00:00:00")) {
                        mac = getMacFromHardware(context);
                    }
                    return mac;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return getLocalMacAddressFromIp();
    }

    /**
     * This returns null on any exception, including when no local address is found. Single hex
     * digits are padded with a leading "0", so 0x5 becomes "05", and the joined text is
     * uppercased.
     */
    private static String getLocalMacAddressFromIp() {
        String mac_s = null;
        try {
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            mac_s = buf.toString().toUpperCase();
        } catch (Exception ex) {
        }
        return mac_s;
    }

    /**
     * Returns the first address that is not loopback and whose text has no colon, which excludes
     * IPv6-style addresses. It returns null if there is none or if enumeration throws.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {

            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//遍历所有的网络接口
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到每一个网络接口绑定的所有ip
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        ip = null;
                    }
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * From Android Q on, this calls WifiManager's getFactoryMacAddresses by reflection and returns
     * the first entry. On older versions, an empty list or any failure it returns "".
     */
    private static String getMacFromHardware(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Method method = WifiManager.class.getDeclaredMethod("getFactoryMacAddresses");
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                List<String> addresses = (List<String>) method.invoke(wifiManager);
                if (!addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
