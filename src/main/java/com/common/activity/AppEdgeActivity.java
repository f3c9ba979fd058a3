package com.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.smart.edge_screen_song.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The apps shown in the apps edge: every launchable app, checked when it is on the edge. The chosen
 * package names are stored in pref "app_edge_packages", separated by ";", in the order chosen.
 */
public class AppEdgeActivity extends EdgeListActivity {

	public static final String KEY = "app_edge_packages";

	private final List<String> packages = new ArrayList<String>();

	/** The packages on the apps edge. */
	public static List<String> packages(SharedPreferences prefs) {
		String stored = prefs.getString(KEY, "");
		// An empty string would split into one empty name, hence the separate check. The copy into
		// an ArrayList allows the add and remove in onPick, which the fixed-size Arrays.asList
		// result would not.
		return TextUtils.isEmpty(stored) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(stored.split(";")));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
		// Sorted by label. packages then follows the row order, so a row position indexes it.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
		List<String> chosen = packages(prefs);
		String[] labels = new String[apps.size()];
		boolean[] checked = new boolean[apps.size()];
		for (int i = 0; i < labels.length; i++) {
			// An app with several launcher activities gets one row per activity, all checked
			// together.
			packages.add(apps.get(i).activityInfo.packageName);
			labels[i] = apps.get(i).loadLabel(pm).toString();
			checked[i] = chosen.contains(packages.get(i));
		}
		show(R.string.settings_apps_edge, labels, ListView.CHOICE_MODE_MULTIPLE, checked);
	}

	@Override
	protected void onPick(int position, boolean checked) {
		// Read again on every pick. Removing before adding keeps a package in the list once and
		// moves a re-checked one to the end.
		List<String> chosen = packages(prefs);
		chosen.remove(packages.get(position));
		if (checked) {
			chosen.add(packages.get(position));
		}
		// Package names cannot contain ';', so join and split round-trip.
		editor.putString(KEY, TextUtils.join(";", chosen));
		editor.commit();
	}
}
