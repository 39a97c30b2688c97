/*
 * Exercises the home screen TabThemeActivity with the keyboard installed as a launchable app and
 * two themes installed. setUp registers the packages, lets the ads preloaded by App fill, launches
 * the activity, and waits for the banner pager to fill. Each test then acts on the banners, the
 * action button or the launch intent, and checks the started activity or the EventLogger lines
 * read through events. tearDown waits for image loads to end so later tests in this JVM do not
 * join them.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.launch.SplashHelper;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.manager.InstallGuideManager;
import com.bralerix.plugin.testing.StoreTest;
import com.bralerix.plugin.themestore.adapter.PreviewAdapter;
import com.ikeyboard.theme.funny.maple.cat.R;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowLog;

/** The home screen against the stand-in server, with the keyboard installed but not enabled. */
@RunWith(RobolectricTestRunner.class)
public class TabThemeActivityTest {
    /**
     * Package the home screen treats as the keyboard; activate starts an activity of this package.
     */
    private static final String KEYBOARD = "com.emoji.ikeyboard";
    /**
     * Prefix shared by the theme packages on the server; the installed themes and the expected
     * banners are built from it.
     */
    private static final String THEME = "com.ikeyboard.theme.";

    private Application app;
    private ActivityController<TabThemeActivity> controller;
    private TabThemeActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        StoreTest.startServer();
        app = RuntimeEnvironment.getApplication();
        // the install page, shown by an earlier test of this JVM, makes activate show the guide
        InstallGuideManager.getInstance().setShown(false);
        install(KEYBOARD);
        // Declares a MAIN/LAUNCHER activity for the keyboard, so a launcher lookup in the package
        // manager finds it. Without this, activate would have nothing to start even though the
        // package is installed.
        ComponentName main = new ComponentName(KEYBOARD, KEYBOARD + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        install(THEME + "neon");   // a banner
        install(THEME + "cherry"); // the first guess
        shadowOf(Looper.getMainLooper()).idle(); // the ads preloaded by App fill
        launch(new Intent());
    }

    @After
    public void tearDown() {
        // Image loads still running here would stay in the shared Glide engine and leave a later
        // test that asks for the same image waiting forever.
        StoreTest.idleUntilImageLoadsEnd();
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(TabThemeActivity.class, intent).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.theme_item_preview);
        // A count above one is taken as the banners from the server having arrived, and not just
        // the placeholder page.
        StoreTest.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // Draining the recorded started activities means each test's getNextStartedActivity sees
        // only what the test itself triggered.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private long splashAdsShown() {
        // Counts the splash ads actually shown, taken from EventLogger lines that begin with
        // SPLASH|opened.
        return events("SPLASH").stream().filter(m -> m.startsWith("SPLASH|opened")).count();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private List<String> events(String name) {
        // Matching on the name plus a bar keeps events whose names share a prefix apart.
        return ShadowLog.getLogsForTag("EventLogger").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(name + "|")).collect(Collectors.toList());
    }

    private String button() {
        return ((TextView) activity.findViewById(R.id.btn_active)).getText().toString();
    }

    @Test
    public void homeShowsBannersWithoutInstalledThemesAndTheGuessGrid() {
        PreviewAdapter adapter = (PreviewAdapter) pager.getAdapter();
        List<String> banners = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            banners.add(adapter.getItem(i).pkgName);
        }
        // sakura, galaxy, ocean, panda: the last two move to the front, the placeholder goes to 2
        assertEquals(Arrays.asList(THEME + "ocean", THEME + "panda", null, THEME + "sakura", THEME + "galaxy"), banners);
        // The middle slot holds the activation placeholder, not a theme. The pager starts on it,
        // which is why the button reads Activate.
        assertEquals("VIEW_TYPE_ACTIVE_PREVIEW", adapter.getItem(2).key);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Activate", button());

        RecyclerView grid = activity.findViewById(R.id.list_item);
        assertEquals(1 + 5, grid.getAdapter().getItemCount()); // header + the guesses but cherry
        // Measuring and laying out the grid binds its rows, and binding is what logs the recommend
        // show events. mint is reported at position 0, after the header.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(events("theme_recommend_show").get(0).contains("name=" + THEME + "mint, position=0"));
        assertEquals(0, activity.getCurrentTab());
        assertTrue(events("page_main").get(0).contains("page_enter|{reddot=1}"));
    }

    @Test
    public void swipingSwitchesTheButtonAndLogsTheRevealedBanner() {
        // Slot 3 is sakura, a theme that is not installed, so the button turns to Download. The
        // show event logged is for galaxy at 4, the banner revealed beside it; moving back to 2
        // logs panda at 1.
        pager.setCurrentItem(3);
        assertEquals("Download", button());
        List<String> shows = events("theme_banner_show");
        assertTrue(shows.get(shows.size() - 1).contains("name=" + THEME + "galaxy, position=4"));
        pager.setCurrentItem(2);
        assertEquals("Activate", button());
        shows = events("theme_banner_show");
        assertTrue(shows.get(shows.size() - 1).contains("name=" + THEME + "panda, position=1"));
    }

    @Test
    public void activateOpensTheKeyboardToApplyThisTheme() {
        activity.findViewById(R.id.btn_active).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KEYBOARD, started.getComponent().getPackageName());
        // The extra tells the keyboard which theme package to apply: this app's own.
        assertEquals(app.getPackageName(), started.getStringExtra(SplashHelper.EXTRA_THEME_PACKAGE));
        assertEquals(1, events("active_click").size());

        // back from the keyboard the resume holds its ads while the apply was under way; the next
        // one only clears the flag of the ad shown at start, the one after shows an ad again
        assertEquals(1, splashAdsShown());
        controller.pause().resume();
        controller.pause().resume();
        // Idling lets any ad that the resumes scheduled run before the count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splashAdsShown());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, splashAdsShown());
    }

    @Test
    public void activateWithTheKeyboardMissingOpensItsStorePage() {
        // With the keyboard removed, the same button leads to the keyboard's store page, with the
        // theme_apply referrer.
        shadowOf(app.getPackageManager()).removePackage(KEYBOARD);
        activity.findViewById(R.id.btn_active).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getDataString().contains("details?id=" + KEYBOARD + "&referrer=utm_source%3Dtheme_apply"));
    }

    @Test
    public void pushOnHomeShowsItsCardInsteadOfAnAd() {
        // Destroying the first instance and clearing the log makes the counts below see only the
        // relaunch.
        controller.destroy();
        ShadowLog.clear();
        // openType SmartCross with a data payload is the shape of intent that the push
        // notification opens when the keyboard is installed.
        Intent intent = new Intent().putExtra("openType", "SmartCross")
                .putExtra("data", "{\"title\":\"Panda keyboard\",\"pkg_name\":\"" + THEME + "panda\"}");
        launch(intent);
        assertEquals("Panda keyboard", ((TextView) activity.findViewById(R.id.smart_cross_title)).getText().toString());
        assertEquals(0, splashAdsShown());
    }

    @Test
    public void coldStartShowsTheLaunchAdOnly() {
        controller.destroy();
        ShadowLog.clear();
        // Both ads must be ready. Otherwise a splash count of zero would not show that the launch
        // ad took the place of the splash ad.
        assertTrue(AdManager.getInstance().isLaunchAdReady() && AdManager.getInstance().isSplashReady());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home screen is launched from the intent the splash forwarded, as on a cold start.
        launch(shadowOf(splash).getNextStartedActivity());
        assertEquals(1, events("LAUNCH").stream().filter(m -> m.startsWith("LAUNCH|opened")).count());
        assertEquals(0, splashAdsShown());
    }

    @Test
    public void downloadOpensTheStorePageOfTheBanner() {
        // Slot 3 is the sakura banner, so its store link carries the bottom_button referrer.
        pager.setCurrentItem(3);
        activity.findViewById(R.id.btn_active).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().contains("details?id=" + THEME + "sakura&referrer=utm_source%3Dbottom_button"));
    }
}
