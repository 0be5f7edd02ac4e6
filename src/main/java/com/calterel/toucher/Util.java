package com.calterel.toucher;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	/**
	 * Whether the floating notification panel is switched on; off until it is saved as on.
	 */
	public static boolean getNotifyPannelFlag(Context context) {
		// Same "config" file and key that saveNotifyPannelFlag writes.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("notify_pannel_enable", false);
	}

	public static void saveNotifyPannelFlag(Context context, boolean flag) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("notify_pannel_enable", flag);
		// commit blocks until written and returns success, which is ignored here.
		prefEditor.commit();
	}
}
