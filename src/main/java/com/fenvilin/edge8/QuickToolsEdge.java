package com.fenvilin.edge8;

import android.view.ViewGroup;

import com.common.activity.EdgePanelsActivity;
import com.common.data.app.EasyController;
import com.smart.my3dlauncher6.MainActivity;

/**
 * The quick-tools panel of the home screen's edge popup. It creates the QuickToggleView for the
 * home screen, so the permission requests of its toggles go through MainActivity, and shows it in
 * the panel's container while the panel is switched on (EdgePanelsActivity).
 */
public class QuickToolsEdge {

	/** Returns the shown view, or null when the quick-tools panel is switched off. */
	public static QuickToggleView show(MainActivity activity, ViewGroup container) {
		if (!EdgePanelsActivity.isOn(((EasyController) activity.getApplicationContext()).preferences,
				EdgePanelsActivity.QUICK_TOOLS)) {
			return null;
		}
		QuickToggleView view = new QuickToggleView(activity);
		view.setActivity(activity);
		view.init();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
