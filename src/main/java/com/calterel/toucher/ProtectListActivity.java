/*
 * Shows installed launcher apps in two lists, protected and not protected, and lets a switch on
 * each row move an app between them. On the first onStart a background thread waits for
 * OhlightToucherService to finish loading apps. The runOnUiThread runnable then copies the
 * service's list and splits it with getWhiteApps against the lock list that BaseUtils keeps. It
 * binds one adapter per list. Toggling a row writes the change through changeLockStatus and
 * re-splits the same list objects the adapters hold, so refreshing the adapters shows the move.
 */
package com.calterel.toucher;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProtectListActivity extends BaseActivity {
	private ListView list_show;
	private ListView list_notShow;
	private PackageManager pm;
	/**
	 * Starts true so that only the first onStart of this instance launches the loader thread;
	 * later starts keep the lists already shown.
	 */
	private boolean onStartLoadAppLauncher = true;
	private EditText etSearchApp;
	/**
	 * Snapshot of the service's app list. mLockedAppLists and mUnLockedAppLists hold entries from
	 * it, and the adapters read those two lists directly, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	private List<AppLauncher> mAllAppLists = new ArrayList<AppLauncher>();
	private List<AppLauncher> mLockedAppLists = new ArrayList<AppLauncher>();
	private List<AppLauncher> mUnLockedAppLists = new ArrayList<AppLauncher>();

    private WhiteListAdapter mLockedAdapter;
    private WhiteListAdapter mNotLockedAdapter;

	/**
	 * Touches views, so it must run on the UI thread. Each run builds both adapters anew, which is
	 * why the switch listener also reuses it for a full redraw.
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
			LogUtils.w("update mLockedAppLists.size():" + mLockedAppLists.size());
			LogUtils.w("update mUnLockedAppLists.size():" + mUnLockedAppLists.size());
			findViewById(R.id.app_notity_subtitle_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.notify_list_white).setVisibility(View.VISIBLE);
            // ON rows show the switch on, and a toggle there removes the lock; the OFF adapter
            // below works the other way.
            mLockedAdapter = new WhiteListAdapter(mLockedAppLists, OhSwitchButton.SwitchState.ON);
			list_show.setAdapter(mLockedAdapter);
            mLockedAdapter.notifyDataSetChanged();

			findViewById(R.id.app_notity_subtitle_tv2).setVisibility(View.VISIBLE);
			findViewById(R.id.notify_list_notwhite).setVisibility(View.VISIBLE);
            mNotLockedAdapter = new WhiteListAdapter(mUnLockedAppLists, OhSwitchButton.SwitchState.OFF);
			list_notShow.setAdapter(mNotLockedAdapter);
            mNotLockedAdapter.notifyDataSetChanged();

		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_white_list);

		pm = getPackageManager();

        list_show = (ListView) findViewById(R.id.notify_list_white);
        list_notShow = (ListView) findViewById(R.id.notify_list_notwhite);

        ((TextView)findViewById(R.id.app_notity_subtitle_tv)).setText(R.string.app_in_protect);
        ((TextView)findViewById(R.id.app_notity_subtitle_tv2)).setText(R.string.app_not_in_protect);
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
                    // Polls every 30 ms with no timeout, so the thread keeps waiting for as long
                    // as isLoadedApps stays false.
                    while (!OhlightToucherService.isLoadedApps) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Hands the view work to the main thread, because views may only be touched
                    // there.
                    ProtectListActivity.this.runOnUiThread(runOnUiThread);
                }
            }.start();
        }
    }

    /**
     * true adds the package to the stored lock list and false removes it; both go through
     * BaseUtils with this activity as context.
     */
    public void changeLockStatus(String packageName,boolean AddorNot){
        	if (AddorNot == true) {
	             BaseUtils.addNewLockApp(this, packageName);
		     } else {
		         BaseUtils.removeOldLockApp(this, packageName);
            }
        }

    /**
     * The locked list keeps the stored lock order, and stored names that are null or match no
     * installed app are dropped. Example: stored [b, x] and all apps [a, b, c] give locked [b] and
     * unlocked [a, c]. A package stored twice is added twice.
     */
    private void getWhiteApps() {
        int max_app = BaseUtils.getLockAppNum(this);//从sp里获取目前存在APP_Lock里的app数
        LogUtils.e("getWhiteApps:max_app" + max_app);
        LogUtils.e("getWhiteApps:mAllAppLists.size()" + mAllAppLists.size());

        mLockedAppLists.clear();
        mUnLockedAppLists.clear();
        for (int i = 0; i < max_app; i++) {
            String packageName = BaseUtils.getLockAppByIndex(this, i);
            if (packageName != null) {
            	for (int k = 0; k < mAllAppLists.size(); k++) {
            		String AllApppackageName = mAllAppLists.get(k).resolveInfo.activityInfo.packageName;
					if (packageName.equals(AllApppackageName)) {
						mLockedAppLists.add(mAllAppLists.get(k));
						break;
					}
				}
            }
        }
        LogUtils.e("getWhiteApps:mLockedAppLists.size()" + mLockedAppLists.size());
        // The unlocked list is every app whose package matches no locked entry, in mAllAppLists
        // order. Because the first loop takes only the first match, a second launcher entry of a
        // locked package lands in neither list.
        for (int i = 0; i < mAllAppLists.size(); i++) {
        	AppLauncher aAppInfo = mAllAppLists.get(i);
        	boolean not_locked = true;
        	for (int k = 0; k < mLockedAppLists.size(); k++) {
        		AppLauncher kAppInfo =mLockedAppLists.get(k);//从applockList里得到一个app的信息AppInfo
				if (aAppInfo.resolveInfo.activityInfo.packageName.equals(kAppInfo.resolveInfo.activityInfo.packageName)) {
					not_locked=false;
					break;
				}
			}
        	if (not_locked) {
        		mUnLockedAppLists.add(aAppInfo);// mUnLockedAppLists 存放未加锁的app
			}

        }
    }

    /**
     * Row view holder, kept in the row's tag so that recycled rows skip findViewById.
     */
    private class AppManagerViews {
        ImageView iv_app_icon;

        TextView tv_app_name;

        OhSwitchButton iv_app_control;
    }

/**
 * Non-static inner class, so rows can call changeLockStatus and getWhiteApps and can reach pm and
 * both adapters. It keeps the list reference passed in, not a copy, so the refills done by
 * getWhiteApps appear after notifyDataSetChanged.
 */
class WhiteListAdapter extends BaseAdapter {

    private List<AppLauncher> appInfos;

    private LayoutInflater inflater = LayoutInflater.from(ProtectListActivity.this);

	private OhSwitchButton.SwitchState mSwitchState;

    public WhiteListAdapter(List<AppLauncher> array,OhSwitchButton.SwitchState switchState) {
        appInfos = array;
        this.mSwitchState = switchState;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AppLauncher info = appInfos.get(position);
        AppManagerViews holder = null;
        // The listener is attached only when a row is inflated. It still acts on the right app in
        // recycled rows because it uses the label the switch hands in, and each bind resets that
        // label to the current package name.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.white_list_item,  null);
            holder = new AppManagerViews();
            holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.iv_app_control = (OhSwitchButton) convertView.findViewById(R.id.iv_app_control);

            holder.tv_app_name.setText(info.label);
            holder.iv_app_control.setSwichState(mSwitchState);
            holder.iv_app_control.setOnSwitchChangeListener(new OhSwitchButton.OnSwitchChangeListener() {
                @Override
                public void onSwitchChangeListener(OhSwitchButton.SwitchState newState,String label) {
                    try {
                    	// The adapter's fixed state decides the action: a toggle in the ON list
                    	// removes the lock, and one in the OFF list adds it.
                    	boolean swich = mSwitchState != OhSwitchButton.SwitchState.ON;
                    	String packageName=label;
                    	LogUtils.e("onSwitchChangeListener  packageName:" + packageName);
                        changeLockStatus(packageName, swich);
                        // These sizes are from before the re-split. With both lists non-empty the
                        // adapters are only refreshed. Otherwise the runnable runs again, which
                        // re-copies the service list and rebuilds both adapters.
                        if ((mLockedAppLists.size() > 0) && (mUnLockedAppLists.size() > 0)) {
                        	getWhiteApps();
                        	mNotLockedAdapter.notifyDataSetChanged();
                        	mLockedAdapter.notifyDataSetChanged();
                        }else {
                        	getWhiteApps();
                        	runOnUiThread.run();
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (AppManagerViews) convertView.getTag();
        }
        // When loadIcon returns null, the image view is left unchanged.
        if (info.resolveInfo.loadIcon(pm) != null) {
        	holder.iv_app_icon.setImageDrawable(info.resolveInfo.loadIcon(pm));
        }
        // Reset on every bind, since a recycled row may have been toggled to the other state.
        holder.iv_app_control.setSwichState(mSwitchState);
        holder.tv_app_name.setText(info.label);
        holder.iv_app_control.setLabel(info.resolveInfo.activityInfo.packageName);
        return convertView;
    }
}

}
