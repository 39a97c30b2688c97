/*
 * Reports whether Wi-Fi is switched on, and treats a missing WifiManager as off.
 */
package com.bralerix.plugin.image;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {

    public static boolean isWifiEnabled(Context context) {
        // Looked up on the application context rather than the caller's.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
