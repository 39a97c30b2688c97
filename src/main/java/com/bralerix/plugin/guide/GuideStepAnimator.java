/*
 * Drives the on-screen guide overlay inside a given FrameLayout. The constructor looks up the
 * finger, lock and text images once, and showStep reconfigures them for a step. Only step 2 does
 * anything: it shows the lock image, moves the text and finger with margins, swaps in the step-two
 * drawables and starts a looping finger animation. The animator field is shared by start and stop,
 * so calling startFingerAnimation again replaces the running loop instead of stacking a second
 * one, and stopFingerAnimation ends it.
 */
package com.bralerix.plugin.guide;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.funny.maple.cat.R;

public class GuideStepAnimator {
    // move 40px upper and right
    private ImageView fingerView;
    private ImageView lockView;
    private ImageView textView;
    private View root;

    private ObjectAnimator animator;
    private int duration = 400;


    /**
     * Child views are found in root by id, so the layout passed in must contain all three ids;
     * every later method uses these views without checking for null.
     */
    protected GuideStepAnimator(FrameLayout root){
        this.root = root;
        fingerView = this.root.findViewById(R.id.guide_step_finger);
        lockView = this.root.findViewById(R.id.guide_lock);
        textView = this.root.findViewById(R.id.guide_step_txt);
    }


    public void showStep(int step, Context context) {
        switch (step) {
            case 2:
                applyStepTwoMargins(context);
                showStepTwoImages();
                startFingerAnimation();
                break;
            // Any step other than 2 leaves the views as they are.
            default:
                break;
        }
    }

    private void showStepTwoImages() {
        textView.setImageResource(R.drawable.guide_step_two_txt);
        fingerView.setImageResource(R.drawable.guide_step_two_finger);
    }

    private void applyStepTwoMargins(Context context){
        lockView.setVisibility(View.VISIBLE);

        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // input unchanged, so this is the dimension resource truncated to an int.
        int marginRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_horizontal)
                , context.getResources().getDisplayMetrics());


        // The text image keeps its existing params and only has its top and right margins
        // overwritten, so its other layout settings still apply.
        ViewGroup.MarginLayoutParams tp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        tp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_two_txt_margin_top)
                , context.getResources().getDisplayMetrics());
        tp.rightMargin = marginRight;
        textView.setLayoutParams(tp);


        // The finger gets new params pinned to the top end corner, which replace any gravity or
        // margins it had in the layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT
                , Gravity.TOP | Gravity.END);
        lp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                , context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_top)
                , context.getResources().getDisplayMetrics());
        lp.rightMargin = marginRight;
        lp.leftMargin = marginRight;

        fingerView.setLayoutParams(lp);
    }

    public void startFingerAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        fingerView.clearAnimation();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)fingerView.getLayoutParams();
        // Translation is relative to the laid-out position, so the finger moves from its margin
        // position 40 px up (negative Y) and 40 px right, then back.
        PropertyValuesHolder animationVertical = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -40);
        PropertyValuesHolder animationHorizontal = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 40);
        animator = ObjectAnimator.ofPropertyValuesHolder(fingerView, animationHorizontal, animationVertical);
        animator.setDuration(duration);
        // With INFINITE and REVERSE, each 400 ms leg runs out and then back, so one full cycle
        // takes 800 ms and it never stops on its own.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }


    public void stopFingerAnimation(){
        if (animator != null) {
            animator.cancel();
        }
        fingerView.clearAnimation();
        // Clearing the field makes the null check in startFingerAnimation skip the cancel next
        // time.
        animator = null;
    }



}
