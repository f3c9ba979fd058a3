/*
 * Stand-in for DiscreetAppRate (fr.nicolaspomepuy.discreetapprate): a small "rate this app" bar,
 * shown once the app has been opened a given number of times, until the user rates the app or
 * closes the bar for good. Only the members this app calls.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class AppRate {
    private static final String PREFS_NAME = "app_rate_prefs";
    private static final String KEY_COUNT = "count";
    private static final String KEY_NEVER_SHOW = "clicked";
    private static final String VIEW_TAG = "discreet_app_rate";

    /** Star rating results: onGoodRating for a good rating (4 or 5), onLowRating for a lower one. */
    public interface OnStarRatingListener {
        void onGoodRating(int rating);

        void onLowRating(int rating, AppRate rate);
    }

    /** Bar events: when it is shown, when it is closed, when the user rates. */
    public interface OnShowListener {
        void onRateAppShowing(AppRate appRate, View view);

        void onRateAppDismissed();

        void onRateAppClicked();
    }

    private final Activity activity;
    private final SharedPreferences prefs;
    private int initialLaunchCount = 0;
    private OnStarRatingListener starListener;
    private OnShowListener showListener;
    private View bar;

    private AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    /** The bar shows from this launch on. */
    public AppRate initialLaunchCount(int count) {
        initialLaunchCount = count;
        return this;
    }

    /** Every caller asks for stars, which is the only bar this stand-in draws. */
    public AppRate starRating(boolean stars) {
        return this;
    }

    public AppRate starRatingListener(OnStarRatingListener listener) {
        starListener = listener;
        return this;
    }

    public AppRate listener(OnShowListener listener) {
        showListener = listener;
        return this;
    }

    /** Counts this launch and shows the bar at the bottom of the screen when due. */
    public void checkAndShow() {
        checkAndShow(true);
    }

    /** When attach is false the bar is only handed to the show listener. */
    public void checkAndShow(boolean attach) {
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).apply();
        if (prefs.getBoolean(KEY_NEVER_SHOW, false) || count < initialLaunchCount) return;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (attach && content.findViewWithTag(VIEW_TAG) != null) return;
        bar = createBar();
        if (attach) {
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (showListener != null) showListener.onRateAppShowing(this, bar);
    }

    /** Hides the bar for good. */
    public void neverShowAgain() {
        prefs.edit().putBoolean(KEY_NEVER_SHOW, true).apply();
        hide();
    }

    private void hide() {
        if (bar != null && bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    private View createBar() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setTag(VIEW_TAG);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xEE333333);
        TextView text = new TextView(activity);
        text.setText("Rate this app");
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) rated((int) rating);
            }
        });
        layout.addView(stars);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (showListener != null) showListener.onRateAppDismissed();
            }
        });
        layout.addView(close);
        return layout;
    }

    private void rated(int rating) {
        if (showListener != null) showListener.onRateAppClicked();
        if (rating >= 4) {
            neverShowAgain();
            if (starListener != null) starListener.onGoodRating(rating);
        } else if (starListener != null) {
            starListener.onLowRating(rating, this);
        } else {
            neverShowAgain();
        }
    }
}
