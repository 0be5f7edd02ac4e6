/*
 * Shows installed apps in two lists: those whose package is on a stored white list, with switches
 * on, and the rest, with switches off. On first start a background thread polls the service until
 * its app list is loaded, then the UI runnable copies that list, splits it with getWhiteApps and
 * attaches one adapter per list. Flipping a switch adds or removes the package through BaseUtils,
 * then rebuilds the lists and refreshes the views. Both adapters keep references to the same list
 * objects that getWhiteApps clears and refills in place, so notifyDataSetChanged alone shows new
 * contents.
 */
package com.calterel.toucher;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterel.toucher.OhSwitchButton.OnSwitchChangeListener;
import com.calterel.toucher.OhSwitchButton.SwitchState;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends BaseActivity {

	private PackageManager pm;
	/**
	 * Makes the loading thread start only once per activity instance; later onStart calls skip it.
	 */
	private boolean onStartLoadAppLauncher = true;
	private List<AppLauncher> mAllAppLists = new ArrayList<AppLauncher>();// 所有手机里面的app
	private List<AppLauncher> mLockedAppLists = new ArrayList<AppLauncher>();// 锁定的app
	/**
	 * Every app from mAllAppLists whose package name is not in mLockedAppLists.
	 */
	private List<AppLauncher> mUnLockedAppLists = new ArrayList<AppLauncher>();
	private WhiteListAdapter mLockedAdapter;
	private WhiteListAdapter mNotLockedAdapter;
	private GridView gvApp;
	private ListView list_show;
	private ListView list_notShow;
	private EditText etSearchApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_white_list);

		pm = getPackageManager();
		list_show = (ListView) findViewById(R.id.notify_list_white);
		list_notShow = (ListView) findViewById(R.id.notify_list_notwhite);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (onStartLoadAppLauncher) {
			onStartLoadAppLauncher = false;
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			findViewById(R.id.app_list).setVisibility(View.INVISIBLE);
			new Thread() {
				public void run() {
					// Checks the flag every 30 ms; an interrupt is only logged, so the loop keeps
					// waiting.
					while (!OhlightToucherService.isLoadedApps) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Views may only be touched on the main thread
					runOnUiThread(runOnUiThread);
				}
			}.start();
		}
	}

	/**
	 * Also called directly on the main thread from a switch listener to rebuild both adapters from
	 * scratch.
	 */
	private final Runnable runOnUiThread = new Runnable() {

		@Override
		public void run() {
			findViewById(R.id.progress).setVisibility(View.GONE);
			findViewById(R.id.app_list).setVisibility(View.VISIBLE);
			// Clearing first keeps repeated runs from duplicating entries.
			mAllAppLists.clear();
			mAllAppLists.addAll(OhlightToucherService.appLaunchers);
			getWhiteApps();
			LogUtils.w("update mLockedAppLists.size():"
					+ mLockedAppLists.size());
			LogUtils.w("update mUnLockedAppLists.size():"
					+ mUnLockedAppLists.size());
			findViewById(R.id.app_notity_subtitle_tv)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.notify_list_white).setVisibility(View.VISIBLE);
			// Each run makes new adapters bound to the same shared list objects.
			mLockedAdapter = new WhiteListAdapter(mLockedAppLists,
					SwitchState.ON);
			list_show.setAdapter(mLockedAdapter);
			mLockedAdapter.notifyDataSetChanged();

			findViewById(R.id.app_notity_subtitle_tv2).setVisibility(
					View.VISIBLE);
			findViewById(R.id.notify_list_notwhite).setVisibility(View.VISIBLE);
			mNotLockedAdapter = new WhiteListAdapter(mUnLockedAppLists,
					SwitchState.OFF);
			list_notShow.setAdapter(mNotLockedAdapter);
			mNotLockedAdapter.notifyDataSetChanged();

		}

	};

	/**
	 * True adds the package to the white list, false removes it.
	 */
	public void changeLockStatus(String packageName, boolean AddorNot) {
		if (AddorNot) {
			BaseUtils.addNewWhiteApp(this, packageName);
		} else {
			BaseUtils.removeOldWhiteApp(this, packageName);
		}
	}

	private class AppManagerViews {
		TextView tv_app_name;
		ImageView iv_app_icon;
		OhSwitchButton iv_app_control;
	}

	class WhiteListAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater
				.from(WhiteListActivity.this);
		private List<AppLauncher> appInfos;
		private SwitchState mSwitchState;

		public WhiteListAdapter(List<AppLauncher> array, SwitchState State) {
			appInfos = array;
			mSwitchState = State;
		}

		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			AppLauncher info = appInfos.get(position);
			AppManagerViews views;
			// The holder and listener are set only when a row is first inflated; recycled rows
			// reuse them. The listener reads the adapter's state and the button's label, so it
			// stays correct after the row is rebound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.white_list_item, null);
				views = new AppManagerViews();
				views.iv_app_icon = (ImageView) convertView
						.findViewById(R.id.iv_app_icon);
				views.tv_app_name = (TextView) convertView
						.findViewById(R.id.tv_app_name);
				views.iv_app_control = (OhSwitchButton) convertView
						.findViewById(R.id.iv_app_control);
				views.tv_app_name.setText(info.label);
				views.iv_app_control.setSwichState(mSwitchState);
				views.iv_app_control
						.setOnSwitchChangeListener(new OnSwitchChangeListener() {

							@Override
							public void onSwitchChangeListener(
									SwitchState newState, String label) {
								try {
									// Uses the adapter's state, not newState. A switch in the ON
									// list gives swich false and removes the package. A switch in
									// the OFF list gives true and adds it.
									final boolean swich = mSwitchState != SwitchState.ON;
									// The label is the row's package name, set on every bind
									// below.
									final String packageName = label;
									LogUtils.e("onSwitchChangeListener  packageName:"
											+ packageName
											+ "position:"
											+ position);
									changeLockStatus(packageName, swich);
									// If either list is empty, the whole UI runnable runs again.
									// This copies the service list again and recreates both
									// adapters. Otherwise only the shared lists are refilled and
									// both views refreshed.
									if (mLockedAppLists.size() > 0
											&& mUnLockedAppLists.size() > 0) {
										getWhiteApps();
										mNotLockedAdapter
												.notifyDataSetChanged();
										mLockedAdapter.notifyDataSetChanged();
									} else {
										getWhiteApps();
										runOnUiThread.run();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				convertView.setTag(views);
			} else {
				views = (AppManagerViews) convertView.getTag();
			}

			if (info.resolveInfo.loadIcon(pm) != null) {
				views.iv_app_icon.setImageDrawable(info.resolveInfo.loadIcon(pm));
			}

			// Reset on every bind because a recycled row may have shown another app.
			views.iv_app_control.setSwichState(mSwitchState);
			views.iv_app_control
					.setLabel(info.resolveInfo.activityInfo.packageName);
			views.tv_app_name.setText(info.label);
			return convertView;
		}

	}

	/**
	 * Rebuilds the locked list in white-list index order by matching stored package names against
	 * mAllAppLists. Null entries and packages not found are skipped. The unlocked list is every
	 * remaining app. Example: white list [b, x] and all apps [a, b, c] give locked [b] and
	 * unlocked [a, c].
	 */
	private void getWhiteApps() {

		int max_app = BaseUtils.getWhiteAppNum(this);
		LogUtils.e("getWhiteApps:max_app" + max_app);
		LogUtils.e("getWhiteApps:mAllAppLists.size()" + mAllAppLists.size());
		mLockedAppLists.clear();
		mUnLockedAppLists.clear();
		
		for (int i = 0; i < max_app; i++) {
			String packageName = BaseUtils.getWhiteAppByIndex(this, i);
			if (packageName != null) {
				for (int k = 0; k < mAllAppLists.size(); k++) {
					if (packageName
							.equals(mAllAppLists.get(k).resolveInfo.activityInfo.packageName)) {
						mLockedAppLists.add(mAllAppLists.get(k));
						// Stops at the first launcher with that package, so each white-list entry
						// adds at most one app.
						break;
					}
				}
			}
		}

		LogUtils.e("getWhiteApps:mLockedAppLists.size()" + mLockedAppLists.size());

		for (int i = 0; i < mAllAppLists.size(); i++) {
			AppLauncher aAppInfo = mAllAppLists.get(i);
			// Compares package names, so any launcher sharing a package with a locked app is left
			// out.
			boolean not_locked = true;
			for (int k = 0; k < mLockedAppLists.size(); k++) {
				AppLauncher kAppInfo = mLockedAppLists.get(k);
				if (aAppInfo.resolveInfo.activityInfo.packageName
						.equals(kAppInfo.resolveInfo.activityInfo.packageName)) {
					not_locked = false;
					break;
				}
			}
			if (not_locked) {
				mUnLockedAppLists.add(aAppInfo);
			}
		}
	}

}
