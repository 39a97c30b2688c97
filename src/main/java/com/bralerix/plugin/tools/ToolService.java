/*
 * Handles one command per start: the intent action is parsed into a ToolAction, and run either
 * switches wifi or opens the system settings screen while recording the requested state in
 * ResidentNotificationManager. The service then stops for that start.
 */
package com.bralerix.plugin.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;

import com.bralerix.plugin.manager.ResidentNotificationManager;

/**
 * Runs the toolbar's switches; the intent action is a ToolAction name.
 */
public class ToolService extends Service {

    public enum ToolAction {
        WIFI_ON, WIFI_OFF, MOBILE_DATA_ON, MOBILE_DATA_OFF
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            try {
                // valueOf throws IllegalArgumentException for any name outside the enum, such as
                // "WIFI". The catch swallows it, so the start simply ends.
                run(ToolAction.valueOf(intent.getAction()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // This runs for null, unknown and handled intents alike. stopSelf(startId) stops the
        // service only if no later start has arrived, and START_NOT_STICKY keeps the system from
        // restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void run(ToolAction action) {
        switch (action) {
            case WIFI_ON:
            case WIFI_OFF:
                boolean wifiOn = action == ToolAction.WIFI_ON;
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(wifiOn);
                // The notification receives the requested state; the boolean that setWifiEnabled
                // returns is not checked.
                ResidentNotificationManager.getInstance().setWifiEnabled(wifiOn);
                break;
            case MOBILE_DATA_ON:
            case MOBILE_DATA_OFF:
                // Apps cannot switch mobile data: the user does it in the system's data settings.
                ResidentNotificationManager.getInstance().setMobileDataEnabled(action == ToolAction.MOBILE_DATA_ON);
                Intent settings = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                // NEW_TASK is required because the activity is started from a Service context
                // rather than from an activity.
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settings);
                break;
        }
    }
}
