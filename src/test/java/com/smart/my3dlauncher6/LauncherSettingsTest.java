package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.common.tool.feedback.FeedbackActivity;
import com.fenvilin.edge8.MainActivityEdge;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.media.HomeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsTest {

    /**
     * Clicks a row and returns the intent it started. getNextStartedActivity consumes that intent,
     * so each click's intent is read once. If nothing was started it returns null, and the chained
     * getComponent throws.
     */
    private static Intent click(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity settings = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        assertEquals(LauncherSettingActivityEffect.class.getName(), click(settings, R.id.rl_appearance).getComponent().getClassName());
        assertEquals(HideApp.class.getName(), click(settings, R.id.rl_hide).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(settings, R.id.rl_feedback).getComponent().getClassName());
        assertEquals(MainActivityEdge.class.getName(), click(settings, R.id.rl_3d_contact).getComponent().getClassName());
        // This row's intent carries its own row id as "which". The default of 0 makes a missing
        // extra fail the assertion instead of matching.
        assertEquals(R.id.rl_shuibo, click(settings, R.id.rl_shuibo).getIntExtra("which", 0));
    }

    @Test
    public void chosenEffectIsWhatTheHomeScreenUses() {
        // Starting home first ensures HomeResources.homeView exists for the onResume call below.
        HomeScreenTest.startHome();
        Intent intent = new Intent().putExtra("which", R.id.rl_main_appearance);
        ChooseScrollingEffectsActivity choose = Robolectric.buildActivity(ChooseScrollingEffectsActivity.class, intent).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.list_choices);
        // Picks position 3 in the list. The test expects the choice to reach touchStyle only once
        // the home view resumes.
        list.performItemClick(null, 3, 3);
        HomeResources.homeView.onResume();
        assertEquals(3, HomeResources.touchStyle);
    }
}
