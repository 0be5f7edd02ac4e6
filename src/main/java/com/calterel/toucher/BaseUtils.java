/*
 * Static helpers for a launcher shortcut broadcast, storage and memory sizes, a network check, and
 * two SharedPreferences files. The file named config holds first-run flags, a launch counter, a
 * rated flag and timestamps for interval checks. The file named by SHARED_PREFERENCES_NAME holds
 * the locked and white package lists and the last verified package. Each list is stored as a count
 * key plus entries under a prefix followed by an index, kept dense from 0 to count-1, so adding
 * appends at the count and removing shifts later entries down.
 */
package com.calterel.toucher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseUtils {
	/**
	 * The broadcast carries the label, the duplicate flag, the intent run when the shortcut is
	 * tapped, and an icon resource taken from the caller's package by id.
	 */
	public static void addShortcut(Context context, Intent shortcut,
			String name, int id, boolean allowDuplicate) {
		Intent addShortCutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		addShortCutIntent.putExtra("duplicate", allowDuplicate); // 是否允许重复创建
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut); // 用户执行快捷方式的响应intent
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource.fromContext(context, id));
		context.sendBroadcast(addShortCutIntent);
	}

	/**
	 * 内置存储空间
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are available blocks times block size, for example 1000 blocks of 4096 bytes
		// give 4096000; the long locals keep the product out of int range.
		return availableBlocks * blockSize;
	}

	/**
	 * The TAG constants are key prefixes with an index appended, such as key_locked_app0; the
	 * INDEX constants hold how many entries each list has.
	 */
	private static final String LAST_CHECKED_TAG = "key_last_verified_app";
	private static final String LOCKED_APP_INDEX = "key_locked_number";
	private static final String LOCKED_APP_TAG = "key_locked_app";
	private static final String WHITE_APP_INDEX = "key_white_number";
	private static final String WHITE_APP_TAG = "key_white_app";
	/**
	 * File holding the lock and white lists and the last verified package; the other helpers here
	 * use the file named config.
	 */
	public static String SHARED_PREFERENCES_NAME="toucher_private";
	public static long getAvailableMemory(Context context) {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes.
		return mi.availMem;
	}

	/**
	 * Builds the external storage root followed by data/, the package name and a trailing slash,
	 * for example <root>/data/com.calterel.toucher/.
	 */
	public static String getExternalDataStorageDirectory(Context context) {
		String packageName = context.getPackageName();
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ "data/" + packageName + "/";
	}

	public static String getExternalDataStorageDirectory(String packageName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ "data/" + packageName + "/";
	}

	public static int getLaunchedCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The key is spelled lauched_count, and increaseLaunchedCount must use the same spelling.
		return sp.getInt("lauched_count", 0);
	}

	public static boolean getSharedPreferencesBooleanValue(Context context,
			String key, boolean def) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, def);
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Uses the total block count rather than the available one, so the result is the whole
		// size of the data partition.
		long availableBlocks = stat.getBlockCount();
		return availableBlocks * blockSize;
	}

	public static void increaseLaunchedCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		int count = sp.getInt("lauched_count", 0);
		// Read, increment and write: the first call stores 1, the next 2.
		sp.edit().putInt("lauched_count", ++count).commit();
	}

	/**
	 * 判断指定的key是否是第一次, 只用来针对调用一次方法使用
	 */
	public static boolean isFirst(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The first call for a key returns true and stores false, so each later call returns
		// false.
		String key1 = "first_" + key;
		boolean isFirst = sp.getBoolean(key1, true);
		if (isFirst) {
			sp.edit().putBoolean(key1, false).commit();
		}

		return isFirst;
	}

	/**
	 * 是否为第一次启动App
	 */
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// isFirst with the key launch builds the same first_launch key, so the two calls share one
		// flag.
		boolean isFirst = sp.getBoolean("first_launch", true);
		if (isFirst) {
			sp.edit().putBoolean("first_launch", false).commit();
		}

		return isFirst;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network of any type is checked first; the mobile network is queried only as a
		// fallback when that is absent or not connected.
		NetworkInfo networkInfo_wifi = connMgr.getActiveNetworkInfo();
		NetworkInfo networkInfo_gprs = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isNetworkAvalible = false;
		if (networkInfo_wifi != null) {
			isNetworkAvalible = networkInfo_wifi.isConnected();
		}

		if (!isNetworkAvalible && networkInfo_gprs != null) {
			isNetworkAvalible = networkInfo_gprs.isConnected();
		}

		return isNetworkAvalible;
	}

	/**
	 * 是否评价过该软件
	 */
	public static boolean isRated(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sp.getBoolean("rated", false);
	}

	public static boolean isSDCardAvailable() {
		String sdcardStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTimeInterval(Context context, String key,
			long interval) {
		// With a default of 0, a key that was never written counts as written at time zero, so any
		// interval shorter than the current epoch time gives true.
		return isTimeInterval(context, key, interval, 0);
	}

	/**
	 * 判断指定的key是否超过间隔时间
	 */
	public static boolean isTimeInterval(Context context, String key,
			long interval, long def) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		long lastTime = sp.getLong(key, def);
		boolean flag = false;
		// Example: last time 1000, interval 500 and now 1600 give 1500 < 1600, so true; at now
		// 1500 the strict comparison gives false.
		if ((lastTime + interval) < System.currentTimeMillis()) {
			flag = true;
		}

		if (flag) {
			return true;
		}

		return false;
	}

	/**
	 * 设置已经评价过该软件
	 */
	public static void setRated(Context context, boolean rated) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("rated", rated).commit();
	}

	public static void setSharedPreferencesBooleanValue(Context context,
			String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 更新指定的key表示的时间为当前时间
	 */
	public static void updateTimeInterval(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Pairs with isTimeInterval: store now under the key, and isTimeInterval on that key turns
		// true once the interval has passed.
		sp.edit().putLong(key, System.currentTimeMillis()).commit();
	}
	
	public static int getLockAppNum(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sp.getInt(LOCKED_APP_INDEX, 0);
	}
	
	public static void addNewLockApp(Context context,String packagename){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The package is written at the current count and the count raised in one commit; there is
		// no duplicate check, so adding a package twice stores two entries.
		int i = getLockAppNum(context);
		editor.putString(LOCKED_APP_TAG+i, packagename);
		editor.putInt(LOCKED_APP_INDEX, i+1);
		editor.commit();
	}
	
	public static void removeOldLockApp(Context context,String packagename){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		int i = getLockAppNum(context);
		int k;
		// Finds the first matching slot and shifts each later entry down one. The shifted values
		// are read from sp, which still holds the committed values, so edits pending in the editor
		// don't disturb the shift. Example: count 3 holding a,b,c and removing b: slot 1 gets c,
		// slot 2 gets slot 3 (absent), then slot 2 is removed and the count set to 2.
		for (k = 0; k < i; k++) {
			if (packagename.equals(sp.getString(LOCKED_APP_TAG+k, null))) {
				for (int j = k; j < i; j++) {
					editor.putString(LOCKED_APP_TAG+j, sp.getString(LOCKED_APP_TAG+(j+1), null));
				}
				break;
			}
		}
		// A package that is not in the list, and so an empty list, leaves it as it is.
		if (k == i) {
			return;
		}
		// A match means the count is at least 1, so this step yields count minus one.
		i = i-1 < 0 ? 0 : i -1;
		editor.remove(LOCKED_APP_TAG+i);
		editor.putInt(LOCKED_APP_INDEX, i);
		editor.commit();
	}
	
	public static String getLockAppByIndex(Context context,int index){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns null for an index with no stored entry.
		return sp.getString(LOCKED_APP_TAG + index, null);
	}
	
	public static List<String> getAllLockApps(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Reads the count once, then each indexed entry through getLockAppByIndex, which opens the
		// preferences again per entry.
		int i = sp.getInt(LOCKED_APP_INDEX, 0);
		List<String> Locked_list = new ArrayList<String>();
		for (int j = 0; j < i; j++) {
			Locked_list.add(getLockAppByIndex(context, j));
		}
		return Locked_list;
	}
	
	public static int getWhiteAppNum(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sp.getInt(WHITE_APP_INDEX, 0);
	}
	
	public static void addNewWhiteApp(Context context,String packagename){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Same append scheme as the locked list, under the white list's own keys.
		int i = getWhiteAppNum(context);
		editor.putString(WHITE_APP_TAG+i, packagename);
		editor.putInt(WHITE_APP_INDEX, i+1);
		editor.commit();
	}
	
	public static void removeOldWhiteApp(Context context,String packagename){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		int i = getWhiteAppNum(context);
		int k;
		// Same search and shift as removeOldLockApp, on the white list keys.
		for (k = 0; k < i; k++) {
			if (packagename.equals(sp.getString(WHITE_APP_TAG+k, null))) {
				for (int j = k; j < i; j++) {
					editor.putString(WHITE_APP_TAG+j, sp.getString(WHITE_APP_TAG+(j+1), null));
				}
				break;
			}
		}
		if (k == i) {
			return;
		}
		i = i-1 < 0 ? 0 : i -1;
		editor.remove(WHITE_APP_TAG+i);
		editor.putInt(WHITE_APP_INDEX, i);
		editor.commit();
	}
	
	public static String getWhiteAppByIndex(Context context,int index){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(WHITE_APP_TAG + index, null);
	}
	
	public static List<String> getAllWhiteApps(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		int i = sp.getInt(WHITE_APP_INDEX, 0);
		List<String> Locked_list = new ArrayList<String>();
		for (int j = 0; j < i; j++) {
			Locked_list.add(getWhiteAppByIndex(context, j));
		}
		return Locked_list;
	}
	
	public static void saveLastVerfiedApp(Context context,String packagename){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// A single key, so each save replaces the previous package.
		editor.putString(LAST_CHECKED_TAG, packagename);
		editor.commit();
	}
	
	public static String getLastVerfiedApp(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns the default when nothing has been saved.
		String verfied = sp.getString(LAST_CHECKED_TAG, "");
		return verfied;
	}
}
