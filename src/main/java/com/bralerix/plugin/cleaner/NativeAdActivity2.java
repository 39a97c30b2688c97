/*
 * onCreate seeds the random source, binds the three views and lets the subclass fill its data,
 * then waits for the first layout and starts both ad loads. Each load keeps its listener in
 * adListeners, so onDestroy can release it from manager.AdManager and no late answer reaches a
 * destroyed screen. A failed load retries once with the fallback placement, and a negative
 * fallback ends the chain. Animators started through fadeIn, fadeOut or trackAnimator are all
 * cancelled together on destroy.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.cleaner.event.CleanerEvent;
import com.bralerix.plugin.manager.AdManager;
import com.ikeyboard.theme.funny.maple.cat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A cleaner result screen: loads the boosting ad (the background placement when it fails) into
 * boostingAdContainer, shown while the boost runs, and the primary native ad (the fallback when it
 * fails) into adContainer, calls onOverlayPermissionGranted once that ad is shown there and
 * onContentReady once the views are laid out.
 */
public abstract class NativeAdActivity2 extends NativeAdActivity {

    protected Random random;
    protected View resultView;
    protected FrameLayout adContainer;
    protected FrameLayout boostingAdContainer;
    private final List<Animator> animators = new ArrayList<>();
    private final List<AdListener2> adListeners = new ArrayList<>();

    @Override
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract int getAdPlacementId();

    protected abstract int getAdBackgroundId();

    protected abstract int getPrimaryAdId();

    protected abstract int getFallbackAdId();

    protected abstract void onOverlayPermissionGranted();

    protected abstract void onContentReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRandom and bindViews run before initData, so the subclass already has random and the
        // containers set when it fills its data.
        initRandom();
        bindViews();
        initData();
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so onContentReady runs once, after the first layout
                // pass has given the views their sizes.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onContentReady();
            }
        });
        loadAd(getAdPlacementId(), getAdBackgroundId(), boostingAdContainer);
        loadAd(getPrimaryAdId(), getFallbackAdId(), adContainer);
    }

    protected void initRandom() {
        // Seeded with the clock, so each screen gets a different sequence.
        random = new Random(System.currentTimeMillis());
    }

    protected void bindViews() {
        resultView = findViewById(R.id.resultContainer);
        adContainer = findViewById(R.id.adContainer);
        boostingAdContainer = findViewById(R.id.boostingAdContainer);
    }

    /**
     * Loads the ad of the placement into the container; on failure the fallback placement, if one
     * is given.
     */
    private void loadAd(final int placement, final int fallback, final FrameLayout container) {
        AdListener2 listener = new AdListener2() {
            @Override
            public void onAdLoaded() {
                showAd(placement, container);
            }

            @Override
            public void onAdFailed() {
                if (fallback >= 0) {
                    // Passing -1 stops the chain after one retry. For example, when the primary
                    // fails, the fallback loads into the same container; if it fails too, the
                    // container stays as it was.
                    loadAd(fallback, -1, container);
                }
            }
        };
        // Kept so onDestroy can release it; the list holds every listener this screen created,
        // fallback ones included.
        adListeners.add(listener);
        AdManager.getInstance().loadAd(this, placement, listener);
    }

    private void showAd(int placement, FrameLayout container) {
        // A load can answer after finish(), and the screen then shows nothing.
        if (isFinishing()) {
            return;
        }
        View adView = inflateAdView(AdManager.getInstance().getNativeAd(placement), container);
        // A null view leaves the container's current content in place.
        if (adView == null) {
            return;
        }
        container.removeAllViews();
        container.addView(adView);
        // Only an ad in the primary container posts OPTIMIZE_AD_SHOW and calls
        // onOverlayPermissionGranted; the boosting ad is only shown.
        if (container != adContainer) {
            return;
        }
        CleanerManager.getInstance().post(CleanerEvent.OPTIMIZE_AD_SHOW);
        onOverlayPermissionGranted();
    }

    /** Shows the view and fades it in. */
    protected Animator fadeIn(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.start();
        trackAnimator(animator);
        return animator;
    }

    /** Fades the view out and hides it (keeping its space) at the end. */
    protected Animator fadeOut(final View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
        trackAnimator(animator);
        return animator;
    }

    protected void trackAnimator(Animator animator) {
        animators.add(animator);
    }

    /** Cancels every tracked animator (which also runs its end callbacks). */
    protected void cancelAnimations() {
        // Copied and cleared first, so callbacks that cancel runs can track new animators without
        // altering the list being walked.
        List<Animator> running = new ArrayList<>(animators);
        animators.clear();
        for (Animator animator : running) {
            animator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the animators stop, so no pending ad answer can call showAd on this
        // destroyed screen.
        for (AdListener2 listener : adListeners) {
            AdManager.getInstance().releaseListener(listener);
        }
        cancelAnimations();
        super.onDestroy();
    }
}
