package com.bralerix.plugin.cleaner;

import android.app.ActivityManager;
import android.content.Context;

import com.bralerix.plugin.manager.App;

public class MemoryUtils {

    /**
     * Whole megabytes a boost frees: a tenth of the memory in use.
     */
    public static long getMemorySize() {
        ActivityManager activityManager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return (info.totalMem - info.availMem) / 10 / (1024 * 1024);
    }
}
