/*
 * Pairs a gesture kind (type) with a command code (action) and turns the command code into a
 * localized label read from string resources.
 */
package com.calterel.toucher;

import android.content.Context;

public class Action {
	/**
	 * Holds one of the TYPE_ constants; codes 1, 3 and 4 are defined and 2 is not.
	 */
	public int type;
	/**
	 * Holds one of the ACTION_ codes, which run from 1 to ACTION_MAX.
	 */
	public int action;
	//type
	public static final int TYPE_TAP = 1;
	public static final int TYPE_LONG_TAP = 3;
	public static final int TYPE_DOUBLE_TAP = 4;
	//action
	public static final int ACTION_OPEN_TOUCH = 1;
	public static final int ACTION_SYSTEM_RECENT_TASK = 2;
	public static final int ACTION_HIDE_TO_NOTIFICATION_BAR = 3;
	public static final int ACTION_LOCK_SCREEN = 4;
	public static final int ACTION_OPERA_TORCH = 5;
	public static final int ACTION_SPEED_UP = 6;
	public static final int ACTION_HOME = 7;// 返回桌面
	public static final int ACTION_HOME_LOCK = 8;
	public static final int ACTION_MAIN_SETTING = 9;// 设置
	public static final int ACTION_ENTER_LOW_POWER_MODE = 10;// 节电模式
	public static final int ACTION_APPS = 11;// 打开应用列表
	/**
	 * Equal to the highest defined code, ACTION_APPS, so valid codes are 1 through ACTION_MAX.
	 */
	public static final int ACTION_MAX = 11;

	// 获取action对应的名字
	public String getActionLabel(Context context) {
		// Starts empty, so a code with no case, such as 0 or 12, returns an empty string rather
		// than null.
		String label = "";
		// Each case reads one string resource through the given context, so the label follows the
		// device locale.
		switch (action) {
		case ACTION_OPEN_TOUCH:
			label = context.getString(R.string.custom_action_open_easy_touch);
			break;
		case ACTION_SYSTEM_RECENT_TASK:
			label = context.getString(R.string.custom_action_open_system_recent_task);
			break;
		case ACTION_HIDE_TO_NOTIFICATION_BAR:
			label = context.getString(R.string.custom_action_hide_to_notification_bar);
			break;
		case ACTION_LOCK_SCREEN:
			label = context.getString(R.string.custom_action_lock_screen);
			break;
		case ACTION_OPERA_TORCH:
			label = context.getString(R.string.custom_action_open_torch_task);
			break;
		case ACTION_SPEED_UP:
			label = context.getString(R.string.custom_action_speed_up);
			break;
		case ACTION_HOME:
			label = context.getString(R.string.custom_action_home);
			break;
		case ACTION_HOME_LOCK:
			label = context.getString(R.string.custom_action_home_lock);
			break;
		case ACTION_MAIN_SETTING:
			label = context.getString(R.string.custom_action_main_setting);
			break;
		case ACTION_ENTER_LOW_POWER_MODE:
			label = context.getString(R.string.custom_action_enter_low_power_mode);
			break;
		case ACTION_APPS:
			label = context.getString(R.string.custom_action_open_apps);
			break;
		}

		return label;
	}
}
