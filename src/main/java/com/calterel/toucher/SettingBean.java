/*
 * Describes one slot of the settings panel: type is one of the TYPE_ codes and index is the slot
 * position. It is Serializable so that it can travel as an intent extra, which is how
 * SettingsPanelChooseActivity receives it.
 */
package com.calterel.toucher;

import java.io.Serializable;

public class SettingBean implements Serializable{
	// 0代表空白
	public static final int TYPE_NULL = 0;
	// 屏幕亮度
	public static final int TYPE_SCREEN_BRIGHTNESS = 1;
	// 屏幕方向
	public static final int TYPE_AUTO_ROTATION = 2;
	// 蓝牙
	public static final int TYPE_BLUETOOTH = 3;
	// 移动网络
	public static final int TYPE_APN = 4;
	// wifi
	public static final int TYPE_WIFI = 5;
	// gps
	public static final int TYPE_GPS = 6;
	// 铃声模式
	public static final int TYPE_RINGTON = 7;
	// 飞行模式
	public static final int TYPE_AIRPLANE_MODE = 8;
	// 音量
	public static final int TYPE_VOLUME = 9;
	
	// 音量-
	public static final int TYPE_VOLUME_DOWN = 10;
    public static final int TYPE_SCREEN_LIGHT=11;
	// 自动同步
    public static final int TYPE_AUTO_SYNC=12;
	
	public static final int TYPE_TOTALS = 12;
	/**
	 * The codes offered for choosing, in list order: nine entries from TYPE_NULL to
	 * TYPE_AIRPLANE_MODE. Codes 9 to 12 are not among them.
	 */
	public static final int[] TYPES = {TYPE_NULL, TYPE_SCREEN_BRIGHTNESS, TYPE_AUTO_ROTATION, TYPE_BLUETOOTH,
		TYPE_APN, TYPE_WIFI, TYPE_GPS, TYPE_RINGTON, TYPE_AIRPLANE_MODE};
	@Deprecated
	private static final long serialVersionUID = 2L;
	public int type;
	public int index;
}
