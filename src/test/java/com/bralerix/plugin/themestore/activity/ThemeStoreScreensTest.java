/*
 * Tests the theme-store screens reached from the launcher shortcut: the splash that forwards to
 * the two-tab store, the theme grid and its paging, the launcher recommendation tab and store, and
 * the theme detail screen. Each test starts the local server, builds activities with Robolectric,
 * and idles the main looper until asynchronous loads land. It then checks views, started intents,
 * and lines logged under StatusTracker and EventLogger. tearDown waits out image loads and clears
 * the ad-refusal property, so neither carries over into the next test.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.NativeAdActivity;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.testing.StoreTest;
import com.bralerix.plugin.themestore.route.LauncherThemeUtils;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.ThemeType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The theme-store screens against the stand-in server (62 themes, 4 launcher recommendations). */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreScreensTest {
    /**
     * Prefix of the launcher theme packages served as recommendations; forest is installed and
     * aurora is clicked below.
     */
    private static final String LAUNCHER_THEME = "com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.";

    @Before
    public void setUp() {
        StoreTest.startServer();
    }

    @After
    public void tearDown() {
        StoreTest.idleUntilImageLoadsEnd();
        // Removes the property set by the shortcut test, so the refused ad does not carry over to
        // other tests.
        System.clearProperty("stub.ads.refuse");
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String started(Activity activity) {
        // Started activities are only recorded, so the class name of the next one tells which
        // screen would open.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The theme grid, page 0 of the two-tab store, once its first page is in. */
    private static RecyclerView themeGrid(ShortcutThemeStoreActivity store) {
        ViewPager pager = store.findViewById(R.id.vp_content);
        RecyclerView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.rv_content_themes);
        // 50 items is one full page, so the first page is in.
        StoreTest.idleUntil(() -> grid.getAdapter().getItemCount() == 50);
        return grid;
    }

    /** The launcher's static shortcut, read from the resource that the launcher activity names. */
    private static Intent shortcutIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(
                new ComponentName(app, SplashActivity.class), PackageManager.GET_META_DATA);
        // The launcher activity's metadata names the shortcuts XML resource. The loop walks the
        // parser to the first intent element, so the test follows the shortcut as declared rather
        // than a hand-built intent.
        XmlResourceParser xml = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        while (!"intent".equals(xml.getName())) {
            xml.next();
        }
        // The action and target attributes are in the Android namespace, so they are read with it.
        String ns = "http://schemas.android.com/apk/res/android";
        return new Intent(xml.getAttributeValue(ns, "action")).setClassName(
                xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
    }

    @Test
    public void shortcutOpensSplashWhichWithoutAnAdOpensTheStoreAtOnce() throws Exception {
        // Makes the ad layer refuse the named ad, so the splash has nothing to show and has to go
        // straight on to the store.
        System.setProperty("stub.ads.refuse", "native-theme-apply");
        Activity launcher = Robolectric.setupActivity(Activity.class);
        launcher.startActivity(shortcutIntent());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The splash is built from the intent that the shortcut started, so its extras are the
        // shortcut's own.
        ThemeStoreSplash splash = Robolectric.buildActivity(ThemeStoreSplash.class, started).setup().get();
        // Finishing marks the splash as done; only then is the activity it started checked.
        StoreTest.idleUntil(splash::isFinishing);
        assertEquals(ShortcutThemeStoreActivity.class.getName(), started(splash));
    }

    @Test
    public void twoTabStoreShowsTwoTabsAndReportsThem() {
        ShortcutThemeStoreActivity store = Robolectric.setupActivity(ShortcutThemeStoreActivity.class);
        TabLayout tabs = store.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getTabCount());
        // both titles stay readable on the tab bar, selected or not
        int bar = ((ColorDrawable) tabs.getBackground()).getColor();
        ColorStateList title = ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title)).getTextColors();
        for (int[] state : new int[][]{{android.R.attr.state_selected}, {}}) {
            // 4.5:1 is the WCAG minimum contrast for normal text. It is checked for the selected
            // state and for the empty state set, which stands for unselected.
            assertTrue(ColorUtils.calculateContrast(title.getColorForState(state, 0), bar) >= 4.5);
        }
        View launcherTab = tabs.getTabAt(1).getCustomView();
        assertEquals("Launcher", ((TextView) launcherTab.findViewById(R.id.tv_tab_title)).getText().toString());
        // The click goes to the tab's click overlay view, which is what the store listens on.
        launcherTab.findViewById(R.id.v_click_event).performClick();
        assertEquals(1, ((ViewPager) store.findViewById(R.id.vp_content)).getCurrentItem());
        // Only StatusTracker lines that end with a bar, those with nothing after the event name,
        // are compared, in order. The theme tab is shown on open, then come the launcher click and
        // its show.
        assertEquals(List.of("shortcut|theme_tab_show|", "shortcut|launcher_tab_click|", "shortcut|launcher_tab_show|"),
                logs("StatusTracker").stream().filter(l -> l.endsWith("|")).collect(Collectors.toList()));
        assertTrue(logs("EventLogger").stream().anyMatch(l -> l.startsWith("shortcut|") && l.contains("launcher_tab_click")));
    }

    @Test
    public void themeGridShowsNextPageAfterScrollingToTheEnd() {
        RecyclerView grid = themeGrid(Robolectric.setupActivity(ShortcutThemeStoreActivity.class));
        // Scrolling to the last item of page one triggers the next page. The one-second idle lets
        // the smooth scroll run before the wait for all 62 themes.
        grid.smoothScrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StoreTest.idleUntil(() -> grid.getAdapter().getItemCount() == 62);
    }

    @Test
    public void launcherTabLoadsWhenShownAgainAfterItsAnswerCameWhileItWasDetached() throws Exception {
        ShortcutThemeStoreActivity store = Robolectric.setupActivity(ShortcutThemeStoreActivity.class);
        TabLayout tabs = store.findViewById(R.id.tl_tab);
        Fragment tab = ((FragmentPagerAdapter) ((ViewPager) store.findViewById(R.id.vp_content)).getAdapter()).getItem(1);
        // the launcher tab's answer is held back until the tab is detached
        List<Runnable> answers = new CopyOnWriteArrayList<>();
        // The callback executor only collects callbacks instead of running them, so the test
        // decides when the launcher tab's answer is delivered.
        StoreTest.setAppApi(new Retrofit.Builder().baseUrl(store.getString(R.string.store_base_url))
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(answers::add)
                .build().create(RetrofitManager.AppApi.class));
        try {
            tabs.getTabAt(1).getCustomView().findViewById(R.id.v_click_event).performClick();
            StoreTest.idleUntil(() -> !answers.isEmpty());
        } finally {
            // The client is reset in finally, so only the launcher tab's first request goes
            // through the holding executor and later ones use RetrofitManager's own.
            StoreTest.setAppApi(null);
        }
        // commitNow detaches the tab at once, so the held answers then run while the tab has no
        // view.
        store.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        answers.forEach(Runnable::run);
        // After the tab is attached again and shown again by switching away and back, it has to
        // load anew and list the four recommendations.
        store.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        tabs.getTabAt(0).getCustomView().findViewById(R.id.v_click_event).performClick();
        tabs.getTabAt(1).getCustomView().findViewById(R.id.v_click_event).performClick();
        RecyclerView list = tab.getView().findViewById(R.id.rv_content_themes);
        StoreTest.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void recommendationTabHidesInstalledLauncherThemes() {
        // With forest installed, three of the four recommendations are shown, and no show event
        // names it.
        install(LAUNCHER_THEME + "forest");
        LauncherThemeStoreActivity store = Robolectric.setupActivity(LauncherThemeStoreActivity.class);
        // Opened directly rather than through tryOpenLauncherStore, the store keeps the tips bar
        // hidden.
        assertEquals(View.GONE, store.findViewById(R.id.ll_tips_theme_enabled).getVisibility());
        RecyclerView list = store.findViewById(R.id.rv_content_themes);
        StoreTest.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The short idle lets the show events for the visible rows be logged before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> shown = logs("StatusTracker").stream().filter(l -> l.contains("|recommend_show|")).collect(Collectors.toList());
        assertEquals(3, shown.size());
        assertTrue(shown.stream().noneMatch(l -> l.contains("forest")));
        // a click opens the store page with the back-launcher referrer
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String page = shadowOf(store).getNextStartedActivity().getDataString();
        // With forest hidden, aurora is the item at position 0.
        assertTrue(page, page.contains("id=" + LAUNCHER_THEME + "aurora&referrer=utm_source%3Dnokika_back_launcher%40"));
    }

    @Test
    public void launcherStoreMode30ShowsTipsAndReturnsResult2OnBack() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // tryOpenLauncherStore returns true here and starts the store for a result. The store is
        // then built from that recorded intent, so it sees the extras it was opened with.
        assertTrue(LauncherThemeUtils.tryOpenLauncherStore(new ThemeType(4), host));
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        LauncherThemeStoreActivity store = Robolectric.buildActivity(LauncherThemeStoreActivity.class, open.intent).setup().get();
        assertEquals(View.VISIBLE, store.findViewById(R.id.ll_tips_theme_enabled).getVisibility());
        assertEquals(store.getString(R.string.app_name) + " enabled!",
                ((TextView) store.findViewById(R.id.tv_tips_title)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.back_to_home).getVisibility());
        // at the end of its slide the tips bar is out of sight and the grid has moved up to the top
        View tips = store.findViewById(R.id.ll_tips_theme_enabled);
        Animation slide = tips.getAnimation();
        // Runs the slide animation to its end by hand: it starts at time 0, one transformation is
        // taken at start offset plus duration, then the animation is cleared and the looper idled
        // so the resulting layout applies.
        slide.setStartTime(0);
        slide.getTransformation(slide.getStartOffset() + slide.getDuration(), new Transformation());
        tips.clearAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tips.getBottom());
        assertEquals(0, store.findViewById(R.id.fl_content).getTop());
        store.onBackPressed();
        // Back reports result code 2 to the opener and finishes the store.
        assertEquals(2, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
    }

    /** Clicks the theme at position in the store's grid and starts the detail screen it opens. */
    private static ThemeDetailActivity openDetail(int position) {
        ShortcutThemeStoreActivity store = Robolectric.setupActivity(ShortcutThemeStoreActivity.class);
        RecyclerView grid = themeGrid(store);
        // The short idle lets the grid lay out its rows, so a view holder exists at the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Robolectric.buildActivity(ThemeDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    @Test
    public void themeItemOpensDetailWhoseButtonIsOffForAnInstalledTheme() {
        // amber is the grid's first theme, so installing it makes the detail screen opened from
        // position 0 disable its download button.
        install("com.ikeyboard.theme.amber");
        assertFalse(openDetail(0).findViewById(R.id.button_download).isEnabled());
    }

    @Test
    public void detailDownloadOpensStorePageAndReportsTheClick() {
        ThemeDetailActivity detail = openDetail(1);
        View download = detail.findViewById(R.id.button_download);
        assertTrue(download.isEnabled());
        download.performClick();
        // apple is at position 1. Its store link carries the recommend@ referrer, and the click is
        // logged with the shortcut extra.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString()
                .contains("details?id=com.ikeyboard.theme.apple&referrer=utm_source%3Drecommend%40"));
        assertTrue(logs("EventLogger").contains(
                "theme_store_theme_detail_item_download_btn|click||{theme_store_theme_detail_item_download_btn_extra=shortcut}"));
    }
}
