/*
 * Shows a "<app name> enabled!" tip by sliding its frame down. The slide changes the frame's top
 * margin on every animation frame instead of using a view transform. It waits two seconds, then
 * runs for 300 ms with a fast-out-linear-in curve.
 */
package com.bralerix.plugin.themestore.status;

import android.content.res.Resources;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikeyboard.theme.funny.maple.cat.R;

public class TipsAnimator {
    public static void showEnabledTips(final View tipsFrame) {
        TextView tipsTitle = tipsFrame.findViewById(R.id.tv_tips_title);
        Resources resources = tipsTitle.getResources();
        tipsTitle.setText(resources.getString(R.string.app_name) + " enabled!");
        // Clearing first cancels a slide still running, so repeated calls restart from a zero
        // margin instead of stacking.
        tipsFrame.clearAnimation();
        tipsFrame.startAnimation(createSlideAnimation(tipsFrame, false, 2000L));
    }

    /**
     * Forward runs the margin from 0 up to the dimension, and reverse runs it back down. With a
     * 100px dimension at time 0.25, that gives 25px forward and 75px reverse. The view's layout
     * params must be LinearLayout.LayoutParams for the cast to succeed.
     */
    private static Animation createSlideAnimation(final View view, final boolean reverse, long stOffset) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                int marginTop;
                if (reverse) {
                    marginTop = (int) ((1 - interpolatedTime) * view.getContext().getResources().getDimension(R.dimen.theme_enabled_tips_view_origin_pos));
                } else {
                    marginTop = (int) (interpolatedTime * view.getContext().getResources().getDimension(R.dimen.theme_enabled_tips_view_origin_pos));
                }
                params.topMargin = marginTop;
                // Setting the params again each frame is what makes the new margin take effect
                // through relayout.
                view.setLayoutParams(params);
            }
        };

        // The offset delays the first frame, and the duration only counts after it.
        anim.setStartOffset(stOffset);
        anim.setDuration(SLIDE_IN_ANIMATE_DUR);
        anim.setInterpolator(new FastOutLinearInInterpolator());
        return anim;
    }

    private static final long SLIDE_IN_ANIMATE_DUR = 300L;
}
