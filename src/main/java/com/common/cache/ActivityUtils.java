package com.common.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.analytics.EventLogger;

public class ActivityUtils {

    /**
     * Starts pkg with the source in the extra "key_source", or opens its store page when it has no
     * launch intent (not installed).
     */
    public static void launchApp(String pkg, Activity activity, String source) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            AppUtils.openStore(activity, pkg, source);
            return;
        }
        intent.putExtra("key_source", source);
        activity.startActivity(intent);
    }

    /**
     * Logs which keyboard package (theme type) the user acted on and opens its store page.
     */
    public static void logTheme(String themeType, Context context) {
        EventLogger.logEvent(context, "theme_type", themeType);
        AppUtils.openStore(context, themeType, "splash_install");
    }
}
