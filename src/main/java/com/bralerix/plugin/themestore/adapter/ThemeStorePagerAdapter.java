package com.bralerix.plugin.themestore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bralerix.plugin.themestore.fragment.ThemeStoreFragment;
import com.bralerix.plugin.themestore.fragment.ThemeTabFragment;

/**
 * The two pages of ShortcutThemeStoreActivity: 0 the theme grid, 1 the launcher recommendations.
 */
public class ThemeStorePagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages = new Fragment[]{
            ThemeStoreFragment.newInstance(),
            ThemeTabFragment.newInstance(2)
    };

    public ThemeStorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Hands back the page in use: after a restore that is the fragment the manager kept.
     */
    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
