/*
 * Shows a grid of app launch entries taken from OhlightToucherService.appLaunchers. A tap starts
 * the entry and a long press opens its settings screen. On the first onStart a background thread
 * polls OhlightToucherService.isLoadedApps every 30 ms, then posts a runnable that copies the
 * service list into a new adapter. Either launch path sets RESULT_OK and finishes; a failure
 * leaves the activity open and shows a toast.
 */
package com.calterel.toucher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class AppLauncherActivity extends BaseActivity {
    private GridView gvApp;
    private EditText etSearchApp;
    /**
     * True until the first onStart, so the load runs once per activity instance and not each time
     * the activity returns to the foreground.
     */
    private boolean onStartLoadAppLauncher = true;

    private void initUI() {
        gvApp = (GridView) findViewById(R.id.gv_app);
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    AppLauncher appLauncher = (AppLauncher) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    // Targets the exact activity by package and class name, so the tap opens that
                    // entry rather than the package's default.
                    intent.setComponent(new ComponentName(appLauncher.resolveInfo.activityInfo.packageName,
                            appLauncher.resolveInfo.activityInfo.name));
                    // The package is recorded before startActivity, so it is stored even when the
                    // launch then throws.
                    BaseUtils.saveLastVerfiedApp(AppLauncherActivity.this, appLauncher.resolveInfo.activityInfo.packageName);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();

                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception), Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_starting_activity_unknow), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        gvApp.setLongClickable(true);
        gvApp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                AppLauncher appLauncher = (AppLauncher) parent.getItemAtPosition(position);
                // Builds a settings intent for the package instead of launching the app.
                Intent intent = ApplicationUtils.getApplicationSettingIntent(appLauncher.resolveInfo.activityInfo.packageName);
                try {
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception), Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_starting_activity_unknow), Toast.LENGTH_LONG)
                            .show();
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_launcher);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (onStartLoadAppLauncher) {
            onStartLoadAppLauncher = false;
            // The grid is INVISIBLE rather than GONE, so it keeps its layout space while progress
            // shows.
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            gvApp.setVisibility(View.INVISIBLE);
            new Thread() {

                @Override
                public void run() {
                    // Sleeps 30 ms between checks with no timeout, and an interrupt is only logged
                    // before the loop continues.
                    while (!OhlightToucherService.isLoadedApps) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The argument is the runOnUiThread field below, passed to the Activity method
                    // of the same name.
                    runOnUiThread(runOnUiThread);
                }
            }.start();
        }
    }

    private final Runnable runOnUiThread = new Runnable() {

        @Override
        public void run() {
            findViewById(R.id.progress).setVisibility(View.GONE);
            gvApp.setVisibility(View.VISIBLE);
            ArrayList<AppLauncher> app = new ArrayList<AppLauncher>();
            // Copies the service list's references into a new ArrayList, so the adapter holds its
            // own list object.
            app.addAll(OhlightToucherService.appLaunchers);
            gvApp.setAdapter(new AppLauncherAdapter(AppLauncherActivity.this, app));
        }
    };
}
