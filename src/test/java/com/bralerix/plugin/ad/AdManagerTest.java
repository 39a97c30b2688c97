/*
 * Checks the ad layer's unit-id rules through the shared AdManager instance and one callback that
 * writes "loaded" or "failed" into answers in the order the answers arrive. Each test queues loads
 * and then idles the main looper so the queued answers are delivered, then reads answers and the
 * native-ad cache, which is keyed by unit id. tearDown turns the global AD_ENABLED flag back on,
 * because one test switches it off and the flag outlives the test.
 */
package com.bralerix.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bralerix.plugin.FeatureFlags;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unit-id rules of ad.AdManager that the placement-level manager rests on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdManager ads = AdManager.getInstance();
    /**
     * Filled only by onAdLoaded and onAdFailed, so the tests can compare the exact order of
     * outcomes.
     */
    private final List<String> answers = new ArrayList<>();

    private final AdManager.AdCallback callback = new AdManager.AdCallback() {
        @Override
        public void onAdStarted() {
        }

        @Override
        public void onAdLoaded(Object ad) {
            answers.add("loaded");
        }

        @Override
        public void onAdFailed(String message) {
            answers.add("failed");
        }

        @Override
        public void onAdClosed() {
        }
    };

    @After
    public void tearDown() {
        FeatureFlags.AD_ENABLED = true;
    }

    @Test
    public void adsOffOrNoUnitIdAnswerWithFailure() {
        // The empty unit id gives the first "failed" in the expected list, and "rule-native" gives
        // the "loaded" after it.
        ads.loadNativeAd(context, "test", "", callback, false);
        ads.loadNativeAd(context, "test", "rule-native", callback, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With ads off, both the native and the interstitial loads answer "failed", even though
        // "rule-native" already holds a cached ad from the load above.
        FeatureFlags.AD_ENABLED = false;
        ads.loadNativeAd(context, "test", "rule-native", callback, false);
        ads.loadInterstitialAd(context, "test", "rule-interstitial", false, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed", "loaded", "failed", "failed"), answers);
        // the cached ad is withheld while ads are off
        assertNull(ads.getNativeAd("rule-native"));
    }

    @Test
    public void laterLoadReplacesCachedAdAndDestroyRemovesIt() {
        ads.loadNativeAd(context, "test", "rule-cache", callback, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the test can show that the second load stores a different object under the same
        // unit id.
        NativeAd first = ads.getNativeAd("rule-cache");
        ads.loadNativeAd(context, "test", "rule-cache", callback, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "loaded"), answers);
        assertNotSame(first, ads.getNativeAd("rule-cache"));
        // Destroying the ad removes the cache entry, so the next lookup for that unit id returns
        // null.
        ads.destroyNativeAd("rule-cache");
        assertNull(ads.getNativeAd("rule-cache"));
    }
}
