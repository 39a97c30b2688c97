// Stand-in for the AdMob SDK (com.google.android.gms.ads): only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A banner: once filled it shows its unit id on a solid colour. */
public class AdView extends TextView {
    private String unitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdRequest.refuses(unitId)) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    setText(unitId);
                    setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** A destroyed banner answers no pending load. */
    public void destroy() {
        listener = null;
    }
}
