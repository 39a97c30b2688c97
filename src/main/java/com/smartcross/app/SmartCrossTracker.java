package com.smartcross.app;

import android.content.Context;

import com.bralerix.analytics.AnalyticsHelper;
import com.common.analytics.EventLogger;
import com.common.cache.AppUtils;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class SmartCrossTracker {

    /**
     * Logs the click on a promoted app (label: where it was shown) and opens its store page.
     */
    public static void track(Context context, PushMsgContentSmartCrossList msg, String source) {
        AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
        params.put("push_id", String.valueOf(msg.getSmart_cross_id()));
        params.put("pkg", msg.getPkg_name());
        EventLogger.logEvent(context, "smart_cross_click", source, params);
        AppUtils.openStore(context, msg.getPkg_name(), source);
    }
}
