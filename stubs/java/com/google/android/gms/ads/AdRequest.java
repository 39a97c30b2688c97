// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

/**
 * A request. Every load answers after the call returns, on the main looper: it fills, unless its
 * unit id is listed in the system property stub.ads.refuse (comma-separated), which fails with
 * ERROR_CODE_NO_FILL. A native unit listed in stub.ads.content (comma-separated) fills with a
 * content ad.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static boolean refuses(String unitId) {
        return Arrays.asList(System.getProperty("stub.ads.refuse", "").split(",")).contains(unitId);
    }

    static boolean fillsWithContent(String unitId) {
        return Arrays.asList(System.getProperty("stub.ads.content", "").split(",")).contains(unitId);
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
