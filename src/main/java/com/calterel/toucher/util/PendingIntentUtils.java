/*
 * Fires PendingIntents and asks whether one targets an activity, returning plain booleans instead
 * of throwing.
 */
package com.calterel.toucher.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calterel.toucher.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PendingIntentUtils {

    public static boolean sendPendingIntent(@Nullable PendingIntent pi) {
        return sendPendingIntent(pi, null, null);
    }

    /**
     * Returns true once send succeeds, and false when pi is null or already cancelled. The Check
     * requires a context whenever a fill-in intent is supplied.
     */
    public static boolean sendPendingIntent(@Nullable  PendingIntent pi, Context context, Intent intent) {
        try {
            if (pi != null) {
                Check.getInstance().isTrue(context != null || intent == null);
                pi.send(context, 0, intent);
                return true;
            }
        } catch (PendingIntent.CanceledException e) {
        }

        return false;
    }

    /**
     * Reads the non-public isActivity method through reflection; if it cannot be found, invoked or
     * accessed, the failure is logged and the answer defaults to true.
     */
    public static boolean isActivity(@NonNull PendingIntent pi) {
        boolean isActivity;
        try {
            Method isActivityMethod = PendingIntent.class.getDeclaredMethod("isActivity");
            isActivityMethod.setAccessible(true);
            isActivity = (boolean) isActivityMethod.invoke(pi);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            LogUtils.e("isActivity catch: " + e);
            isActivity = true;
        }
        return isActivity;
    }
}
