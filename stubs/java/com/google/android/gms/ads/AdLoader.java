// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads one native ad: a content ad when the builder asked only for one or the unit id is listed in
 * stub.ads.content, else an app-install ad.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored; the answer depends only on the stub.ads properties, unlike the SDK,
     * which fetches an ad.
     */
    public void loadAd(AdRequest request) {
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.refuses(builder.unitId)) {
                    if (builder.listener != null) {
                        builder.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                } else if (builder.contentListener != null
                        && (builder.installListener == null || AdRequest.fillsWithContent(builder.unitId))) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(builder.unitId));
                } else if (builder.installListener != null) {
                    builder.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.unitId));
                }
            }
        });
    }

    public static class Builder {
        private final String unitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener listener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped here, while the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
