package com.common.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.common.GlobalConfig;
import com.smart.edge_screen_song.R;

/**
 * The hot keys: which apps the people edge offers for a person, the keys MainActivityEdge loads.
 */
public class Activity_support_activity extends EdgeListActivity {

	/**
	 * Position indexes KEYS, the array below, the switch in onPick and R.array.edge_hot_key_names,
	 * so all four must keep the same order.
	 */
	static final String[] KEYS = { "whatsapp_hot", "skype_hot", "viber_hot", "telegram_hot", "phone_hot",
			"email_hot", "message_hot" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean[] current = { GlobalConfig.whatsappHot, GlobalConfig.skypeHot, GlobalConfig.viberHot,
				GlobalConfig.telegramHot, GlobalConfig.phoneHot, GlobalConfig.emailHot, GlobalConfig.messageHot };
		for (int i = 0; i < KEYS.length; i++) {
			// The stored value wins. The GlobalConfig value is the default when nothing is stored
			// yet.
			current[i] = prefs.getBoolean(KEYS[i], current[i]);
		}
		show(R.string.edge_hot_keys, getResources().getStringArray(R.array.edge_hot_key_names),
				ListView.CHOICE_MODE_MULTIPLE, current);
	}

	@Override
	protected void onPick(int position, boolean checked) {
		// The preference and the field are updated together, so the edge sees the change without
		// reloading.
		store(KEYS[position], checked);
		switch (position) {
		case 0: GlobalConfig.whatsappHot = checked; break;
		case 1: GlobalConfig.skypeHot = checked; break;
		case 2: GlobalConfig.viberHot = checked; break;
		case 3: GlobalConfig.telegramHot = checked; break;
		case 4: GlobalConfig.phoneHot = checked; break;
		case 5: GlobalConfig.emailHot = checked; break;
		case 6: GlobalConfig.messageHot = checked; break;
		}
	}
}
