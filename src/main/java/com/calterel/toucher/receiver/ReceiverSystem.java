/*
 * Starts OhlightToucherService on any broadcast it receives, unless the service's static isActive
 * flag is already set.
 */
package com.calterel.toucher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calterel.toucher.OhlightToucherService;

public class ReceiverSystem extends BroadcastReceiver {

    public ReceiverSystem() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking the flag first means no start request is sent while the service reports itself
        // active.
        if (!OhlightToucherService.isActive) {
            context.startService(new Intent(context, OhlightToucherService.class));
        }
    }
}
