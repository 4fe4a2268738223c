/*
 * Stand-in for the OAID loader (MSA device-identifier SDK wrapper, com.zensavia.oaid), which cannot be had here.
 * It reports "OAID not supported" with an empty id, so callers fall back to their stored value.
 */
package com.zensavia.oaid;

import android.content.Context;

import com.zensavia.oaid.impl.OaidListener;

public class OaidLoader {

    public static void initEntry(Context context) {
    }

    public static void getOaidInfo(Context context, OaidListener listener) {
        if (listener != null) {
            OaidListener.OaidInfo info = new OaidListener.OaidInfo();
            info.errorCode = -1;
            info.isSupport = false;
            info.oaid = "";
            listener.onOaidLoaded(info);
        }
    }
}
