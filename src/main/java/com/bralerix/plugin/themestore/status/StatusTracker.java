package com.bralerix.plugin.themestore.status;

import android.util.Log;

import com.bralerix.analytics.AnalyticsHelper.EventParams;

/**
 * The second record of every ThemeStoreStats report: one log line under the tag "StatusTracker",
 * {@code event|action|params}.
 */
public class StatusTracker {

    private static final String TAG = "StatusTracker";

    public static void trackAction(String event, String action) {
        Log.i(TAG, event + "|" + action + "|");
    }

    public static void trackActionWithParams(String event, String action, EventParams params) {
        Log.i(TAG, event + "|" + action + "|" + params);
    }

    public static void trackEvent(String event, EventParams params) {
        Log.i(TAG, event + "||" + params);
    }
}
