package app.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtils {

    public static String deviceId;

    /**
     * The ANDROID_ID of the device; without a context or an ANDROID_ID a random id is made. The
     * value is kept for the life of the process.
     */
    public static synchronized String getDeviceId(Context context) {
        // Computed once; later calls return the cached value even for a different or null context.
        if (deviceId == null) {
            String id = null;
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (id == null || id.length() == 0) {
                // The fallback is 32 hex characters with the dashes removed.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            deviceId = id;
        }
        return deviceId;
    }
}
