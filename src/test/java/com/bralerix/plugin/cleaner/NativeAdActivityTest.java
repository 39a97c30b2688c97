/*
 * Covers the full-screen NativeAdActivity opened from the store splash, and the ad shown on the
 * theme detail screen. setUp starts the local store server that serves the images. tearDown waits
 * for image loads to finish and then clears both ad properties: "stub.ads.content" makes the named
 * unit fill with a content ad, and "stub.ads.refuse" lists unit ids whose loads are refused. The
 * shown ad's title view holds the id of the unit that filled it, which is how each test tells
 * which ad appeared.
 */
package com.bralerix.plugin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.ad.AdManager;
import com.bralerix.plugin.testing.StoreTest;
import com.bralerix.plugin.themestore.activity.ShortcutThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.ThemeDetailActivity;
import com.bralerix.plugin.themestore.activity.ThemeStoreSplash;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.funny.maple.cat.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Full-screen and detail native ads, with the ad stand-in filling by unit id. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdActivityTest {

    @Before
    public void setUp() {
        StoreTest.startServer();
    }

    @After
    public void tearDown() {
        StoreTest.idleUntilImageLoadsEnd();
        System.clearProperty("stub.ads.refuse");
        System.clearProperty("stub.ads.content");
    }

    /**
     * Reads R.id.ad_title. These tests expect it to hold the id of the unit that filled the ad.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ad_title)).getText().toString();
    }

    /** The theme-apply unit fills with a content ad, shown with its views and image. */
    @Test
    public void storeSplashAdShowsHereAndItsCloseMovesOnToTheStore() {
        System.setProperty("stub.ads.content", "native-theme-apply");
        ThemeStoreSplash splash = Robolectric.buildActivity(ThemeStoreSplash.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Idles until the splash has started an activity for a result, which is the ad screen.
        StoreTest.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        // The splash opens the ad screen with request code 101.
        assertEquals(101, open.requestCode);

        NativeAdActivity ad = Robolectric.buildActivity(NativeAdActivity.class, open.intent).setup().get();
        assertEquals("native-theme-apply", title(ad));
        // The first child of the container is a NativeContentAdView, and its image view has a
        // drawable, so the content-ad layout was used.
        assertTrue(((ViewGroup) ad.findViewById(R.id.native_ad_container)).getChildAt(0) instanceof NativeContentAdView);
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());
        ad.findViewById(R.id.ad_close).performClick();
        assertTrue(ad.isFinishing());
        // Closing the ad finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());

        // Handing that result back to the splash makes it go on to ShortcutThemeStoreActivity.
        shadow.receiveResult(open.intent, shadowOf(ad).getResultCode(), null);
        assertEquals(ShortcutThemeStoreActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheFallbackAdWhenThePrimaryUnitIsRefused() {
        System.setProperty("stub.ads.refuse", "native-theme-apply");
        // Clears any ad cached under this unit id, so the detail screen has to load again and take
        // the refused path.
        AdManager.getInstance().destroyNativeAd("native-theme-apply"); // cached by an earlier test
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class)
                .putExtra(ThemeDetailActivity.EXTRA_ITEM,
                        "{\"pkgName\":\"com.ikeyboard.theme.apple\",\"image\":\"http://localhost:8089/images/blue.png\"}");
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        // Idling 200 ms covers the 100 ms wait before the detail screen starts its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the load waits 100 ms
        // With the primary unit refused, the "-default" fallback fills the slot.
        assertEquals("native-theme-apply-default", title(detail));
    }
}
