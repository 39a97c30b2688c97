/*
 * A single eagerly built instance; init gives MobileAds.initialize the application context rather
 * than the caller's.
 */
package com.bralerix.plugin.ad.core;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/** Starts the AdMob SDK for the app (App.onCreate). */
public class AdSdkManager {

    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any context may be passed; only its application context reaches the SDK.
     */
    public void init(Context context) {
        MobileAds.initialize(context.getApplicationContext());
    }
}
