/*
 * Runs a timed boost animation, then reveals either a result panel or an ad group, depending on
 * whether onOverlayPermissionGranted has run. onContentReady starts a 15-second counter along with
 * looping star, shooting-star and rocket animations, and every loop is collected in
 * runningAnimators. When the counter ends, a chain of end listeners drives the rest: stop the
 * loops and hide the elements, lift the rocket, drop it back with the jet and clouds, fly it off
 * the top, fade the jet and clouds, then show the final views. loadComplete and resultShown link
 * the two paths, so a permission grant that arrives after the result is shown swaps the result for
 * the ad group. The ad ids handed to the superclass are GuideType ordinals.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.ad.placement.GuideType;
import com.bralerix.plugin.manager.ResidentNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostResultActivity extends NativeAdActivity2 {

    private static final int[] starIds = {
            R.id.start1, R.id.start2, R.id.start3, R.id.start4
    };

    private static final int[] shootingStarIds = {
            R.id.shooting_start1, R.id.shooting_start2, R.id.shooting_start3, R.id.shooting_start4
    };

    private View rocketView;
    private View[] starViews;
    private View[] shootingStarViews;
    private View boostingContainer;
    private TextView boostingNumView;
    private TextView boostingUnitView;
    private View descView;
    private View backgroundCloudView;
    private View foregroundCloudView;
    private View rocketJetView;
    private View doneView;
    private TextView boostedSizeView;
    /**
     * Target of the counter and size shown in the done text; initRandom sets it from MemoryUtils,
     * and the permission callback replaces it with a random value from 30 to 99.
     */
    private int boostAmount;
    private final List<Animator> runningAnimators
            = new ArrayList<>();
    private boolean hasStarted = false;
    /**
     * Set by the permission callback; at the end of the launch chain it selects the ad group over
     * the result views.
     */
    private boolean loadComplete;
    /**
     * Set when the result views appear, so a later permission grant knows it must hide them and
     * show the ad group.
     */
    private boolean resultShown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boost_result;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getAdPlacementId() {
        // The ids are enum ordinals, so reordering GuideType changes the id that each of these
        // overrides returns.
        return GuideType.Native_Boosting.ordinal();
    }

    @Override
    protected int getAdBackgroundId() {
        return GuideType.Native_Boosting_Default.ordinal();
    }

    @Override
    protected int getPrimaryAdId() {
        return GuideType.Native_Boost_done.ordinal();
    }

    @Override
    protected int getFallbackAdId() {
        return GuideType.Native_Boost_done_Default.ordinal();
    }

    @Override
    protected void initRandom() {
        super.initRandom();
        // The cast truncates the returned memory size to an int, which the counter and the done
        // text then use.
        boostAmount = (int) MemoryUtils.getMemorySize();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        // NEW_TASK allows this screen to be started from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        rocketView = findViewById(R.id.rocketIV);
        // The arrays are sized from the id tables, so each view sits at the same index as its id.
        starViews = new View[starIds.length];
        for (int i = 0; i < starIds.length; i++) {
            starViews[i] = findViewById(starIds[i]);
        }
        shootingStarViews = new View[shootingStarIds.length];
        for (int i = 0; i < shootingStarIds.length; i++) {
            shootingStarViews[i] = findViewById(shootingStarIds[i]);
        }
        boostingContainer = findViewById(R.id.boostingContainer);
        boostingNumView = findViewById(R.id.boostingNumTV);
        boostingUnitView = findViewById(R.id.boostingUnitTV);
        descView = findViewById(R.id.descTV);
        backgroundCloudView = findViewById(R.id.backgroundCloudIV);
        foregroundCloudView = findViewById(R.id.foregroundCloudIV);
        rocketJetView = findViewById(R.id.rocketJetIV);
        doneView = findViewById(R.id.doneIV);
        boostedSizeView = findViewById(R.id.boostedSizeTV);
        boostedSizeView.setText(getString(R.string.memory_result, MemorySize.format(boostAmount)));
    }

    @Override
    protected void onOverlayPermissionGranted() {
        loadComplete = true;
        Random random = new Random(System.currentTimeMillis());
        // nextInt(100) gives 0 to 99, and values under 30 are raised to 30; for example 12 becomes
        // 30 and 64 stays 64.
        boostAmount = random.nextInt(100);
        if (boostAmount < 30) {
            boostAmount = 30;
        }
        // The long cast makes the multiplication run in long: 64 becomes 64*1024*1024 = 67108864
        // before formatting.
        boostedSizeView.setText(getString(R.string.memory_result, MemorySize.format((long) boostAmount * 1024 * 1024)));
        cancelAnimations();
        // If the launch chain has already ended on the result path, the result views fade out over
        // 100 ms and the ad group fades in over 400 ms; otherwise onAnimationsFinished will later
        // see loadComplete and go straight to the ad group.
        if (resultShown) {
            hideResultViews(100);
            showAdGroup(400);
        }
        ResidentNotificationManager.getInstance().randomizeBoostLevel();
    }

    @Override
    protected void onContentReady() {
        // The 15-second counter; its end callback drives the whole launch sequence.
        startCounter();
        startStarTwinkle();
        startShootingStars();
        animateRocketShake(rocketView);
    }

    private void startCounter() {
        // The counter runs from 0 to whatever boostAmount holds at this moment; a later change to
        // boostAmount does not retarget it.
        ValueAnimator animator = ValueAnimator.ofInt(0, boostAmount);
        animator.setDuration(15000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a whole number of megabytes between 0 and boostAmount.
                MemorySize v = MemorySize.from((int) animation.getAnimatedValue());
                boostingNumView.setText(v.value);
                boostingUnitView.setText(v.unit);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also delivers onAnimationEnd when a running animator is cancelled or
                // ended early, not only when it finishes on its own.
                onCounterFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        // The counter goes to trackAnimator rather than runningAnimators, so stopAnimators, which
        // runs from this counter's own end callback, never ends it a second time.
        trackAnimator(animator);
    }

    private void startStarTwinkle() {
        for (View v : starViews) {
            animateStar(v);
        }
    }

    private void animateStar(View v) {
        // Random ranges: rotation 5 to 10 degrees, lowest alpha 0.2 to 0.5, lowest scale 0.1 to
        // 0.5; for example nextInt(4) = 1 gives alpha 0.3.
        int rotationSpan = random.nextInt(6) + 5;
        long rotationDuration = 400;
        float alphaStart = (random.nextInt(4) + 2) * 0.1f;
        long alphaDuration = 400;
        float scaleStart = (random.nextInt(5) + 1) * 0.1f;
        long scaleDuration = 400;

        ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", -rotationSpan, 0, rotationSpan);
        rotation.setDuration(rotationDuration).setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setRepeatMode(ObjectAnimator.REVERSE);

        // With REVERSE, the alpha goes from 1 through alphaStart to 0 in one 400 ms run, then back
        // along the same path.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, alphaStart, 0);
        alpha.setDuration(alphaDuration).setInterpolator(new LinearInterpolator());
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.REVERSE);

        // The scales set no repeat mode, so they use RESTART: each 400 ms cycle shrinks to
        // scaleStart and grows back to 1.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1, scaleStart, 1);
        scaleX.setDuration(scaleDuration).setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1, scaleStart, 1);
        scaleY.setDuration(scaleDuration).setInterpolator(new LinearInterpolator());
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet starAnimator = new AnimatorSet();
        starAnimator.playTogether(rotation, alpha, scaleX, scaleY);
        starAnimator.start();

        // Kept in the list so that stopAnimators can end this set, which would otherwise repeat
        // forever.
        runningAnimators.add(starAnimator);
    }


    private void startShootingStars() {
        for (View v : shootingStarViews) {
            animateShootingStar(v);
        }
    }


    private void animateShootingStar(View v) {
        // Ranges: a drop of 500 to 799 px, a delay of 200 to 399 ms and a fall of 500 to 699 ms.
        int translation = random.nextInt(300) + 500;
        long startDelay = random.nextInt(200) + 200;
        long duration = random.nextInt(200) + 500;

        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "translationY", 0, translation);
        translationY.setDuration(duration).setInterpolator(new LinearInterpolator());
        // The start delay applies only before the first run; later repeats restart at once.
        translationY.setStartDelay(startDelay);
        translationY.setRepeatCount(ObjectAnimator.INFINITE);
        translationY.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        // Because the fade lasts twice as long as the fall, alpha is 0.5 when the first drop ends;
        // the second drop fades from 0.5 to 0, and then both restart together.
        alpha.setDuration(duration * 2).setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(startDelay);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet shootingAnimator = new AnimatorSet();
        shootingAnimator.playTogether(translationY, alpha);
        shootingAnimator.start();

        runningAnimators.add(shootingAnimator);
    }

    private void animateRocketShake(View v) {
        long rotationDuration = 200;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", -10, 0, 10);
        translationX.setDuration(rotationDuration).setInterpolator(new LinearInterpolator());
        translationX.setRepeatCount(ObjectAnimator.INFINITE);
        translationX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "translationY", 10, 0, -10);
        translationY.setDuration(rotationDuration).setInterpolator(new LinearInterpolator());
        translationY.setRepeatCount(ObjectAnimator.INFINITE);
        translationY.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1, 0.9f, 1);
        scaleX.setDuration(rotationDuration).setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1, 0.9f, 1);
        scaleY.setDuration(rotationDuration).setInterpolator(new LinearInterpolator());
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet t = new AnimatorSet();
        // The set plays the vertical bob, from 10 to -10 px and back every 200 ms, until
        // stopAnimators ends it.
        t.playTogether(translationY);
        t.start();

        runningAnimators.add(t);
    }

    private void onCounterFinished() {
        // The loops end before the rocket moves, so the bob's translationY no longer drives
        // rocketView when moveRocketUp animates that same property.
        stopAnimators();
        hideElements();
        moveRocketUp();
    }

    private void stopAnimators() {
        for (Animator animator : runningAnimators) {
            animator.end();
        }
        // Cleared so the list holds no finished sets.
        runningAnimators.clear();
    }


    private void hideElements() {
        for (View v : starViews) {
            fadeOut(v, 10);
        }
        for (View v : shootingStarViews) {
            fadeOut(v, 10);
        }
        fadeOut(boostingContainer, 10);
        fadeOut(descView, 10);
    }

    private void moveRocketUp() {
        ObjectAnimator translationUp = ObjectAnimator
                .ofFloat(rocketView, "translationY", 0, rocketJetView.getBottom() - rocketView.getBottom());
        translationUp.setDuration(200).setInterpolator(new LinearInterpolator());
        translationUp.setRepeatCount(0);

        translationUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each stage starts the next one from its end callback, so the stages run one
                // after another instead of overlapping.
                startRocketLaunch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        translationUp.start();
    }

    private void startRocketLaunch() {
        // Over 200 ms the rocket returns from the lifted offset to 0, while the jet slides up into
        // place from one jet-height below.
        Animator rocketDown = slideViewY(rocketView,
                rocketJetView.getBottom() - rocketView.getBottom(), 0,
                200);
        slideViewY(rocketJetView, rocketJetView.getHeight(), 0, 200);
        fadeInView(backgroundCloudView, 200);
        fadeInView(foregroundCloudView, 200);

        // The listener is attached after slideViewY has already started the animator; this still
        // works because the end arrives on a later frame.
        rocketDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveRocketOffscreen();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private Animator slideViewY(View view, int yFrom, int yTo, int duration) {
        // The view is made visible first, so a view that starts hidden appears as it slides.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator translationDown = ObjectAnimator.ofFloat(view, "translationY", yFrom, yTo);
        translationDown.setDuration(duration).setInterpolator(new LinearInterpolator());
        translationDown.setRepeatCount(0);
        translationDown.start();
        return translationDown;
    }

    private void fadeInView(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator factsFadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        factsFadeIn.setInterpolator(new AccelerateInterpolator());
        factsFadeIn.setDuration(duration);
        factsFadeIn.start();
    }

    private void moveRocketOffscreen() {
        // Ending at -getBottom() lifts the rocket by its full bottom coordinate, so its bottom
        // edge reaches the parent's top; a bottom of 900, for example, gives -900.
        slideViewY(rocketView, 0, -rocketView.getBottom(), 200).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutJetAndClouds();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void fadeOutJetAndClouds() {
        rocketView.setVisibility(View.GONE);
        // Only the end of the jet fade moves the chain on; at 200 ms it finishes before the
        // delayed cloud fades, which end at 300 and 400 ms.
        Animator f = fadeOut(rocketJetView, 200);
        fadeOutView(backgroundCloudView, 200, 100);
        fadeOutView(foregroundCloudView, 200, 200);
        f.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationsFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private Animator fadeOutView(final View view, int duration, int delay) {
        ObjectAnimator factsFadeOut = ObjectAnimator.ofFloat(view, "alpha", 1F, 0f);
        // The delay staggers the two clouds 100 ms apart.
        factsFadeOut.setStartDelay(delay);
        factsFadeOut.setInterpolator(new DecelerateInterpolator());
        factsFadeOut.setDuration(duration);
        factsFadeOut.start();
        return factsFadeOut;
    }

    private void onAnimationsFinished() {
        // The faded jet is removed from layout, and the 400 ms duration is used by whichever final
        // group fades in.
        rocketJetView.setVisibility(View.GONE);
        int duration = 400;
        // When loadComplete is set, the permission callback has already run, so the result panel
        // is skipped.
        if (loadComplete) {
            showAdGroup(duration);
        } else {
            showResultViews(duration);
        }
    }

    private void showAdGroup(int animationDuration) {
        // The boosting area fades out while the result view and the ad container fade in.
        fadeOut(boostingAdContainer, animationDuration);
        fadeIn(resultView, animationDuration);
        fadeInView(adContainer, animationDuration);
    }

    private void showResultViews(int duration) {
        fadeInView(boostingContainer, duration);
        fadeInView(descView, duration);
        fadeIn(doneView, duration);
        resultShown = true;
    }

    private void hideResultViews(int duration) {
        fadeOut(boostingContainer, duration);
        fadeOut(descView, duration);
        fadeOut(doneView, duration);
    }
}
