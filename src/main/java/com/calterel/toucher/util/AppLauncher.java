/*
 * Mutable record of one launchable activity: label, icon, package, activity name and count.
 */
package com.calterel.toucher.util;

import android.graphics.drawable.Drawable;

public class AppLauncher {
    public String label;
    public Drawable icon;
    public String packageName;
    public String activityName;
    public int count;
}
