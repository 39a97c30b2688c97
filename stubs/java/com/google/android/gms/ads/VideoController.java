// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

/** The stand-in's ads carry no video. */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
