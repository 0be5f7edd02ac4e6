/*
 * Stores the action code for each of nine slots per panel in the config SharedPreferences under
 * keys main_panel_<panel>_<index>. It reads them back as a MainPanelBean list, with built-in
 * defaults for slots that were never saved. Callers reach it through a lazily created shared
 * instance that holds no per-call state.
 */
package com.calterel.toucher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class MainPanelLogic {
	public static MainPanelLogic instance;
	// Same value as Context.MODE_MULTI_PROCESS
	private static int MODE_MULTI_PROCESS = 4;
	
	public static MainPanelLogic getInstance() {
		if (instance == null) {
			instance = new MainPanelLogic();
		}
		return instance;
	}
	
	public ArrayList<MainPanelBean> getMainPanelBeans(Context context, int panel) {
		ArrayList<MainPanelBean> lst = new ArrayList<MainPanelBean>();
		SharedPreferences sp = context.getSharedPreferences("config", MODE_MULTI_PROCESS);
		for (int i=0; i<9; i++) {
			// Example: panel 0, slot 1 with nothing stored reads key main_panel_0_1, falls back to
			// getDefault and yields TYPE_LOCK_SCREEN (4).
			int type = sp.getInt("main_panel_" + panel + "_" + i, getDefault(panel, i));
			MainPanelBean bean = new MainPanelBean();
			bean.index = i;
			bean.type = type;
			lst.add(bean);
		}
		return lst;
	}
	
	/**
	 * Only PANEL_MAIN has defaults: slots 1, 3, 5, 7 and 8. Every other panel and slot starts as
	 * TYPE_NULL.
	 */
	private int getDefault(int panel, int index) {
		int defaultValue = MainPanelBean.TYPE_NULL;
		if  (panel == MainPanelBean.PANEL_MAIN) {
			switch (index) {
			case 1:
				defaultValue = MainPanelBean.TYPE_LOCK_SCREEN;
				break;
			case 3:
				defaultValue = MainPanelBean.TYPE_SETTINGS;
				break;
			case 5:
				defaultValue = MainPanelBean.TYPE_HOME;
				break;
			case 7:
				defaultValue = MainPanelBean.TYPE_FAOVR;
				break;
			case 8:
				defaultValue = MainPanelBean.TYPE_TORCH;
				break;
			default:
				break;
			}
		}
		return defaultValue;
	}
	
	
	public void saveMainPanelBean(Context context, int panel, MainPanelBean bean) {
		SharedPreferences sp = context.getSharedPreferences("config", MODE_MULTI_PROCESS);
		// commit writes synchronously before returning. An index outside 0–8 is stored but never
		// read back by getMainPanelBeans.
		sp.edit().putInt("main_panel_" + panel + "_" + bean.index, bean.type).commit();
	}
}
