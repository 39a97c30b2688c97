/*
 * Button that sweeps a bitmap highlight across itself, left to right, on a repeating timer. The
 * constructor loads the highlight and parks it just off the left edge; onSizeChanged sets how far
 * it must travel, startFlash animates its x position, and onDraw paints it over the normal button.
 * setRepeatCount only takes effect if it is called before startFlash, and detaching from the
 * window cancels the sweep.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.ikeyboard.theme.funny.maple.cat.R;

public class FlashButton extends AppCompatButton {

    private Bitmap flashBitmap;
    private float flashTravel;
    private float flashX;
    private Paint paint;
    /**
     * -1 is the value of ValueAnimator.INFINITE, so by default the sweep repeats forever.
     */
    private int repeatCount = -1;
    private boolean flashing;
    private ValueAnimator sweepAnimator;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashBitmap = toBitmap(context.getResources().getDrawable(R.drawable.mg));
        // Starting at minus the bitmap width keeps the flash out of sight until the sweep begins.
        flashX = -flashBitmap.getWidth();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
    }

    public void startFlash() {
        flashing = true;
        // A new start replaces the running sweep instead of adding a second one.
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the first 30% of each 1450 ms cycle, about 435 ms, moves the flash; for the
                // rest of the cycle it stays past the right edge, which acts as a pause.
                if (animation.getAnimatedFraction() < 0.3f) {
                    // At fraction 0.3 this gives -width + flashTravel. With a 200 px button and a
                    // 50 px bitmap, travel is 300, so x reaches 250, past the right edge.
                    flashX = -flashBitmap.getWidth() + flashTravel * animation.getAnimatedFraction() / 0.3f;
                    invalidate();
                }
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (!flashing) {
                    animation.cancel();
                }
            }
        });
        sweepAnimator.setRepeatCount(repeatCount);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setDuration(1450).setInterpolator(new LinearInterpolator());
        sweepAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window is gone: the sweep stops here rather than keeping the view alive.
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // The travel adds the bitmap width on both sides, so the flash starts fully off the
            // left edge and ends fully off the right; a zero size keeps the old value, which is 0
            // before the first layout.
            flashTravel = w + 2 * flashBitmap.getWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super, so the flash sits over the background and text, aligned to the top
        // edge.
        canvas.drawBitmap(flashBitmap, flashX, 0f, paint);
    }

    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is returned as is; any other drawable is rendered at its
        // intrinsic size, keeping alpha unless it is opaque. A drawable with no intrinsic size
        // reports -1, and createBitmap then throws IllegalArgumentException.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
