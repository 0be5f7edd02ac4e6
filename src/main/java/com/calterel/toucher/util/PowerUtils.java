/*
 * Reads charging state, battery level and screen state from the battery broadcast and from
 * PowerManager; the Context overloads fetch that source and pass it to the Intent or PowerManager
 * overload.
 */
package com.calterel.toucher.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PowerUtils {
    public static boolean isPlugged(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the latest sticky battery broadcast without
        // subscribing to future ones.
        return isPlugged(context.registerReceiver(null, intentFilter));
    }

    @SuppressLint("InlinedApi")
    public static boolean isPlugged(@Nullable Intent intent) {
        boolean plugged = false;
        if(intent != null) {
            // A missing extra gives -1, which matches none of AC, USB or wireless, so the result
            // is false, the same as for a null intent.
            int isPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if(isPlugged == BatteryManager.BATTERY_PLUGGED_AC
                    || isPlugged == BatteryManager.BATTERY_PLUGGED_USB
                    || isPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                plugged = true;
            }
        }
        return plugged;
    }

    public static boolean isScreenOn(@NonNull Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return isScreenOn(pm);
    }

    @SuppressLint("NewApi")
    public static boolean isScreenOn(@NonNull PowerManager pm) {
        boolean isScreenOn = false;
        // From API 20 on, isInteractive is used; older levels fall back to isScreenOn.
        if(Device.hasKitKatWatchApi()) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }

        return isScreenOn;
    }

    @SuppressLint("InlinedApi")
    public static int getBatteryLevel(@Nullable Intent intent) {
        int batteryLevel = 100;
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The percentage uses integer division: level 37 on a scale of 50 gives 74, and a null
            // intent reports 100.
            batteryLevel = level * 100 / scale;
        }
        return batteryLevel;
    }
}
