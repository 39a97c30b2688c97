package com.common.cache;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class LaunchUtils {

    /**
     * A screen may be launched only while the user can see it, i.e. the screen is interactive.
     */
    public static boolean canLaunch(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && (Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn());
    }
}
