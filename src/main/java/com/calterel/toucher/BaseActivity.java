/*
 * Hides the title bar and applies the fade_in/fade_out transition before super.onCreate; window
 * features must be requested before content.
 */
package com.calterel.toucher;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.onCreate(savedInstanceState);
	}
}
