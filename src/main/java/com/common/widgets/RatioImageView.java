/*
 * After ImageView's normal measure, replaces the height with the width times 9/16, rounded, so 320
 * px wide gives 180 px tall; the incoming height spec has no effect.
 */
package com.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width at the keyboard preview's 16:9 ratio.
 */
public class RatioImageView extends ImageView {
    private static final float RATIO = 9f / 16f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first, since getMeasuredWidth is only valid once it has measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * RATIO));
    }
}
