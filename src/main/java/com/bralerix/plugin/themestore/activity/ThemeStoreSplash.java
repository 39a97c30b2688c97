/*
 * Acts as the theme store splash: it exits at once when FeatureFlags.themeStoreEnabled is false,
 * and otherwise shows a ThemeListFragment and listens for its load result. On success it asks
 * AdManager to show an ad with code 101, and once onActivityResult gets that code it opens
 * ShortcutThemeStoreActivity. On failure it opens that activity directly. Every path that opens
 * the store also finishes the splash, while back goes to the tab theme activity instead.
 */
package com.bralerix.plugin.themestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.common.analytics.EventLogger;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.activity.BaseActivity.PageTrack;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.themestore.fragment.ThemeListFragment;
import com.bralerix.plugin.themestore.route.LauncherThemeUtils;

@PageTrack(name = "page_theme_store_splash")
public class ThemeStoreSplash extends BaseActivity implements ThemeListFragment.FragmentLoadListener {

    private Fragment lastFragment = null;
    private Fragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The flag is checked after super.onCreate, so finish runs on a created activity, and no
        // layout is set when the store is off.
        if (!FeatureFlags.themeStoreEnabled) {
            finish();
            return;
        }
        setupLayout();
        setupFragment();
    }

    private void setupLayout() {
        setContentView(R.layout.activity_theme_store);
    }

    private void setupFragment() {
        ThemeListFragment fragment = ThemeListFragment.newInstance();
        fragment.setFragmentLoadListener(this);
        switchFragment(fragment);
        // lastFragment is set only after the first switch, so that first call has nothing to hide.
        lastFragment = fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shows the given fragment and hides the previously shown one.
     */
    private void switchFragment(Fragment fragment) {
        // Passing the fragment that is already current does nothing, with no transaction and no
        // log event.
        if (currentFragment != fragment) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
            currentFragment = fragment;
            if (fragment.isAdded()) {
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved, at the cost of this change not being restored.
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                // The fragment's class name is used as its tag.
                transaction.add(R.id.fragment_content, fragment, fragment.getClass().getName())
                        .show(this.currentFragment).commitAllowingStateLoss();
            }
            // Runs the commit right away, so the fragment is attached before the splash event is
            // logged.
            getSupportFragmentManager().executePendingTransactions();

            EventLogger.logEvent(App.getAppContext(), "theme_store_splash");
        }
    }

    @Override
    public void onLoadResult(boolean success, int channel) {
        if (success) {
            // The 101 passed here is the request code that onActivityResult checks before moving
            // on to the store.
            AdManager.getInstance().showAd(channel, this, null, 101);

            EventLogger.logEvent(App.getAppContext(), "theme_store_splash_ad_ready");
        } else {
            startActivity(new Intent(this, ShortcutThemeStoreActivity.class));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code for request 101 continues to the store, and the returned data is
        // ignored.
        if (requestCode == 101) {
            startActivity(new Intent(this, ShortcutThemeStoreActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // finish only marks the activity to close, so the intent below is still built and started.
        finish();
        Intent intent = new Intent(App.getAppContext(), LauncherThemeUtils.getTabThemeActivityClass());
        startActivity(intent);
    }
}
