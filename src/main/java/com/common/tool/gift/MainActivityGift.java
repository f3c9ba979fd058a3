/*
 * Runs a lucky-draw screen. Tapping the button, the go text or the panel starts a spin, a random
 * stop is picked three seconds later, and 2.3 seconds after that the screen either shows a
 * full-screen advert or opens BadgeTabExampleActivity. Each of the three Handlers carries one kind
 * of delayed task and clears its queue before posting, so at most one of each is pending. onPause
 * drops them all, and onResume restarts the pulse and any unfinished pick. A Lottie animation
 * leads to the same ad check, on tap or when it ends, and the first ad success is saved in shared
 * preferences.
 */
package com.common.tool.gift;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.AppConfig;
import com.common.data.app.EasyController;
import com.common.tool.analytics.EventTracker;
import com.common.tool.fullscreen.FullScreenAdvert;
import com.common.tool.advert.ContextHelper;
import com.smart.edge_screen_song.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.HashMap;
import java.util.Random;

public class MainActivityGift extends AppCompatActivity {
    /**
     * Assigned at the end of onCreate and released in onDestroy; every ad check asks it whether an
     * ad is loaded.
     */
    private FullScreenAdvert adHelper;

    /**
     * Set only when AppConfig.helperDisabled is false, so it can stay null.
     */
    ContextHelper adLoader;
    LottieAnimationView animationView;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private LuckyMonkeyPanelView panelView;
    private Button actionButton;

    /**
     * Handlers built with the no-argument constructor bind to the looper of the thread that
     * creates the activity, the main thread, so their tasks may touch views.
     */
    private Handler pulseHandler = new Handler();
    private Runnable pulseTask = new Runnable(){
        @Override
        public void run() {
            try {
                // Plays the scale animation once, then re-posts itself, so the button pulses every
                // five seconds until onPause clears the handler.
                Animation anim = AnimationUtils.loadAnimation(MainActivityGift.this,R.anim.luck_button_scale);
                actionButton.startAnimation(anim);

                pulseHandler.removeCallbacksAndMessages(null);
                pulseHandler.postDelayed(pulseTask,5000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private Handler pickHandler = new Handler();
    private Handler adCheckHandler = new Handler();
    private Runnable adCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                // isLoaded is read here and again in showAdOrBadgeTab, so the advert shows only
                // when both calls report a loaded ad; if the second says no,
                // BadgeTabExampleActivity opens instead.
                if (adHelper.isLoaded()) {
                    showAdOrBadgeTab();

                    // When the screen was started with contactOrApp true, a ContextHelper advert
                    // is requested as well as the full-screen one.
                    if (fromContact){
                        if (!AppConfig.helperDisabled && adLoader!=null){
                            adLoader.showAdvert(1);
                        }
                    }

                    // Saved only on the first success; commit writes synchronously on the main
                    // thread.
                    if (AppConfig.advSuccess == false) {
                        AppConfig.advSuccess = true;
                        prefsEditor.putBoolean("adv_success", AppConfig.advSuccess);
                        prefsEditor.commit();
                    }
                }
                else {
                    // Without a loaded ad, the draw goes straight on to BadgeTabExampleActivity.
                    Intent intent = new Intent(MainActivityGift.this, BadgeTabExampleActivity.class);
                    startActivity(intent);
                }
            }catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    };
    private Runnable pickTask = new Runnable() {
        @Override
        public void run() {
            try {
                // nextInt(8) gives 0 to 7, one position in the panel's items array; for example, 5
                // stops the highlight on the sixth tile in ring order.
                Random random = new Random();
                int position = random.nextInt(8);
                panelView.stopAt(position);

                // The ad check follows the pick by a fixed 2300 ms; it does not wait for the panel
                // to report that it has stopped.
                adCheckHandler.removeCallbacksAndMessages(null);
                adCheckHandler.postDelayed(adCheckTask, 2300);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Read from the contactOrApp extra, and false when the extra is absent.
     */
    boolean fromContact = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API 19 to 22 use translucent bars; API 23 and up clear those flags and lay the content
        // out under transparent system bars.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_main_luck);

        // Shown on API 19 and up, the levels where the window settings above let the content reach
        // under the status bar.
        View statusBar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            statusBar.setVisibility(View.VISIBLE);
        }

        fromContact = getIntent().getBooleanExtra("contactOrApp",false);

        // Casts the application context to EasyController and takes its preferences and editor
        // fields.
        prefs = ((EasyController) getApplicationContext()).preferences;
        prefsEditor = ((EasyController) getApplicationContext()).editor;

        if (!AppConfig.helperDisabled) {
            adLoader = ContextHelper.getInstance(getApplicationContext());
        }

        TextView suggestText = findViewById(R.id.title_suggest);
        // The string resource is formatted with "100K" as its argument and then parsed as HTML
        // markup.
        suggestText.setText(Html.fromHtml(getString(R.string.hk,"100K")));

        panelView = findViewById(R.id.lucky_panel);
        actionButton = findViewById(R.id.btn_action);

        // All three click targets share one rule: start a spin only when none is running, then
        // schedule the pick three seconds out. The check keeps repeated taps from restarting a
        // draw in progress.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();

                        pickHandler.removeCallbacksAndMessages(null);
                        pickHandler.postDelayed(pickTask, 3000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.tv_action_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();

                        pickHandler.removeCallbacksAndMessages(null);
                        pickHandler.postDelayed(pickTask, 3000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Tapping the panel itself follows the same start rule as the two buttons.
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();

                        pickHandler.removeCallbacksAndMessages(null);
                        pickHandler.postDelayed(pickTask, 3000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        animationView = findViewById(R.id.animation_view);
        // Tapping the animation does not wait for it to end; it schedules the ad check in one
        // second.
        animationView.setOnClickListener(v -> onAnimationClick(v));
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reaching the end of the animation schedules the same ad check as a tap does; a
                // cancel does not.
                try {
                    adCheckHandler.removeCallbacksAndMessages(null);
                    adCheckHandler.postDelayed(adCheckTask, 1000);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        try {
            HashMap<String ,String> map = new HashMap<String, String>();
            map.put("key","onCreate");
            // Throwable is caught so that a logging failure, even an Error, cannot stop onCreate.
            EventTracker.logEvent("MainActivityGift",map);
        } catch (Throwable e){
            e.printStackTrace();
        }

        // The ad check reads this field only from delayed posts, which run after onCreate has
        // returned and the field is set.
        adHelper = new FullScreenAdvert(this, "MainActivityGift", 0.1f);
    }

    private void onAnimationClick(View v){
        try {
            adCheckHandler.removeCallbacksAndMessages(null);
            adCheckHandler.postDelayed(adCheckTask, 1000);
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Zero for both animation resources turns off the window transition.
            overridePendingTransition(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            pulseHandler.removeCallbacksAndMessages(null);
            // The first pulse comes one second after resuming, and later ones every five seconds.
            pulseHandler.postDelayed(pulseTask,1000);
            // A spin whose pick onPause dropped gets its pick again, so the panel stops.
            if (panelView.isSpinning()) {
                pickHandler.removeCallbacksAndMessages(null);
                // The pick is delayed a full three seconds again, not only the time that was left
                // before the pause.
                pickHandler.postDelayed(pickTask, 3000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drops any pending pulse, pick and ad check. onResume restarts the pulse, and the pick of a
     * spin still running.
     */
    @Override
    public void onPause() {
        try {
            overridePendingTransition(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();

        try {
            pulseHandler.removeCallbacksAndMessages(null);
            pickHandler.removeCallbacksAndMessages(null);
            adCheckHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            adHelper.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void showAdOrBadgeTab(){
        try {
            // Also called from adCheckTask after it has seen a loaded ad; called on its own, it
            // handles both the loaded and the missing case.
            if (adHelper.isLoaded()) {
                adHelper.showAd();
            }
            else {
                Intent intent = new Intent(this, BadgeTabExampleActivity.class);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
