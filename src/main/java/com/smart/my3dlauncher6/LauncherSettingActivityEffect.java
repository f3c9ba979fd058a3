/*
 * Shows a settings screen with three appearance rows. Each row opens
 * ChooseScrollingEffectsActivity and passes its own view id as the "which" extra. onCreate sets
 * window flags by API level, inflates the layout and calls initViews. initViews records the screen
 * sizes in the shared AppConfig and lifts the root above a navigation bar. Back, from the button
 * or the key, drops the view references through resetViews and finishes.
 */
package com.smart.my3dlauncher6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.AppConfig;
import com.common.tool.advert.ContextHelper;
import com.common.ui.ScreenUtil;
import com.smart.edge_screen_song.R;

public class LauncherSettingActivityEffect extends Activity implements OnClickListener {

	private View statusBarView=null;
	private Button backButton=null;
	private RelativeLayout appearanceMainLayout=null,folderAppearanceLayout=null,appsAppearanceLayout=null;
	/**
	 * Fetched only when AppConfig.helperDisabled is false; otherwise it stays null.
	 */
	ContextHelper helper;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * All steps share one try, so an exception from any step, such as a missing view, skips every
	 * step after it.
	 */
	private void initViews(){
		try {
			statusBarView = findViewById(R.id.status_bar);
			// From KitKat on, onCreate lays the window out under the status bar, and this
			// placeholder view is made visible.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
				statusBarView.setVisibility(View.VISIBLE);
			}
			AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
			AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
			AppConfig.realScreenHeight = ScreenUtil.getRealScreenHeight(LauncherSettingActivityEffect.this);
			// The display metrics height can be smaller than the real height when a navigation bar
			// is shown; the larger value is then kept as screenHeight. hasNavigationBar is only
			// ever set true here.
			if (AppConfig.screenHeight < AppConfig.realScreenHeight) {
				AppConfig.screenHeight = AppConfig.realScreenHeight;
				AppConfig.hasNavigationBar = true;
			}
			View root = this.findViewById(R.id.root);
			if (AppConfig.hasNavigationBar) {
				// keep the content clear of the navigation bar
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) root.getLayoutParams();
				// The metrics height is read again because screenHeight was overwritten above. For
				// example, a real height of 1920 and a usable height of 1794 give a 126 px margin.
				// The cast requires root's parent to be a LinearLayout.
				llp.bottomMargin = (AppConfig.realScreenHeight - getResources().getDisplayMetrics().heightPixels);
				root.setLayoutParams(llp);
			}
			backButton = findViewById(R.id.back);
			backButton.setOnClickListener(this);

			appearanceMainLayout = findViewById(R.id.rl_main_appearance);
			appearanceMainLayout.setOnClickListener(this);
			folderAppearanceLayout = findViewById(R.id.rl_folder_appearance);
			folderAppearanceLayout.setOnClickListener(this);
			appsAppearanceLayout = findViewById(R.id.rl_apps_appearance);
			appsAppearanceLayout.setOnClickListener(this);



		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// The three row cases differ only in the id sent as "which", which lets the target screen
		// tell the rows apart.
		switch( v.getId() ){
			case R.id.back:
				try{
					resetViews();
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.rl_main_appearance:
				try {
					Intent i = new Intent(this, ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_main_appearance);
					startActivity(i);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.rl_folder_appearance:
				try {
					Intent i = new Intent(this, ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_folder_appearance);
					startActivity(i);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.rl_apps_appearance:
				try {
					Intent i = new Intent(this, ChooseScrollingEffectsActivity.class).putExtra("which", R.id.rl_apps_appearance);
					startActivity(i);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;


			default:
				break;
		}

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// KitKat through Lollipop use the translucent bar flags. From Marshmallow, those flags are
		// cleared, and the layout flags plus transparent bar colors draw content behind both bars
		// instead.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}else
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
			try{
				Window win = getWindow();
				win.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION );
				win.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
				win.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
				win.setStatusBarColor( Color.TRANSPARENT );
				win.setNavigationBarColor( Color.TRANSPARENT );
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		setContentView(R.layout.activity_setting_launcher_effect);

		try {
			initViews();

			// helper stays null when the flag is set, so any use of it must allow for that.
			if (!AppConfig.helperDisabled)
				helper = ContextHelper.getInstance(this.getApplicationContext());
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode) {

			// After finishing, the event is still passed on to super; System.gc is only a request
			// to the VM.
			case KeyEvent.KEYCODE_BACK:
				try {
					resetViews();
					finish();
					System.gc();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Only nulls the fields; the views stay attached to the window until the activity is
	 * destroyed.
	 */
	public void resetViews(){
		try {
			statusBarView = null;
			backButton = null;
			appearanceMainLayout =null;
			folderAppearanceLayout = null;
			appsAppearanceLayout = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
