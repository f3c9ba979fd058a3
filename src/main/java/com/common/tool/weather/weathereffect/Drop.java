package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * One falling drop: the view slides from (startX, startY) down to endY, drifting right by slope
 * for every pixel it falls, after a start delay.
 */
public class Drop {

    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    public Drop(View view, float slope, float startX, float startY, float endY, long delay, long duration) {
        // Example: slope 0.5, startY 0, endY 400 gives endX = startX + 200.
        float endX = startX + slope * (endY - startY);
        // Placed at the start now, so the view waits there during the delay instead of at its old
        // spot.
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // Both axes share one duration, so the drop moves in a straight line.
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY));
        mAnimatorSet.setStartDelay(delay);
        mAnimatorSet.setDuration(duration);
    }

    /**
     * rotation tilts the view by that many degrees along its path.
     */
    public Drop(View view, float slope, float startX, float startY, float endY, long delay, long duration, float rotation) {
        this(view, slope, startX, startY, endY, delay, duration);
        // Set once; the tilt stays fixed and does not animate.
        view.setRotation(rotation);
    }

    /**
     * Not started here. The caller starts the set and may add it to a larger one.
     */
    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}
