// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The stand-in needs no start-up. */
    public static void initialize(Context context) {
    }
}
