package com.bralerix.plugin.guide;

import android.support.v7.widget.ViewStubCompat;
import android.widget.FrameLayout;

import com.ikeyboard.theme.funny.maple.cat.R;

/**
 * Inflates the guide into its stub and plays step 2 (the finger pointing at the lock).
 */
public class GuideLoader {

    public void loadGuide(ViewStubCompat stub) {
        stub.setLayoutResource(R.layout.layout_guide);
        FrameLayout root = (FrameLayout) stub.inflate();
        new GuideStepAnimator(root).showStep(2, root.getContext());
    }
}
