/*
 * Reads a channel value packed inside the app's own installed APK. getChannel opens the archive as
 * a zip, scans it for entries whose names start with AGENT_FILE, and hands each match to
 * getAgentgame. getAgentgame reads the whole entry as UTF-8 JSON and returns its agentgame field.
 * The first non-empty value wins, and an empty string is returned if none is found or the APK
 * cannot be opened.
 */
package com.zensavia.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ChannelUtils {
    private static final String TAG = "ChannelUtils";
    /**
     * 渠道文件路径
     */
    public static final String AGENT_FILE = "META-INF/gamechannel";

    public static String getChannel(Context context) {
        // Stays empty unless a matching entry yields a value, so callers get an empty string
        // rather than null on failure.
        String agentGame = "";
        SdkLogUtils.i(TAG, "getChannel start");
        ZipFile zip = null;
        InputStream is = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String sourceDir = appInfo.sourceDir;
            zip = new ZipFile(sourceDir);
            Enumeration<?> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The prefix test also accepts longer names such as META-INF/gamechannel2, so
                // several candidates may be tried in archive order until one yields a non-empty
                // value.
                if (TextUtils.isEmpty(entryName)
                        || !entryName.startsWith(AGENT_FILE)) {
                    continue;
                }
                ByteArrayOutputStream bos = null;
                try {
                    bos = new ByteArrayOutputStream();
                    is = zip.getInputStream(entry);
                    agentGame = getAgentgame(is, bos);
                    if (!TextUtils.isEmpty(agentGame)) {
                        SdkLogUtils.i(TAG, "getChannel agentgame：" + agentGame);
                        break;
                    }
                } catch (Exception e) {
                    SdkLogUtils.printStackTrace(e);
                }finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                            SdkLogUtils.printStackTrace(e);
                        }
                    }
                    // is is declared outside the loop, so each entry's stream is closed here
                    // before the next entry's stream is opened.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            SdkLogUtils.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ex) {
                    SdkLogUtils.printStackTrace(ex);
                }
            }
        }

        SdkLogUtils.i(TAG, "getChannel end");
        return agentGame;
    }

    private static String getAgentgame(InputStream is,  ByteArrayOutputStream bos) throws Exception {
                byte[] bts = new byte[1024];
                int num = -1;
                while (-1 != (num = is.read(bts))) {
                    bos.write(bts, 0, num);
                }
                bos.flush();
                byte[] buffer = bos.toByteArray();
                String jsonStr = new String(buffer, "utf-8");
                JSONObject json = new JSONObject(jsonStr);
                // getString throws when the key is absent, and getChannel catches that; for
                // example, entry content {"agentgame":"abc"} returns abc.
                return json.getString("agentgame");
    }
}
