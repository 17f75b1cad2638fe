/*
 * On the boot-completed broadcast, starts AlertNotifyService. Any other action is ignored.
 */
package com.quaranor.amperemeter.sp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaranor.amperemeter.sp.services.AlertNotifyService;

/**
 * Restarts the battery alerts after the device boots. BatteryAmpereActivity enables it.
 */
public class BatteryReBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first so an intent with no action does not cause a null
        // dereference.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, AlertNotifyService.class));
        }
    }
}
