/*
 * Holds the floating ball's settings and its system switches behind one lazily created shared
 * instance. Most settings are ints, booleans or strings in the private "config" SharedPreferences.
 * Each getter there supplies its own default, and each setter that writes the file directly uses
 * commit. Hidden launcher entries are kept in a small SQLite table through DBHelper instead.
 * System switches (airplane mode, GPS, Wi-Fi, mobile data, rotation, sync, brightness, Bluetooth,
 * screen timeout) go through Settings, system managers or reflection, several with a fallback when
 * a call throws. The flashlight keeps a Camera and a static wake lock between calls, so enabling,
 * checking and releasing it must go through the same instance.
 */
package com.calterel.toucher;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calterel.toucher.util.Device;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class AssistiveToucherBase {
	private static AssistiveToucherBase instance;
	public static final int TPYE_NORMAL = 1;
	public static final int TPYE_ROOT = 2;
	/**
	 * Static flag returned by GetFlashLightStatus; it becomes true only after the torch branch of
	 * setFlashlightEnable finishes without an exception, and false on every disable, failure or
	 * release.
	 */
	private static boolean is_Flash_Light_open = false;
	private Camera camera;
	private String flashMode;
	/**
	 * Created lazily by setFlashlightEnable and set back to null whenever it is released, so the
	 * next enable builds a fresh lock.
	 */
	private static PowerManager.WakeLock mWakeLock;
	/**
	 * Kept only in memory: it reads 0 until setBatteryPercent is called and is not saved to
	 * preferences.
	 */
	private int batteryPercent;

	/**
	 * Values stored under "screenshot_mode"; getScreenshotMode falls back to
	 * MODE_SCREENSHOT_DEFAULT when nothing was saved.
	 */
	public static final int MODE_SCREENSHOT_DEFAULT = 0;
	public static final int MODE_SCREENSHOT_POWER_VOLUME = 2;
	public static final int MODE_SCREENSHOT_POWER_HOME = 1;

	/**
	 * The first call creates the object and every later call returns it, which is what lets the
	 * camera field survive between flashlight calls.
	 */
	public static AssistiveToucherBase getInstance() {
		if (instance == null) {
			instance = new AssistiveToucherBase();
		}
		return instance;
	}

	/**
	 * Always returns exactly nine beans, indexes 0 to 8. A slot never saved gets its own index as
	 * its type: slot 3 with no "setting_3" entry comes back with type 3.
	 */
	public ArrayList<SettingBean> getSettingBeans(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		ArrayList<SettingBean> beans = new ArrayList<SettingBean>();
		for (int i = 0; i < 9; i++) {
			int type = sp.getInt("setting_" + i, i);
			SettingBean bean = new SettingBean();
			bean.index = i;
			bean.type = type;
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Overwrites the "setting_<index>" entry that getSettingBeans reads. An index outside 0 to 8
	 * is still stored, but getSettingBeans never reads it back.
	 */
	public void saveSettingBean(Context context, int index, int type) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("setting_" + index, type).commit();
	}

	/**
	 * Stored under "favor_<index>", replacing any earlier value saved for the same index.
	 */
	public void saveFavor(Context context, int index, String componentName) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putString("favor_" + index, componentName);
		prefEditor.commit();
	}

	/**
	 * 是否自动打开
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAutoOpenEnable(Context context) {
		// Defaults to true when the key was never written, so auto open starts enabled on a fresh
		// install.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("auto_open_enable", true);
	}

	/***
	 * 是否开启自由触摸球
	 * 
	 * @param context
	 * @param flag
	 */
	public void setAssistantTouchEnable(Context context, boolean flag) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("assistant_touch_enable", flag);
		prefEditor.commit();
	}

	/***
	 * 是否开启自定义图标触摸球
	 * 
	 * @param context
	 * @param flag
	 */
	public void setCustomIconTouchEnable(Context context, boolean flag) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("Custom_Icon_enable", flag);
		prefEditor.commit();
	}

	/***
	 * 获取自定义图标触摸球是否开启
	 * 
	 * @param context
	 */
	public boolean isCustomIconTouchEnable(Context context) {
		// Defaults to true when setCustomIconTouchEnable has never been called.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("Custom_Icon_enable", true);
	}

	/***
	 * 获取自由触摸球是否开启
	 * 
	 * @param context
	 */
	public boolean isAssistantTouchEnable(Context context) {
		// Defaults to true when setAssistantTouchEnable has never been called.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("assistant_touch_enable", true);
	}

	/**
	 * 设置是否自动打开
	 * 
	 * @param context
	 * @param flag
	 */
	public void setAutoOpenEnable(Context context, boolean flag) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("auto_open_enable", flag);
		prefEditor.commit();
	}

	/***
	 * 悬浮球的默认透明度
	 * 
	 * @param context
	 * @return
	 */
	public int getAlpha(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Falls back to 100 when setAlpha has never stored a value.
		int alpha = sp.getInt("alpha", 100);
		return alpha;
	}

	/***
	 * 悬浮球的默认透明度
	 * 
	 * @param context
	 */
	public void setAlpha(Context context, int alpha) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putInt("alpha", alpha);
		prefEditor.commit();
	}

	/**
	 * 动画执行时间
	 * 
	 * @param context
	 * @return
	 */
	public int getAnimDuration(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// No setter in this class writes "anim_duation", so unless other code stores that exact
		// key the result is always the default of 300.
		int duration = sp.getInt("anim_duation", 300);
		return duration;
	}

	/**
	 * 清楚内存
	 */
	public long cleanMemory(Context context) {
		// The result is available memory after the sweep minus available memory before it. For
		// example, 500 before and 620 after returns 120. The value can be zero or negative if
		// memory is used up meanwhile.
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		long availablememBefore = BaseUtils.getAvailableMemory(context);

		Iterator<ActivityManager.RunningAppProcessInfo> appProcessIterator = mActivityManager
				.getRunningAppProcesses().iterator();

		while (appProcessIterator.hasNext()) {
			try {
				// Sleeps 50 ms before each process on the calling thread, so a list of 40
				// processes takes about two seconds.
				Thread.sleep(50);
				ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessIterator
						.next();

				try {

					LogUtils.e("processName:" + appProcessInfo.processName);
					// The process name is looked up as a package name. A process whose name is not
					// a package name throws NameNotFoundException and is skipped, and the loop
					// goes on.
					ApplicationInfo applicationInfo = pm.getApplicationInfo(
							appProcessInfo.processName, 0);
					if (applicationInfo != null) {
						if (!ApplicationUtils.isSystemApp(applicationInfo)) {
							// 杀死非系统的应用
							if (!context.getPackageName().equals(
									applicationInfo.packageName)) {
								mActivityManager
										.killBackgroundProcesses(appProcessInfo.processName);
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long availablememAfter = BaseUtils.getAvailableMemory(context);
		return availablememAfter - availablememBefore;
	}

	/**
	 * 获取响铃模式
	 * 
	 * @param context
	 * @return
	 */
	public int getRingerMode(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode();
	}

	/**
	 * 设置响铃模式
	 * 
	 * @param context
	 * @param mode
	 */
	public void setRingerMode(Context context, int mode) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(mode);
	}

	/**
	 * From API 17 the flag lives in Settings.Global, before that in Settings.System. A missing
	 * value reads as 0, so only a stored 1 counts as on.
	 */
	public boolean isAirPlaneModeEnable(Context context) {
		int state = 0;
		if (Build.VERSION.SDK_INT >= 17) {
			state = android.provider.Settings.Global.getInt(
					context.getContentResolver(),
					android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
		} else {
			state = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
		}
		return state == 1;
	}

	/**
	 * Writes the setting where isAirPlaneModeEnable reads it (Global from API 17, System before)
	 * and broadcasts the change. If any exception is thrown, it opens the system airplane mode
	 * screen instead. NEW_TASK is needed because the context may not be an activity.
	 */
	public void setAirPlaneModeEnable(Context context, boolean enable) {
		ContentResolver cr = context.getContentResolver();
		int mode = enable ? 1 : 0;
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				android.provider.Settings.Global.putInt(cr,
						android.provider.Settings.Global.AIRPLANE_MODE_ON, mode);
			} else {
				android.provider.Settings.System.putInt(cr,
						android.provider.Settings.System.AIRPLANE_MODE_ON, mode);
			}

			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// The "state" extra carries the newly written value to receivers of the airplane mode
			// broadcast.
			intent.putExtra("state", enable);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/***
	 * 是否在自由触摸球是否在屏幕关屏时隐藏
	 * 
	 * @param context
	 * @return
	 */
	public boolean isHideWhenScreenOffEnable(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("hide_when_screen_off", false);
	}

	/***
	 * 是否在自由触摸球是否在屏幕关屏时隐藏
	 * 
	 * @param context
	 * @param enable
	 */
	public void setHideWhenScreenOffEnable(Context context, boolean enable) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("hide_when_screen_off", enable);
		prefEditor.commit();
	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @return
	 */
	public boolean isGpsEnable(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}

	/**
	 * 设置GPS
	 * 
	 * @param context
	 * @param status
	 */
	public boolean setGpsEnable(Context context, boolean status) {
		// First tries Settings.Secure. If that throws, it tries the GPS test provider. It returns
		// false only when both throw. Otherwise the result is whether the re-read GPS state now
		// matches the request.
		try {
			Settings.Secure.setLocationProviderEnabled(
					context.getContentResolver(), LocationManager.GPS_PROVIDER,
					status);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				LocationManager manager = ((LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE));
				manager.setTestProviderEnabled(LocationManager.GPS_PROVIDER,
						status);
			} catch (Exception ee) {
				ee.printStackTrace();
				return false;
			}
		}
		// Even when neither call throws, this re-reads the provider, so a write that had no effect
		// still returns false.
		return isGpsEnable(context) == status;
	}

	/**
	 * 判断WIFI是否开启
	 * 
	 * @param context
	 * @return
	 */
	public boolean isWifiConnected(Context context) {
		// With a WifiManager present, the result is true whenever Wi-Fi is in the enabled state,
		// whether or not it is connected. A connected WIFI network is looked for only when the
		// manager is null.
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean isConnected = false;
		if (wm == null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 获取网络连接管理的对象
			NetworkInfo[] networkInfos = null;
			if (connectivityManager != null) {
				networkInfos = connectivityManager.getAllNetworkInfo();
			}
			// 判断当前网络是否已经连接
			int length = networkInfos == null ? 0 : networkInfos.length;
			// No break here: the loop checks every network, and any connected Wi-Fi entry sets the
			// result true.
			for (int i = 0; i < length; i++) {
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI
						&& networkInfos[i].isConnected()) {
					isConnected = true;
				}
			}
		} else {
			int ws = wm.getWifiState();
			if (WifiManager.WIFI_STATE_ENABLED == ws)
				isConnected = true;
			else
				isConnected = false;
		}
		return isConnected;
	}

	/**
	 * 判断流量是否开启
	 * 
	 * @param context
	 * @return
	 */
	public Boolean isMobileNetworkConnected(Context context) {
		// Before Lollipop, this calls getMobileDataEnabled by reflection on the manager's internal
		// mService, which reports whether mobile data is switched on. If any reflective step
		// throws, it falls through to the scan below.
		if (!Device.hasLollipopApi()) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Boolean isMobileConnected = null;
			try {
				Class<?> cmClass = Class.forName(cm.getClass().getName());
				Field fieldConnectivityManager = cmClass
						.getDeclaredField("mService");
				fieldConnectivityManager.setAccessible(true);
				Object objectConnectivityManager = fieldConnectivityManager
						.get(cm);
				Class<?> iConnectivityManagerClass = Class
						.forName(objectConnectivityManager.getClass().getName());
				Method methodGetMobileDataEnabled = iConnectivityManagerClass
						.getDeclaredMethod("getMobileDataEnabled");
				methodGetMobileDataEnabled.setAccessible(true);
				isMobileConnected = (Boolean) methodGetMobileDataEnabled
						.invoke(objectConnectivityManager);
				return isMobileConnected;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		// This scan runs on Lollipop and later, or after reflection failed. It reports whether a
		// mobile network is connected right now, which can differ from whether mobile data is
		// switched on.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo[] networkInfos = null;
		if (connectivityManager != null) {
			networkInfos = connectivityManager.getAllNetworkInfo();
		}
		// 判断当前网络是否已经连接
		int length = networkInfos == null ? 0 : networkInfos.length;
		Boolean isMobileConnected = false;
		for (int i = 0; i < length; i++) {
			NetworkInfo networkInfo = networkInfos[i];
			// Stops at the first connected TYPE_MOBILE entry. An empty or null network list leaves
			// the result false.
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (networkInfo.isConnected()) {
					isMobileConnected = true;
					break;
				}

			}
		}
		return isMobileConnected;
	}

	/**
	 * 开关流量, the same way isMobileNetworkConnected reads it. Returns false when it could not
	 * be switched, so the caller can open the system settings instead.
	 */
	public boolean setMobileNetworkEnable(Context context, boolean enable) {
		try {
			if (!Device.hasLollipopApi()) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getDeclaredField and getDeclaredMethod look only at the exact runtime class, not
				// its superclasses. A field or method declared higher up throws, and the method
				// then returns false.
				Field fieldConnectivityManager = cm.getClass()
						.getDeclaredField("mService");
				fieldConnectivityManager.setAccessible(true);
				Object objectConnectivityManager = fieldConnectivityManager
						.get(cm);
				Method methodSetMobileDataEnabled = objectConnectivityManager
						.getClass().getDeclaredMethod("setMobileDataEnabled",
								boolean.class);
				methodSetMobileDataEnabled.setAccessible(true);
				methodSetMobileDataEnabled.invoke(objectConnectivityManager,
						enable);
			} else {
				// On Lollipop and later, TelephonyManager.setDataEnabled is used instead. Any
				// exception it raises is caught below and turns into a false return.
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				tm.setDataEnabled(enable);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setWifiEnable(Context context, boolean enable) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The boolean from setWifiEnabled is not returned, so callers learn the outcome only by
		// reading the state again.
		wm.setWifiEnabled(enable);
	}

	/**
	 * 判断是否打开自动旋转
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAutoOrientationEnable(Context context) {
		// A missing setting throws SettingNotFoundException and is treated as off. Only the value
		// 1 counts as on.
		try {
			int state = Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
			if (state == 1) {
				return true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes 1 or 0, the same values isAutoOrientationEnable compares against.
	 */
	public void setAutoOrientationEnabled(Context context, boolean enabled) {
		if (enabled) {
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
		} else {
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
		}
	}

	/**
	 * 判断是否打开自动同步
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAutoSyncEnable(Context context) {
		try {
			// Master sync is a device-wide flag. Any exception here yields false.
			return ContentResolver.getMasterSyncAutomatically();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setAutoSyncEnable(Context context, boolean enable) {
		try {
			// Exceptions are swallowed without logging. Calling isAutoSyncEnable afterwards is the
			// only way to confirm the change.
			ContentResolver.setMasterSyncAutomatically(enable);
		} catch (Exception e) {
		}
	}

	/**
	 * 是否打开自动亮度
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAutoBrightnessEnable(Context context) {
		try {
			// Only SCREEN_BRIGHTNESS_MODE_AUTOMATIC counts as on. A missing setting is treated as
			// off.
			int state = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (state == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				return true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 打开自动亮度
	 * 
	 * @param context
	 * @param enable
	 */
	public void setAutoBrightnessEnable(Context context, boolean enable) {
		ContentResolver cr = context.getContentResolver();
		if (enable) {
			// 为了实现屏幕亮度自动调节
			android.provider.Settings.System.putInt(cr,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			// 为了实现手动调节屏幕亮度
			android.provider.Settings.System.putInt(cr,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	/**
	 * Keyed by action.type, so each type keeps one saved action, and a later save for the same
	 * type replaces the earlier one.
	 */
	public void setClickAction(Context context, Action action) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("click_action_" + action.type, action.action).commit();
	}

	public Action getClickAction(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Action action = new Action();
		action.type = type;
		// An unsaved type maps to itself: type 2 with no "click_action_2" entry gives action 2.
		action.action = sp.getInt("click_action_" + type, type);
		return action;
	}

	public int getLockScreenTpye(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Defaults to 1 when setLockScreenType has never stored a value.
		return sp.getInt("lock_screen_type", 1);
	}

	public void setLockScreenType(Context context, int type) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("lock_screen_type", type).commit();
	}

	/**
	 * 保存已经隐藏掉的app
	 * 
	 * @param context
	 */
	public void saveHideAppLauncher(Context context, ComponentName appName) {
		// Each call opens its own helper and closes the database afterwards. The table has no
		// uniqueness rule, so saving the same component twice stores two rows.
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("package_name", appName.getPackageName());
		cv.put("component_name", appName.getClassName());
		// SQLiteDatabase.insert returns -1 on failure instead of throwing. That value is only
		// logged here.
		long result = db.insert("t_hide_app_launcher", "", cv);
		LogUtils.i("insert one data id:" + result);
		db.close();
	}

	/***
	 * 删除已经隐藏掉的app项
	 * 
	 * @param context
	 * @param appName
	 */
	public void deleteHidedAppLauncher(Context context, ComponentName appName) {
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row matching both package and class, duplicates included. The logged count
		// shows how many rows were removed.
		String whereClause = "package_name=? and component_name=?";
		String[] whereArgs = new String[] { appName.getPackageName(),
				appName.getClassName() };
		int result = db.delete("t_hide_app_launcher", whereClause, whereArgs);
		LogUtils.i("delete data affected:" + result);
		db.close();
	}

	/***
	 * 查找出所有已经隐藏掉的app
	 * 
	 * @param context
	 */
	public ArrayList<ComponentName> queryHidedAppLaunchers(Context context) {
		// Rows come back in the order the query gives them, with no sort, and duplicates are kept.
		// An empty table yields an empty list.
		ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("t_hide_app_launcher", null, null, null, null,
				null, null);
		// Column indexes are looked up once before the loop, then reused for every row.
		int packageNameIndex = cursor.getColumnIndex("package_name");
		int componentNameIndex = cursor.getColumnIndex("component_name");
		while (cursor.moveToNext()) {
			ComponentName appName = new ComponentName(
					cursor.getString(packageNameIndex), cursor
							.getString(componentNameIndex));
			apps.add(appName);
		}
		cursor.close();
		db.close();
		return apps;
	}

	public boolean isInvertColor(Context context) {
		// Stored through BaseUtils rather than the "config" calls used elsewhere. Defaults to
		// false.
		return BaseUtils.getSharedPreferencesBooleanValue(context,
				"screen_invert_color", false);
	}

	public void setInvertColor(Context context, boolean flag) {
		BaseUtils.setSharedPreferencesBooleanValue(context,
				"screen_invert_color", flag);
	}

	public int getScreenBrightness(Context context) {
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			// Returns 0 when the read throws, so a failure cannot be told apart from a stored 0.
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	public void saveScreenBrightness(Context context, int value) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = android.provider.Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		// After the write, observers registered on the brightness setting's URI are notified of
		// the change.
		android.provider.Settings.System.putInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS, value);
		resolver.notifyChange(uri, null);
	}

	/**
	 * 获得闪光灯状态
	 * 
	 * @return
	 */
	public boolean GetFlashLightStatus() {
		// Reflects the static flag rather than the camera, so it can differ from
		// isFlashlightEnable, which reads the live flash mode.
		return is_Flash_Light_open;
	}

	/**
	 * 设置闪光灯
	 * 
	 * @param context
	 * @param enable
	 */
	public void setFlashlightEnable(Context context, boolean enable) {
		// The wake lock is created once and reused until a release sets it to null. The camera is
		// opened on first use and kept open while the torch is on. A call with enable false and no
		// camera still opens one, sets the flash off and releases it. If Camera.open throws,
		// nothing else happens and the flag stays false.
		if (mWakeLock == null) {
			PowerManager mPM = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = mPM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					context.getClass().getCanonicalName());
			// One release frees it however often the torch was turned on.
			mWakeLock.setReferenceCounted(false);
			LogUtils.i("(mWakeLock==null)Alock wake");
		}
		try {
			if (camera == null) {
				camera = Camera.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			camera = null;
			is_Flash_Light_open = false;
		}
		if (camera != null) {
			try {
				if (enable) {
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.startPreview(); // 开始亮灯
					// Acquired with no timeout, so it is held until a disable, a failure or
					// release() frees it.
					mWakeLock.acquire();
					is_Flash_Light_open = true;
				} else {
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview(); // 关闭闪光灯
					// The camera is released on every disable, so the next enable has to call
					// Camera.open again.
					camera.release();
					camera = null;
					if (mWakeLock != null && mWakeLock.isHeld()) {
						mWakeLock.release();
						// Set to null so the next enable creates a new lock instead of reusing
						// this one.
						mWakeLock = null;
					}
					is_Flash_Light_open = false;
				}
			} catch (Exception e) {
				// Any failure releases the camera and the wake lock and reports the light as off.
				e.printStackTrace();
				camera.release();
				camera = null;
				if (mWakeLock != null && mWakeLock.isHeld()) {
					mWakeLock.release();
					mWakeLock = null;
				}
				is_Flash_Light_open = false;
			}
		}
	}

	/**
	 * 判断是否是开起状态
	 * 
	 * @param context
	 * @return
	 */
	public boolean isFlashlightEnable(Context context) {
		// After a disable the camera is null, so this returns false without touching the hardware.
		// While the torch is on, it reads the mode from the live parameters.
		if (camera != null) {
			flashMode = camera.getParameters().getFlashMode();
			if (flashMode != null) {
				if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 释放闪光灯
	 */
	public void release() {
		// Tears down like the disable branch but leaves the flash mode unchanged. Each step is
		// skipped when its object is null, so calling it with nothing open only clears the flag.
		if (camera != null) {
			camera.lock();
			camera.stopPreview();
			camera.release();// 释放照相机
			camera = null;
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		is_Flash_Light_open = false;
	}

	public void setBatteryPercent(int percent) {
		batteryPercent = percent;
	}

	/**
	 * Returns the last value passed to setBatteryPercent, or 0 if it was never called.
	 */
	public int getBatteryPercent() {
		return batteryPercent;
	}

	/**
	 * 锁屏: locks at once while LockScreenAdmin is an active admin, otherwise
	 * LockAdminAddActivity asks for the admin rights and then locks.
	 */
	public void lockScreen(Context context) {
		DevicePolicyManager dpm = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm.isAdminActive(new ComponentName(context, LockScreenAdmin.class))) {
			dpm.lockNow();
		} else {
			Intent intent = new Intent(context, LockAdminAddActivity.class);
			// NEW_TASK lets the activity start when the context is not an activity, such as a
			// service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开应用列表
	 */
	public void showApps(Context context) {
		Intent intent = new Intent(context, AppLauncherActivity.class);
		// NEW_TASK lets the app list open from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Sends each key code as a key event through the root shell. Without root nothing is sent.
	 */
	public void injectKey(Context context, String type, int[] keyCodes) {
		try {
			// The type string is passed straight to ShellCommand. Each key code becomes its own
			// "input keyevent" line, in array order, and "exit" then ends the session. An
			// exception from any write skips the remaining keys and the exit line.
			ShellCommand shell = new ShellCommand(type);
			for (int keyCode : keyCodes) {
				shell.writeln("input keyevent " + keyCode);
			}
			shell.writeln("exit");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示系统最近任务 through the status bar service; callers catch what this throws.
	 */
	public void showSystemRecentApps(Context context) throws Exception {
		// Looks up the "statusbar" binder through the hidden ServiceManager, wraps it with
		// IStatusBarService.Stub.asInterface, and calls toggleRecentApps. A missing class or
		// method surfaces as an exception to the caller.
		IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
				.getMethod("getService", String.class).invoke(null, "statusbar");
		Object statusBarService = Class
				.forName("com.android.internal.statusbar.IStatusBarService$Stub")
				.getMethod("asInterface", IBinder.class).invoke(null, binder);
		statusBarService.getClass().getMethod("toggleRecentApps")
				.invoke(statusBarService);
	}

	/**
	 * Returns false when the device has no adapter. Otherwise it returns what enable or disable
	 * report, which means the change was started. isBlueToothEnable called right afterwards may
	 * still show the old state.
	 */
	public boolean setBlueToothEnable(Context context, boolean enable) {
		boolean result = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (enable) {
				result = adapter.enable();
			} else {
				result = adapter.disable();
			}
		}
		return result;
	}

	/**
	 * Returns false on a device with no Bluetooth adapter, the same as when it is off.
	 */
	public boolean isBlueToothEnable(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.isEnabled();
		}
		return false;
	}

	public int getScreentimeout(Context context) {
		// Returns -1 when the setting is missing. Otherwise it returns the stored screen-off
		// timeout in milliseconds.
		int screenTimeOut = -1;
		try {
			screenTimeOut = Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return screenTimeOut;
	}

	public void setScreentimeout(Context context, int timeOut) {
		Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
	}

	public int getScreenshotDelay(Context context) {
		// Defaults to 3000 when setScreenshotDelay has never stored a value.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getInt("screenshot_delay", 3000);
	}

	public void setScreenshotDelay(Context context, int delay) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("screenshot_delay", delay).commit();
	}

	public String getScreenshotSaveDir(Context context) {
		// The DCIM default is computed on every call, even when a saved directory replaces it.
		String defaultDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("screenshot_dir", defaultDir);
	}

	public void setScreenshotSaveDir(Context context, String dir) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("screenshot_dir", dir).commit();
	}

	public int getScreenshotMode(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getInt("screenshot_mode", MODE_SCREENSHOT_DEFAULT);
	}

	public void setScreenshotMode(Context context, int mode) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("screenshot_mode", mode).commit();
	}

	/**
	 * 悬浮球默认大小
	 * 
	 * @param context
	 * @return
	 */
	public int getSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The default is half the size_float_button dimension in pixels: a 96 px dimension gives
		// 48.
		int size = sp.getInt("size", context.getResources()
				.getDimensionPixelSize(R.dimen.size_float_button) / 2);
		return size;
	}

	/**
	 * 悬浮球默认大小
	 * 
	 * @param context
	 */
	public void setSize(Context context, int size) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE).edit();
		prefEditor.putInt("size", size);
		prefEditor.commit();
	}

	/**
	 * Owns toucher.db at schema version 1. onCreate builds the table on first open. onUpgrade is
	 * empty, so raising the version number alone would leave the schema as it is.
	 */
	public static class DBHelper extends SQLiteOpenHelper {

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ");
			sb.append("t_hide_app_launcher");
			sb.append(" (");
			// Only _id is unique. package_name and component_name have no constraint, which is why
			// duplicate rows can exist.
			sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append("package_name TEXT, ");
			sb.append("component_name TEXT");
			sb.append(")");
			db.execSQL(sb.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVerion) {

		}

		/**
		 * Each data method above builds a new helper and closes its database when done, so nothing
		 * stays open between calls.
		 */
		public DBHelper(Context context) {
			super(context, "toucher.db", null, 1);
		}
	}

}
