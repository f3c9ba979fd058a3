/*
 * Shows every launcher activity as a row with its icon, label and a checkbox, and keeps a set of
 * hidden components shared with the rest of the launcher. Ticking or unticking a box adds or
 * removes that component name in HomeResources.hiddenApps, saves the whole set as JSON under
 * "HideAppsList", and redraws the list. Tapping a row opens the system details page for that app's
 * package. The list, the hidden set, the cached icons and the drawBackground flag are static
 * fields of HomeResources. onPause arms a redraw that the next onResume performs, and closing runs
 * on a background thread that clears PackageChangeReceiver's cache only if a checkbox changed.
 */
package com.smart.my3dlauncher6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.data.app.EasyController;
import com.common.tool.GsonUtil;
import com.common.tool.advert.ContextHelper;
import com.common.ui.ScreenUtil;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.media.HomeResources;

public class HideApp extends Activity implements View.OnClickListener {

	private View statusBar;
	
	private Button backButton;

	public LinearLayout settingList;

	/**
	 * Set to true in onPause and cleared in onResume just before the redraw, so the list is
	 * redrawn only when the activity returns from a pause.
	 */
	public boolean needsRefresh = false;
	ContextHelper helper;
	
	/**
	 * Builds an intent for the system settings page of pkg and starts it from context. Any
	 * failure, such as no activity handling the intent, is printed and swallowed, so callers get
	 * no error.
	 */
	public static void openAppDetails(Context context, String pkg) {
		try {
			final Intent intent = new Intent();
			final int apiVersion = android.os.Build.VERSION.SDK_INT;
			if (apiVersion >= Build.VERSION_CODES.GINGERBREAD) {// 2.3（ApiLevel 9）以上，使用SDK提供的接口
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// Produces a "package:" URI, e.g. pkg "com.example.app" gives
				// package:com.example.app, which the details screen reads to pick the app.
				Uri uri = Uri.fromParts("package", pkg, null);
				intent.setData(uri);
			} else {// 2.3以下，使用非公开的接口（具体参考InstalledAppDetails源码）
				// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
				final String appPkgName = (apiVersion == Build.VERSION_CODES.FROYO ? "pkg"
						: "com.android.settings.ApplicationPkgName");
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra(appPkgName, pkg);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView further down; the platform rejects window features
		// requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// On 4.4 to 5.x the bars become translucent; from 6.0 the layout extends under both bars
		// and their colors are set transparent. The status_bar view and the bottom margin set
		// below make room for the bars instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				final Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
				window.setNavigationBarColor(Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Cleared on entry; only CheckedListener sets it back to true, so closeActivity clears
			// the icon cache only when the hidden set may have changed.
			HomeResources.drawBackground = false;
			needsRefresh = false;

			// Loads the launcher activities once into the shared list; the adapter repeats the
			// same lazy load in getGroupCount and getGroup.
			if (HomeResources.appList == null) {

				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				HomeResources.appList = getPackageManager().queryIntentActivities(mainIntent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.hide_folder);

		settingList = findViewById(R.id.settingListHide);
		
		try {
			statusBar = findViewById(R.id.status_bar);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				statusBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// heightPixels leaves out the navigation bar while the real height includes it. With
			// heightPixels 1794 and real height 1920, screenHeight becomes 1920 and
			// hasNavigationBar becomes true.
			AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
			AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
			AppConfig.realScreenHeight = ScreenUtil.getRealScreenHeight(this);
			if (AppConfig.screenHeight < AppConfig.realScreenHeight) {
				AppConfig.screenHeight = AppConfig.realScreenHeight;
				AppConfig.hasNavigationBar = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			View root = findViewById(R.id.root);
			if (AppConfig.hasNavigationBar) {
				// keep the content above the navigation bar
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
				// Uses the display metrics again because screenHeight was overwritten above; with
				// the numbers above the margin is 1920 - 1794 = 126 pixels. The cast assumes root
				// sits in a LinearLayout, otherwise the exception is printed and no margin is set.
				lp.bottomMargin = AppConfig.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
				root.setLayoutParams(lp);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			ExpandableListView appsList = findViewById(R.id.list_hide);
			// Groups never have children, so the expand arrow is removed.
			appsList.setGroupIndicator(null);
			appsList.setAdapter(appListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			backButton = findViewById(R.id.back);
			backButton.setOnClickListener(this);
			// helper stays null when the shared config disables it.
			if (!AppConfig.helperDisabled) {
				helper = ContextHelper.getInstance(getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Tapping the title closes the screen the same way as the back button.
		findViewById(R.id.title2).setOnClickListener(view -> onTitleClicked(view));
	}
	
	private void onTitleClicked(View view) {
		closeActivity();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();

		try {
			// Locks on the main activity object that HomeResources holds. If that reference is
			// null the redraw is skipped and needsRefresh stays true until a later resume finds it
			// set.
			if (needsRefresh && HomeResources.mainActivity != null) {
				try {
					synchronized (HomeResources.mainActivity) {
						try {
							needsRefresh = false;
							((BaseExpandableListAdapter)appListAdapter).notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Arms the redraw for the next onResume.
			needsRefresh = true;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the icon cache if needed, requests garbage collection and finishes. All of this runs
	 * on a new thread, so finish() is called off the UI thread and the method returns before the
	 * activity closes.
	 */
	public void closeActivity() {
		try {
			new Thread() {
				@Override
				public void run() {
					if (HomeResources.drawBackground) {
						PackageChangeReceiver.clearCache();
					}

					System.gc();
					
					HideApp.this.finish();
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			closeActivity();
			break;
		}
		default:
			break;
		}
		// The back event is still passed to the base class after closeActivity has been started.
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Holds the row position captured when the row was bound. The package is looked up in appList
	 * only at click time, so the position indexes whatever list is current then.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			try {
				openAppDetails(HideApp.this, HomeResources.appList.get(position).activityInfo.packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first branch adds the component name only when it is absent and the box is checked; the
	 * second removes it only when it is present and unchecked. A repeated event in the same state
	 * changes nothing, but the set is still saved and the list redrawn.
	 */
	private class CheckedListener implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public CheckedListener(int  pos) {
			position = pos;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				// Set on every change event, even when the set ends up unchanged.
				HomeResources.drawBackground = true;

				if (!HomeResources.hiddenApps
						.contains(HomeResources
								.getComponentName(HomeResources.appList.get(position)))
						&& isChecked) {
					HomeResources.hiddenApps
							.add(HomeResources.getComponentName(HomeResources.appList.get(position)));
				} else if (HomeResources.hiddenApps.contains(HomeResources
						.getComponentName(HomeResources.appList.get(position)))
						&& !isChecked) {
					HomeResources.hiddenApps
							.remove(HomeResources.getComponentName(HomeResources.appList.get(position)));
				}
				// The whole set is written again each time, and commit() writes it synchronously
				// on the calling thread.
				EasyController.getInstance().editor.putString("HideAppsList",
						GsonUtil.toJson(HomeResources.hiddenApps));
				EasyController.getInstance().editor.commit();
				((BaseExpandableListAdapter)appListAdapter).notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A flat list: one group per launcher activity, in the order given by
	 * HomeResources.appList, and no children.
	 */
	final ExpandableListAdapter appListAdapter = new BaseExpandableListAdapter() {
		private String[] groupNames = new String[] {};

		@Override
		public int getGroupCount() {
			// Lazily fills the shared list if it is still null. If the size cannot be read the
			// list shows as empty.
			if(HomeResources.appList==null){
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				HomeResources.appList = getPackageManager().queryIntentActivities(mainIntent, 0);
			}
			try {
				return HomeResources.appList.size();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child methods return placeholders because getChildrenCount always returns 0.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if(HomeResources.appList==null){
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				HomeResources.appList = getPackageManager().queryIntentActivities(mainIntent, 0);
			}
			try {
				return HomeResources.appList.get(groupPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are the positions, which hasStableIds reports as stable.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View view = convertView;
			try {
				// A new row is inflated on every call and convertView is not reused, so each row
				// starts with no earlier checkbox listener.
				view = RelativeLayout.inflate(getBaseContext(), R.layout.hide_listitem, null);

				ImageView appIcon = view.findViewById(R.id.group_logo_hide);

				TextView appText = view.findViewById(R.id.group_title_hide);

				CheckBox checkBox = view.findViewById(R.id.group_state_checkbox);
				
				RelativeLayout row = view.findViewById(R.id.group_layout_1122);

				// prefer a cached bitmap icon over the package icon
				Bitmap cachedIcon = null;
				ResolveInfo info;
				info = HomeResources.appList.get(groupPosition);
				// Matching is by reference identity against cached ResolveInfo objects. If both
				// tables match, the later gridApps match wins.
				for (int index = 0; index < HomeResources.dockApps.length; index++) {
					// The dock and grid arrays are index-aligned with their icon arrays, so a
					// match at index i takes icon i.
					if (HomeResources.dockApps[index] == info) {
						cachedIcon = HomeResources.dockIcons[index];
					}
				}

				for (int index = 0; index < HomeResources.gridApps.length; index++) {
					if (HomeResources.gridApps[index] == info) {
						cachedIcon = HomeResources.gridIcons[index];
					}
				}

				// With no cached bitmap, the icon comes from the activity's own package icon.
				if (cachedIcon == null) {
					appIcon.setImageDrawable(HomeResources.appList.get(groupPosition).activityInfo
							.loadIcon(getPackageManager()));
				} else {
					appIcon.setImageBitmap(cachedIcon);
				}

				appText.setText(HomeResources.appList.get(groupPosition)
						.loadLabel(getPackageManager()).toString());
				// The checkbox is set before the listener is attached at the end, so binding a row
				// never triggers CheckedListener or saves the set.
				if (HomeResources.hiddenApps.contains(HomeResources
						.getComponentName(HomeResources.appList.get(groupPosition)))) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}

				checkBox.setOnCheckedChangeListener(new CheckedListener(groupPosition));
				row.setOnClickListener(new ItemClickListener(groupPosition));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If inflating fails, this returns convertView, which may be null.
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	};
	
}
