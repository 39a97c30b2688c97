// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: show() opens it and, as if the user closed it at once, closes it. */
public class InterstitialAd {
    private String unitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !AdRequest.refuses(unitId);
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad once; it is no longer loaded afterwards. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
