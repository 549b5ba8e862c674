/*
 * Pulses its content in a loop. Once attached, it waits the offset delay, plays a set of scale-up
 * and scale-down pairs about the view centre, and when the set ends it schedules the next run
 * after the same delay. The loop continues until the view is detached. Sizes and timings come from
 * styled attributes, with the field values as defaults. Every setter except the offset one
 * rebuilds the shared AnimationSet, so the next run uses the new values. The offset is read each
 * time a run is scheduled, and detaching clears the running animation.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import styleable.StyleableAttributes;

/**
 * FrameLayout that drives a scale animation when attached to the window.
 */
@Keep
public class SolleVikBounceFrameLayout extends FrameLayout {
    /**
     * Attribute name strings, one for each tunable value below.
     */
    public static final String ds_bounceFrameLayoutScalePercent1 = "ds_bounceFrameLayoutScalePercent1";
    public static final String ds_bounceFrameLayoutScalePercent2 = "ds_bounceFrameLayoutScalePercent2";
    public static final String ds_bounceFrameLayoutGrowDurationMillis = "ds_bounceFrameLayoutGrowDurationMillis";
    public static final String ds_bounceFrameLayoutOffsetDurationMillis = "ds_bounceFrameLayoutOffsetDurationMillis";
    public static final String ds_bounceFrameLayoutBounceRepetition = "ds_bounceFrameLayoutBounceRepetition";

    private AnimationSet bounceAnimationSet;
    /**
     * Defaults: scale from 0.97 to 1.08, 500 ms per grow-and-shrink pair, a 1200 ms pause between
     * runs, and 2 pairs per run.
     */
    private float bounceFrameLayoutScalePercent1Internal = 0.97f;
    private float bounceFrameLayoutScalePercent2Internal = 1.08f;
    private int bounceFrameLayoutGrowDurationMillisInternal = 500;
    private int bounceFrameLayoutOffsetDurationMillisInternal = 1200;
    private int bounceFrameLayoutBounceRepetitionInternal = 2;

    @SuppressWarnings("unused")
    public SolleVikBounceFrameLayout(@NonNull Context context) {
        super(context);
        buildView(context, null, 0);
    }

    @SuppressWarnings("unused")
    public SolleVikBounceFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public SolleVikBounceFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView(context, attrs, defStyleAttr);
    }

    private void buildView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes must be read first, because the set captures the scales, durations and
        // repetition count when it is built.
        extractAttributes(context, attrs, defStyleAttr);
        bounceAnimationSet = createBounceAnimationSet();
    }

    private Animation.AnimationListener createAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the set schedules the next run, which makes the pulse loop forever while
                // the view stays attached.
                startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    private AnimationSet createBounceAnimationSet() {
        // The true argument makes every child animation share the AccelerateDecelerateInterpolator
        // set on the next line.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each pass adds one grow step and one shrink step; with the defaults, pass 0 grows over 0
        // to 250 ms and shrinks over 250 to 500 ms, and pass 1 covers 500 to 1000 ms, so one run
        // lasts 1000 ms.
        for (int i = 0; i < bounceFrameLayoutBounceRepetitionInternal; i++) {
            Animation scaleUp1 = new ScaleAnimation(
                    bounceFrameLayoutScalePercent1Internal,
                    bounceFrameLayoutScalePercent2Internal,
                    bounceFrameLayoutScalePercent1Internal,
                    bounceFrameLayoutScalePercent2Internal,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );
            // Integer halving, so an odd duration loses a millisecond; for example 501 gives steps
            // of 250 ms.
            scaleUp1.setDuration(bounceFrameLayoutGrowDurationMillisInternal / 2);
            scaleUp1.setStartOffset(bounceFrameLayoutGrowDurationMillisInternal * i);
            // Applied only inside its own window, with the fill flags the set gives it.
            scaleUp1.setFillEnabled(true);
            animationSet.addAnimation(scaleUp1);

            Animation scaleDown = new ScaleAnimation(
                    bounceFrameLayoutScalePercent2Internal,
                    bounceFrameLayoutScalePercent1Internal,
                    bounceFrameLayoutScalePercent2Internal,
                    bounceFrameLayoutScalePercent1Internal,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );
            scaleDown.setDuration(bounceFrameLayoutGrowDurationMillisInternal / 2);
            // The shrink starts halfway through the pass's slot, right where the grow step ends.
            scaleDown.setStartOffset((bounceFrameLayoutGrowDurationMillisInternal / 2) + (bounceFrameLayoutGrowDurationMillisInternal * i));
            scaleDown.setFillEnabled(true);
            animationSet.addAnimation(scaleDown);
        }

        // Each step applies only inside its own window, so the view rests at scale 1 during the
        // pause between runs.
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(false);
        animationSet.setFillBefore(false);
        // Each set is built with its own listener that restarts the loop when it ends.
        animationSet.setAnimationListener(createAnimationListener());
        return animationSet;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // Index map: 0 repetition, 1 grow duration, 2 offset, 3 first scale, 4 second scale; a
        // missing attribute keeps the field default.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.BOUNCE_FRAME_LAYOUT, defStyleAttr, 0);
        bounceFrameLayoutScalePercent1Internal = a.getFloat(3, bounceFrameLayoutScalePercent1Internal);
        bounceFrameLayoutScalePercent2Internal = a.getFloat(4, bounceFrameLayoutScalePercent2Internal);
        bounceFrameLayoutGrowDurationMillisInternal = a.getInt(1, bounceFrameLayoutGrowDurationMillisInternal);
        bounceFrameLayoutOffsetDurationMillisInternal = a.getInt(2, bounceFrameLayoutOffsetDurationMillisInternal);
        bounceFrameLayoutBounceRepetitionInternal = a.getInt(0, bounceFrameLayoutBounceRepetitionInternal);
        a.recycle();
    }

    private boolean isAttachedToWindowInternal() {
        return isAttachedToWindow();
    }

    private void startBounce(int delayInMs) {
        // When detached, no new run is scheduled, which stops the loop after a set ends.
        if (!isAttachedToWindowInternal()) {
            return;
        }

        // Delays at or below 20 ms are raised to 20; for example, an offset set to 0 still waits
        // 20 ms between runs.
        if (delayInMs <= 20) {
            delayInMs = 20;
        }
        final int delay = delayInMs;

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs the current set field, so a set rebuilt by a setter is used from the next
                // run on.
                startAnimation(bounceAnimationSet);
            }
        }, delay);
    }

    private void stopBounce() {
        clearAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Even the first run waits the offset delay after attachment.
        startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
    }

    @Override
    public void onDetachedFromWindow() {
        stopBounce();
        super.onDetachedFromWindow();
    }

    public void setBounceRepetition(int bounceRepetition) {
        // Zero or negative counts become one pass; for example, -3 gives a single grow and shrink.
        if (bounceRepetition <= 0) {
            bounceRepetition = 1;
        }
        this.bounceFrameLayoutBounceRepetitionInternal = bounceRepetition;
        this.bounceAnimationSet = createBounceAnimationSet();
    }

    public void setGrowDurationMillis(int growDuration) {
        // Negatives clamp to 0, which makes every step zero-length.
        if (growDuration < 0) {
            growDuration = 0;
        }

        this.bounceFrameLayoutGrowDurationMillisInternal = growDuration;
        this.bounceAnimationSet = createBounceAnimationSet();
    }

    public void setOffsetDurationMillis(int offsetDuration) {
        if (offsetDuration < 0) {
            offsetDuration = 0;
        }
        // No rebuild needed, since the offset is not part of the set and is read by startBounce.
        this.bounceFrameLayoutOffsetDurationMillisInternal = offsetDuration;
    }

    public void setScalePercent1(float scalePercent1) {
        // Negative scales clamp to 0; values are scale factors, where 1 is the view's own size.
        if (scalePercent1 < 0f) {
            scalePercent1 = 0f;
        }

        this.bounceFrameLayoutScalePercent1Internal = scalePercent1;
        this.bounceAnimationSet = createBounceAnimationSet();
    }

    public void setScalePercent2(float scalePercent2) {
        if (scalePercent2 < 0f) {
            scalePercent2 = 0f;
        }

        this.bounceFrameLayoutScalePercent2Internal = scalePercent2;
        this.bounceAnimationSet = createBounceAnimationSet();
    }
}
