/*
 * Static helpers over PackageManager and ActivityManager that list installed packages (all, system
 * only, non-system only, or with a launcher entry), build intents to launch, uninstall or show the
 * settings page of an app, and read memory figures. No method keeps state between calls; each
 * takes the Context it needs, and the only shared members are the constant strings used to build
 * the settings intent.
 */
package com.calterel.toucher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationUtils {

	/**
	 * Passing 0 as flags returns PackageInfo entries without extras such as activities or
	 * permissions.
	 */
	public static ArrayList<PackageInfo> getAllApp(Context context) {
		PackageManager pm = context.getPackageManager();

		ArrayList<PackageInfo> packageInfos = (ArrayList<PackageInfo>) pm.getInstalledPackages(0);
		return packageInfos;

	}

	public static ArrayList<PackageInfo> getAllPackages(Context context) {

		PackageManager pm = context.getPackageManager();

		ArrayList<PackageInfo> packageInfos = (ArrayList<PackageInfo>) pm.getInstalledPackages(0);
		ArrayList<PackageInfo> fillterPackages = new ArrayList<PackageInfo>();
		// Every entry is copied with no test, so the result matches getAllApp but is a new list
		// the caller owns.
		for (PackageInfo packageInfo : packageInfos) {
			fillterPackages.add(packageInfo);
		}
		return fillterPackages;

	}

	public static ArrayList<AppCache> getAppCache(Context context) {
		ArrayList<AppCache> itemList = new ArrayList<AppCache>();
		return itemList;
	}

	/**
	 * An explicit component plus MAIN/LAUNCHER mirrors how a home screen starts an app; NEW_TASK
	 * is needed when the intent is started from a non-Activity context such as a service.
	 */
	public static Intent getApplicationLauncherIntent(String packageName, String className) {
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);

		// setting the flag
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName(packageName, className);
	
		return i;
	}
	
	
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";  
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";  
    private static final String SCHEME = "package"; 
	/**
	 * The flags let the settings page open in its own task even when called from a service.
	 */
	public static Intent getApplicationSettingIntent(String packageName) {
		Intent intent =new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		final int apiLevel = Build.VERSION.SDK_INT; 
		// On API 9 and up the public details action is used with a package URI; for example
		// "com.example.app" becomes "package:com.example.app". Older levels address the settings
		// app's details class directly and pass the name in the "pkg" extra.
		if(apiLevel >= Build.VERSION_CODES.GINGERBREAD) { //2.3（ApiLevel 9）以上，使用SDK提供的接口  
           
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
            Uri uri = Uri.fromParts(SCHEME, packageName, null);  
            intent.setData(uri);  
        } else { //2.3以下，使用非公开的接口（查看InstalledAppDetails源码）  
            intent.setAction(Intent.ACTION_VIEW);  
            intent.setClassName("com.android.settings", APP_DETAILS_CLASS_NAME);  
            intent.putExtra(APP_PKG_NAME_22, packageName);  
        }
		return intent;
	}

	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		// availMem is in bytes.
		return outInfo.availMem;
	}

	public static Intent getDeletePackageIntent(String packageName) {
		return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
	}

	public static List<ApplicationInfo> getInstalledLaunchableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = context.getPackageManager();
		// One ResolveInfo comes back per launcher activity, so a package with two launcher
		// activities is added twice.
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
		ArrayList<ApplicationInfo> packageInfos = new ArrayList<ApplicationInfo>();
		for (ResolveInfo resolveInfo : infos) {

			String packageName = resolveInfo.activityInfo.packageName;
			try {
				packageInfos.add(packageManager.getApplicationInfo(packageName, 0));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return packageInfos;
	}

	public static ArrayList<PackageInfo> getInstalledPackages(Context context) {
		PackageManager pm = context.getPackageManager();

		ArrayList<PackageInfo> packageInfos = (ArrayList<PackageInfo>) pm.getInstalledPackages(0);
		
		ArrayList<PackageInfo> fillterPackages = new ArrayList<PackageInfo>();
		for(PackageInfo packageInfo : packageInfos){
			// Masking with FLAG_SYSTEM leaves either 0 or the positive flag value, so "<= 0" keeps
			// only non-system apps; getSystemPackages uses "> 0" for the opposite set.
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0){
				fillterPackages.add(packageInfo);
			}
		}
		return fillterPackages;
	}

	public static List<ResolveInfo> getLaunchableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> pacakgeInfos = packageManager.queryIntentActivities(intent, 0);
		return pacakgeInfos;
	}

	public static ArrayList<ProcessInfo> getRunningProcessInfo(Context context) {
		ArrayList<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = context.getPackageManager();

		for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator(); iterator.hasNext();) {
			ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
			// Memory is queried one pid at a time, so memoryInfos always holds exactly one entry.
			int pids[] = new int[] { runningAppProcessInfo.pid };
			Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
			int usedRam = memoryInfos[0].dalvikPrivateDirty + memoryInfos[0].nativePrivateDirty + memoryInfos[0].otherPrivateDirty;
			ProcessInfo processInfo = new ProcessInfo();
			processInfo.runningAppProcessInfo = runningAppProcessInfo;
			// The three private-dirty figures are in kB; for example 3000 + 2000 + 1000 = 6000 kB
			// gives 6,144,000 bytes.
			processInfo.usedMemory = usedRam * 1024;
			try {
				// The process name is looked up as a package name, so processes whose name is not
				// a package, such as "com.app:remote", throw NameNotFoundException and are left
				// out of the result.
				processInfo.applicationInfo = packageManager.getApplicationInfo(runningAppProcessInfo.processName, 0);
				processInfos.add(processInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return processInfos;
	}

	public static ArrayList<PackageInfo> getSystemPackages(Context context) {

		PackageManager pm = context.getPackageManager();

		ArrayList<PackageInfo> packageInfos = (ArrayList<PackageInfo>) pm.getInstalledPackages(0);

		ArrayList<PackageInfo> fillterPackages = new ArrayList<PackageInfo>();
		for (PackageInfo packageInfo : packageInfos) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				fillterPackages.add(packageInfo);
			}
		}
		return fillterPackages;
	}

	public static long getTotalMemory() {
		long initial_memory = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			// Only the first line is read, normally "MemTotal: N kB".
			String line = reader.readLine();
			reader.close();
			System.err.println("str2--------->" + line);

			// The pattern matches one or more digits; the first run found is taken, so "MemTotal:
			// 2048000 kB" gives 2048000 * 1024 = 2,097,152,000 bytes.
			Pattern p = Pattern.compile("[0-9]*[0-9]");
			Matcher m = p.matcher(line);
			if (m.find()) {
				initial_memory = Long.parseLong(line.substring(m.start(), m.end())) * 1024;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return initial_memory;
	}

	public static boolean isSystemApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static void openApplicationLauncher(Context context, ComponentName componentName) {
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// setting the flag
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(componentName);
		context.startActivity(i);
	}

	public static void openApplicationLauncher(Context context, String packageName, String className) {
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName(packageName, className);
		context.startActivity(i);
	}
}
