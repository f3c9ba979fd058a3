package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.common.data.app.EasyController;
import com.smart.edge_screen_song.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectSettingsTest {

    /**
     * "which" carries the settings row's view id, the same extra the effects screen sends.
     */
    private static void choose(int which, int position) {
        Intent intent = new Intent().putExtra("which", which);
        Activity choose = Robolectric.buildActivity(ChooseScrollingEffectsActivity.class, intent).setup().get();
        ((ListView) choose.findViewById(R.id.list_choices)).performItemClick(null, position, position);
    }

    @Test
    public void effectRowsOpenTheChoiceWhichStoresWhatTheHomeScreenReads() {
        Activity effects = Robolectric.buildActivity(LauncherSettingActivityEffect.class).setup().get();
        effects.findViewById(R.id.rl_apps_appearance).performClick();
        Intent opened = shadowOf(effects).getNextStartedActivity();
        assertEquals(ChooseScrollingEffectsActivity.class.getName(), opened.getComponent().getClassName());
        // The extra must name the row that was clicked.
        assertEquals(R.id.rl_apps_appearance, opened.getIntExtra("which", 0));

        // Position 2 is stored as an int under the row's key; the second choice is stored as
        // have_water false.
        choose(R.id.rl_apps_appearance, 2);
        // Defaults differ from the expected values, so a missing write fails.
        assertEquals(2, EasyController.getInstance().preferences.getInt("rl_apps_appearance", 0));
        choose(R.id.rl_shuibo, 1);
        assertFalse(EasyController.getInstance().preferences.getBoolean("have_water", true));
    }
}
