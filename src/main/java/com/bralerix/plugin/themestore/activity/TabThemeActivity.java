/*
 * The home activity: a ViewPager with two pages, the theme store fragment at 0 and a
 * ThemeTabFragment at 1, plus two tab views that switch pages. Tab clicks, page swipes and the
 * first showing all go through showTab. showTab marks the matching tab as selected and reports the
 * page show to ThemeStoreStats. newUser is read once in onCreate, so every report from one
 * activity instance carries the same value, even after the store page sets the preference.
 */
package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.splash.ThemeStoreFragment;
import com.bralerix.plugin.themestore.fragment.ThemeTabFragment;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;

import net.valleto.common.util.PrefUtils;

/**
 * The home screen: tab 0 the theme store, tab 1 the launcher recommendations. A user is new until
 * the store page has once been shown (ThemeStoreFragment sets KEY_MAIN_PAGED_SHOWED).
 */
@BaseActivity.PageTrack(name = "page_main")
public class TabThemeActivity extends BaseActivity {

    private ViewPager viewPager;
    private View themeTab;
    private View launcherTab;
    /**
     * Fixed in onCreate: true while KEY_MAIN_PAGED_SHOWED is still unset.
     */
    private boolean newUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_theme);
        newUser = !PrefUtils.getBoolean(this, "KEY_MAIN_PAGED_SHOWED", false);

        viewPager = findViewById(R.id.tab_pager);
        themeTab = findViewById(R.id.tab_theme);
        launcherTab = findViewById(R.id.tab_launcher);
        // FragmentPagerAdapter calls getItem only for a page whose fragment is not already held by
        // the fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields ThemeTabFragment.newInstance(1).
                return position == 0 ? ThemeStoreFragment.newInstance() : ThemeTabFragment.newInstance(1);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        themeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported first. setCurrentItem then fires onPageSelected, which
                // reports the page show, but only if the page changes; tapping the theme tab while
                // already on page 0 reports just the click.
                ThemeStoreStats.reportThemeClick(newUser);
                viewPager.setCurrentItem(0);
            }
        });
        launcherTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeStoreStats.reportLauncherClick(newUser);
                viewPager.setCurrentItem(1);
            }
        });

        ThemeStoreStats.reportPageEnter(newUser);
        // onPageSelected does not fire for the first page
        showTab(viewPager.getCurrentItem());
    }

    /**
     * For position 1 it deselects the theme tab, selects the launcher tab and reports the launcher
     * page show.
     */
    private void showTab(int position) {
        themeTab.setSelected(position == 0);
        launcherTab.setSelected(position == 1);
        if (position == 0) {
            ThemeStoreStats.reportThemePageShow(newUser);
        } else {
            ThemeStoreStats.reportLauncherPageShow(newUser);
        }
    }

    public int getCurrentTab() {
        // Returns 0 for the store and 1 for the launcher page; it needs onCreate to have run,
        // because viewPager is null before that.
        return viewPager.getCurrentItem();
    }
}
