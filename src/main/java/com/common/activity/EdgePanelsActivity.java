package com.common.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.common.GlobalConfig;
import com.smart.edge_screen_song.R;

/**
 * The edge panels, in the order MainActivityEdge lists them, each switched on or off.
 */
public class EdgePanelsActivity extends EdgeListActivity {

	/**
	 * Each panel index is also its index in KEYS and its row position on this screen.
	 */
	public static final int PEOPLE = 0, APPS = 1, WEATHER = 2, QUICK_TOOLS = 3, PLANNER = 4;
	public static final String[] KEYS = { "support_3d_contact", "support_app_edge", "support_weather_edge",
			"support_quick_tools", "support_planner_edge" };

	/** Whether a panel is switched on. */
	public static boolean isOn(SharedPreferences prefs, int panel) {
		// People and apps fall back to their GlobalConfig flags; any other panel counts as on
		// until it is stored.
		boolean fallback = panel == PEOPLE ? GlobalConfig.support3dContact
				: panel == APPS ? GlobalConfig.supportAppEdge : true;
		return prefs.getBoolean(KEYS[panel], fallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean[] on = new boolean[KEYS.length];
		for (int i = 0; i < on.length; i++) {
			on[i] = isOn(prefs, i);
		}
		// The labels must stay in KEYS order, because the tapped row's position picks the key.
		show(R.string.edge_panels, new String[] { getString(R.string.settings_people_stripe),
				getString(R.string.settings_apps_edge), "Weather", getString(R.string.quick_tools),
				getString(R.string.application_name_splanner) }, ListView.CHOICE_MODE_MULTIPLE, on);
	}

	@Override
	protected void onPick(int position, boolean checked) {
		store(KEYS[position], checked);
		// Only people and apps have GlobalConfig flags to keep in step with the stored value.
		if (position == PEOPLE) {
			GlobalConfig.support3dContact = checked;
		} else if (position == APPS) {
			GlobalConfig.supportAppEdge = checked;
		}
	}
}
