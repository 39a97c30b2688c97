/*
 * Shows one native ad from AdManager on a full screen and gives subclasses helpers for loading and
 * showing ads. With a "placement" extra, onCreate fetches that placement's ad, inflates the
 * matching install or content layout, fills it and adds it to the container; onDestroy releases
 * the ad once the activity is finishing. bindInstallAd and bindContentAd register each asset view
 * with the SDK view, fill it, and only then call setNativeAd. showAdAndOpen tries a primary id
 * and, if that fails, one fallback id before giving up.
 */
package com.bralerix.plugin.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.manager.AdManager;

import java.util.List;

public class NativeAdActivity extends BaseActivity {

    protected final int type = 1;

    /**
     * Opened by manager.AdManager.showAd with the native placement in the extra "placement": shows
     * that placement's ad, and its close finishes with RESULT_OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (getIntent().hasExtra("placement")) {
            // onCreate and onDestroy both use the default 0, so loading and release target the
            // same placement; bindAd also wires the close button, so without the extra no ad is
            // added and close gets no listener.
            bindAd(AdManager.getInstance().getNativeAd(getIntent().getIntExtra("placement", 0)));
        }
    }

    /** The shown ad is used up once this screen is done with it; a rotation keeps it. */
    @Override
    protected void onDestroy() {
        if (isFinishing() && getIntent().hasExtra("placement")) {
            AdManager.getInstance().destroyNativeAd(getIntent().getIntExtra("placement", 0));
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return R.layout.activity_native_ad;
    }

    /** The ad's view, bound with the helpers above; null for no ad. */
    protected View inflateAdView(NativeAd ad, ViewGroup parent) {
        if (ad instanceof NativeAppInstallAd) {
            // Inflated with the parent for layout params but not attached; bindAd adds it only
            // when it is non-null.
            NativeAppInstallAdView view = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_ad_install, parent, false);
            bindInstallAd((NativeAppInstallAd) ad, view);
            return view;
        } else if (ad instanceof NativeContentAd) {
            NativeContentAdView view = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_ad_content, parent, false);
            bindContentAd((NativeContentAd) ad, view);
            return view;
        }
        // Any other NativeAd type, or null, ends up here.
        return null;
    }

    private void bindAd(NativeAd ad) {
        ViewGroup container = findViewById(R.id.native_ad_container);
        View view = inflateAdView(ad, container);
        if (view != null) {
            container.addView(view);
        }
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports RESULT_OK to the caller whether or not an ad view was added.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    protected static void bindInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView installAdView) {
        installAdView.setHeadlineView(installAdView.findViewById(R.id.ad_title));
        installAdView.setBodyView(installAdView.findViewById(R.id.ad_desc));
        installAdView.setCallToActionView(installAdView.findViewById(R.id.ad_cta_btn));
        installAdView.setIconView(installAdView.findViewById(R.id.ad_icon));
        // Asset views are registered before they are filled so the SDK can track clicks and
        // impressions on them; the ids match the ones in bindContentAd.
        installAdView.setMediaView(installAdView.findViewById(R.id.ad_image));

        ((TextView) installAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) installAdView.getBodyView()).setText(ad.getBody());
        ((TextView) installAdView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) installAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        // setNativeAd comes last, after every asset view has been registered and filled.
        installAdView.setNativeAd(ad);
    }

    protected static void bindContentAd(NativeContentAd ad, NativeContentAdView contentAdView) {
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.ad_title));
        contentAdView.setImageView(contentAdView.findViewById(R.id.ad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.ad_desc));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.ad_cta_btn));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.ad_icon));

        ((TextView) contentAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(ad.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(ad.getCallToAction());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown; with no images, the image view keeps its layout default.
        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logo = ad.getLogo();
        if (logo == null) {
            // INVISIBLE keeps the logo's space, so the layout does not shift when there is no
            // logo.
            contentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logo.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        contentAdView.setNativeAd(ad);
    }

    protected void showAdAndOpen(final int openType, final int primaryAdId, final int fallbackAdId) {
        final Activity activity = this;
        AdManager.getInstance().loadAd(this, primaryAdId, new AdListener2() {
            @Override
            public void onAdLoaded() {
                AdManager.getInstance().showAd(primaryAdId, activity, null, openType);
                // overridePendingTransition sets the animation for the activity change that showAd
                // starts.
                overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
            }

            @Override
            public void onAdFailed() {
                // The fallback is tried only once; if it also fails, nothing is shown and the
                // caller gets no callback.
                AdManager.getInstance().loadAd(activity, fallbackAdId, new AdListener2() {
                    @Override
                    public void onAdLoaded() {
                        AdManager.getInstance().showAd(fallbackAdId, activity, null, openType);
                        overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
                    }

                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLoadFinished(boolean everSuccess) {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLoadFinished(boolean everSuccess) {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
