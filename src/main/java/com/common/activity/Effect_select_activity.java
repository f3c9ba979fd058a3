package com.common.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.common.GlobalConfig;
import com.smart.edge_screen_song.R;

/**
 * The edge effect: S6 or S7 style, stored in pref "is_s6_effect" (MainActivityEdge shows it).
 */
public class Effect_select_activity extends EdgeListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored value takes precedence over the flag, so the checked row shows what was last
		// saved.
		GlobalConfig.isS6Effect = prefs.getBoolean("is_s6_effect", GlobalConfig.isS6Effect);
		show(R.string.edge_effect, new String[] { "Samsung S6 Edge", "Samsung S7 Edge" }, ListView.CHOICE_MODE_SINGLE,
				new boolean[] { GlobalConfig.isS6Effect, !GlobalConfig.isS6Effect });
	}

	@Override
	protected void onPick(int position, boolean checked) {
		// Row 0 is S6 and row 1 is S7. The screen closes as soon as the choice is stored.
		GlobalConfig.isS6Effect = position == 0;
		store("is_s6_effect", GlobalConfig.isS6Effect);
		finish();
	}
}
