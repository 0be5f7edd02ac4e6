/*
 * One launchable activity entry with label, hidden flag and search keyword.
 */
package com.calterel.toucher;

import android.content.pm.ResolveInfo;

public class AppLauncher {
	public ResolveInfo resolveInfo;
	public String label;
	public boolean isHided;
	public String searchKeywrod;
}
