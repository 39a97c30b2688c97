package com.bralerix.plugin.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.plugin.themestore.activity.TabThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreHandlerTest {

    @Test
    public void pushBroadcastBecomesNotificationOpeningHomeWithTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"smart_cross_id\":\"7\",\"title\":\"New theme\",\"description\":\"Try Neon\","
                + "\"pkg_name\":\"com.ikeyboard.theme.neon\"}";
        app.sendBroadcast(new Intent("com.smartcross.app.action.PUSH").putExtra("data", json));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New theme", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try Neon", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TabThemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("SmartCross", open.getStringExtra("openType"));
        assertTrue(open.getBooleanExtra("showAlert", false));
        assertEquals(json, open.getStringExtra("data"));
    }
}
