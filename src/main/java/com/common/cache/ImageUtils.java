/*
 * Loads drawable resources as bitmaps through Glide into any View by way of BitmapViewTarget. The
 * Context overload and the Fragment overload differ only in the lifecycle the request is bound to.
 * It also reads the screen size in pixels.
 */
package com.common.cache;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.Glide;
import com.common.widgets.glide.BitmapViewTarget;

public class ImageUtils {

    public static void loadImageInto(Context context, int resId, View targetView) {
        // A null context or view, or a resource ID of 0, is treated as nothing to load and returns
        // silently.
        if (context == null || resId == 0 || targetView == null) {
            return;
        }

        // Glide.with can throw, for example for a destroyed Activity. The exception is printed and
        // the load is dropped.
        try {
            Glide.with(context)
                    .load(resId)
                    .asBitmap()
                    .into(new BitmapViewTarget(context, targetView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageInto(Fragment fragment, int resId, View targetView) {
        if (fragment == null || resId == 0 || targetView == null) {
            return;
        }

        try {
            // Binding to the fragment ties the request to the fragment's lifecycle, while the
            // target is built from its host activity.
            Glide.with(fragment)
                    .load(resId)
                    .asBitmap()
                    .into(new BitmapViewTarget(fragment.getActivity(), targetView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the width in raw pixels for the current orientation, so it changes when the device
     * rotates.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
