/*
 * Plays a one-shot shower of 15 rocket_clean images across the screen, each moved by a Drop
 * animation with a random position and delay. lockAndLoad adds the image views and gathers every
 * Drop's AnimatorSet into mAnimatorSet, which plays them together. The base class starts that set
 * when the view is attached, and once the combined set ends, all the images are removed.
 */
package com.common.tool.weather.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.edge_screen_song.R;

import java.util.ArrayList;
import java.util.Random;

public class Clean extends WeatherEffectView {

    public Clean(Context context) {
        super(context);
    }

    public Clean(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Clean(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void lockAndLoad() {

        Random random = new Random();
        ArrayList<Animator> dropAnims = new ArrayList<>();

        // Scales positions from a 1440×2560 layout at density 4 to this screen: 1080 px wide at
        // density 3 gives 1080 / 1440 × 4 / 3 = 1.0, so dp offsets land where they would on the
        // 1440 px screen.
        float wScale = ((float) getScreenWidth()) / 1440 * 4.0f / getDensity();
        float hScale = ((float) getScreenHeight()) / 2560 * 4.0f / getDensity();

        int wOffset = (int) convertDpToPixel(500);
        int hOffset = (int) convertDpToPixel(100);

        // Fall length is 500 dp scaled by hScale, e.g. 500 × 3 × 1.0 = 1500 px at density 3.
        int fallDistance = (int) (convertDpToPixel(500) * hScale);

        for (int i = 0; i < 15; i++) {

            int left = (int) (random.nextInt((int) convertDpToPixel(700)) * wScale);
            int top = random.nextInt(wOffset);
            top = (int) (top * hScale);

            int topDelay = random.nextInt(hOffset);

            ImageView dropView = new ImageView(mContext);
            dropView.setImageResource(R.drawable.rocket_clean);
            addView(dropView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Each Drop gets a start x moved left by 0.1 × fallDistance, the same 0.1f factor
            // passed just before it, a start y of minus topDelay, and a target y of its random top
            // plus fallDistance.
            Drop drop = new Drop(dropView, 0.1f,
                    left - 0.1f * fallDistance,
                    -topDelay,
                    top + fallDistance,
                    random.nextInt(900),
                    900,
                    5);

            dropAnims.add(drop.getAnimatorSet());
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(dropAnims);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the set, including through pauseWeatherEffect, removes every image, so a
                // later lockAndLoad begins with an empty layout.
                removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
