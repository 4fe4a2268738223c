/*
 * Decides emulator versus phone in one static check: a single match among the build fingerprint,
 * model and hardware strings, or a true DeviceInfo.isLdPlayer answer, makes the result true.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;
import android.os.Build;

import com.ld.sdk.account.api.DeviceInfo;

/**
 * Tells an emulator from a phone by the build description and the emulator's own library (DeviceInfo.isLdPlayer).
 */
public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        // Null build fields become empty strings so the tests below cannot throw; an empty field
        // simply matches none of them.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || DeviceInfo.isLdPlayer();
    }
}
