package com.ld.sdk.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.common.tools.pref.UserPreference;

/**
 * Runtime permissions of the SDK, asked from LoginActivity (page 10002): first the phone state
 * (request code 88, its answer is kept in the device preference "phone_state_permission" read by
 * DeviceInfo), then storage (request code 90, after which LoginActivity hands back to
 * LdSdkManger). The gallery pick asks for the camera (request code 89).
 */
public class PermissionUtil {
    /**
     * Both are asked for together, and both must be granted before the flow ends here.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Activity.requestPermissions exists from API 23 on.
     */
    public static void requestPermissions(Activity activity) {
        // If phone state is already granted, the flow goes straight to the storage step without
        // waiting for code 88.
        if (!hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 88);
        } else {
            onPermissionResult(activity);
        }
    }

    /**
     * After the phone-state answer: remembers it, then asks for storage. When storage is already
     * granted there is no code 90 to wait for, so the flow ends here.
     */
    public static void onPermissionResult(Activity activity) {
        // The current state is stored each time, so a later denial overwrites an earlier grant.
        UserPreference.getDevicePreference().setPrefBoolean(activity, "phone_state_permission",
                hasPermission(activity, Manifest.permission.READ_PHONE_STATE));
        if (!hasPermission(activity, STORAGE[0]) || !hasPermission(activity, STORAGE[1])) {
            activity.requestPermissions(STORAGE, 90);
        } else {
            LdSdkManger.getInstance().onResultPhoneStatePermissions();
            // LdSdkManger is told first, then the permission page closes.
            activity.finish();
        }
    }

    public static void requestCameraPermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 89);
    }
}
