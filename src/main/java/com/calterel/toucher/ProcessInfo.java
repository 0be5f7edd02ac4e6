package com.calterel.toucher;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

/**
 * One running process with the memory it uses, in bytes, and the application it belongs to.
 */
public class ProcessInfo {
	/**
	 * All fields start null or 0 until assigned.
	 */
	public ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
	public long usedMemory;
	public ApplicationInfo applicationInfo;
}
