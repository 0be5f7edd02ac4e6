/*
 * Reports the running Android API level and the device brand: a static block turns the level into
 * a short name once, at class load, and the has...Api helpers compare the level against fixed
 * platform constants.
 */
package com.calterel.toucher.util;

import android.os.Build;
import android.support.annotation.NonNull;

public class Device{
    /**
     * Read from Build once, when the class loads, and fixed for the life of the process.
     */
    public static final int API_VERSION = Build.VERSION.SDK_INT;
    public static String API_VERSION_NAME_SHORT;

    static {
        // Only Jelly Bean through M get a short name; any other level, lower or higher, falls
        // through to the default WTF label.
        switch (API_VERSION) {
            case Build.VERSION_CODES.JELLY_BEAN:
                API_VERSION_NAME_SHORT = "JB";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                API_VERSION_NAME_SHORT = "JB1";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                API_VERSION_NAME_SHORT = "JB2";
                break;
            case Build.VERSION_CODES.KITKAT:
                API_VERSION_NAME_SHORT = "KK";
                break;
            case Build.VERSION_CODES.KITKAT_WATCH:
                API_VERSION_NAME_SHORT = "KKW";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                API_VERSION_NAME_SHORT = "LP";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                API_VERSION_NAME_SHORT = "LP1";
                break;
            case Build.VERSION_CODES.M:
                API_VERSION_NAME_SHORT = "M";
                break;
            default:
                API_VERSION_NAME_SHORT = "WTF";
                break;
        }
    }

    /**
     * True when the running level is at least api, so on API 23 both hasLollipopApi (21) and
     * hasMuffinsApi (23) return true, while on API 22 hasMuffinsApi is false.
     */
    public static boolean hasTargetApi(int api) {
        return API_VERSION >= api;
    }

    public static boolean hasMuffinsApi() {
        return hasTargetApi(Build.VERSION_CODES.M);
    }

    public static boolean hasLollipopMR1Api() {
        return hasTargetApi(Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean hasLollipopApi() {
        return hasTargetApi(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean hasKitKatWatchApi() {
        return hasTargetApi(Build.VERSION_CODES.KITKAT_WATCH);
    }

    public static boolean hasKitKatApi() {
        return hasTargetApi(Build.VERSION_CODES.KITKAT);
    }

    public static boolean hasJellyBeanMR2Api() {
        return hasTargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    public static boolean hasJellyBeanMR1Api() {
        return hasTargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean isLge() {
        // The brand is compared case-insensitively, so LGE and lge both match.
        return Build.BRAND.equalsIgnoreCase("lge");
    }

    @NonNull
    public static final String SUPPORT_EMAIL = "support@mail.example";
}
