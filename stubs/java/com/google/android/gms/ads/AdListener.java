// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

/** Receives an ad's events; every method does nothing until overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
