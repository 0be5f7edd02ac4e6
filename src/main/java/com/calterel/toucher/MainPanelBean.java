/*
 * Maps integer action codes for panel slots to display data: getLabel, getDescription, getIcon and
 * getIconWithTheme turn a TYPE_* code into localized text or a drawable, and getDeviceIcon and
 * getDeviceLabel do the same for SettingBean's toggle codes. Each lookup is a standalone switch
 * with no shared state, and a code with no case reaches default and returns null. An instance only
 * carries one slot's type and index. It is Serializable so it can travel as an Intent extra, and
 * it is rebuilt and persisted by MainPanelLogic, listed by MainPanelChooseActivity and drawn by
 * MainPanelItemAdapter.
 */
package com.calterel.toucher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MainPanelBean implements Serializable{
	/**
	 * Pins the serialization version so a bean written into an Intent extra reads back without a
	 * mismatch between computed class versions.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The panel number becomes part of the preference key main_panel_<panel>_<index>. Only
	 * PANEL_MAIN gets non-empty defaults in MainPanelLogic.getDefault.
	 */
	public static final int PANEL_MAIN = 0;
	public static final int PANEL_SECOND = 1;

	/**
	 * MainPanelChooseActivity uses this as an inclusive upper bound, so the chooser lists codes 0
	 * through 10, eleven rows in all. BACK, MENU and TIME are numbered 11 to 13 and fall outside
	 * that range.
	 */
	public static final int TOTAL_TYPES = 10;
	/**
	 * Codes are stored as plain ints in preferences, so renumbering one changes what already saved
	 * slots mean. TYPE_NULL (0) marks an empty slot and is the fallback for most slots that have
	 * no stored value.
	 */
	public static final int TYPE_NULL = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_FAOVR = 2;
	public static final int TYPE_SETTINGS = 3;	
	public static final int TYPE_LOCK_SCREEN = 4;
	public static final int TYPE_APPS = 5;
	public static final int TYPE_MEMORY_CLEAN = 6;
	public static final int TYPE_MENU = 12;
	public static final int TYPE_BACK = 11;
	public static final int TYPE_CACHE_CLEAN = 7;
	public static final int TYPE_SCREENSHOT = 8;
	public static final int TYPE_BATTERY = 9;
	public static final int TYPE_TIME = 13;
	public static final int TYPE_TORCH = 10;
	
	/**
	 * Holds one of the TYPE_* codes. The chooser overwrites only this field before saving.
	 */
	public int type;
	/**
	 * Slot position 0–8 set by MainPanelLogic and used to build the preference key. Beans built by
	 * the chooser leave it at 0.
	 */
	public int index;

	/**
	 * TYPE_NULL yields an empty string, while a code with no case, such as 14, reaches default and
	 * returns null, so callers passing unchecked codes must handle null.
	 */
	public static String getLabel(Context context, int type) {
		String label = null;

		switch (type) {
		case TYPE_NULL:
			label = "";
			break;
		case TYPE_HOME:
			label = context.getString(R.string.home_screen);
			break;
		case TYPE_FAOVR:
			label = context.getString(R.string.favor);
			break;
		case TYPE_SETTINGS:
			label = context.getString(R.string.settings);
			break;
		case TYPE_LOCK_SCREEN:
			label = context.getString(R.string.lock_screen);
			break;
		case TYPE_APPS:
			label = context.getString(R.string.apps);
			break;
		case TYPE_MEMORY_CLEAN:
			label = context.getString(R.string.clean_ram);
			break;
		case TYPE_CACHE_CLEAN:
			label = context.getString(R.string.clean_cache);
			break;
		case TYPE_SCREENSHOT:
			label = context.getString(R.string.screenshot);
			break;
		case TYPE_BATTERY:
			label = context.getString(R.string.battery);
			break;
		case TYPE_BACK:
			label = context.getString(R.string.back);
			break;
		case TYPE_MENU:
			label = context.getString(R.string.menu);
			break;
		case TYPE_TIME:
			label = context.getString(R.string.time);
			break;
		case TYPE_TORCH:
			label = context.getString(R.string.flashlight);
			break;
		default:
			break;
		}
		return label;
	}

	/**
	 * Icons are resolved by resource name through getIdentifier rather than R.drawable fields. If
	 * a name is absent, getIdentifier returns 0 and getDrawable(0) throws
	 * Resources.NotFoundException. TYPE_NULL has no case here and returns null, as does any
	 * unknown code.
	 */
	public static Drawable getIcon(Context context, int type) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		switch (type) {
		case TYPE_HOME:
			// Passing the app's own package name restricts the lookup to this app's drawables.
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_home", "drawable", context.getPackageName()));
			break;
		case TYPE_FAOVR:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_star", "drawable", context.getPackageName()));
			break;
		case TYPE_SETTINGS:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_phone", "drawable", context.getPackageName()));
			break;
		case TYPE_LOCK_SCREEN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_power_down", "drawable", context.getPackageName()));
			break;
		case TYPE_APPS:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_apps", "drawable", context.getPackageName()));
			break;
		case TYPE_MEMORY_CLEAN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_clean_memory", "drawable", context.getPackageName()));
			break;
		case TYPE_MENU:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_menu", "drawable", context.getPackageName()));
			break;
		case TYPE_BACK:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_back_key", "drawable", context.getPackageName()));
			break;
		case TYPE_CACHE_CLEAN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_cache_clean", "drawable", context.getPackageName()));
			break;
		case TYPE_SCREENSHOT:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_screenshot", "drawable", context.getPackageName()));
			break;
		case TYPE_BATTERY:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_battery", "drawable", context.getPackageName()));
			break;
		case TYPE_TIME:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_clock", "drawable", context.getPackageName()));
			break;
		// This torch entry is the only one that differs from getIconWithTheme, which uses
		// selector_ic_flashlight instead.
		case TYPE_TORCH:
			drawable = resources.getDrawable(resources.getIdentifier("ic_flashlight_on", "drawable", context.getPackageName()));
			break;
		default:
			break;
		}
		return drawable;
	}

	/**
	 * Only TYPE_MENU and TYPE_BACK produce text. Every other listed code gives an empty string and
	 * unknown codes give null. MainPanelItemAdapter passes the result to StringUtils.isNull to
	 * decide whether to show the description row.
	 */
	public static String getDescription(Context context, int type) {
		String description = null;
		switch (type) {
		case TYPE_NULL:
			description = "";
			break;
		case TYPE_HOME:
			description = "";
			break;
		case TYPE_FAOVR:
			description = "";
			break;
		case TYPE_SETTINGS:
			description = "";
			break;
		case TYPE_LOCK_SCREEN:
			description = "";
			break;
		case TYPE_APPS:
			description = "";
			break;
		case TYPE_MEMORY_CLEAN:
			description = "";
			break;
		case TYPE_MENU:
			description = context.getString(R.string.desc_menu_key);
			break;
		case TYPE_BACK:
			description = context.getString(R.string.desc_back_key);
			break;
		case TYPE_CACHE_CLEAN:
			description = "";
			break;
		case TYPE_SCREENSHOT:
			description = "";
			break;
		case TYPE_BATTERY:
			description = "";
			break;
		case TYPE_TIME:
			description = "";
			break;
		case TYPE_TORCH:
			description = "";
			break;
		default:
			break;
		}
		return description;
	}

	/**
	 * Uses the same name-to-icon table as getIcon except for TYPE_TORCH, so a code added to one
	 * table should be added to the other.
	 */
	public static Drawable getIconWithTheme(Context context, int type) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		switch (type) {
		case TYPE_HOME:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_home", "drawable", context.getPackageName()));
			break;
		case TYPE_FAOVR:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_star", "drawable", context.getPackageName()));
			break;
		case TYPE_SETTINGS:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_phone", "drawable", context.getPackageName()));
			break;
		case TYPE_LOCK_SCREEN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_power_down", "drawable", context.getPackageName()));
			break;
		case TYPE_APPS:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_apps", "drawable", context.getPackageName()));
			break;
		case TYPE_MEMORY_CLEAN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_clean_memory", "drawable", context.getPackageName()));
			break;
		case TYPE_MENU:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_menu", "drawable", context.getPackageName()));
			break;
		case TYPE_BACK:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_back_key", "drawable", context.getPackageName()));
			break;
		case TYPE_CACHE_CLEAN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_cache_clean", "drawable", context.getPackageName()));
			break;
		case TYPE_SCREENSHOT:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_screenshot", "drawable", context.getPackageName()));
			break;
		case TYPE_BATTERY:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_battery", "drawable", context.getPackageName()));
			break;
		case TYPE_TIME:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_clock", "drawable", context.getPackageName()));
			break;
		case TYPE_TORCH:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_flashlight", "drawable", context.getPackageName()));
			break;
		default:
			break;
		}
		return drawable;
	}

	// Device toggles use their own numbering, separate from the panel TYPE_* values
	public static Drawable getDeviceIcon(Context context, int type) {
		// The case labels are SettingBean constants, so the switch compiles only while they stay
		// compile-time constants with distinct values. As in getIcon, a drawable name missing from
		// the package makes getDrawable throw, and SettingBean.TYPE_NULL falls to default and
		// returns null.
		Resources resources = context.getResources();
		Drawable drawable = null;
		switch (type) {
		case SettingBean.TYPE_BLUETOOTH:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_bluetooth", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_WIFI:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_wifi", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_APN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_mobile_network", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_GPS:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_gps", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_AUTO_SYNC:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_sync", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_AIRPLANE_MODE:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_airplane", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_VOLUME:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_volume_up", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_SCREEN_BRIGHTNESS:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_screen_lightness", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_AUTO_ROTATION:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_auto_orientation", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_RINGTON:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_ringer_normal", "drawable", context.getPackageName()));
			break;
		// Volume down reuses the volume-up icon, so the two toggles draw identically.
		case SettingBean.TYPE_VOLUME_DOWN:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_volume_up", "drawable", context.getPackageName()));
			break;
		case SettingBean.TYPE_SCREEN_LIGHT:
			drawable = resources.getDrawable(resources.getIdentifier("selector_ic_screen_light", "drawable", context.getPackageName()));
			break;
		default:
			break;
		}
		return drawable;
	}

	/**
	 * SettingBean.TYPE_NULL gives an empty string here, and codes without a case give null.
	 */
	public static String getDeviceLabel(Context context, int type) {
		String label = null;
		switch (type) {
		case SettingBean.TYPE_NULL:
			label = "";
			break;
		case SettingBean.TYPE_BLUETOOTH:
			label = context.getString(R.string.blue_tooth);
			break;
		case SettingBean.TYPE_WIFI:
			label = context.getString(R.string.wifi);
			break;
		case SettingBean.TYPE_APN:
			label = context.getString(R.string.moblie_network);
			break;
		case SettingBean.TYPE_GPS:
			label = context.getString(R.string.gps);
			break;
		case SettingBean.TYPE_AUTO_SYNC:
			label = context.getString(R.string.auto_sync);
			break;
		case SettingBean.TYPE_AIRPLANE_MODE:
			label = context.getString(R.string.airplane_mode);
			break;
		case SettingBean.TYPE_VOLUME:
			label = context.getString(R.string.volume);
			break;
		case SettingBean.TYPE_SCREEN_BRIGHTNESS:
			label = context.getString(R.string.screen_lightness);
			break;
		case SettingBean.TYPE_AUTO_ROTATION:
			label = context.getString(R.string.auto_orientation);
			break;
		case SettingBean.TYPE_RINGTON:
			label = context.getString(R.string.ringer_mode);
			break;
		// Shares the volume label with TYPE_VOLUME, so only the code tells the two apart.
		case SettingBean.TYPE_VOLUME_DOWN:
			label = context.getString(R.string.volume);
			break;
		case SettingBean.TYPE_SCREEN_LIGHT:
			label = context.getString(R.string.screen_light);
			break;
		default:
			break;
		}
		return label;
	}

}
