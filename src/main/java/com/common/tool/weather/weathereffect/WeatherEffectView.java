/*
 * Transparent FrameLayout base for weather effects; each subclass adds its child images and builds
 * mAnimatorSet in lockAndLoad. Screen size and density are read once at construction and exposed
 * for scaling. Attaching to a window builds and starts the effect, and detaching ends it, cancels
 * it and clears its views. pauseWeatherEffect and resumeWeatherEffect let a holder stop the effect
 * and rebuild it later.
 */
package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

/**
 * A transparent view, add it to your other views when showing weather effects
 * and remove it when done.
 */
public abstract class WeatherEffectView extends FrameLayout {

    /**
     * Display density and pixel size are captured only in init, so a later change in the display
     * is not picked up.
     */
    private float mDensity;
    private int mScreenWidth;
    private int mScreenHeight;

    protected AnimatorSet mAnimatorSet;
    protected Context mContext;


    public WeatherEffectView(Context context) {
        super(context);
        init(context);
    }

    public WeatherEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Adds the effect's views and builds mAnimatorSet; starting it is left to the caller.
     */
    public abstract void lockAndLoad();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
			// Each attach calls lockAndLoad, which adds a new batch of child views; the start is
			// skipped when the subclass left mAnimatorSet null.
			lockAndLoad();
			if (mAnimatorSet != null) {
				mAnimatorSet.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
			// Ending the set first lets a subclass's end listener run its cleanup; removeAllViews
			// then clears any views left over.
			pauseWeatherEffect();
			if (mAnimatorSet != null) {
			    mAnimatorSet.cancel();
			}
			removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    protected int getScreenHeight() {
        return mScreenHeight;
    }

    protected float getDensity() {
        return mDensity;
    }

    protected float convertDpToPixel(float dp) {
        // e.g. 100 dp at density 3 gives 300 px.
        return mDensity * dp;
    }

    public void resumeWeatherEffect() {
        try {
			// A set that is still running keeps its views; otherwise a new set is built and played.
			if (mAnimatorSet != null && mAnimatorSet.isStarted()) {
				return;
			}
			// Once pauseWeatherEffect has ended the set, this builds a new set and new views
			// rather than restarting the old ones.
			lockAndLoad();
			if (mAnimatorSet != null
			            && !mAnimatorSet.isStarted()) {
			        mAnimatorSet.start();
			    }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void pauseWeatherEffect() {
    	try {
			if (mAnimatorSet != null) {
			    // end() jumps each animation to its final value and fires the end listeners,
			    // unlike cancel.
			    mAnimatorSet.end();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
