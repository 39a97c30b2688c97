package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.ad.placement.GuideType;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.bralerix.plugin.splash.BaseFragment;
import com.bralerix.plugin.theme.ThemeRepository;

import retrofit2.Response;

/**
 * Splash page of the theme store: loads the first theme page and the store's ad side by side and
 * tells the listener once both have answered.
 */
public class ThemeListFragment extends BaseFragment {

    public interface FragmentLoadListener {
        /**
         * success is true when the theme page and the ad of placement channel are both ready.
         */
        void onLoadResult(boolean success, int channel);
    }

    private final int channel = GuideType.Native_Theme_Apply.ordinal();
    private FragmentLoadListener fragmentLoadListener;

    private boolean themesDone;
    private boolean themesReady;
    private boolean adDone;
    private boolean adReady;

    public static ThemeListFragment newInstance() {
        return new ThemeListFragment();
    }

    public void setFragmentLoadListener(FragmentLoadListener fragmentLoadListener) {
        this.fragmentLoadListener = fragmentLoadListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_list;
    }

    @Override
    protected void initView(Bundle bundle) {
        ThemeRepository.INSTANCE.loadThemes(1, new RetrofitManager.ResponseCallback<ResultData<ThemeList>>() {
            @Override
            public void onSuccess(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                themesReady = result != null && result.getData() != null && result.getData().theme_list != null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                themesDone = true;
                reportIfDone();
            }
        });
        AdManager.getInstance().loadAd(context(), channel, new AdListener2() {
            @Override
            public void onAdLoaded() {
                adReady = true;
                adDone = true;
                reportIfDone();
            }

            @Override
            public void onAdFailed() {
                adDone = true;
                reportIfDone();
            }
        });
    }

    private void reportIfDone() {
        // Answers once, and only while the fragment is still on its screen.
        if (themesDone && adDone && isAdded() && fragmentLoadListener != null) {
            FragmentLoadListener listener = fragmentLoadListener;
            fragmentLoadListener = null;
            listener.onLoadResult(themesReady && adReady, channel);
        }
    }
}
