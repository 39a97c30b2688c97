/*
 * Loads, caches, shows and frees AdMob native and interstitial ads, keyed by ad unit ID. The two
 * static maps are shared state. The native-ad listeners fill nativeAds, and getNativeAd,
 * destroyNativeAd and createNativeAdView's callers read from it. interstitialAds gets an entry
 * when an interstitial finishes loading, and the show, status and reload methods read it. Results
 * reach callers through AdCallback, not return values. The load, get and show paths report failure
 * or do nothing when FeatureFlags.AD_ENABLED is false.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cache.LogUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.view.ActionViewHelper;

import java.util.concurrent.ConcurrentHashMap;

public class AdManager {

    /**
     * Holds at most one native ad per unit ID. A later successful load for the same ID replaces
     * the earlier entry, and destroyNativeAd removes it.
     */
    private static ConcurrentHashMap<String, NativeAd> nativeAds = new ConcurrentHashMap<>();
    /**
     * An entry exists only after an interstitial's first successful load. The same InterstitialAd
     * object then stays under its ID and is reused by reloadInterstitialAd.
     */
    private static ConcurrentHashMap<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<String, InterstitialAd>();


    /**
     * onAdLoaded receives a NativeAppInstallAd, a NativeContentAd or an InterstitialAd as Object.
     * Only loadInterstitialAd calls onAdStarted and onAdClosed.
     */
    public interface AdCallback {
        void onAdStarted();

        void onAdLoaded(Object ad);

        void onAdFailed(String message);

        void onAdClosed();
    }

    /**
     * The JVM creates INSTANCE once, the first time getInstance touches InstanceHolder, so no
     * locking is written here.
     */
    private static class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The request accepts either native format, and whichever arrives is cached under adUnitId.
     * When reloadOnImpression is true, each impression starts a new load with a null callback. The
     * next ad then lands only in the cache, replacing the shown one. That load again passes
     * reloadOnImpression, so the chain repeats on every impression.
     */
    public void loadNativeAd(Context context, String placement, String adUnitId, AdCallback callback, boolean reloadOnImpression) {
        // A disabled ad flag is reported through onAdFailed with the same message as a missing
        // context or unit ID.
        if (context == null || TextUtils.isEmpty(adUnitId)
                || !FeatureFlags.AD_ENABLED){
            if(callback != null) {
                callback.onAdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        // The loader is built with the application context rather than the one passed in.
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // The ad is cached before the callback runs, so getNativeAd already
                        // returns it inside onAdLoaded.
                        nativeAds.put(adUnitId, nativeAppInstallAd);
                        if(callback != null) {
                            callback.onAdLoaded(nativeAppInstallAd);
                        }
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        nativeAds.put(adUnitId, nativeContentAd);
                        if(callback != null) {
                            callback.onAdLoaded(nativeContentAd);
                        }
                    }
                });
        // Each override calls super first, so AdListener2's own handling for the placement runs
        // before the callback.
        builder.withAdListener(new AdListener2(placement) {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(callback != null) {
                    callback.onAdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (reloadOnImpression) {
                    // Passing null as the callback means this background refill never notifies the
                    // original caller.
                    loadNativeAd(context, placement, adUnitId, null, reloadOnImpression);
                }
            }
        });

        // Requests a single image, starts any video muted and places the AdChoices icon
        // bottom-left.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build()).
                        setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT)
                .build();
        builder.withNativeAdOptions(adOptions);

        // isDebug is false here, so no test device is added to the request.
        loadAd(builder, false);
    }

    /**
     * Builds the loader and fires one request. It returns true as soon as the request is issued;
     * the real outcome arrives later through the builder's listeners. With isDebug set, a fixed
     * test device ID is added to the request.
     */
    public boolean loadAd(AdLoader.Builder builder, boolean isDebug) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        if (isDebug) {
            requestBuilder.addTestDevice("B7745726C16EE042DF913A53A235FAF5");
        }
        AdLoader adLoader = builder.build();
        adLoader.loadAd(requestBuilder.build());
        return true;
    }

    /**
     * Returns null when ads are disabled, the ID is empty or nothing is cached. The ad is not
     * removed, so repeated calls return the same object until destroyNativeAd or a newer load
     * replaces it.
     */
    public NativeAd getNativeAd(String adUnitId) {
        if(TextUtils.isEmpty(adUnitId)
                || !FeatureFlags.AD_ENABLED
                || !nativeAds.containsKey(adUnitId)
                || nativeAds.get(adUnitId) == null){
            return null;
        }

        return nativeAds.get(adUnitId);
    }

    /**
     * Order matters. First it fails fast on bad input, then it returns silently if the cached
     * instance is still loading. If a loaded ad exists and a callback is given, that ad is
     * delivered immediately. Otherwise a fresh instance is created and requested. Example: the
     * first call for an ID finds nothing cached, so it requests and fires onAdStarted. When the
     * load finishes, the ad is cached and onAdLoaded fires. A second call then gets the cached ad
     * via onAdLoaded with no new request. A loaded ad with a null callback falls through and
     * starts a new instance.
     */
    public void loadInterstitialAd(Context context, String placement, String adUnitId, boolean reloadOnClose, AdCallback callback) {

        if (TextUtils.isEmpty(adUnitId) || context == null
                || !FeatureFlags.AD_ENABLED) {
            LogUtils.log("preLoadInterstitialAd: " + adUnitId);
            if(callback != null) {
                callback.onAdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }

        // When this returns early, the callback receives nothing at all.
        if (isInterstitialLoading(adUnitId)) {
            return;
        }

        if (isInterstitialLoaded(adUnitId) && callback != null) {
            callback.onAdLoaded(interstitialAds.get(adUnitId));
            return;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adUnitId);


        interstitialAd.setAdListener(new AdListener2(placement) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(callback != null) {
                    callback.onAdFailed("errorCode: "+  errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds != null) {
                    // The instance is cached only on success, so a failed first load leaves no
                    // entry for reloadInterstitialAd to reuse.
                    interstitialAds.put(adUnitId, interstitialAd);
                }
                if(callback != null) {
                    callback.onAdLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdClosed() {
                // This listener stays attached to the instance. After a reload, the same callback
                // gets onAdLoaded and onAdClosed again.
                super.onAdClosed();
                if(callback != null) {
                    callback.onAdClosed();
                }
                // 关闭后预加载的一次广告
                if (reloadOnClose) {
                    reloadInterstitialAd(adUnitId);
                }
            }
        });

        // onAdStarted fires as soon as the request is issued, before any load result.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            if(callback != null) {
                callback.onAdStarted();
            }
            Log.d("mInterstitialAd", "mInterstitialAd init");
        } else {
            if(callback != null) {
                callback.onAdFailed("InterstitialAd is not init");
            }
        }
    }

    /**
     * Returns false instead of showing when the ID is empty, ads are disabled or the cached ad is
     * not ready, so callers can fall back.
     */
    public boolean showInterstitialAd(String unitId) {
        if(!TextUtils.isEmpty(unitId) && FeatureFlags.AD_ENABLED && isInterstitialLoaded(unitId)) {
            interstitialAds.get(unitId).show();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Does not check FeatureFlags.AD_ENABLED. It defers to the SDK's isLoaded on the cached
     * instance and is false when no instance is cached.
     */
    public boolean isInterstitialLoaded(String adUnitId) {
        if(TextUtils.isEmpty(adUnitId)
                || !interstitialAds.containsKey(adUnitId)
                || interstitialAds.get(adUnitId) == null){
            return false;
        }
        return interstitialAds.get(adUnitId).isLoaded();
    }

    /**
     * loadInterstitialAd uses this to avoid issuing a second request while one is in flight on the
     * cached instance.
     */
    private boolean isInterstitialLoading(String adUnitId) {
        if(TextUtils.isEmpty(adUnitId)
                || !interstitialAds.containsKey(adUnitId)
                || interstitialAds.get(adUnitId) == null){
            return false;
        }
        return interstitialAds.get(adUnitId).isLoading();
    }

    /**
     * Re-requests only when an instance is cached and is neither loaded nor loading, and logs
     * which branch ran. adUnitId must be non-null, because ConcurrentHashMap.containsKey throws
     * NullPointerException on a null key.
     */
    public static void reloadInterstitialAd(String adUnitId){
        if (interstitialAds != null
                && interstitialAds.containsKey(adUnitId)
                && interstitialAds.get(adUnitId) != null
                && (!interstitialAds.get(adUnitId).isLoaded())
                && (!interstitialAds.get(adUnitId).isLoading())) {
            interstitialAds.get(adUnitId).loadAd(new AdRequest.Builder().build());
            LogUtils.log("request succcess");
        } else {
            LogUtils.log("request failed");
        }

    }

    public void destroyNativeAd(String adUnitId) {
        if(TextUtils.isEmpty(adUnitId)
                || nativeAds == null
                || !nativeAds.containsKey(adUnitId)
                || nativeAds.get(adUnitId) == null){
            return;
        }

        NativeAd nativeAd = nativeAds.get(adUnitId);
        // loadNativeAd only ever stores NativeAppInstallAd or NativeContentAd, so anything that is
        // not the first type is cast to the second.
        if(nativeAd instanceof NativeAppInstallAd) {
            ((NativeAppInstallAd)nativeAd).destroy();
        }else {
            ((NativeContentAd)nativeAd).destroy();
        }

        // Removing the entry after destroy makes getNativeAd return null for this ID until a new
        // load succeeds.
        nativeAds.remove(adUnitId);
    }

    /**
     * Inflates the layout that matches the ad type, with no parent, so the caller must attach the
     * result. It fills the headline, icon or logo, call-to-action, body and first image, then
     * registers those views with the ad view. It returns null for any other object type, or when
     * any step throws, for example a layout missing a view used with setText.
     */
    public View createNativeAdView(Context context, Object object) {
        NativeAdView adView = null;
        try {
            if(object instanceof NativeAppInstallAd) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_install_ad_view, null, false);
                adView = appInstallAdView;

                TextView nativeAdTitle = appInstallAdView.findViewById(R.id.nativeAdTitle);
                nativeAdTitle.setText(((NativeAppInstallAd) object).getHeadline());


                ImageView nativeAdIcon = appInstallAdView.findViewById(R.id.nativeAdIcon);
                // App-install ads use getIcon; the content-ad branch below uses getLogo and
                // registers it with setLogoView instead.
                NativeAd.Image image = ((NativeAppInstallAd) object).getIcon();
                if (image != null) {
                    if (nativeAdIcon != null) {
                        nativeAdIcon.setImageDrawable(image.getDrawable());
                    }
                }

                TextView nativeAdCallToAction = appInstallAdView.findViewById(R.id.nativeAdCallToAction);

                nativeAdCallToAction.setText(((NativeAppInstallAd) object).getCallToAction());

                TextView nativeAdBody = appInstallAdView.findViewById(R.id.nativeAdBody);
                nativeAdBody.setText(((NativeAppInstallAd) object).getBody());

                ImageView nativeAdImg = appInstallAdView.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) object).getImages() != null
                        && !((NativeAppInstallAd) object).getImages().isEmpty()
                        && nativeAdImg != null) {
                    // Only the first image is used, matching setRequestMultipleImages(false) in
                    // loadNativeAd.
                    nativeAdImg.setImageDrawable(((NativeAppInstallAd) object).getImages().get(0).getDrawable());
                }

                ActionViewHelper.setup(nativeAdCallToAction, true);
                appInstallAdView.setHeadlineView(nativeAdTitle);
                appInstallAdView.setIconView(nativeAdIcon);
                appInstallAdView.setImageView(nativeAdImg);
                appInstallAdView.setCallToActionView(nativeAdCallToAction);
                appInstallAdView.setBodyView(nativeAdBody);
                MediaView mediaView = appInstallAdView.findViewById(R.id.nativeAdMedia);
                // With video, the MediaView replaces the static image. Otherwise the image is
                // shown and no MediaView is registered. If nativeAdImg is missing from the layout,
                // setVisibility throws and the catch returns null.
                if (mediaView != null
                        && ((NativeAppInstallAd) object).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    nativeAdImg.setVisibility(View.GONE);
                    appInstallAdView.setMediaView(mediaView);
                }else {
                    nativeAdImg.setVisibility(View.VISIBLE);
                }
                // setNativeAd comes after all asset views are registered, so the SDK can tie
                // clicks and impressions to them.
                appInstallAdView.setNativeAd((NativeAppInstallAd) object);
            }else if(object instanceof NativeContentAd) {

                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_content_ad_view, null, false);
                adView = contentAdView;

                TextView nativeAdTitle = contentAdView.findViewById(R.id.nativeAdTitle);
                nativeAdTitle.setText(((NativeContentAd) object).getHeadline());


                ImageView nativeAdIcon = contentAdView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image logo = ((NativeContentAd) object).getLogo();
                if (logo != null) {
                    if (nativeAdIcon != null) {
                        nativeAdIcon.setImageDrawable(logo.getDrawable());
                    }
                }

                TextView nativeAdCallToAction = contentAdView.findViewById(R.id.nativeAdCallToAction);

                nativeAdCallToAction.setText(((NativeContentAd) object).getCallToAction());

                TextView nativeAdBody = contentAdView.findViewById(R.id.nativeAdBody);
                nativeAdBody.setText(((NativeContentAd) object).getBody());

                ImageView nativeAdImg = contentAdView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) object).getImages() != null
                        && !((NativeContentAd) object).getImages().isEmpty()
                        && nativeAdImg != null) {
                    nativeAdImg.setImageDrawable(((NativeContentAd) object).getImages().get(0).getDrawable());
                }

                ActionViewHelper.setup(nativeAdCallToAction, true);
                contentAdView.setHeadlineView(nativeAdTitle);
                contentAdView.setLogoView(nativeAdIcon);
                contentAdView.setImageView(nativeAdImg);
                contentAdView.setCallToActionView(nativeAdCallToAction);
                contentAdView.setBodyView(nativeAdBody);
                MediaView mediaView = contentAdView.findViewById(R.id.nativeAdMedia);
                if (mediaView != null
                        && ((NativeContentAd) object).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    nativeAdImg.setVisibility(View.GONE);
                    contentAdView.setMediaView(mediaView);
                }else {
                    nativeAdImg.setVisibility(View.VISIBLE);
                }
                contentAdView.setNativeAd((NativeContentAd) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adView = null;
        }
        return adView;
    }
}
