/*
 * A started service that asks ResidentNotificationManager to draw the resident notification. It
 * draws once per process unless a start asks for a refresh. It returns START_STICKY, so the system
 * restarts it after it is killed. A restart delivers a null intent, which counts as no refresh.
 */
package com.bralerix.plugin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ResidentNotificationManager;

/**
 * Keeps the resident tool notification drawn. start() draws it once per process; start(true)
 * redraws it, e.g. after the theme was applied.
 */
public class ActiveNotificationService extends Service {

    private static final String EXTRA_REFRESH = "refresh";
    /**
     * Static, so it lasts as long as the process; a sticky restart in a new process finds it false
     * and draws again.
     */
    private static boolean drawn;

    public static void start() {
        start(false);
    }

    public static void start(boolean refresh) {
        Context context = App.getAppContext();
        Intent intent = new Intent(context, ActiveNotificationService.class);
        intent.putExtra(EXTRA_REFRESH, refresh);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean refresh = intent != null && intent.getBooleanExtra(EXTRA_REFRESH, false);
        if (refresh || !drawn) {
            ResidentNotificationManager.getInstance(this).updateNotification(this);
            drawn = true;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
