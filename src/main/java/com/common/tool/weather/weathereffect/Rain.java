/*
 * Plays a rain shower of 150 raindrop_xl images, each animated by a Drop with a random horizontal
 * position, target height and delay. lockAndLoad adds the views and collects their animator sets
 * into mAnimatorSet, which plays them together. The base class starts that set when the view is
 * attached, and all the drops are removed once the combined set ends.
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

public class Rain extends WeatherEffectView {

    public Rain(Context context) {
        super(context);
    }

    public Rain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void lockAndLoad() {
        Random random = new Random();
        ArrayList<Animator> dropAnims = new ArrayList<>();

        // Same design-screen scaling as the other effects: 1440×2560 at density 4 gives 1.0 on
        // both axes, and fallDistance is then 500 dp × 4 × 1.0 = 2000 px.
        float wScale = ((float) getScreenWidth()) / 1440 * 4.0f / getDensity();
        float hScale = ((float) getScreenHeight()) / 2560 * 4.0f / getDensity();

        int wOffset = (int) convertDpToPixel(500);
        int hOffset = (int) convertDpToPixel(100);

        int fallDistance = (int) (convertDpToPixel(500) * hScale);

        for (int i = 0; i < 150; i++) {

            int left = (int) (random.nextInt((int) convertDpToPixel(700)) * wScale);
            int top = random.nextInt(wOffset);
            top = (int) (top * hScale);

            int topDelay = random.nextInt(hOffset);

            ImageView dropView = new ImageView(mContext);
            dropView.setImageResource(R.drawable.raindrop_xl);
            // Horizontal stretch grows with density, e.g. 0.5 × 3 = 1.5 at density 3, so the drops
            // keep a similar width in pixels per dp.
            dropView.setScaleX(convertDpToPixel(0.5f));
            addView(dropView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The start x sits a tenth of fallDistance left of the random position, matching the
            // 0.1f factor; the timing arguments are random.nextInt(2000) and 2000, while Clean
            // passes 900-based values and an extra 5.
            Drop drop = new Drop(dropView, 0.1f,
                    left - 0.1f * fallDistance,
                    -topDelay,
                    top + fallDistance,
                    random.nextInt(2000),
                    2000);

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
                // Removing all drops here also clears the layout after pauseWeatherEffect ends the
                // set.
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
