/*
 * Lists the device's launcher activities as AppLauncher records and can read per-activity launch
 * counts through hidden platform classes. getLaunchableApps calls getLaunchableInfo, converts each
 * ResolveInfo into a record and drops this app's own entries; getLaucherCount works on its own
 * through reflection.
 */
package com.calterel.toucher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.calterel.toucher.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageUtils {
    public static String getName(@NonNull Context context) {
        return context.getApplicationInfo().packageName;
    }

    public PackageUtils() {
    }

    /**
     * Walks a reflective chain: the usagestats binder from ServiceManager, wrapped by the
     * IUsageStats stub, then getPkgUsageStats for the activity's component, then the launchCount
     * field of the returned record. Any exception along the way is logged and the method returns
     * 0.
     */
    private static int getLaucherCount(Context context, AppLauncher appinfo) {
        int count = 0;
        ComponentName componentName = new ComponentName(appinfo.packageName, appinfo.activityName);
        try {
            Class<?> ServiceManager = Class.forName("android.os.ServiceManager");
            Method method_getService = ServiceManager.getMethod("getService", String.class);
            Object oRemoteService = method_getService.invoke(null, "usagestats");
            Class<?> cStub = Class.forName("com.android.internal.app.IUsageStats$Stub");
            Method method_asInterface = cStub.getMethod("asInterface", IBinder.class);
            Object oIUsageStats = method_asInterface.invoke(null, oRemoteService);
            Method method_getPkgUsageStats = oIUsageStats.getClass().getMethod(
                    "getPkgUsageStats", ComponentName.class);
            Object aStats = method_getPkgUsageStats.invoke(oIUsageStats, componentName);
            Class<?> PkgUsageStats = Class.forName("com.android.internal.os.PkgUsageStats");
            Field launchCount = PkgUsageStats.getDeclaredField("launchCount");
            count = launchCount.getInt(aStats);
            Field usageTime = PkgUsageStats.getDeclaredField("usageTime");
            long time = usageTime.getLong(aStats);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return count;
    }

    /**
     * Queries activities for a MAIN intent in the LAUNCHER category with no flags, so each
     * home-screen entry point comes back as its own ResolveInfo.
     */
    public static List<ResolveInfo> getLaunchableInfo(Context context) {
        List<ResolveInfo> pkgAppsInfo = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        pkgAppsInfo = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        return pkgAppsInfo;
    }

    public static List<AppLauncher> getLaunchableApps(Context context) {
        List<ResolveInfo> mApps = getLaunchableInfo(context);
        Iterator<ResolveInfo> iterator = mApps.iterator();
        PackageManager pManager = context.getPackageManager();
        List<AppLauncher> launcherAppsList = new ArrayList<>();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            AppLauncher launcherAppInfo = new AppLauncher();
            // The label is loaded through the PackageManager and trimmed of surrounding
            // whitespace; count starts at 0 and is not filled in here.
            launcherAppInfo.label = resolveInfo.loadLabel(pManager).toString().trim();
            launcherAppInfo.icon = resolveInfo.loadIcon(pManager);
            launcherAppInfo.packageName = resolveInfo.activityInfo.packageName;
            launcherAppInfo.activityName = resolveInfo.activityInfo.name;
            launcherAppInfo.count = 0;
            // Each entry is logged at error level before filtering.
            LogUtils.e("label" + launcherAppInfo.label + "packageName:" + launcherAppInfo.packageName +
                    "activityName:" + launcherAppInfo.activityName);

            // Entries from this app's own package are skipped, so the list does not include the
            // app itself.
            if (!launcherAppInfo.packageName.equals(getName(context.getApplicationContext()))) {
                launcherAppsList.add(launcherAppInfo);
            }
        }

        return launcherAppsList;
    }
}
