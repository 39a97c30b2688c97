/*
 * Checks what a push broadcast carrying a JSON payload turns into: a notification whose title and
 * text come from the payload, and whose content intent carries the same JSON. pushOpens sends the
 * broadcast, idles the main looper so the receiver runs, checks the notification, and returns the
 * saved intent. The two tests then check where that intent leads, which depends on whether the
 * keyboard package is installed.
 */
package com.bralerix.plugin.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.testing.StoreTest;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.ikeyboard.theme.funny.maple.cat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreHandlerTest {
    /**
     * The payload fields drive the checks. The title and description become the notification text,
     * smart_cross_id reappears as push_id in the logged show event, and impression_url points at
     * an image served by the local server.
     */
    private static final String JSON = "{\"smart_cross_id\":\"7\",\"title\":\"New theme\",\"description\":\"Try Neon\","
            + "\"impression_url\":\"http://localhost:8089/images/blue.png\",\"pkg_name\":\"com.ikeyboard.theme.neon\"}";

    /** Sends the push broadcast and returns what its notification opens. */
    private static Intent pushOpens() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.smartcross.app.action.PUSH").putExtra("data", JSON));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New theme", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try Neon", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(JSON, open.getStringExtra("data"));
        return open;
    }

    @Test
    public void pushWithTheKeyboardInstalledOpensHomeWithTheMessage() {
        // Installing a package under this name is the only difference from the other test. It
        // moves the notification's target from the splash screen to the home screen, with the
        // message attached.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.emoji.ikeyboard";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);

        Intent open = pushOpens();
        assertEquals(TabThemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("SmartCross", open.getStringExtra("openType"));
        assertTrue(open.getBooleanExtra("showAlert", false));
    }

    @Test
    public void pushWithTheKeyboardMissingOpensThePushSplashWithItsImage() {
        // Only this path needs the server, because the splash screen loads the payload's image
        // from it.
        StoreTest.startServer();
        Intent open = pushOpens();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        ImageView image = splash.findViewById(R.id.splash_install_image);
        // The image arrives asynchronously, so the looper is idled until the view holds a bitmap
        // drawable.
        StoreTest.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // The show event has to carry the payload's id, which shows that the splash read the
        // pushed JSON and not some default.
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(l -> l.msg.startsWith("push|show|tech|")
                && l.msg.contains("push_id=7")));
    }
}
