/*
 * Guesses whether the app runs on an emulator by scoring six device checks. The checks cover
 * sensor count, camera flash, SIM state, whether a dial screen resolves, CPU keywords read from
 * /proc/cpuinfo, and the baseband property. isEmulator counts how many checks point to an
 * emulator. conditionInfo and getDeviceInfo build '||'-separated text reports from the same
 * probes. Every probe catches its own exceptions and falls back to a default value, so a failed
 * lookup counts toward the emulator score instead of throwing.
 */
package com.zensavia.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/** 模拟器判断的工具类 */
public class SimulatorCheckHelper {
    /**
     * 返回true时，为模拟器 采用积分判定制
     */
    public static boolean isEmulator(Context context) {
        // Each check that holds adds one point, so the score runs from 0 to 6.
        int checkCount = 0;

        if (checkSersorCount(context)) {
            checkCount++;
        }

        if (checkIsNotSupportCameraFlash(context)) {
            checkCount++;
        }

        if (checkIsNotSimStateReady(context)) {
            checkCount++;
        }

        if (checkIsNotCanCallPhone(context)) {
            checkCount++;
        }

        if (checkIsNotPhoneCpu()) {
            checkCount++;
        }

        if (checkIsNotPhoneGsmInfo()) {
            checkCount++;
        }

        // Three or more points mean an emulator. If every system lookup fails, the defaults give
        // five points: the CPU check scores nothing on an empty read, and the other five checks
        // score. That case is therefore reported as an emulator.
        if (checkCount >= 3) {
            return true;
        }

        return false;
    }

    public static String conditionInfo(Context context) {
        // Runs every check again, so the result can differ from an earlier isEmulator call if the
        // device state has changed. The numeric prefixes in the labels are kept as written and are
        // not used by the scoring.
        StringBuffer sb = new StringBuffer();
        sb.append("1#设备传感器数量小于11：").append(checkSersorCount(context)).append("||");
        sb.append("1#设备不支持闪光灯：").append(checkIsNotSupportCameraFlash(context)).append("||");
        sb.append("2#手机卡没有准备就绪：").append(checkIsNotSimStateReady(context)).append("||");
        sb.append("3#设备不可以打电话：").append(checkIsNotCanCallPhone(context)).append("||");
        sb.append("3#设备CPU信息包含intel、amd、x86：").append(checkIsNotPhoneCpu()).append("||");
        sb.append("3#设备基带信息为空或者包含1.0.0.0：").append(checkIsNotPhoneGsmInfo()).append("||");

        return sb.toString();
    }

    /** 传感器数量小于11 判定为模拟器 返回true,传感器齐全,返回false */
    private static boolean checkSersorCount(Context context) {
        // A device whose sensor service is missing or throws counts 0 sensors, so this check
        // holds.
        return getSensorCount(context) < 11;
    }

    /**
     * 判定是否不可以打电话
     * 
     * @return true表示不能拨打电话
     */
    private static boolean checkIsNotCanCallPhone(Context context) {
        return !isCanCallPhone(context);
    }

    /**
     * cpu是否有带intel、amd等特殊represent cpu信息中是否有显示
     * 
     * @return true表示含有模拟器关键字，false表示不含有模拟器关键字
     */
    private static boolean checkIsNotPhoneCpu() {
        return !isPhoneCpu();
    }

    /**
     * gsm基带信息是否为空 基带信息为空或者包含1.0.0.0，判定为模拟器
     * 
     * @return true:基带信息为空或者包含1.0.0.0
     */
    private static boolean checkIsNotPhoneGsmInfo() {
        // getGsmInfo is called twice here, once for the empty test and once for the substring
        // test.
        return TextUtils.isEmpty(getGsmInfo()) || getGsmInfo().contains("1.0.0.0");
    }

    /**
     * 判断是否不支持闪光灯
     * 
     * @return true表示不支持闪光灯,false表示支持闪光灯
     */
    private static boolean checkIsNotSupportCameraFlash(Context context) {
        return !isSupportCameraFlash(context);
    }

    /**
     * SIM卡准备就绪
     * 
     * @return true表示不就绪，模拟机不就绪，需要判定为模拟机
     */
    private static boolean checkIsNotSimStateReady(Context context) {
        return !isSimReady(context);
    }

    /** 获取设备信息 */
    public static String getDeviceInfo(Context context) {
        // The Build fields are appended outside the try. If a later step throws, the caller still
        // gets those fields, cut off at the point of failure.
        StringBuffer sb = new StringBuffer();
        sb.append("Build.MODEL：").append(Build.MODEL).append("||");
        sb.append("Build.MANUFACTURER：").append(Build.MANUFACTURER).append("||");
        sb.append("Build.BRAND：").append(Build.BRAND).append("||");
        sb.append("Build.DEVICE：").append(Build.DEVICE).append("||");
        sb.append("Build.PRODUCT：").append(Build.PRODUCT).append("||");
        sb.append("Build.HARDWARE：").append(Build.HARDWARE).append("||");
        sb.append("Build.FINGERPRINT：").append(Build.FINGERPRINT).append("||");
        try {
            String networkOperatorName = "";
            String simOperatorName = "";
            boolean isSimReady = false;
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                networkOperatorName = tm.getNetworkOperatorName();
                simOperatorName = tm.getSimOperatorName();
                isSimReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            }
            sb.append("networkOperatorName：").append(networkOperatorName).append("||");
            sb.append("simOperatorName：").append(simOperatorName).append("||");
            sb.append("isSimReady：").append(isSimReady).append("||");
            // Shows "other" when none of the emulator CPU keywords is found, including when the
            // CPU text could not be read at all.
            sb.append("cpuInfo：").append(isPhoneCpu() ? "other" : "intel:amd:x86").append("||");
            sb.append("isCanCallPhone：").append(isCanCallPhone(context)).append("||");
            sb.append("isHasLightSensor：").append(isHasLightSensor(context)).append("||");
            sb.append("isHasAccelerometerSensor：").append(isHasAccelerometerSensor(context)).append("||");
            sb.append("sensorCount：").append(getSensorCount(context)).append("||");
            sb.append("gsmInfo：").append(getGsmInfo()).append("||");
            sb.append("isSupportCameraFlash：").append(isSupportCameraFlash(context)).append("||");
        } catch (Exception e) {
        }

        return sb.toString();
    }

    /**
     * 获取电话管理器
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
        }
        return telephonyManager;
    }

    /**
     * 获取传感器管理器
     */
    private static SensorManager getSensorManager(Context context) {
        SensorManager sensorManager = null;
        try {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
        }
        return sensorManager;
    }

    /**
     * cpu是否有带intel、amd等特殊represent cpu信息中是否有显示
     * 
     * @return true表示不含有模拟器关键字，false表示含有特殊关键字
     */
    private static boolean isPhoneCpu() {
        String cpuInfo = getCpuInfo();
        // Expects lowercase text. An empty string from a failed read contains no keyword, so it
        // counts as a phone CPU.
        return !cpuInfo.contains("intel") && !cpuInfo.contains("amd") && !cpuInfo.contains("x86");
    }

    /*
     * 读取“/proc/cpuinfo”, “/proc/cpuinfo”是linux中记录CPU信息的文件
     */
    private static String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String cpuInfo = "";
        try {
            // Reads the file through a cat process, and any failure leaves the result as an empty
            // string.
            String[] catCommand = { "/system/bin/cat", cpuInfoPath };
            ProcessBuilder cmd = new ProcessBuilder(catCommand);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            String readLine = "";
            // Reads until end of stream, then ends the process (its other streams close with it).
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            process.destroy();
            // Lines are joined with no separator before lowercasing, so a keyword split across two
            // lines could still match.
            cpuInfo = sb.toString().toLowerCase();
        } catch (Exception e) {
        }
        return cpuInfo;
    }

    /**
     * 能否打电话
     */
    private static boolean isCanCallPhone(Context context) {
        boolean isCanCallPhone = false;
        try {
            // Only asks whether some activity can handle a dial intent for this number, so no call
            // is placed.
            String url = "tel:" + "123456";
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));// url为电话号码
            intent.setAction(Intent.ACTION_DIAL);
            isCanCallPhone = intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null;
        } catch (Exception e) {
        }
        return isCanCallPhone;
    }

    /**
     * SIM卡是否准备就绪
     */
    private static boolean isSimReady(Context context) {
        boolean isSimReady = false;
        try {

            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) {
                isSimReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            }

        } catch (Exception e) {
        }
        return isSimReady;
    }

    /**
     * 是否有光传感器
     */
    private static boolean isHasLightSensor(Context context) {
        boolean isHasLightSensor = false;
        try {
            SensorManager sensorManager = getSensorManager(context);
            if (sensorManager != null) {
                Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                isHasLightSensor = lightSensor != null;
            }
        } catch (Exception e) {
        }
        return isHasLightSensor;
    }

    /**
     * 是否有重力加速传感
     */
    private static boolean isHasAccelerometerSensor(Context context) {
        boolean isHasAccelerometerSensor = false;
        try {
            SensorManager sensorManager = getSensorManager(context);
            if (sensorManager != null) {
                Sensor accelerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                isHasAccelerometerSensor = accelerSensor != null;
            }

        } catch (Exception e) {
        }
        return isHasAccelerometerSensor;
    }

    /**
     * 获取传感器数量
     */
    private static int getSensorCount(Context context) {
        int sensorCount = 0;
        try {
            SensorManager sensorManager = getSensorManager(context);
            if (sensorManager != null) {
                // TYPE_ALL lists every sensor the device reports, and the check in
                // checkSersorCount compares that size with 11.
                final List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                if (sensorList != null) {
                    sensorCount = sensorList.size();
                }
            }

        } catch (Exception e) {
        }
        return sensorCount;
    }

    /** 获取设备的基带信息 真机一般返回非空，模拟机返回空，或者1.0.0.0 */
    private static String getGsmInfo() {
        String baseBandInfo = "";
        try {
            // Reads the system property through reflection on android.os.SystemProperties. A
            // failed lookup, or a null result, gives an empty string, which checkIsNotPhoneGsmInfo
            // counts as emulator-like.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object result = clazz.getMethod("get", String.class).invoke(null, "gsm.version.baseband");
            baseBandInfo = result != null ? (String) result : "";
        } catch (Exception e) {
        }
        return baseBandInfo;

    }

    /**
     * 判断设备是否支持闪光灯
     * 
     * @return true表示支持闪光灯,false表示不支持闪光灯
     */
    private static boolean isSupportCameraFlash(Context context) {
        // Defaults to false, so a failure to query the package manager counts as having no flash.
        boolean isSupportCameraFlash = false;
        try {

            // 是否支持闪光灯
            isSupportCameraFlash = context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        } catch (Exception e) {
        }
        return isSupportCameraFlash;
    }

}
