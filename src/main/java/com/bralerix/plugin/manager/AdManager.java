package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.ad.AdPlacement;
import com.bralerix.plugin.ad.placement.GuideType;
import com.bralerix.plugin.cleaner.NativeAdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads by placement: a GuideType ordinal (native and banner ads) or an AdPlacement id (full-screen
 * ads). A placement's unit id is the entry at that index of R.array.ad_unit_ids, a setting shipped
 * with the app; loading and caching by unit id is ad.AdManager's work.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final com.bralerix.plugin.ad.AdManager ads = com.bralerix.plugin.ad.AdManager.getInstance();

    /** Listeners still waiting for a load to answer; releaseListener drops them. */
    private final List<AdListener2> pending = new ArrayList<>();

    private String[] unitIds;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Preloads the full-screen ads. */
    public void init() {
        for (AdPlacement placement : AdPlacement.values()) {
            loadAd(App.getAppContext(), placement.id(), new AdListener2());
        }
    }

    private String getUnitId(int placement) {
        if (unitIds == null) {
            unitIds = App.getAppContext().getResources().getStringArray(R.array.ad_unit_ids);
        }
        return unitIds[placement];
    }

    private static boolean isFullScreen(int placement) {
        return placement >= GuideType.values().length;
    }

    private static String getName(int placement) {
        return isFullScreen(placement) ? AdPlacement.values()[placement - GuideType.values().length].name()
                : GuideType.values()[placement].name();
    }

    public void loadAd(Context context, int placement, AdListener2 listener) {
        loadAd(context, placement, listener, 0);
    }

    /**
     * Loads a native or full-screen ad into the cache. A non-zero reload loads the next one once
     * this one is used: after a native ad's impression, after an interstitial closes.
     */
    public void loadAd(Context context, int placement, AdListener2 listener, int reload) {
        if (isFullScreen(placement)) {
            ads.loadInterstitialAd(context, getName(placement), getUnitId(placement), reload != 0,
                    callback(listener));
        } else {
            ads.loadNativeAd(context, getName(placement), getUnitId(placement),
                    callback(listener), reload != 0);
        }
    }

    /** Tells the listener of the load's answer, unless it was released in between. */
    private com.bralerix.plugin.ad.AdManager.AdCallback callback(final AdListener2 listener) {
        pending.add(listener);
        return new com.bralerix.plugin.ad.AdManager.AdCallback() {
            @Override
            public void onAdStarted() {
            }

            @Override
            public void onAdLoaded(Object ad) {
                if (pending.remove(listener)) {
                    listener.onAdLoaded();
                    listener.onLoadFinished(true);
                }
            }

            @Override
            public void onAdFailed(String message) {
                if (pending.remove(listener)) {
                    listener.onAdFailed();
                    listener.onLoadFinished(false);
                }
            }

            @Override
            public void onAdClosed() {
            }
        };
    }

    /** Loads a banner placement into the given AdView. */
    public void loadAd(int placement, AdView adView, final AdListener2 listener) {
        String unitId = getUnitId(placement);
        if (adView == null || unitId.isEmpty() || !FeatureFlags.AD_ENABLED) {
            listener.onAdFailed();
            return;
        }
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener2(getName(placement)) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onAdFailed();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public NativeAd getNativeAd(int placement) {
        return ads.getNativeAd(getUnitId(placement));
    }

    /** Uses up the placement's native ad, so it is not ready again until the next one loads. */
    public void destroyNativeAd(int placement) {
        ads.destroyNativeAd(getUnitId(placement));
    }

    public boolean isAdReady(int placement) {
        return isFullScreen(placement) ? ads.isInterstitialLoaded(getUnitId(placement))
                : getNativeAd(placement) != null;
    }

    /**
     * Shows a ready ad: a full-screen placement's interstitial, or a native placement's ad on
     * NativeAdActivity, opened for result with requestCode. The listener (may be null) hears
     * onAdOpened, or onAdFailed when the placement has no ad ready.
     */
    public void showAd(int placement, Activity activity, AdListener2 listener, int requestCode) {
        boolean shown;
        if (isFullScreen(placement)) {
            shown = ads.showInterstitialAd(getUnitId(placement));
        } else {
            shown = getNativeAd(placement) != null;
            if (shown) {
                Intent intent = new Intent(activity, NativeAdActivity.class);
                intent.putExtra("placement", placement);
                activity.startActivityForResult(intent, requestCode);
            }
        }
        if (listener != null) {
            if (shown) {
                listener.onAdOpened();
            } else {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Shows the placement's interstitial; a null placement shows the first one ready. With reload
     * the placement's next ad is loaded at once.
     */
    public boolean showAd(AdPlacement placement, boolean reload) {
        if (placement == null) {
            for (AdPlacement ready : AdPlacement.values()) {
                if (isAdReady(ready.id())) {
                    placement = ready;
                    break;
                }
            }
            if (placement == null) {
                return false;
            }
        }
        boolean shown = ads.showInterstitialAd(getUnitId(placement.id()));
        if (reload) {
            loadAd(App.getAppContext(), placement.id(), new AdListener2());
        }
        return shown;
    }

    /** Drops a listener waiting for a load, or all of them for null, so no answer reaches them. */
    public void releaseListener(AdListener2 listener) {
        if (listener == null) {
            pending.clear();
        } else {
            pending.remove(listener);
        }
    }

    public boolean isSplashReady() {
        return isAdReady(AdPlacement.SPLASH.id());
    }

    public boolean isInterstitialReady() {
        return isAdReady(AdPlacement.INTERSTITIAL.id());
    }

    public boolean isLaunchAdReady() {
        return isAdReady(AdPlacement.LAUNCH.id());
    }

    public boolean showInterstitial() {
        return showAd(AdPlacement.INTERSTITIAL, true);
    }

    public boolean showSplash(Activity activity, boolean reload) {
        return showAd(AdPlacement.SPLASH, reload);
    }
}
