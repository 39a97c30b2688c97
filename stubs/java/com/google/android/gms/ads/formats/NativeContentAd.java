// Stand-in for the AdMob SDK (com.google.android.gms.ads.formats): only what this app calls.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String unitId) {
        super(unitId);
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getLogo() {
        return image;
    }
}
