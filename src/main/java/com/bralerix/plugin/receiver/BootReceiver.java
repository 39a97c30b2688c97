/*
 * Redraws the resident notification through ResidentNotificationManager when a boot-completed
 * broadcast reaches a receiver that register has installed on a context.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.manager.ResidentNotificationManager;

/** Draws the toolbar notification again after boot. */
public class BootReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        // This is a run-time registration, so broadcasts arrive only while the receiver stays
        // registered on that context.
        context.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        ResidentNotificationManager.getInstance(app).updateNotification(app);
    }
}
