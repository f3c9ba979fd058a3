package com.smart.my3dlauncher6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.data.app.EasyController;
import com.common.tool.feedback.FeedbackActivity;
import com.smart.edge_screen_song.R;

/**
 * One choice of the launcher settings, picked from a list: the row that opened it is the extra
 * "which" (the menu's feedback row opens the feedback form instead). The choice is stored under
 * the preference the home screen reads (HomeView.onResume, MainActivity's have_water,
 * LiveWallpaperRing and wallpaper_id).
 */
public class ChooseScrollingEffectsActivity extends Activity {

    /**
     * ROWS, KEYS, TITLES and CHOICES are parallel: index i of each belongs to one row, so keep
     * their order and length equal.
     */
    private static final int[] ROWS = {R.id.rl_main_appearance, R.id.rl_apps_appearance, R.id.rl_folder_appearance,
            R.id.rl_clean, R.id.rl_3d_weixiao, R.id.rl_shuibo, R.id.rl_lingsheng};
    /**
     * The water and wallpaper-sound rows store under the keys the home screen reads, not under
     * their row names.
     */
    private static final String[] KEYS = {"rl_main_appearance", "rl_apps_appearance", "rl_folder_appearance",
            "rl_clean", "rl_3d_weixiao", "have_water", "LiveWallpaperRing"};
    private static final int[] TITLES = {R.string.setting_main_appearance, R.string.setting_apps_appearance,
            R.string.setting_folder_appearance, R.string.setting_clean, R.string.setting_3d_motion, R.string.setting_water,
            R.string.setting_wallpaper_sound};
    private static final int[] CHOICES = {R.array.effect_styles, R.array.icon_styles, R.array.show_hide,
            R.array.show_hide, R.array.on_off, R.array.on_off, R.array.on_off};
    private String key;
    private boolean onOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_effects);
        // 0 matches no row, so a missing extra falls through to the wallpaper choice.
        int which = getIntent().getIntExtra("which", 0);
        if (which == R.id.rl_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
            finish();
            return;
        }
        // rl_themes (and any other row) chooses the home screen's wallpaper.
        key = "wallpaper_id";
        int title = R.string.wallpaper;
        // One label per wallpaper, numbered from 1; the value stored is the 0-based position.
        String[] choices = new String[AppConfig.wallpaperResIds.length];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = getString(R.string.wallpaper) + " " + (i + 1);
        }
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == which) {
                key = KEYS[i];
                title = TITLES[i];
                choices = getResources().getStringArray(CHOICES[i]);
                // on_off rows store a boolean, all other rows the chosen position as an int.
                onOff = CHOICES[i] == R.array.on_off;
            }
        }
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.list_choices);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, choices));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // current() must read the key with the same type the click stores, or SharedPreferences
        // throws ClassCastException.
        list.setItemChecked(current(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOff) {
                    // Position 0 of an on_off list means on.
                    EasyController.getInstance().editor.putBoolean(key, position == 0);
                } else {
                    EasyController.getInstance().editor.putInt(key, position);
                }
                // Committed before finish, so the screen that resumes next reads the new value.
                EasyController.getInstance().editor.commit();
                finish();
            }
        });
    }

    private int current() {
        if (onOff) {
            // An unset on/off key counts as on (position 0); an unset int key as the first choice.
            return EasyController.getInstance().preferences.getBoolean(key, true) ? 0 : 1;
        }
        return EasyController.getInstance().preferences.getInt(key, 0);
    }
}
