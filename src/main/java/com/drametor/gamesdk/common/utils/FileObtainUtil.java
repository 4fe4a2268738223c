/*
 * Loads a text file from the application's assets into one String, or returns null when the file
 * is not listed at the asset root or reading fails.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileObtainUtil {

    /**
     * Lines are joined with no separator, so a file holding "a" and "b" on two lines gives "ab",
     * and an empty file gives "". A name with a folder such as "dir/x.json" is not in the root
     * listing and gives null.
     */
    public static String getAssetConfigs(Context application, String file) {
        // 先判断文件是否存在，不存在的话直接返回null，避免直接调用不必要的异常抛出
        if (!isFileExists(application, file)) return null;
        String jsonStr = "";
        // try-with-resources closes both readers whether reading succeeds or throws.
        try (InputStreamReader isr = new InputStreamReader(application.getAssets().open(file)); BufferedReader br = new BufferedReader(isr);) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            jsonStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonStr;

    }


    /**
     * 判断文件是否存在
     *
     * @param file 文件名
     * @return true存在
     */
    private static boolean isFileExists(Context application, String file) {
        boolean exist = false;
        try {
            // Lists only the top level of assets. An IOException leaves exist false, so the file
            // counts as missing.
            String[] assetNames = application.getAssets().list("");
            for (String s : assetNames) {
                if (s.equals(file)) {
                    exist = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exist;
    }
}
