/*
 * Robolectric tests of SplashActivity's launch paths: the install screen when the target keyboard
 * is missing, even with the server down; straight to the theme home when it is installed and
 * current; the push screen from a "data" extra; the install dialog, guide ad and cooldown on
 * coming back; and the back-press dialogs. Each test starts StoreTest's server before launching,
 * and events are checked through the "EventLogger" log messages, which begin with the event name
 * and a "|".
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.cleaner.NativeAdActivity;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.testing.StoreTest;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.common.cache.PrefsUtils;
import com.ikeyboard.theme.funny.maple.cat.R;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Matches ThemeConfig.THEME_IKEY, the target ThemeManager falls back to when nothing is stored
     * and the Qisi switch is off, which is why the install screen names Ikey.
     */
    private static final String KEYBOARD = "com.emoji.ikeyboard";

    private Application app;

    @Before
    public void setUp() {
        StoreTest.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StoreTest.idleUntilImageLoadsEnd();
    }

    private ActivityController<SplashActivity> launch(Intent intent) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // setup() drives create, start and resume; idling the main looper then runs anything they
        // posted, so redirects and screen updates are in place before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Keyboard missing: the install screen fills in from the server's download list. */
    private SplashActivity launchInstallScreen() {
        final SplashActivity activity = launch(new Intent(app, SplashActivity.class)).get();
        // Returns once the description mentions Ikey, so tests start from a filled-in install
        // screen.
        StoreTest.idleUntil(() -> text(activity, R.id.splash_install_description).contains("Ikey"));
        return activity;
    }

    private static String text(SplashActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> events(String prefix) {
        // Keeps messages of the "EventLogger" tag that start with the prefix;
        // "splash_install_click|" matches both the page_click and button_click events.
        return ShadowLog.getLogsForTag("EventLogger").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    private static void comeBack(ActivityController<SplashActivity> controller) {
        // Takes the activity through the lifecycle of the user leaving and returning, then idles
        // the main looper; the install dialog and guide ad only appear on such a return.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so only one still showing
        // counts; null means nothing is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void installKeyboardAsCurrent() {
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        // The keyboard counts as installed once the shadow PackageManager knows its package.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The default input method is stored as "package/class";
        // PackageUtils.getCurrentKeyboardPackage unflattens it back to KEYBOARD, so ThemeManager
        // reports STATE_CURRENT.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, KEYBOARD + "/.Ime");
    }

    @Test
    public void keyboardMissingShowsInstallScreenAndReminder() {
        SplashActivity activity = launchInstallScreen();

        assertEquals("Install the Ikey Keyboard to use this theme", text(activity, R.id.splash_install_description));
        ImageView logo = activity.findViewById(R.id.splash_install_logo);
        // Checks the logo by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_logo_ikey, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_install_content).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The install reminder: its tap runs the service, which opens the keyboard's store page.
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        Robolectric.buildService(KeyboardInstallNotificationService.class, tap).create().startCommand(0, 1);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=" + KEYBOARD));
    }

    @Test
    public void serverDownInstallScreenStillShowsIkeyTextAndLogo() throws Exception {
        // Nothing listens on port 1, so every request fails and the screen must fall back to its
        // defaults.
        StoreTest.setAppApi(new Retrofit.Builder().baseUrl("http://localhost:1/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitManager.AppApi.class));
        try {
            SplashActivity activity = launch(new Intent(app, SplashActivity.class)).get();
            // Waits until RetrofitManager has logged, taken as the failed call having been
            // handled.
            StoreTest.idleUntil(() -> !ShadowLog.getLogsForTag("RetrofitManager").isEmpty());
            assertEquals("Install the Ikey Keyboard to use this theme", text(activity, R.id.splash_install_description));
            ImageView logo = activity.findViewById(R.id.splash_install_logo);
            assertEquals(R.drawable.ic_logo_ikey, shadowOf(logo.getDrawable()).getCreatedFromResId());
        } finally {
            // Restores the normal API so later tests reach the server.
            StoreTest.setAppApi(null);
        }
    }

    @Test
    public void pageAndInstallClicksShareTheStoredCountAndAreLogged() {
        SplashActivity activity = launchInstallScreen();

        ((View) activity.findViewById(R.id.splash_install_content).getParent()).performClick();
        activity.findViewById(R.id.splash_install_button).performClick();

        assertEquals(2, PrefsUtils.getPreferences(app).getInt("install_page_click_install_count", 0));
        List<String> clicks = events("splash_install_click|");
        assertEquals(2, clicks.size());
        assertTrue(clicks.get(0), clicks.get(0).startsWith("splash_install_click|page_click|"));
        assertTrue(clicks.get(1), clicks.get(1).startsWith("splash_install_click|button_click|")
                && clicks.get(1).contains("splash_install_click_count=2"));
    }

    @Test
    public void installDialogOpensOnceThenThePendingGuideAndNotWithinTenSecondsOfClosing() {
        ActivityController<SplashActivity> controller = launch(new Intent(app, SplashActivity.class));
        // No install dialog on the first launch; it only opens when the screen comes back.
        assertNull(shownDialog());

        comeBack(controller);
        Dialog dialog = shownDialog();
        assertTrue(dialog != null && dialog.findViewById(R.id.btn_get) != null);
        // Closing the dialog starts the 10 s cooldown checked further down.
        dialog.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());

        // Shown once: the stored flag keeps it away, and the guide ad loaded at start shows instead.
        comeBack(controller);
        assertNull(shownDialog());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), guide.getComponent().getClassName());
        // Closing the guide ad uses it up: the install page stays when it comes back again.
        ActivityController<NativeAdActivity> ad = Robolectric.buildActivity(NativeAdActivity.class, guide).setup();
        ad.get().findViewById(R.id.ad_close).performClick();
        ad.pause().stop().destroy();
        comeBack(controller);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without the flag the 10 s cooldown still does, and lets it through after.
        KeyboardInstallNotificationService.setInstallDialogShown(app, false);
        comeBack(controller);
        assertNull(shownDialog());
        // Advancing the looper clock by 10 s ends the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        comeBack(controller);
        assertTrue(shownDialog() != null);
        // Two shows logged: the first return and this one.
        assertEquals(2, events("splash_install_dialog_show|").size());
    }

    @Test
    public void backOffersExitDialogOnceThenRateDialogThenLeaves() {
        SplashActivity activity = launch(new Intent(app, SplashActivity.class)).get();

        // The first back press shows the exit dialog instead of leaving.
        activity.onBackPressed();
        Dialog exit = shownDialog();
        assertTrue(exit != null && exit.findViewById(R.id.btn_exit) != null);
        assertEquals(1, events("splash_install_exit_dialog_show|").size());
        // Cancelling keeps the activity open.
        exit.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The exit dialog is offered only once; the second back press shows the rate dialog.
        activity.onBackPressed();
        Dialog rate = shownDialog();
        assertTrue(rate != null && rate.findViewById(R.id.rate_title) != null);
        assertFalse(activity.isFinishing());
        // Closing the rate dialog finishes the activity.
        rate.findViewById(R.id.ic_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardInstalledAndCurrentGoesStraightHome() {
        installKeyboardAsCurrent();

        SplashActivity activity = launch(new Intent(app, SplashActivity.class)).get();

        // With the keyboard ready, the launch goes to TabThemeActivity with skip_splash set and
        // finishes the splash.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabThemeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skip_splash", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataThatIsNoPushMessageShowsTheInstallScreen() {
        // "not json" fails to parse as a push message, so the launch falls back to the install
        // screen and logs no push show.
        SplashActivity activity = launch(new Intent(app, SplashActivity.class).putExtra("data", "not json")).get();

        assertEquals("Install the Ikey Keyboard to use this theme", text(activity, R.id.splash_install_description));
        assertTrue(events("push|show|").isEmpty());
    }

    @Test
    public void pushExtraShowsPushScreenAndLogsShow() {
        installKeyboardAsCurrent();
        // A push message without pkg_name; even though the keyboard is current, the push keeps the
        // splash open instead of going home, and logs one show event carrying push_id=7.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("data",
                "{\"smart_cross_id\":\"7\",\"title\":\"Cat\",\"impression_url\":\"http://localhost:8089/images/blue.png\"}");

        SplashActivity activity = launch(intent).get();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_install_content).getVisibility());
        List<String> shows = events("push|show|tech|");
        assertEquals(1, shows.size());
        assertTrue(shows.get(0), shows.get(0).contains("push_id=7"));
    }
}
