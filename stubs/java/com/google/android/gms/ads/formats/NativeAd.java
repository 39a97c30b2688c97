// Stand-in for the AdMob SDK (com.google.android.gms.ads.formats): only what this app calls.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/** A filled native ad: its texts name its unit id, its one image is a solid colour. */
public abstract class NativeAd {
    protected final String unitId;
    protected final Image image = new Image();

    protected NativeAd(String unitId) {
        this.unitId = unitId;
    }

    public String getHeadline() {
        return unitId;
    }

    public String getBody() {
        return "An ad from " + unitId;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public void destroy() {
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(0x42, 0xA5, 0xF5));
        }

        public Uri getUri() {
            return Uri.parse("android.resource://android/" + android.R.drawable.ic_menu_gallery);
        }
    }
}
