package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.common.AppConfig;
import com.common.data.app.EasyController;
import com.common.ui.DateUtil;
import com.smart.my3dlauncher6.media.HomeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's rules for the daily advert clicks and the trial. */
@RunWith(RobolectricTestRunner.class)
public class TrialAndAdvertRulesTest {

    /**
     * Reads the application's own preferences, so the test application must be an EasyController
     * or the cast throws.
     */
    private static SharedPreferences prefs() {
        return ((EasyController) RuntimeEnvironment.getApplication()).preferences;
    }

    private static void startHome() {
        // Same reset as elsewhere: isReady is static, and clearing it makes each start run the
        // home screen's start-up checks again.
        HomeResources.isReady = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the posted start-up work before the preferences are read back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDailyAdvertClickCountResetsOnANewDayOnly() {
        int today = DateUtil.getToday();
        prefs().edit().putBoolean("have_buy_static", false).putInt("day_in_preference", today)
                .putInt("today_adv_click_in_time", 3).commit();
        startHome();
        assertEquals(3, prefs().getInt("today_adv_click_in_time", -1));

        // This is never equal to a nonnegative today (28 -> 1, 5 -> 6), so the stored day is
        // always a different day.
        prefs().edit().putInt("day_in_preference", today % 28 + 1).commit();
        startHome();
        assertEquals(0, prefs().getInt("today_adv_click_in_time", -1));
        // Besides zeroing the count, the start rewrites the stored day back to today.
        assertEquals(today, prefs().getInt("day_in_preference", -1));
    }

    @Test
    public void theBuyReminderShowsOnlyAfterTheTrialWithoutAPurchase() {
        // Trial start is now, so the trial is still running and the reminder counter must stay 0.
        long now = System.currentTimeMillis();
        prefs().edit().putBoolean("is_first", false).putBoolean("have_buy_static", false)
                .putLong("start_time", now).commit();
        startHome();
        assertEquals(0, prefs().getInt("show_time_limit_time", 0));

        // The extra 1000 ms puts the start just past the trial length. The counter rises to 1 and
        // a dialog shows.
        prefs().edit().putLong("start_time", now - AppConfig.trialDurationMs - 1000).commit();
        startHome();
        assertEquals(1, prefs().getInt("show_time_limit_time", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
