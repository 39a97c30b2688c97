/*
 * Checks the ads on the home screen, TabThemeActivity. setUp starts the local store server and
 * installs the "com.emoji.ikeyboard" package, which lets home stay open. One test follows the
 * splash ad that the app preloads at startup, using the "SPLASH|" and "INTERSTITIAL|" lines logged
 * under the EventLogger tag. The other refuses one banner unit and checks that the AdMob banner is
 * shown alone. tearDown waits for image loads to finish and clears the refused-unit property.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.testing.StoreTest;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.funny.maple.cat.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Home's banner and full-screen ads, with the keyboard installed (so home stays open). */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() {
        StoreTest.startServer();
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.emoji.ikeyboard";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);
    }

    @After
    public void tearDown() {
        StoreTest.idleUntilImageLoadsEnd();
        System.clearProperty("stub.ads.refuse");
    }

    /**
     * Creates and resumes home, then idles the main looper so ads that were posted during startup
     * are handled before the test looks.
     */
    private static TabThemeActivity startHome() {
        TabThemeActivity home = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void preloadedSplashAdShowsOnHomeResumeAndIsLoadedAgain() {
        // Lets the ads preloaded at app start finish filling before home opens.
        shadowOf(Looper.getMainLooper()).idle(); // App's preloads fill
        assertTrue(AdManager.getInstance().isSplashReady());
        startHome();
        List<String> events = ShadowLog.getLogsForTag("EventLogger").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("SPLASH|")).collect(Collectors.toList());
        // Both opened and closed were logged for the splash ad, so it was shown and dismissed
        // while home resumed.
        assertTrue(events.toString(), events.containsAll(List.of("SPLASH|opened||", "SPLASH|closed||")));
        // the splash ad was checked first, so the ready interstitial stays unshown
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().noneMatch(l -> l.msg.startsWith("INTERSTITIAL|opened")));
        // Ready again after it was shown, so a new splash ad was loaded once the first one closed.
        assertTrue(AdManager.getInstance().isSplashReady());
    }

    @Test
    public void homeShowsTheAdMobBannerAloneWhenTheOxBannerFails() {
        // Refusing unit 1000002 makes the ox banner fail.
        System.setProperty("stub.ads.refuse", "1000002");
        TabThemeActivity home = startHome();
        AdView banner = (AdView) ((ViewGroup) home.findViewById(R.id.ad_container)).getChildAt(0);
        // The ox slot is gone, and the first child of ad_container, the AdView, stays visible.
        assertEquals(View.GONE, home.findViewById(R.id.ad_ox).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's text holds its unit id, "banner-main".
        assertEquals("banner-main", banner.getText().toString());
    }
}
