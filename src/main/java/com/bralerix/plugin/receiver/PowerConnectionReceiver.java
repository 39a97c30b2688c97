package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bralerix.plugin.cleaner.BatteryOverlay;

import net.valleto.common.util.PrefUtils;

/**
 * Shows the battery window (BatteryGuideView types 6, 4, 5) when the charger is pulled, the battery
 * runs low or a battery-changed broadcast first reports it full while it charges (once per charge),
 * while the settings switch pref_key_battry is on.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    /** Set once the full window has shown, cleared when the battery runs unplugged. */
    private boolean fullShown;

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(new PowerConnectionReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PrefUtils.getBoolean(context, "pref_key_battry", true)) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            BatteryOverlay.getInstance().show(context, 6);
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            BatteryOverlay.getInstance().show(context, 4);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                fullShown = false;
            } else if (!fullShown && intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    == BatteryManager.BATTERY_STATUS_FULL) {
                fullShown = true;
                BatteryOverlay.getInstance().show(context, 5);
            }
        }
    }
}
