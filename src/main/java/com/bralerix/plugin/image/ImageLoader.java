/*
 * Loads an image URI with Glide as a bitmap, either straight into an ImageView or into a callback,
 * showing a transparent drawable until the load finishes. BitmapTarget turns Glide's SimpleTarget
 * callbacks into onBitmapReady for success and an optional onFailure hook for errors.
 */
package com.bralerix.plugin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ikeyboard.theme.funny.maple.cat.R;

public class ImageLoader {

    public static void loadBitmap(Context context, String uri, BitmapTarget<Bitmap> callback) {
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .placeholder(R.drawable.transparent)
                .into(callback);
    }

    public static void loadImage(Context context, String uri, ImageView target) {
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .placeholder(R.drawable.transparent)
                .into(target);
    }

    /**
     * Subclass this and pass it to loadBitmap; T is the resource type Glide delivers, Bitmap for
     * that method.
     */
    public static abstract class BitmapTarget<T> extends SimpleTarget<T> {

        @Override
        public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
            onBitmapReady(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // The base handler runs before the hook, so Glide's default failure handling is kept.
            super.onLoadFailed(e, errorDrawable);
            onFailure(e);
        }

        /**
         * Empty by default, so subclasses override it only when they care about failures.
         */
        public void onFailure(Exception e) { }

        public abstract void onBitmapReady(T bitmap);
    }
}
