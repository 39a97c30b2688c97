package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bralerix.plugin.service.ActiveNotificationService;

/**
 * Sticky keep-alive service: each time the system (re)starts it, it starts the notification
 * service again.
 */
public class GuardService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, GuardService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActiveNotificationService.start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
