package com.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Shared by both links; %3D is the encoded '=' in utm_source=theme_rate.
     */
    private static final String PAGE = "details?id=com.example.app&referrer=utm_source%3Dtheme_rate";

    @Test
    public void openStoreUsesStoreAppElseWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.openStore(app, "com.example.app", "theme_rate");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/" + PAGE, web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + PAGE)), store);
        AppUtils.openStore(app, "com.example.app", "theme_rate");
        assertEquals("market://" + PAGE, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
