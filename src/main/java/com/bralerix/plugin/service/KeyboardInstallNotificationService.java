/*
 * Posts an install reminder notification. Tapping it starts this service, which opens the store
 * page of whatever keyboard package PackageNameProvider reports at that moment, then stops. It
 * also keeps a boolean preference that records whether the install dialog has been shown.
 */
package com.bralerix.plugin.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.common.cache.AppUtils;
import com.common.cache.PrefsUtils;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.PackageNameProvider;

/**
 * The install reminder: a notification asking to install the keyboard. Tapping it starts this
 * service, which opens the keyboard's store page.
 */
public class KeyboardInstallNotificationService extends Service {
    /**
     * Also serves as the PendingIntent request code, which keeps this reminder's intent apart from
     * the app's other service PendingIntents.
     */
    private static final int NOTIFICATION_ID = 0x1e5;
    private static final String CHANNEL_ID = "keyboard_install";
    /**
     * Read and written through PrefsUtils' preferences; it stays false until
     * setInstallDialogShown(…, true) is called.
     */
    private static final String KEY_INSTALL_DIALOG_SHOWN = "key_install_dialog_shown";

    /** Posts the reminder, replacing an earlier one. */
    public static void start() {
        Context context = App.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; creating one again with the same id does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.install_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, KeyboardInstallNotificationService.class);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code, and its plain
        // intent leads every tap to onStartCommand.
        PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_status_icon)
                .setContentTitle(context.getString(R.string.install_notification_title))
                .setContentText(context.getString(R.string.install_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is the same each time, so a new reminder replaces the old one instead of
        // stacking; setAutoCancel removes it when tapped.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static boolean isInstallDialogShown(Context context) {
        return PrefsUtils.getPreferences(context).getBoolean(KEY_INSTALL_DIALOG_SHOWN, false);
    }

    public static void setInstallDialogShown(Context context, boolean shown) {
        PrefsUtils.getPreferences(context).edit().putBoolean(KEY_INSTALL_DIALOG_SHOWN, shown).apply();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Looks up the keyboard package when the user taps, so the result follows what
        // ThemeManager reports at that time, not when the reminder was posted.
        AppUtils.openStore(this, PackageNameProvider.INSTANCE.getKeyboardPackageName(this), "install_notification");
        // stopSelf(int) stops the service only if no later start has arrived since this startId.
        stopSelf(startId);
        // The service is not restarted after being killed, so a tap lost that way is not replayed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
