package com.common.cache;

import android.util.Log;

import com.common.cache.config.CommonConfig;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Debug output, written only while CommonConfig's debug switch is on.
     */
    public static void log(String msg) {
        if (CommonConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
