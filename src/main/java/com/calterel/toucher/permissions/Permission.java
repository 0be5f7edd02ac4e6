/*
 * Checks and asks for the notification-listener access that AccessManager holds as its master
 * permission. isActive reads the system's secure setting, and isPossible checks only the API
 * level. getIntentSettings and getErrorResource give a screen the system settings page and the
 * message it needs to send the user to grant access by hand.
 */
package com.calterel.toucher.permissions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calterel.toucher.R;
import com.calterel.toucher.interfaces.IPermission;
import com.calterel.toucher.notifications.NotificationListener;
import com.calterel.toucher.util.Device;

/**
 * Notification access: active while the system lists the app's NotificationListener among the
 * enabled notification listeners.
 */
public class Permission implements IPermission {
	private final Context mContext;

	public Permission(Context context) {
		mContext = context;
	}

	@Override
	public boolean isActive() {
		String listeners = Settings.Secure.getString(mContext.getContentResolver(), "enabled_notification_listeners");
		ComponentName cn = new ComponentName(mContext, NotificationListener.class);
		// The setting holds flattened component names, e.g. package/class. A null value, when no
		// listener has ever been enabled, counts as inactive. A listed name is found with a plain
		// contains test.
		return listeners != null && listeners.contains(cn.flattenToString());
	}

	/**
	 * Notification listeners exist from Android 4.3 on.
	 */
	@Override
	public boolean isPossible(Context c) {
		return Device.hasJellyBeanMR2Api();
	}

	public Intent getIntentSettings() {
		return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
	}

	public int getErrorResource() {
		return R.string.permissions_notifications_grant_manually;
	}
}
