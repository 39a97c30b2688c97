// Stand-in for the AdMob SDK (com.google.android.gms.ads.formats): only what this app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Where an ad's media shows: the stand-in's ads have no video, so their first image. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show(NativeAd ad) {
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(ad.getImages().get(0).getDrawable());
        removeAllViews();
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
