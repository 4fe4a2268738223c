/*
 * Static helpers for an Android SDK: random strings, UTF-8 file and asset reading, package and
 * manifest lookups, thread and process identifiers, URL coding, day comparisons and a cached user
 * agent. Most helpers catch any exception and return a fallback such as an empty string, null, 0
 * or -1 instead of throwing. Many of them also log the failure through SdkLogUtils, which prints
 * only when logging is enabled.
 */
package com.zensavia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 工具类
 */
public class SdkUtils {
	private static final String TAG = "SdkUtils";
	/**
	 * Holds 61 characters: 26 lower-case letters, the digits 1 to 9 and 26 upper-case letters. 0
	 * is absent, so getRandomStr never emits it.
	 */
	private static String RANDOM_DICTION = "qwertyuiopasdfghjklzxcvbnm123456789QWERTYUIOPASDFGHJKLZXCVBNM";
	/**
	 * Filled by getUserAgent. An empty value counts as unset, so a lookup that stored "" is tried
	 * again on the next call.
	 */
	private static String USER_AGENT = null;




	/**
	 * Draws codes in 65..122 and redraws 91..96. An even code adds that letter and an odd code
	 * adds a random digit 0-9, e.g. 66 gives 'B' and 67 gives a digit, so only the letters with
	 * even codes (B, D … Z, b, d … z) can appear. A len of 0 or less gives "".
	 */
	public static String createNumberRandom(int len){
		String result = "";
		int n = 0;
		for(int i=0; i<len; i++){
			n = (int)(65 + Math.random()*(122-65+1));
			// 跳过大小写字母之间的符号，重新取值
			if(n>=91 && n<=96){
				// Decrementing i repeats this position, so the result still has exactly len
				// characters.
				i--;
				continue;
			}
			if(n%2==0){
				result += (char)n;
			}else{
				result += (int)(Math.random()*10);
			}
		}
		return result;
	}

	/**
	 * Never returns null; a file that cannot be opened yields "".
	 */
	public static String readStringFromFile(File file) {
		StringBuilder textBuilder = new StringBuilder();
		// The reader is closed also when a read throws, and the text read so far is still returned.
		try (InputStreamReader fileIn = new InputStreamReader(new FileInputStream(file), "utf-8")) {
			char[] buffer = new char[1024];
			while (true) {
				int read = fileIn.read(buffer);
				// read returns -1 at end of stream, and 0 is treated the same way.
				if (read <= 0) {
					break;
				} else {
					// The reader decodes the UTF-8 that writeStringToFile writes across chunk
					// boundaries, so a multi-byte character split between reads stays whole.
					textBuilder.append(buffer, 0, read);
				}
			}
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return textBuilder.toString();
	}

	/**
	 * Overwrites the file with the UTF-8 bytes of text. Null or empty text returns false before
	 * the file is opened, leaving any existing file as it was.
	 */
	public static boolean writeStringToFile(File file, String text) {
		if (TextUtils.isEmpty(text)){
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("utf-8"));
			out.flush();
			return true;
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 获取App Name
	 *
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager packageManager = context
					.getApplicationContext().getPackageManager();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(context.getApplicationContext()
							.getPackageName(), 0);
			// Only this case returns null; a failed lookup returns "" instead.
			if (packageInfo == null) {
				return null;
			}
			appName = packageInfo.applicationInfo.loadLabel(
					packageManager).toString();
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return appName;
	}

	/**
	 * get main thread id;
	 *
	 * @return long
	 */
	public static long getMainThreadId() {
		long id = -1;
		try {
			id = Looper.getMainLooper().getThread().getId();
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * 获取主进程线程名称
	 *
	 * @return String
	 */
	public static String getMainThreadName() {
		String name = "";
		try {
			name = Looper.getMainLooper().getThread().getName();
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * 获取当前线程Id
	 *
	 * @return long
	 */
	public static long getCurrentThreadId() {
		long id = -1;
		try {
			id = Thread.currentThread().getId();
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * 获取当前线程名称
	 *
	 * @return String
	 */
	public static String getCurrentThreadName() {
		String name = "";
		try {
			name = Thread.currentThread().getName();
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * 获取App进程Id
	 *
	 * @param context
	 *            Context
	 * @return int
	 */
	public static int getAppProcessId(Context context) {
		int processId = -1;
		try {
			processId = android.os.Process.myPid();
		} catch (Exception e) {
		}
		return processId;
	}

	/**
	 * 获取App进程名称
	 *
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getAppProcessName(Context context) {
		String processName = "";
		try {
			// Reads the process name recorded in ApplicationInfo rather than looking up the
			// calling process by its pid.
			processName = context.getApplicationInfo().processName;
		} catch (Exception e) {
		}
		return processName;
	}

	/**
	 * 获取本地assets目录文件
	 */
	public static String getAssetConfigs(Context context, String fileName){
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
			reader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops line terminators, so the lines are joined with no separator: "a\nb"
			// becomes "ab". Any failure, such as a missing asset, returns null.
			while((line=reader.readLine()) != null){
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		} finally{
			// Closing the BufferedReader also closes the reader it wraps, so the second close has
			// no further effect.
			if (reader != null){
				try {
					reader.close();
				} catch (Exception e) {
					SdkLogUtils.printStackTrace(e);
				}
			}
			if (inputStreamReader != null){
				try {
					inputStreamReader.close();
				} catch (Exception e) {
					SdkLogUtils.printStackTrace(e);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null on failure. Keys and values are trimmed; if two keys match after trimming, the
	 * first one met in the Properties iteration order is kept, and that order is not the order of
	 * the file.
	 */
	public static Map<String,String> getAssetPropConfig(Context context, String fileName){
		try {
			Properties properties = new Properties();
			// Read as UTF-8 (escaped text works as well); the stream is closed after loading.
			java.io.InputStream in = context.getAssets().open(fileName);
			properties.load(new InputStreamReader(in, "utf-8"));
			in.close();
			Map<String,String> propertiesMap = new HashMap<>();
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String key = entry.getKey().toString().trim();
				String value = entry.getValue().toString().trim();
				if(!propertiesMap.containsKey(key)){
					propertiesMap.put(key, value);
				}
			}
			return propertiesMap;
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 获取AndroidManifest.xml 中 meta_data的值
	 *
	 * @param context
	 *            Context
	 * @param key
	 *            key
	 * @return String
	 */
	public static String getMetaDataValue(Context context, String key) {
		String value = null;
		Bundle metaBundle = getMetaData(context);
		if (metaBundle != null && metaBundle.containsKey(key)) {
			// String.valueOf turns any stored type into text: an integer meta-data value of 10
			// gives "10", and a key stored with a null value gives the string "null".
			value = String.valueOf(metaBundle.get(key));
		}
		return value;
	}

	/**
	 * 获取AndroidManifest.xml中的meta_data
	 *
	 * @param context
	 *            Context
	 * @return Bundle
	 */
	public static Bundle getMetaData(Context context) {
		// Never returns null. An empty Bundle is returned when the lookup fails or the app
		// declares no meta-data, so callers can test keys directly.
		Bundle bundle = new Bundle();
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				return appInfo.metaData;
			}
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return bundle;
	}

	/** 默认urldecode字符编码 */
	public static String urlDecode(String key){
		return urlDecode(key, "utf-8");
	}

	/**
	 * urldecode字符编码
	 */
	public static String urlDecode(String key, String encode){
		// "a%2Bb" decodes to "a+b" and "a+b" decodes to "a b". On failure, such as a malformed
		// percent sequence or an unknown charset, the input comes back unchanged.
		try {
			key = URLDecoder.decode(key, encode);
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return key;
	}

	/** 默认urlEncode字符编码 */
	public static String urlEncode(String key){
		return urlEncode(key,"utf-8");
	}

	/** urlEncode字符编码 */
	public static String urlEncode(String key, String encode){
		try {
			// Spaces become '+', e.g. "a b&c" becomes "a+b%26c". On failure the input comes back
			// unchanged.
			key = URLEncoder.encode(key, encode);
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return key;
	}

	/**
	 * Each character is drawn uniformly from RANDOM_DICTION using a new Random on every call. A
	 * length of 0 or less gives "".
	 */
	public static String getRandomStr(int length) {
		int len = RANDOM_DICTION.length();
		Random rand = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(RANDOM_DICTION.charAt(rand.nextInt(len)));
		}
		return builder.toString();
	}

	public static int getApkVersionCode(Context context, String apkPath){
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Parses an APK file on disk rather than an installed package. If it returns null, the
			// next line throws and 0 is returned.
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return versionCode;
	}

	/**
	 * 判断给定2个时间是否在同一天
	 */
	public static boolean isSameDay(long millis1, long millis2){
		SdkLogUtils.i(TAG, "isSameDay millis1："+millis1+" millis2："+millis2);
		try {
			// The days match only when both yyyy-MM-dd strings from DateUtils.millis2String are
			// equal; if formatting throws, the result is false.
			String date1 = DateUtils.millis2String(millis1,"yyyy-MM-dd");
			String date2 = DateUtils.millis2String(millis2,"yyyy-MM-dd");
			SdkLogUtils.i(TAG, "isSameDay time1："+date1+" time2："+date2);
			return date1.equals(date2);
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 计算 two - one 时间相差几天
	 */
	public static long diffDays(long millis1, long millis2){
		SdkLogUtils.i(TAG, "diffDays millis1："+millis1+" millis2："+millis2);
		// Counts whole 24-hour spans and truncates the rest: 36 hours (129,600,000 ms) gives 1.
		// When millis2 is not after millis1 the result is 0, never negative.
		long diffMillis = millis2 - millis1;
		long day = 0;
		if (diffMillis > 0){
			try {
				day = diffMillis/1000/60/60/24;
			} catch (Exception e) {
				SdkLogUtils.printStackTrace(e);
			}
		}
		return day;
	}

	public static boolean isScreenPortrait(Activity activity) {
		// A null activity counts as portrait. Any other orientation, including undefined, gives
		// false.
		if (null == activity) {
			return true;
		}
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 *判断是否Debug状态
	 * @param context 上下文对象
	 * @return 是否Debug状态
     */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Tests the FLAG_DEBUGGABLE bit of this app's own flags; any failure gives false.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 判断其它的apk是否Debug状态
	 * @param context 上下文对象
	 * @param packageName 要判断的apk包名称
	 * @return 是否Debug状态
     */
	public static boolean isApkDebugable(Context context, String packageName) {
		// An uninstalled package makes getPackageInfo throw NameNotFoundException, which is caught
		// and gives false.
		try {
			PackageInfo pkginfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			if (pkginfo != null) {
				ApplicationInfo info = pkginfo.applicationInfo;
				return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			}

		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 获取UA
	 * @param context 上下文对象
	 * @return Ua字串
     */
	public static String getUserAgent(Context context){
		if (!TextUtils.isEmpty(USER_AGENT)){
			return USER_AGENT;
		}
		try {
			String userAgent = "";
			// WebSettings.getDefaultUserAgent exists from API 17. Before that, or if it throws,
			// the http.agent system property is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				try {
					userAgent = WebSettings.getDefaultUserAgent(context);
				} catch (Exception e) {
					SdkLogUtils.printStackTrace(e);
					userAgent = System.getProperty("http.agent");
				}
			}else{
				userAgent = System.getProperty("http.agent");
			}
			StringBuffer sb = new StringBuffer();
			// A null http.agent makes length() throw. That reaches the outer catch, which caches
			// "".
			for (int i = 0, length = userAgent.length(); i < length; i++) {
				char c = userAgent.charAt(i);
				if (c <= '\u001f' || c >= '\u007f') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return (USER_AGENT = sb.toString());
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return (USER_AGENT = "");
	}

	public static long getFirstInstallTime(Context context) {
		// -1 means the time could not be read; otherwise it is milliseconds since the epoch as
		// reported by PackageInfo.
		long firstInstallTime = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null){
				firstInstallTime = packageInfo.firstInstallTime;
				SdkLogUtils.i(TAG, "firstInstallTime："+firstInstallTime);
			}
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
		return firstInstallTime;
	}
}
