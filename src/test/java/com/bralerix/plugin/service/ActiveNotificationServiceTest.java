/*
 * Checks that ActiveNotificationService.start() asks the platform to start the service, and that
 * running the started intent through create and a start command posts exactly one notification.
 * Robolectric only records started services rather than running them, so the test takes the intent
 * from the application's shadow and builds the service from it itself.
 */
package com.bralerix.plugin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveNotificationServiceTest {

    @Test
    public void startDrawsTheResidentNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ActiveNotificationService.start();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ActiveNotificationService.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildService(ActiveNotificationService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
