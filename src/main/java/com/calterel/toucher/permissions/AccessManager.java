package com.calterel.toucher.permissions;

import android.content.Context;

/**
 * Holds the permissions the app needs; the master group is the notification access.
 */
public class AccessManager {
	private final PermissionGroup mMasterPermissions;

	public AccessManager(Context context) {
		// A group of one. The context is held for the AccessManager's lifetime, which App supplies
		// as the application.
		mMasterPermissions = new PermissionGroup(new Permission[]{new Permission(context)});
	}

	public PermissionGroup getMasterPermissions() {
		return mMasterPermissions;
	}

	public static class PermissionGroup {
		public final Permission[] permissions;

		public PermissionGroup(Permission[] permissions) {
			this.permissions = permissions;
		}
	}
}
