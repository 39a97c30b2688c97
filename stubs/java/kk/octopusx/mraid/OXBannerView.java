// Stand-in for the OX (Octopus) ad SDK (kk.octopusx): only what this app calls.
package kk.octopusx.mraid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

import kk.octopusx.OXRequest;

/**
 * A banner. A load answers after the call returns, on the main looper: it fills and shows its
 * placement id, unless that id is listed in the system property stub.ads.refuse (comma-separated),
 * which fails with code 3 (no fill).
 */
public class OXBannerView extends TextView {
    public OXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(final OXRequest request, final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Arrays.asList(System.getProperty("stub.ads.refuse", "").split(",")).contains(request.placementId)) {
                    listener.onAdFailed(3, "no fill");
                } else {
                    setText(request.type + " " + request.placementId);
                    setBackgroundColor(Color.rgb(0xB2, 0xDF, 0xDB));
                    listener.onAdLoaded();
                }
            }
        });
    }
}
