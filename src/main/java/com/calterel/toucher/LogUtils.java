/*
 * Wraps Android's Log under the tag "toucher". DEBUG is false and nothing here changes it, so
 * every call is dropped.
 */
package com.calterel.toucher;

import android.util.Log;

public class LogUtils {
	public static String TAG = "toucher";
	private static boolean DEBUG = false;
	
	public static void i(String log){
		if(DEBUG)
			Log.i(TAG, log);
	}
	
	public static void w(String log){
		if(DEBUG)
			Log.w(TAG, log);
	}
	
	public static void e(String log){
		if(DEBUG)
			Log.e(TAG, log);
	}
}
