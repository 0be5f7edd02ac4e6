/*
 * Shows the launchable installed apps in a grid. When the request extra is REQUEST_FAVOR_CHOOSE, a
 * tap stores the app's package in the favorite slot given by the index extra and restarts the
 * service. onCreate builds the list on a background thread, then switches to the UI thread to hide
 * the progress view, show the grid and attach the adapter. The title extra sets the heading.
 */
package com.calterel.toucher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppChooseActivity extends BaseActivity {
	/**
	 * Request codes compared with the request extra; only REQUEST_FAVOR_CHOOSE makes a tap do
	 * anything here.
	 */
	public static final int REQUEST_FAVOR_CHOOSE = 1001;
	public static final int REQUEST_TIME_APP_CHOOSE = 1002;
	private GridView gvApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_choose);
		initUI();
		
		
    	// Package queries and label loading run off the main thread, and the views are touched
    	// only inside runOnUiThread.
    	new Thread() {
    		
    		public void run() {
    			final List<ApplicationInfo> list = getInstalledLaunchableApps(getApplicationContext());
    			runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						findViewById(R.id.progress).setVisibility(View.GONE);
						gvApp.setVisibility(View.VISIBLE);
						gvApp.setAdapter(new FavorChooseAdapter(list));
					}
				});
    		};
    	}.start();
		
	}
	
	private void  initUI() {
    	gvApp = (GridView) findViewById(R.id.gv_app);
    	gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// A missing request extra reads as -1, so the tap is ignored.
    			if (getIntent().getIntExtra("request", -1) == REQUEST_FAVOR_CHOOSE) {
    				ApplicationInfo applicationInfo = (ApplicationInfo) parent.getItemAtPosition(position);
    				// The slot index defaults to 0 when the extra is absent.
    				int	index = getIntent().getIntExtra("index", 0);
    				AssistiveToucherBase.getInstance().saveFavor(getApplicationContext(), index, applicationInfo.packageName);
    				AppChooseActivity.this.finish();
    				
    				// Runs after saveFavor and after finish has been requested.
    				OhlightToucherService.restart(getApplicationContext());
				}

    		}
    	});
    	
    	String title = getIntent().getStringExtra("title");
    	((TextView)findViewById(R.id.tv_title)).setText(title);
	}	
	
	// 获取安装App列表
	public List<ApplicationInfo> getInstalledLaunchableApps(Context context) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);

		List<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();
		// Several launcher activities can share a package, and the inner scan keeps only the
		// first, so the dedup costs O(n²) in the number of entries.
		for (int i = 0; i < resolveInfoList.size(); i++) {
			String packageName = resolveInfoList.get(i).activityInfo.packageName;
			boolean isAdded = false;
			for (ApplicationInfo application : applications) {
				if (application.packageName.equals(packageName)) {
					isAdded = true;
					break;
				}
			}
			if (isAdded) {
				continue;
			}
			try {
				ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
				applications.add(info);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		Collections.sort(applications, new Comparator<Object>() {

			@Override
			public int compare(Object appA, Object appB) {
				// Labels are loaded again on every comparison, so the sort calls loadLabel about
				// twice per compare.
				PackageManager pm = getPackageManager();
				String nameA = ((ApplicationInfo) appA).loadLabel(pm).toString();
				String nameB = ((ApplicationInfo) appB).loadLabel(pm).toString();
				// Orders by the first character code of each label, and an empty label counts as
				// 0. For Maps and Camera, 'M' (77) minus 'C' (67) is 10, so Camera sorts first.
				// Labels with the same first letter keep their prior order, because
				// Collections.sort is stable.
				return (nameA.length() > 0 ? nameA.charAt(0) : 0) - (nameB.length() > 0 ? nameB.charAt(0) : 0);
			}
		});

		return applications;
	}
}
