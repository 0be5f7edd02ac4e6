/*
 * Shows a toast of long duration, built from either text or a string resource id, for callers that
 * need no Toast back.
 */
package com.calterel.toucher.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
