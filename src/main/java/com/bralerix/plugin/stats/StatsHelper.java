package com.bralerix.plugin.stats;

import android.app.Activity;
import android.os.SystemClock;

import com.common.analytics.EventLogger;
import com.bralerix.analytics.AnalyticsHelper;
import com.bralerix.plugin.activity.BaseActivity;

/**
 * Page time of an activity: stop() logs "page_time" with the page name (its PageTrack name, else
 * its class name) and the seconds since start().
 */
public class StatsHelper {

    private final Activity activity;
    private long startTime = -1;

    public StatsHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime < 0) {
            return;
        }
        BaseActivity.PageTrack track = activity.getClass().getAnnotation(BaseActivity.PageTrack.class);
        String page = track != null ? track.name() : activity.getClass().getSimpleName();
        AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
        params.put("duration", (SystemClock.elapsedRealtime() - startTime) / 1000 + "");
        EventLogger.logEvent(activity, "page_time", page, params);
        startTime = -1;
    }
}
