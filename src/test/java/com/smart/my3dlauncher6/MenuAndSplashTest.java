package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.common.tool.feedback.FeedbackActivity;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.menu.MenuPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSplashTest {

    @Test
    public void splashStartsTheHomeScreen() {
        Activity splash = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        // The splash starts home after a delay. The assertion relies on that start falling due
        // within 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity home = HomeScreenTest.startHome();
        MenuPanel menu = home.getLeftMenu();
        // The rows are looked up in contentView after show().
        menu.show();
        menu.contentView.findViewById(R.id.rl_launcher_setting).performClick();
        assertEquals(LauncherSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.contentView.findViewById(R.id.rl_themes).performClick();
        assertEquals(ChooseScrollingEffectsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The menu's feedback row goes through ChooseScrollingEffectsActivity. Built with the
        // intent the row started, that chooser is what starts FeedbackActivity.
        menu.contentView.findViewById(R.id.rl_feedback).performClick();
        Activity choice = Robolectric.buildActivity(ChooseScrollingEffectsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        menu.contentView.findViewById(R.id.rl_system_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The set-default row opens the system home-settings screen, not a chooser of its own.
        menu.contentView.findViewById(R.id.rl_set_default).performClick();
        Intent setDefault = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_HOME_SETTINGS, setDefault.getAction());
    }
}
