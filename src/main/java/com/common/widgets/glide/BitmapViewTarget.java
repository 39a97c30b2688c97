package com.common.widgets.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Puts a loaded bitmap on a view: as the image of an ImageView, as the background of any other
 * view.
 */
public class BitmapViewTarget extends SimpleTarget<Bitmap> {
    private final Context context;
    private final View view;

    public BitmapViewTarget(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(resource);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), resource));
        }
    }
}
