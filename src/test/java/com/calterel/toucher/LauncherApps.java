/*
 * Test helper that makes Robolectric's package manager report a package as installed and
 * launchable, so code that queries launcher activities finds it.
 */
package com.calterel.toucher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs apps with a launcher activity (package + ".Main") in Robolectric's package manager.
 */
final class LauncherApps {
	private LauncherApps() {
	}

	static ComponentName install(Context context, String pkg) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = pkg;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = pkg;
		// The label is the package name itself, so no label resource is needed.
		packageInfo.applicationInfo.nonLocalizedLabel = pkg;
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.installPackage(packageInfo);
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN plus LAUNCHER filter makes a launcher-intent query resolve to this activity.
		// The component returned is what tests expect a tap to start.
		pm.addIntentFilterForActivity(component, filter);
		return component;
	}
}
