/*
 * Holds an application's info together with its cache size as a long.
 */
package com.calterel.toucher;

import android.content.pm.ApplicationInfo;

public class AppCache {
	public ApplicationInfo applicationInfo;
	// 缓存大小
	public long cacheSize;
}
