/*
 * Checks the resident toolbar notification and the state shared with other theme packages. setUp
 * clears the ResidentNotificationManager singleton by reflection and sends BOOT_COMPLETED, so
 * every test starts with a freshly drawn toolbar, notification 0. Helpers build the notification's
 * RemoteViews into real views so the tests can read icons and click buttons. Sync tests work
 * through ACTION_SYNC_STATE broadcasts that carry an "id" and a "state" string: 101 carries the
 * toolbar state and 102 the plugin status. The last test checks that removing a package takes it
 * out of the stored plugin state.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bralerix.plugin.PluginBase;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.image.PackageUtils;
import com.bralerix.plugin.image.PluginState;
import com.bralerix.plugin.themestore.status.PluginStatusManager;
import com.bralerix.plugin.tools.ToolService;
import com.ikeyboard.theme.funny.maple.cat.R;

import net.valleto.prmotion.SettingsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationManagerTest {
    /**
     * The app's own package, the same as the R class package. OTHER is a second theme package.
     */
    private static final String OWN = "com.ikeyboard.theme.funny.maple.cat";
    private static final String OTHER = "com.ikeyboard.theme.other";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton outlives the test's application: start each test with a fresh one.
        java.lang.reflect.Field instance = ResidentNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Boot: BootReceiver (registered by App) draws the toolbar.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification toolbar() {
        // The toolbar is posted as notification id 0. Null means it is not showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private View toolbarView() {
        // Builds the RemoteViews into a real view tree so buttons can be found and clicked.
        return toolbar().contentView.apply(app, new FrameLayout(app));
    }

    private static int imageOf(View toolbar, int id) {
        // Returns the drawable resource the image was made from, so the tests can compare icons by
        // resource id.
        return shadowOf(((ImageView) toolbar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks a button and returns the intent it started. */
    private Intent click(View toolbar, int id) {
        toolbar.findViewById(id).performClick();
        // Looks for a started service first, because some buttons start ToolService rather than an
        // activity.
        Intent started = shadowOf(app).getNextStartedService();
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootDrawsTheFiveButtonsWithTheirIntents() {
        View toolbar = toolbarView();
        // Wi-Fi starts off, so the icon is ic_wifi and the button sends "WIFI_ON".
        assertEquals(R.drawable.ic_wifi, imageOf(toolbar, R.id.notification_wifi_image));
        assertEquals("WIFI_ON", click(toolbar, R.id.notification_wifi_container).getAction());
        assertEquals(ToolService.class.getName(),
                click(toolbar, R.id.notification_mobile_data_container).getComponent().getClassName());
        assertEquals(BoostResultActivity.class.getName(),
                click(toolbar, R.id.notification_boost_container).getComponent().getClassName());
        assertEquals(BatteryResultActivity.class.getName(),
                click(toolbar, R.id.notification_battery_container).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(),
                click(toolbar, R.id.notification_theme_container).getComponent().getClassName());
    }

    @Test
    public void settingsToolbarSwitchCancelsAndPostsTheNotification() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat toolSwitch = settings.findViewById(R.id.notification_tool_switch_btn);
        // Turning the switch off cancels the toolbar notification, and turning it back on posts it
        // again.
        toolSwitch.setChecked(false);
        idle();
        assertNull(toolbar());
        toolSwitch.setChecked(true);
        idle();
        assertNotNull(toolbar());
    }

    @Test
    public void batteryChangedBroadcastMovesTheBatteryBar() {
        // Level 45 on scale 50 gives 45 * 100 / 50 = 90 for the battery bar.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle();
        assertEquals(90, ((ProgressBar) toolbarView().findViewById(R.id.notification_battery_pb)).getProgress());
    }

    @Test
    public void wifiOffIntentTurnsWifiOffAndRedraws() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The state-change broadcast makes the toolbar redraw with the selected Wi-Fi icon.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        View toolbar = toolbarView();
        assertEquals(R.drawable.ic_wifi_selected, imageOf(toolbar, R.id.notification_wifi_image));
        // With Wi-Fi on, the same button now returns the intent that turns Wi-Fi off.
        Intent wifiOff = click(toolbar, R.id.notification_wifi_container);

        // Running ToolService with that intent turns Wi-Fi off and redraws the toolbar, which goes
        // back to ic_wifi and "WIFI_ON".
        Robolectric.buildService(ToolService.class, wifiOff).create().startCommand(0, 1);
        idle();
        assertFalse(wifi.isWifiEnabled());
        toolbar = toolbarView();
        assertEquals(R.drawable.ic_wifi, imageOf(toolbar, R.id.notification_wifi_image));
        assertEquals("WIFI_ON", click(toolbar, R.id.notification_wifi_container).getAction());
    }

    /**
     * Returns the last ACTION_SYNC_STATE broadcast addressed to pkg, or null if none was sent.
     */
    private Intent lastSyncTo(String pkg) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PluginBase.ACTION_SYNC_STATE.equals(intent.getAction()) && pkg.equals(intent.getPackage())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void drawingHandsTheStateToTheOtherThemePackagesOnly() {
        // Robolectric ignores Intent.setPackage: keep the state meant for OTHER from coming back here.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof PluginBase.StateReceiver) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        // Both packages are stored in the state, so drawing the toolbar has a peer to notify.
        PackageUtils.saveState(app, PluginState.parse(OWN + "," + OTHER));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent sent = lastSyncTo(OTHER);
        // The state has three parts joined by ";": the owning package, a flag, and the package
        // list.
        assertEquals(101, sent.getIntExtra("id", 0));
        assertEquals(OWN + ";true;" + OWN + "," + OTHER, sent.getStringExtra("state"));
        // No copy is sent to the app's own package.
        assertNull(lastSyncTo(OWN));
    }

    /** OTHER took the toolbar: its state is applied (hiding ours) and reads back the same; so is its plugin status. */
    @Test
    public void stateFromAnotherThemePackageIsApplied() {
        ResidentNotificationManager manager = ResidentNotificationManager.getInstance();
        // Builds the state string as OTHER would send it, with OTHER as the owner.
        String state = manager.buildStateString(app, OTHER, OTHER + "," + OWN);
        app.sendBroadcast(new Intent(PluginBase.ACTION_SYNC_STATE).putExtra("id", 101).putExtra("state", state));
        idle();
        // Rebuilding the state from the current package and the stored list gives the same string,
        // so all of the received state was applied.
        assertEquals(state, manager.buildStateString(app, ResidentNotificationManager.getCurrentPackage(),
                PackageUtils.loadState(app).toString()));
        // With OTHER owning the toolbar, this app's notification is cancelled.
        assertNull(toolbar());

        // A status broadcast with id 102 sets the active package to OTHER.
        String status = PluginStatusManager.getInstance().buildStateString(app, OTHER, "info|1");
        app.sendBroadcast(new Intent(PluginBase.ACTION_SYNC_STATE).putExtra("id", 102).putExtra("state", status));
        idle();
        assertEquals(OTHER, PackageUtils.getActivePackage(app));
    }

    @Test
    public void removedPackageLeavesThePluginState() {
        PackageUtils.saveState(app, PluginState.parse(OWN + "," + OTHER));
        PackageUtils.setActivePackage(app, OTHER);
        // The removal broadcast carries the package in a "package:" URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + OTHER)));
        idle();
        // OTHER leaves the stored list, and since it was the active package, the active package
        // becomes empty.
        assertEquals(List.of(OWN), PackageUtils.loadState(app).packages);
        assertEquals("", PackageUtils.getActivePackage(app));
    }
}
