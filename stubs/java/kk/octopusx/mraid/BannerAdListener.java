// Stand-in for the OX (Octopus) ad SDK (kk.octopusx): only what this app calls.
package kk.octopusx.mraid;

public interface BannerAdListener {
    void onAdFailed(int code, String message);

    void onAdLoaded();
}
