/*
 * Stand-in for DiscreetAppRate (fr.nicolaspomepuy.discreetapprate, a fork called here by its short
 * member names): a small "rate this app" bar, shown once the app has been opened a given number of
 * times, until the user rates the app or closes the bar for good. Only the members this app calls.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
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

    /** Star rating results: a(rating) for a good rating (4 or 5), a(rating, rate) for a lower one. */
    public interface b_2 {
        void a(int rating);

        void a(int rating, AppRate rate);
    }

    /** Bar events: a(rate, view) when it is shown, a() when it is closed, b() when the user rates. */
    public interface a_3 {
        void a(AppRate caller, View view);

        void a();

        void b();
    }

    private final Activity activity;
    private final SharedPreferences prefs;
    private int initialLaunchCount = 0;
    private b_2 starListener;
    private a_3 showListener;
    private View bar;

    private AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS_NAME, 0);
    }

    /** with(activity) */
    public static AppRate a(Activity activity) {
        return new AppRate(activity);
    }

    /** initialLaunchCount: the bar shows from this launch on. */
    public AppRate a(int count) {
        initialLaunchCount = count;
        return this;
    }

    /** starRating: every caller asks for stars, which is the only bar this stand-in draws. */
    public AppRate a(boolean stars) {
        return this;
    }

    public AppRate a(b_2 listener) {
        starListener = listener;
        return this;
    }

    public AppRate a(a_3 listener) {
        showListener = listener;
        return this;
    }

    /** checkAndShow(): counts this launch and shows the bar at the bottom of the screen when due. */
    public void b() {
        b(true);
    }

    /** checkAndShow(attach): when attach is false the bar is only handed to the show listener. */
    public void b(boolean attach) {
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
        if (showListener != null) showListener.a(this, bar);
    }

    /** neverShowAgain(): hides the bar for good. */
    public void e() {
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
                if (showListener != null) showListener.a();
            }
        });
        layout.addView(close);
        return layout;
    }

    private void rated(int rating) {
        if (showListener != null) showListener.b();
        if (rating >= 4) {
            e();
            if (starListener != null) starListener.a(rating);
        } else if (starListener != null) {
            starListener.a(rating, this);
        } else {
            e();
        }
    }
}
