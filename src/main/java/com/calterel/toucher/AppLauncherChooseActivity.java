/*
 * Lets the user toggle which launchable activities are hidden. onCreate sorts the launchable apps
 * by the first character of their labels and marks an entry hidden when its package and class
 * match a stored hidden ComponentName. The entries are then shown with AppLauncherChooseAdapter. A
 * tap flips both the stored hidden state and the in-memory flag and redraws, and onPause
 * broadcasts MESSAGE_LAUNCHER_CHANGED if any tap happened.
 */
package com.calterel.toucher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLauncherChooseActivity extends BaseActivity {
    private GridView gvApp;
    /**
     * Set by any tap and never cleared, so every later onPause in this instance also sends the
     * broadcast.
     */
    private boolean dataChanged = false;
 
    private void initUI() {
        gvApp = (GridView) findViewById(R.id.gv_app);
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Set before the toggle, so any tap counts as a change.
                dataChanged = true;
                AppLauncher appLauncher = (AppLauncher) parent.getItemAtPosition(position);
                // The stored record and the isHided flag are updated together, so the grid matches
                // what is stored.
                if (appLauncher.isHided) {
                    // 当前成隐藏状态，则设置为显示
                    AssistiveToucherBase.getInstance().deleteHidedAppLauncher(getApplicationContext(),
                            new ComponentName(appLauncher.resolveInfo.activityInfo.packageName,
                                    appLauncher.resolveInfo.activityInfo.name));
                    appLauncher.isHided = false;
                } else if (!appLauncher.isHided) {
                    // 当前成非隐藏状态，则设置为隐藏
                    AssistiveToucherBase.getInstance().saveHideAppLauncher(getApplicationContext(),
                            new ComponentName(appLauncher.resolveInfo.activityInfo.packageName,
                                    appLauncher.resolveInfo.activityInfo.name));
                    appLauncher.isHided = true;
                }

                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_launcher_choose);
        initUI();
        List<ResolveInfo> resolveInfos = ApplicationUtils.getLaunchableApps(getApplicationContext());
        Collections.sort(resolveInfos, new Comparator() {

            @Override
            public int compare(Object infoA, Object infoB) {
                // The raw Object overload casts and delegates to the typed compare below.
                return compare((ResolveInfo) infoA, (ResolveInfo) infoB);
            }

            // Initialized when the comparator is created inside onCreate.
            PackageManager pm = getPackageManager();

            public int compare(ResolveInfo s1, ResolveInfo s2) {
                int charA = 0;
                try {
                    // Compares first-character codes. If reading a label fails, for example when
                    // it is empty, the two compare as equal.
                    charA = s1.loadLabel(pm).charAt(0);
                    int charB = s2.loadLabel(pm).charAt(0);
                    // For Zoom and Alarm, 'Z' (90) minus 'A' (65) is 25, so Alarm sorts first.
                    return charA - charB;
                } catch (Exception e) {
                }

                return 0;
            }
        });

        // Read once; the loop below checks each entry against this list.
        ArrayList<ComponentName> hidedComponentName = AssistiveToucherBase.getInstance().queryHidedAppLaunchers(
                getApplicationContext());

        ArrayList<AppLauncher> appLaunchers = new ArrayList<AppLauncher>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            AppLauncher appLauncher = new AppLauncher();
            appLauncher.resolveInfo = resolveInfo;
            appLauncher.isHided = false;

            for (ComponentName componentName : hidedComponentName) {
                // A match needs both the package and the class name, so hiding one activity leaves
                // other activities of the same package visible.
                if (componentName.getPackageName().equals(packageName) && componentName.getClassName().equals(className)) {
                    appLauncher.isHided = true;
                    break;
                }
            }

            appLaunchers.add(appLauncher);
        }
        AppLauncherChooseAdapter adapter = new AppLauncherChooseAdapter(getApplicationContext(), appLaunchers);
        gvApp.setAdapter(adapter);

        // Records that this screen has been opened; the value is written only the first time.
        if (!BaseUtils.getSharedPreferencesBooleanValue(this, "open_app_launcher_choose_activity", false)) {
            BaseUtils.setSharedPreferencesBooleanValue(this, "open_app_launcher_choose_activity", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dataChanged) {
            // 应用启动项数据更新
            this.sendBroadcast(new Intent(OhlightToucherService.MESSAGE_LAUNCHER_CHANGED));
        }
    }
}
