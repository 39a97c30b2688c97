package com.bralerix.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralerix.plugin.image.PluginState;
import com.bralerix.plugin.manager.ResidentNotificationManager;
import com.bralerix.plugin.themestore.status.PluginStatusManager;

/**
 * Base of the state that the theme packages share (the notification toolbar, the plugin status).
 * syncState hands this package's state to the other packages of the stored PluginState, whose
 * StateReceiver applies it by the id of the hook getNotificationId.
 */
public abstract class PluginBase {
    public static final String ACTION_SYNC_STATE = "com.bralerix.plugin.action.SYNC_STATE";

    protected abstract boolean isFeatureEnabled();

    protected abstract PluginState loadState(Context context);

    protected abstract void saveState(Context context, PluginState state);

    protected abstract String getCurrentPackage(Context context);

    public abstract String buildStateString(Context context, String current, String state);

    protected abstract int getNotificationId();

    public void syncState(Context context) {
        if (context == null || !isFeatureEnabled()) {
            return;
        }
        PluginState state = loadState(context);
        if (state == null || state.packages == null) {
            return;
        }
        String data = buildStateString(context, getCurrentPackage(context), state.toString());
        for (String pkg : state.packages) {
            if (TextUtils.isEmpty(pkg) || pkg.equals(context.getPackageName())) {
                continue;
            }
            Intent intent = new Intent(ACTION_SYNC_STATE);
            intent.setPackage(pkg);
            intent.putExtra("id", getNotificationId());
            intent.putExtra("state", data);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Applies the state another theme package handed on: 101 is the toolbar, 102 the plugin status.
     */
    public static class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            switch (intent.getIntExtra("id", 0)) {
                case 101:
                    ResidentNotificationManager.applyState(state);
                    break;
                case 102:
                    PluginStatusManager.getInstance().restoreState(state);
                    break;
            }
        }
    }
}
