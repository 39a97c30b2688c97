package com.bralerix.plugin.ad;

import com.common.analytics.EventLogger;
import com.google.android.gms.ads.AdListener;
import com.bralerix.plugin.manager.App;

/**
 * The app's ad listener: every method does nothing until overridden, so new AdListener2() serves
 * as a no-op listener. Made with a placement name, it logs the SDK's ad events under that name
 * (label loaded, failed, opened, clicked, closed or impression).
 */
public class AdListener2 extends AdListener {

    private final String placement;

    public AdListener2() {
        this(null);
    }

    public AdListener2(String placement) {
        this.placement = placement;
    }

    private void log(String event) {
        if (placement != null) {
            EventLogger.logEvent(App.getAppContext(), placement, event);
        }
    }

    @Override
    public void onAdLoaded() {
        log("loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        log("failed");
    }

    /** The app's own "no ad" answer, whatever the reason. */
    public void onAdFailed() {
    }

    @Override
    public void onAdOpened() {
        log("opened");
    }

    @Override
    public void onAdClicked() {
        log("clicked");
    }

    @Override
    public void onAdClosed() {
        log("closed");
    }

    public void onAdClosed(boolean value) {
    }

    @Override
    public void onAdImpression() {
        log("impression");
    }

    /** Called once a load has answered, with whether it brought an ad. */
    public void onLoadFinished(boolean everSuccess) {
    }

    public void onAdStateChanged(boolean playVideoState) {
    }
}
