/*
 * Shows the system screen that asks the user to enable LockScreenAdmin as a device admin. When
 * that screen returns, the activity locks the device at once if the admin is active, then closes
 * either way. If the request cannot be started, a toast explains the error.
 */
package com.calterel.toucher;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LockAdminAddActivity extends Activity {
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
		// The result code is not checked; the real admin state decides whether to lock, so a user
		// who declines just sees the activity close.
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean active = dpm.isAdminActive(
				new ComponentName(getPackageName(), LockScreenAdmin.class.getName()));
		if(active){
			dpm.lockNow();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComponentName who = new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
		try{
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, who);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.activity_device_admin_reason));  //显示额外说明文字
			// Request code 1 is not checked when the result comes back.
			startActivityForResult(intent, 1);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getString(R.string.error_open_device_admin), 
					Toast.LENGTH_LONG).show();
		}
	}
	
}
