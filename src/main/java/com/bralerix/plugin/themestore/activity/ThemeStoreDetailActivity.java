/*
 * Serves as the abstract base for a full-screen item detail screen: a swipe-back layout dragged
 * from the top, an optional preview image, a download button and an AdMob native ad. Subclasses
 * give the ad placement ids and the event name, handle onItemLoaded, and call bindItem to fill in
 * the preview and button state. After creation the info panel slides in and a cached ad from
 * AdManager is shown. If there is no usable cached ad, one delayed load is scheduled, with one
 * retry on a fallback placement. Back and the back button slide the content down and then finish;
 * losing the foreground finishes at once.
 */
package com.bralerix.plugin.themestore.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.analytics.EventLogger;
import com.common.cache.AppUtils;
import com.common.widgets.RatioImageView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.analytics.AnalyticsHelper.EventParams;
import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Designer;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.widget.ThemeStoreSwipeBackLayout;

public abstract class ThemeStoreDetailActivity<T> extends BaseActivity implements View.OnClickListener {

    /**
     * Set by bindItemWithDesigner; item is not assigned anywhere in this class.
     */
    protected String itemId;
    protected Item item;

    protected Button downloadButton;

    private RatioImageView previewImage;
    private View contentView;
    private View infoLayout;

    private FrameLayout adContainer;
    /**
     * Holds the ad most recently taken from AdManager; onDestroy destroys it according to its
     * concrete type.
     */
    private NativeAd nativeAd;
    private NativeAdView adView;

    /**
     * Never reset to false, so each activity instance schedules at most one delayed load.
     */
    private boolean adLoadScheduled = false;

    /**
     * Loads an ad for display (preload false) and allows one retry on the fallback placement.
     */
    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd(getApplicationContext(), getAdPlacementId(), false, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so both window calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // The layout from getLayoutId must supply layout_main as a ThemeStoreSwipeBackLayout, plus
        // button_download, btn_back, layout_info, ad_container and container, because these are
        // used with no null checks; only image_preview may be absent.
        ThemeStoreSwipeBackLayout layout = findViewById(R.id.layout_main);
        contentView = findViewById(android.support.design.R.id.container);
        infoLayout = findViewById(R.id.layout_info);
        previewImage = findViewById(R.id.image_preview);
        downloadButton = findViewById(R.id.button_download);
        adContainer = findViewById(R.id.ad_container);
        View btnBack = findViewById(R.id.btn_back);

        if (previewImage != null) {
            previewImage.setVisibility(shouldShowPreview() ? View.VISIBLE : View.GONE);
        }

        layout.setDragEdge(ThemeStoreSwipeBackLayout.DragEdge.TOP);
        downloadButton.setOnClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeStoreDetailActivity.this.dismissWithAnimation();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.activity_base_category_item_detail_admob;
    }

    @Override
    protected void onDestroy() {
        // Any exception from destroy is caught and printed, so removeTask and super.onDestroy
        // still run.
        try {
            if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            } else if (nativeAd instanceof NativeContentAd) {
                ((NativeContentAd) nativeAd).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        removeTask(loadAdRunnable);

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate and onStart, when all views have been found, so the animation and
        // the ad can reach them.
        playSlideInAnimation();

        loadNativeAd();
    }

    private void loadNativeAd() {
        NativeAd nativeAd = AdManager.getInstance().getNativeAd(getAdPlacementId());

        // Starts as true, so a null cached ad, an ad of neither known type, or an empty headline
        // all count as failures and lead to scheduleAdLoad.
        boolean loadFailed = true;

        if (nativeAd != null) {
            this.nativeAd = nativeAd;
            if (nativeAd instanceof NativeAppInstallAd) {
                String title = ((NativeAppInstallAd) nativeAd).getHeadline();
                loadFailed = TextUtils.isEmpty(title);
                if (!loadFailed) {
                    adView = createAppInstallAdView((NativeAppInstallAd) nativeAd);
                }
            } else if (nativeAd instanceof NativeContentAd) {
                String title = ((NativeContentAd) nativeAd).getHeadline();
                loadFailed = TextUtils.isEmpty(title);
                if (!loadFailed) {
                    adView = createContentAdView((NativeContentAd) nativeAd);
                }
            }

            if (!loadFailed) {
                // Index 0 puts the ad view before any children the container already has.
                adContainer.addView(adView, 0);
                // The ad is already shown, so this load runs with preload true: its result only
                // refills AdManager and is not displayed on this screen.
                refreshAd();
            }
        }

        if (loadFailed) {
            // Example: no cached ad, so after 100 ms loadAdRunnable calls loadAd(preload false,
            // retry true). If that fails, the same call is made once on the fallback placement
            // with retry false, which ends the chain.
            scheduleAdLoad();
        }
    }

    private void refreshAd() {
        loadAd(App.getAppContext(), getAdPlacementId(), true, true);
    }

    private void scheduleAdLoad() {
        if (!adLoadScheduled) {
            adLoadScheduled = true;
            postTaskDelayed(loadAdRunnable, 100L);
        }
    }

    private void loadAd(final Context context, final int placementId, final boolean preload, final boolean retry) {
        AdManager.getInstance().loadAd(context, placementId, new AdListener2() {
            @Override
            public void onAdLoaded() {
                // Preload requests stop here and leave the views untouched.
                if (preload) {
                    return;
                }

                // The loaded ad is read back from the AdManager cache and shown the same way as in
                // loadNativeAd, then another preload is requested.
                nativeAd = AdManager.getInstance().getNativeAd(placementId);
                if (nativeAd != null) {
                    if (nativeAd instanceof NativeAppInstallAd) {
                        NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
                        if (!TextUtils.isEmpty(appInstallAd.getHeadline())) {
                            adView = createAppInstallAdView(appInstallAd);

                            adContainer.addView(adView, 0);
                            refreshAd();
                        }
                    } else if (nativeAd instanceof NativeContentAd) {
                        NativeContentAd contentAd = (NativeContentAd) nativeAd;
                        if (!TextUtils.isEmpty(contentAd.getHeadline())) {
                            adView = createContentAdView(contentAd);

                            adContainer.addView(adView, 0);
                            refreshAd();
                        }
                    }
                }
            }

            @Override
            public void onAdFailed() {
                if (retry) {
                    // Keeps the preload flag but passes retry false, so a failure on the fallback
                    // placement makes no further attempt.
                    loadAd(context, getFallbackAdPlacementId(), preload, false);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdStateChanged(boolean playVideoState) {
            }
        }, 0);
    }

    /**
     * Registers the headline, body, icon and call-to-action views with the ad view, then fills
     * them from the ad. The icon is loaded only when the ad has one. setNativeAd is called last,
     * once all the registered views are bound.
     */
    public NativeAppInstallAdView createAppInstallAdView(NativeAppInstallAd nativeAppInstallAd) {

        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.theme_store_detail_ad_admob_app_install_ad_view, null, false);

        TextView titleText = adView.findViewById(R.id.ad_title);
        TextView descText = adView.findViewById(R.id.ad_desc);
        Button actionButton = adView.findViewById(R.id.ad_button);
        ImageView iconImage = adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(actionButton);
        adView.setHeadlineView(titleText);
        adView.setBodyView(descText);
        adView.setIconView(iconImage);

        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(iconImage.getContext())
                    .load(nativeAppInstallAd.getIcon().getUri()).into(iconImage);
        }

        titleText.setText(nativeAppInstallAd.getHeadline());
        actionButton.setText(nativeAppInstallAd.getCallToAction());
        descText.setText(nativeAppInstallAd.getBody());

        adView.setNativeAd(nativeAppInstallAd);

        return adView;
    }

    /**
     * Unlike the app-install view, this view loads the ad's logo into ad_icon without registering
     * it, and the button shows a fixed string resource, not the ad's call to action.
     */
    public NativeContentAdView createContentAdView(NativeContentAd nativeContentAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.theme_store_detail_ad_admob_content_ad_view, null, false);

        TextView titleText = adView.findViewById(R.id.ad_title);
        TextView descText = adView.findViewById(R.id.ad_desc);
        Button actionButton = adView.findViewById(R.id.ad_button);
        ImageView iconImage = adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(actionButton);
        adView.setHeadlineView(titleText);
        adView.setBodyView(descText);

        if (nativeContentAd.getLogo() != null) {
            Glide.with(iconImage.getContext())
                    .load(nativeContentAd.getLogo().getUri()).into(iconImage);
        }

        titleText.setText(nativeContentAd.getHeadline());
        actionButton.setText(R.string.theme_store_ad_label_go);
        descText.setText(nativeContentAd.getBody());

        adView.setNativeAd(nativeContentAd);

        return adView;
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    protected abstract int getAdPlacementId();
    protected abstract int getFallbackAdPlacementId();

    private synchronized void playSlideInAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        // Slides the info panel in from the bottom with a fast-out-slow-in curve each time the
        // screen is created.
        infoLayout.setAnimation(animation);
        animation.start();
    }

    @Override
    public void finish() {
        // Every call to this finish fades out; onPause calls super.finish, so the fade is not set
        // on that path.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    synchronized void dismissWithAnimation() {
        // Moves the whole container down by the info panel's height over the platform medium
        // animation time, then finishes. For example, a 600 px panel is moved 600 px down.
        contentView.animate().translationY(infoLayout.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * Shortcut for bindItemWithDesigner with a null designer.
     */
    protected void bindItem(Context context, String id, String imageUrl, String packageName) {
        bindItemWithDesigner(context, id, imageUrl, packageName, null);
    }

    protected void bindItemWithDesigner(Context context, String id, String imageUrl, String packageName, Designer designer) {
        this.itemId = id;
        // The preview is loaded only when the subclass allows it and the layout has the view; the
        // placeholder colour shows while loading and on error.
        if (shouldShowPreview() && previewImage != null) {
            Glide.with(App.getAppContext()).load(imageUrl)
                    .centerCrop()
                    .placeholder(R.color.theme_store_image_place_holder)
                    .error(R.color.theme_store_image_place_holder)
                    .into(previewImage);
        }

        // An installed package disables the button and gives it the downloaded background;
        // otherwise the button is enabled with the primary background.
        if (AppUtils.isPackageInstalled(context, packageName)) {
            downloadButton.setEnabled(false);
            downloadButton.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * Subclasses can return false to hide the preview view in onCreate and skip loading the image
     * in bindItemWithDesigner.
     */
    protected boolean shouldShowPreview() {
        return true;
    }

    protected abstract void onItemLoaded(String activeKey);

    @Override
    public void onBackPressed() {
        dismissWithAnimation();
    }

    /**
     * Reporting Event
     */

    protected abstract String getEventName();

    protected void reportDownloadClick() {
        // Nothing is logged when the subclass returns a null or empty name; otherwise a "click"
        // event is logged with the extra set to "shortcut".
        String eventName = getEventName();

        if (!TextUtils.isEmpty(eventName)) {
            EventParams eventParams = new EventParams();
            eventParams.put("theme_store_theme_detail_item_download_btn_extra", "shortcut");
            EventLogger.logEvent(App.getAppContext(), eventName, "click", eventParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Close the detail screen as soon as it leaves the foreground
        super.finish();
    }
}
