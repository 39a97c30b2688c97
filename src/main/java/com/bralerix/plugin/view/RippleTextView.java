/*
 * setRippleOrigin restarts a 600 ms animator that runs from 0 to 1. Each frame stores the value in
 * fraction and invalidates the view, and onDraw paints a circle over the text whose radius grows
 * and whose alpha fades with fraction. A fraction of 1 means no ripple is drawn.
 */
package com.bralerix.plugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a fading white ripple, growing from the point given to setRippleOrigin
 * until it covers the view.
 */
public class RippleTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float originX;
    private float originY;
    /**
     * fraction starts at 1, so nothing is drawn before the first ripple.
     */
    private float fraction = 1f;
    private ValueAnimator animator;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts a ripple at (x, y) in this view's coordinates. */
    public void setRippleOrigin(int x, int y) {
        originX = x;
        originY = y;
        // The previous ripple is cancelled so that two animators never write fraction at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction < 1f) {
            // The radius reaches the farthest corner. For a 100×40 view with its origin at (20,
            // 10), that is hypot(80, 30), about 85.4.
            float maxRadius = (float) Math.hypot(Math.max(originX, getWidth() - originX),
                    Math.max(originY, getHeight() - originY));
            // Alpha falls from 96 to 0 as fraction rises; at fraction 0.5 it is 48.
            paint.setColor(Color.argb((int) (96 * (1f - fraction)), 255, 255, 255));
            canvas.drawCircle(originX, originY, maxRadius * fraction, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the animator from invalidating the view once it has been detached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
