/*
 * Drives the memory-boost screen, the battery pop-up window and the battery result screen through
 * Robolectric. setUp fixes the device memory that the boost counter reads. The "stub.ads.refuse"
 * system property holds a comma-separated list of ad unit ids that are refused, which picks the ad
 * path a test takes: no ad, the "-default" fallback, or the primary ad. The battery tests send
 * power and battery broadcasts and then inspect the BatteryGuideView windows added to the window
 * manager. CleanerManager listeners are registered around the step under test to catch the
 * CleanerEvent values it emits.
 */
package com.bralerix.plugin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerix.plugin.cleaner.event.CleanerEvent;
import com.bralerix.plugin.cleaner.event.CleanerListener;
import com.ikeyboard.theme.funny.maple.cat.R;

import net.valleto.common.util.PrefUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GB total and 3 GB free leave 1 GB in use. A tenth of that is 1024 / 10 = 102.4 MB,
        // which the counter shows as "102".
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() {
        // Clears the refused-unit list so it does not carry into a later test in the same JVM.
        System.clearProperty("stub.ads.refuse");
    }

    /** No ad (primary and fallback refused): the counter runs up to a tenth of the used memory. */
    @Test
    public void boostCountsUpAndEndsOnTheResultViews() {
        // Both the primary unit and its "-default" fallback are refused, so the screen has no ad
        // to show at the end of the count.
        System.setProperty("stub.ads.refuse", "native-boost-done,native-boost-done-default");
        ActivityController<BoostResultActivity> controller =
                Robolectric.buildActivity(BoostResultActivity.class, BoostResultActivity.createIntent(app)).create();
        BoostResultActivity activity = controller.get();
        final List<String> counted = new ArrayList<>();
        final TextView number = activity.findViewById(R.id.boostingNumTV);
        // Records every value the counter writes, so the test can check where it started and that
        // it moved in many steps.
        number.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                counted.add(s.toString());
            }
        });
        // Robolectric runs the animations through as the screen comes up.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        // The count starts at zero. More than ten recorded values show that it animated rather
        // than jumping straight to the result.
        assertEquals("0", counted.get(0));
        assertTrue(counted.size() > 10);
        assertEquals("102", number.getText().toString()); // whole MB, from 1 GB in use
        assertEquals("MB", ((TextView) activity.findViewById(R.id.boostingUnitTV)).getText().toString());
        // With no ad, the screen ends on the done icon and the result container stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneIV).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resultContainer).getVisibility());
    }

    /** The primary ad is refused; the fallback comes first, fills adContainer and the screen ends on it. */
    @Test
    public void boostEndsOnTheFallbackAdWhenItCameFirst() {
        // Only the primary unit is refused, so "native-boost-done-default" fills and becomes the
        // ad the screen ends on.
        System.setProperty("stub.ads.refuse", "native-boost-done");
        final List<CleanerEvent> events = new ArrayList<>();
        CleanerListener listener = new CleanerListener() {
            public void onEvent(CleanerEvent event) {
                events.add(event);
            }
        };
        CleanerManager.getInstance().register(listener);
        BoostResultActivity activity = Robolectric.buildActivity(BoostResultActivity.class,
                BoostResultActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered right after the screen settles, so only events from this activity are
        // counted.
        CleanerManager.getInstance().unregister(listener);
        // the home screen hears that an optimize ad was shown and skips its own next ad
        assertTrue(events.contains(CleanerEvent.OPTIMIZE_AD_SHOW));
        FrameLayout adContainer = activity.findViewById(R.id.adContainer);
        // The fallback ad is the single child placed into adContainer.
        assertEquals(1, adContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultContainer).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.boostedSizeTV)).getText().toString().endsWith("MB freed"));
        // Once the ad result is shown, the done icon is hidden again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.doneIV).getVisibility());
    }

    /**
     * Reads the text of a TextView found under parent, so views inside a given ad container can be
     * checked.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** native-boosting refused: its default shows while the counter runs, the done ad's group replaces it. */
    @Test
    public void boostShowsTheBoostingAdWhileItCounts() {
        // With "native-boosting" refused, its "-default" fallback fills the boosting ad slot.
        System.setProperty("stub.ads.refuse", "native-boosting");
        // While paused, frames run only as the looper clock advances, so at five seconds the count
        // is still running.
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves
        BoostResultActivity activity = Robolectric.buildActivity(BoostResultActivity.class,
                BoostResultActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View boosting = activity.findViewById(R.id.boostingAdContainer);
        assertEquals("native-boosting-default", text(boosting, R.id.ad_title));
        assertEquals(View.VISIBLE, boosting.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resultContainer).getVisibility());

        // Advancing one second at a time gives each frame a turn; a single 30-second jump would
        // not run the frames in between.
        for (int second = 0; second < 30; second++) { // the clock moves in steps, frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // When the count ends, the boosting slot is hidden and the result container with the done
        // ad replaces it.
        assertEquals(View.INVISIBLE, boosting.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultContainer).getVisibility());
        assertEquals("native-boost-done", text(activity.findViewById(R.id.adContainer), R.id.ad_title));
        // the done ad came first: the counter ran up to the amount that the result line gives
        View screen = activity.getWindow().getDecorView();
        // The result line repeats the final count with one decimal, for example "102" and "MB"
        // become "102.0 MB freed".
        assertEquals(text(screen, R.id.boostingNumTV) + ".0 " + text(screen, R.id.boostingUnitTV) + " freed", text(screen, R.id.boostedSizeTV));
    }

    /**
     * Collects only the BatteryGuideView windows from everything added to the window manager, so
     * other windows do not count as pop-ups.
     */
    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof BatteryGuideView) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void powerDisconnectedShowsTheWindowWhoseOptimizeOpensTheBatteryScreen() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Unplugging the charger adds one pop-up whose text is the power_disconnected string.
        View window = overlays().get(0);
        assertEquals(app.getString(R.string.power_disconnected),
                ((TextView) window.findViewById(R.id.contentTV)).getText().toString());

        // Pressing the optimize button removes the window and starts BatteryResultActivity, whose
        // intent is reused below to build that screen.
        window.findViewById(R.id.tryBtn).performClick();
        assertTrue(overlays().isEmpty());
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryResultActivity.class.getName(), battery.getComponent().getClassName());
        final List<CleanerEvent> events = new ArrayList<>();
        CleanerListener listener = new CleanerListener() {
            public void onEvent(CleanerEvent event) {
                events.add(event);
            }
        };
        CleanerManager.getInstance().register(listener);
        // Sticky, so the battery screen reads it when it is created. Level 45 on scale 50 gives 45
        // * 100 / 50 = 90%, and the status gives "Charging".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        BatteryResultActivity screen = Robolectric.buildActivity(BatteryResultActivity.class, battery).setup().get();
        CleanerManager.getInstance().unregister(listener);
        // Opening the battery screen emits exactly one event, OPTIMIZE_ACTIVITY_SHOW.
        assertEquals(List.of(CleanerEvent.OPTIMIZE_ACTIVITY_SHOW), events);
        // the battery's state from the sticky broadcast
        assertEquals("Battery 90%\nCharging", text(screen.getWindow().getDecorView(), R.id.batteryStateTV));

        // With the settings switch off, battery events show nothing.
        PrefUtils.putBoolean(app, "pref_key_battry", false);
        // With "pref_key_battry" false, a low-battery broadcast adds no window.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void batteryFullWhilePluggedShowsTheFullWindowOncePerCharge() {
        // BATTERY_OKAY alone adds no pop-up.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());

        Intent full = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        // Baseline number of running animations, so the check below counts only the button's own
        // sweep.
        int running = AnimationHandler.getAnimationCount();
        app.sendBroadcast(full);
        shadowOf(Looper.getMainLooper()).idle();
        View window = overlays().get(0);
        assertEquals(app.getString(R.string.battery_full), text(window, R.id.contentTV));
        // the optimize button's shine: one sweep however often it starts, stopped with the window
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves
        FlashButton optimize = window.findViewById(R.id.tryBtn);
        optimize.startFlash();
        optimize.startFlash();
        // Two startFlash calls add a single animation, so starting the sweep again does not stack
        // a second one.
        assertEquals(running + 1, AnimationHandler.getAnimationCount());
        window.findViewById(R.id.closeIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the window closes, the invalidation flag is cleared. No redraw during the next 100
        // ms shows that the sweep stopped with the window.
        shadowOf(optimize).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(optimize).wasInvalidated());
        // A second "full" broadcast in the same charge adds no window, so the full pop-up shows
        // once per charge.
        app.sendBroadcast(full);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }
}
