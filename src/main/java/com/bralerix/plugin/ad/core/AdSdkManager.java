package com.bralerix.plugin.ad.core;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/** Starts the AdMob SDK once for the app. */
public class AdSdkManager {

    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private boolean initialized;

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            MobileAds.initialize(context.getApplicationContext());
        }
    }
}
