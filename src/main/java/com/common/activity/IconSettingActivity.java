package com.common.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.common.GlobalConfig;
import com.smart.edge_screen_song.R;

/**
 * The active area: the side of the screen the edge handle sits on, stored in pref "right".
 */
public class IconSettingActivity extends EdgeListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is refreshed from the pref first, so the checked row matches what is stored.
		GlobalConfig.edgeOnRight = prefs.getBoolean("right", GlobalConfig.edgeOnRight);
		show(R.string.settings_active_area,
				new String[] { getString(R.string.edge_screen_position_right), getString(R.string.edge_screen_position_left) },
				ListView.CHOICE_MODE_SINGLE, new boolean[] { GlobalConfig.edgeOnRight, !GlobalConfig.edgeOnRight });
	}

	@Override
	protected void onPick(int position, boolean checked) {
		// Row 0 is right and row 1 is left. Either pick is stored and closes the screen.
		GlobalConfig.edgeOnRight = position == 0;
		store("right", GlobalConfig.edgeOnRight);
		finish();
	}
}
