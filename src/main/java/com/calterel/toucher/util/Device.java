package com.calterel.toucher.util;

import android.os.Build;
import android.support.annotation.NonNull;

public class Device{
    /**
     * Read once at class load; every hasXxxApi check compares against this value.
     */
    public static final int API_VERSION = Build.VERSION.SDK_INT;
    public static String API_VERSION_NAME_SHORT;

    static {
        // Only levels 16 to 23 get a short name; any other level, older or newer, falls to the
        // default.
        switch (API_VERSION) {
            case 16:
                API_VERSION_NAME_SHORT = "JB";
                break;
            case 17:
                API_VERSION_NAME_SHORT = "JB1";
                break;
            case 18:
                API_VERSION_NAME_SHORT = "JB2";
                break;
            case 19:
                API_VERSION_NAME_SHORT = "KK";
                break;
            case 20:
                API_VERSION_NAME_SHORT = "KKW";
                break;
            case 21:
                API_VERSION_NAME_SHORT = "LP";
                break;
            case 22:
                API_VERSION_NAME_SHORT = "LP1";
                break;
            case 23:
                API_VERSION_NAME_SHORT = "M";
                break;
            default:
                API_VERSION_NAME_SHORT = "WTF";
                break;
        }
    }

    /**
     * Inclusive comparison, so a device exactly at the given level counts as having it.
     */
    public static boolean hasTargetApi(int api) {
        return API_VERSION >= api;
    }

    public static boolean hasMuffinsApi() {
        return hasTargetApi(23);
    }

    public static boolean hasLollipopMR1Api() {
        return hasTargetApi(22);
    }

    public static boolean hasLollipopApi() {
        return hasTargetApi(21);
    }

    public static boolean hasKitKatWatchApi() {
        return hasTargetApi(20);
    }

    public static boolean hasKitKatApi() {
        return hasTargetApi(19);
    }

    public static boolean hasJellyBeanMR2Api() {
        return hasTargetApi(18);
    }

    public static boolean hasJellyBeanMR1Api() {
        return hasTargetApi(17);
    }

    /**
     * Matches the build brand ignoring case, so "LGE" and "lge" both count.
     */
    public static boolean isLge() {
        return Build.BRAND.equalsIgnoreCase("lge");
    }

    @NonNull
    public static final String SUPPORT_EMAIL = "support@mail.example";
}
