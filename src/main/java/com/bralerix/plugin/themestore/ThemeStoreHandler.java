package com.bralerix.plugin.themestore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.ActivationResult;
import com.nordara.theme.ThemeManager;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.themestore.route.LauncherThemeUtils;
import com.smartcross.app.PushHandler;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * SmartCross's push handler: each message becomes a notification. While the target keyboard is
 * missing it opens the push splash (SplashActivity with the message in "data"); otherwise the home
 * screen, where splash.ThemeStoreFragment.handleIntent shows the message from the extras.
 */
public class ThemeStoreHandler implements PushHandler {

    private static final String CHANNEL_ID = "SmartCross";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onPush(Context context, PushMsgContentSmartCrossList msg, String json) {
        boolean keyboardMissing = ThemeManager.getInstance().getActivationResult(context).getState()
                == ActivationResult.STATE_NOT_INSTALLED;
        Intent intent = new Intent(context, keyboardMissing ? SplashActivity.class
                : LauncherThemeUtils.getTabThemeActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("openType", "SmartCross");
        // Home shows the message itself and showAlert counts it as the ad shown; still, while the
        // install guide is not due, handleIntent (queuePushAd) queues a push ad for onResume.
        intent.putExtra("showAlert", true);
        intent.putExtra("data", json);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.theme_store_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_status_icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getDescription())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // One id: a newer push replaces the older one.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
