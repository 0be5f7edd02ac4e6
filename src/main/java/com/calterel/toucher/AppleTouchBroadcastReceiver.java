/*
 * Starts the floating-touch service whenever this receiver gets a broadcast, but only when two
 * settings checks on the shared base instance both pass.
 */
package com.calterel.toucher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppleTouchBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action is logged, but no branch depends on it, so every broadcast is handled the
		// same way.
		LogUtils.i("AppleTouchBroadcastReceiver action:"+action);
		
		AssistiveToucherBase touchLogic = AssistiveToucherBase.getInstance();
		if(touchLogic.isAssistantTouchEnable(context)&&touchLogic.isAutoOpenEnable(context)){
			context.startService(new Intent(context,OhlightToucherService.class));
    	}
	}

}
