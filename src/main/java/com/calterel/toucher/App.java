/*
 * Creates one AccessManager when the process starts and hands it out statically; getAccessManager
 * returns null until onCreate has run.
 */
package com.calterel.toucher;

import android.app.Application;

import com.calterel.toucher.permissions.AccessManager;

public class App extends Application {
	private static AccessManager sAccessManager;

	@Override
	public void onCreate() {
		super.onCreate();
		sAccessManager = new AccessManager(this);
	}

	public static AccessManager getAccessManager() {
		return sAccessManager;
	}
}
