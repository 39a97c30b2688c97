package com.common.analytics;

import android.content.Context;
import android.util.Log;

import com.bralerix.analytics.AnalyticsHelper.EventParams;

/**
 * Records analytics events. The analytics server is not part of this build, so each event is
 * written to the log under the tag "EventLogger" as one line {@code name|label|action|params},
 * with an empty field for a missing value.
 */
public class EventLogger {
    public static final String TAG = "EventLogger";

    /**
     * The key and secret identified the app to the analytics server; with events going to the log
     * there is nothing to set up.
     */
    public static void init(Context context, String key, String secret) {
    }

    public static void logEvent(Context context, String name) {
        write(name, null, null, null);
    }

    public static void logEvent(Context context, String name, String label) {
        write(name, label, null, null);
    }

    public static void logEvent(Context context, String name, String label, EventParams params) {
        write(name, label, null, params);
    }

    public static void logEvent(Context context, String name, String label, String action, EventParams params) {
        write(name, label, action, params);
    }

    public static void logSimpleEvent(Context context, String name, String action) {
        write(name, null, action, null);
    }

    public static void reportEvent(Context context, String name, String action, EventParams params) {
        write(name, null, action, params);
    }

    public static void logNamedEvent(Context context, String name, EventParams params) {
        write(name, null, null, params);
    }

    /**
     * A click on the element named by label, with the action "click".
     */
    public static void logClick(Context context, String name, String label) {
        write(name, label, "click", null);
    }

    private static void write(String name, String label, String action, EventParams params) {
        Log.i(TAG, text(name) + "|" + text(label) + "|" + text(action) + "|" + (params == null ? "" : params.toString()));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
