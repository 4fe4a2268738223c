/*
 * Static helpers. One turns the loosely typed request context into an Android Context, falling
 * back to the global one. The other computes a file's MD5 digest as lowercase hex.
 */
package com.prirarex.request.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 通用工具
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 把请求的上下文对象（Activity、Context、View、Fragment 或其它）转成 Context；
     * 得不到时用全局配置里的 Context
     */
    @SuppressWarnings("deprecation")
    public static Context getCheckContext(Object context) {
        if (context instanceof Activity) {
            return (Context) context;
        }
        if (context instanceof Context) {
            return (Context) context;
        }
        if (context instanceof View) {
            return ((View) context).getContext();
        }
        // A Fragment that is not attached returns null from getActivity and falls through to the
        // global Context, which is itself null before init.
        if (context instanceof Fragment) {
            Context ctx = ((Fragment) context).getActivity();
            if (ctx != null) {
                return ctx;
            }
        }
        return HttpConfigUtils.getContext();
    }

    /**
     * 文件的 MD5（32 位小写十六进制）；文件不存在或读取失败时返回 ""
     */
    public static String getFileMD5(File file) {
        // Null, missing files and directories return "" instead of throwing.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading in 8 KB chunks keeps memory use flat for large files, and only the len bytes
            // actually read are hashed.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into 0..255 and %02x pads it, so -1
                // becomes ff and 10 becomes 0a; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            HttpPrintUtils.printStackTrace(e);
            return "";
        } finally {
            // The stream is closed on both success and failure; an error on close is ignored
            // because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
