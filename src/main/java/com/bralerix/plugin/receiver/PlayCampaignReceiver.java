/*
 * Logs the store's install-referrer broadcast as an "install_referrer" event that carries the
 * referrer extra.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.analytics.EventLogger;

/** Logs the install referrer the store hands over. */
public class PlayCampaignReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    public static void register(Context context) {
        context.registerReceiver(new PlayCampaignReceiver(), new IntentFilter(ACTION_INSTALL_REFERRER));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is passed on as it is, so a broadcast without it passes null.
        EventLogger.logEvent(context, "install_referrer", intent.getStringExtra("referrer"));
    }
}
