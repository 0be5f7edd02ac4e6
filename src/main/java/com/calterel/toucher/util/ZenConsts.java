/*
 * Shared constants: three zen-mode levels numbered 0 (off) to 2 (no interruptions), plus the name
 * string zen_mode.
 */
package com.calterel.toucher.util;

import android.support.annotation.NonNull;

public class ZenConsts {
    public static final int ZEN_MODE_OFF = 0;
    public static final int ZEN_MODE_IMPORTANT_INTERRUPTIONS = 1;
    public static final int ZEN_MODE_NO_INTERRUPTIONS = 2;

    @NonNull
    public static final String ZEN_MODE = "zen_mode";
}
