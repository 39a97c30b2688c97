/*
 * Shows a two-page theme store: a ViewPager backed by ThemeStorePagerAdapter, linked to a
 * TabLayout whose two tabs get custom icon-and-label views. Tab clicks and page changes both feed
 * ThemeStoreStats, with page 0 counted as the theme tab and every other page as the launcher tab.
 * The page-change listener is added in onCreate and removed in onDestroy. Back opens the activity
 * class from LauncherThemeUtils.getTabThemeActivityClass and closes this one.
 */
package com.bralerix.plugin.themestore.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.themestore.adapter.ThemeStorePagerAdapter;
import com.bralerix.plugin.themestore.route.LauncherThemeUtils;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;

public class ShortcutThemeStoreActivity extends BaseActivity {

    private ThemeStorePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Kept in a field so that onDestroy can remove the same listener instance it added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                ThemeStoreStats.reportThemeTabShow();
            } else {
                ThemeStoreStats.reportLauncherTabShow();
            }

            // Only the newly selected page is flagged as visible; nothing here clears the hint on
            // the page that was left.
            pagerAdapter.getItem(position).setUserVisibleHint(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_short_theme_store);

        findViewById(R.id.back_to_home)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_name);

        tabLayout = findViewById(R.id.tl_tab);
        viewPager = findViewById(R.id.vp_content);

        pagerAdapter = new ThemeStorePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager makes one tab per adapter page, and the custom views go onto those
        // tabs at indexes 0 and 1.
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt returns null when the adapter has fewer pages than the index, so these two
        // lines need at least two pages.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));

        viewPager.addOnPageChangeListener(pageChangeListener);

        // ViewPager sends no onPageSelected for the page it starts on, so the first show of the
        // theme tab is reported here.
        ThemeStoreStats.reportThemeTabShow();
    }

    private View createTabView(final int position) {
        // ColorStateList uses the first state set that matches, so the selected set must come
        // first; a selected tab gets colorAccent and any other tab gets colorPrimary.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{-android.R.attr.state_selected}};

        int[] colors = new int[]{ContextCompat.getColor(this, R.color.colorAccent),
                ContextCompat.getColor(this, R.color.colorPrimary)};

        ColorStateList tabTextColorStateList = new ColorStateList(states, colors);

        View shortcutTabView = getLayoutInflater().inflate(R.layout.tab_shortcut, null);
        TextView tabText = shortcutTabView.findViewById(R.id.tv_tab_title);
        tabText.setTextColor(tabTextColorStateList);

        ImageView tabIcon = shortcutTabView.findViewById(R.id.iv_tab_icon);
        tabText.setText(position == 0 ? "Theme" : "Launcher");

        tabIcon.setImageResource(position == 0 ? R.drawable.ic_artboard : R.drawable.ic_hot);

        // The overlay view takes the tab tap itself. It reports the click and then switches the
        // pager. Switching to a page that is not current also fires onPageSelected, so one tap
        // logs both a click and a show.
        View clickEvent = shortcutTabView.findViewById(R.id.v_click_event);
        clickEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    ThemeStoreStats.reportThemeTabClick();
                } else {
                    ThemeStoreStats.reportLauncherTabClick();
                }
                viewPager.setCurrentItem(position);
            }
        });

        return shortcutTabView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It always opens the tab theme activity and
        // finishes this one.
        Intent intent = new Intent(App.getAppContext(), LauncherThemeUtils.getTabThemeActivityClass());
        startActivity(intent);
        finish();
    }
}
