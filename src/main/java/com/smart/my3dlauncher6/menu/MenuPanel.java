/*
 * Shows the launcher's popup menu and turns taps on its rows into navigation. bindViews finds each
 * row in the inflated contentView, shows or hides some rows from stored preferences and AppConfig
 * flags, and registers this panel as their click listener. onClick then logs an analytics event
 * for the tapped row and starts the matching screen; a few branches also dismiss the popup. Before
 * opening NavigationDrawerMain, the static ThemeState tab flags are set. Whether the "set default"
 * row appears depends on comparing this app's package with the resolved home activity.
 */
package com.smart.my3dlauncher6.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abclauncher.setdefault.DefaultLauncherResolver;
import com.common.AppConfig;
import com.common.data.app.EasyController;
import com.common.tool.BaseMenuPopup;
import com.common.tool.analytics.EventTracker;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.ThemeState;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.ChooseScrollingEffectsActivity;
import com.smart.my3dlauncher6.LauncherSettingActivity;
import com.smart.my3dlauncher6.MainActivity;
import com.fenvilin.edge8.MainActivityEdge;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

/**
 * The context, popup and contentView fields used throughout are inherited from BaseMenuPopup,
 * since none of them is declared here.
 */
public class MenuPanel extends BaseMenuPopup implements View.OnClickListener {
	/**
	 * Package-private; it is shown or hidden only when ads are enabled and nothing has been
	 * bought, otherwise its layout visibility is left as inflated.
	 */
	RelativeLayout advertLayout;
	private TextView feedbackView;
	private TextView launcherSettingView;
	private TextView systemSettingView;
	private TextView themesView;
	private TextView wallpaperView;
	private TextView liveWallpaperView;
	private TextView ringView;
	private TextView musicView;
	private TextView widgetsView;
	private TextView advanceVersionView;
	private TextView setDefaultView;
	private TextView settingView;
	// views are only bound when the panel is created without an anchor view
	private boolean anchored=false;
	
	/**
	 * Leaves anchored false, so bindViews looks up the rows and attaches listeners.
	 */
	public MenuPanel(Context context) {
		super(context);
		anchored=false;
	}
	/**
	 * With anchored true, bindViews skips every lookup and this panel never becomes a listener for
	 * any row.
	 */
	public MenuPanel(Context context, View anchor) {
		super(context,anchor);
		anchored=true;
	}
	@Override
	@SuppressLint("ShowToast")
	public void onClick(View view) {
		// Each named branch logs its event in a separate try, so an analytics failure still lets
		// the navigation step run.
		switch (view.getId()) {
		case R.id.rl_launcher_setting:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_launcher_setting");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Intent intent=new Intent(context,LauncherSettingActivity.class);
				context.startActivity(intent);
				// Only the launcher setting, system setting and advance version branches dismiss
				// the popup; the other rows leave it open behind the started screen.
				if(this.popup!=null){
					this.popup.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_system_setting:	
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_system_setting");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
				context.startActivity(intent);
				if(this.popup!=null){
					this.popup.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_wallapper:	
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_wallapper");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The tab flags are shared static state; clearing all four here keeps a ring or
				// other tab flag from an earlier click from staying set when NavigationDrawerMain
				// starts.
				ThemeState.isThemeTab = false;
				ThemeState.isNotificationTab = false;
				ThemeState.isRingTab = false;
				ThemeState.isVideoTab = false;
	            Intent intent=new Intent(context,NavigationDrawerMain.class);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_live_wallapper:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_live_wallapper");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Intent intent= new Intent(context,BadgeTabExampleActivity.class);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_ring:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_ring");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				ThemeState.isThemeTab = false;
				ThemeState.isNotificationTab = false;
				// Same target as the wallpaper row, but with only isRingTab set to true.
				ThemeState.isRingTab = true;
				ThemeState.isVideoTab = false;
				Intent intent= new Intent(context,NavigationDrawerMain.class);
				context.startActivity(intent);
			} catch (Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.rl_music:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_music");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				Intent i=new Intent(context,SplashActivity.class);
				context.startActivity(i);
			}catch (Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.rl_widgets:
			try {
				// The logged label is "edgeSetting", not the row id, so reports for this row are
				// filed under that name.
				EventTracker.logEvent("InnMenu","InnMenu","edgeSetting");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				Intent i=new Intent(context,MainActivityEdge.class);
				context.startActivity(i);
			}catch (Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.rl_feedback:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_feedback");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				// The feedback and themes rows open the same activity and differ only in the
				// "which" extra, which carries the tapped row's id.
				context.startActivity(new Intent(context, ChooseScrollingEffectsActivity.class)
				.putExtra("which", R.id.rl_feedback));
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_themes:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_themes");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				context.startActivity(new Intent(context, ChooseScrollingEffectsActivity.class)
				.putExtra("which", R.id.rl_themes));
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_advance_version:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_advance_version");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				((MainActivity) context).onRemoveAdsClicked();
				if(this.popup!=null){
					this.popup.dismiss();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_setting:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_setting");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				// Opens the same system settings screen as rl_system_setting but does not dismiss
				// the popup.
				Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
				context.startActivity(intent);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_set_default:
			try {
				EventTracker.logEvent("InnMenu","InnMenu","rl_set_default");
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				setAsDefaultLauncher();
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			try{
			 // Reached for any view whose id matches no case above; it shows a short toast and
			 // logs no event.
			 Toast.makeText(context, "In developing，^ _ ^", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Hands off to DefaultLauncherResolver; any exception is printed and the menu carries on.
	 */
	public void setAsDefaultLauncher(){
		try {
			DefaultLauncherResolver.start(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void bindViews(){
		try {
			// contentView must already be inflated; otherwise nothing is bound.
			if(contentView!=null&&(!anchored)){
				this.launcherSettingView=contentView.findViewById(R.id.rl_launcher_setting);
				this.systemSettingView=contentView.findViewById(R.id.rl_system_setting);
				this.wallpaperView=contentView.findViewById(R.id.rl_wallapper);
				this.liveWallpaperView=contentView.findViewById(R.id.rl_live_wallapper);
				// The stored preference wins, with the current AppConfig value as the default, and
				// the result is written back into AppConfig for later readers.
				AppConfig.showLiveWallpaper=EasyController.getInstance().preferences
			    		.getBoolean("show_live_wallpaper", AppConfig.showLiveWallpaper);
			    try {
					if(AppConfig.showLiveWallpaper){
						if(this.liveWallpaperView!=null){
							this.liveWallpaperView.setVisibility(View.VISIBLE);
						}
					}else{
						if(this.liveWallpaperView!=null){
							this.liveWallpaperView.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.ringView=contentView.findViewById(R.id.rl_ring);
				this.musicView=contentView.findViewById(R.id.rl_music);
				// The layout must contain rl_music: musicView is used without a null check, so a
				// missing row sends control to the outer catch and leaves every later row without
				// a listener.
				if (BadgeTabExampleActivity.isVersionExpired()) {
					this.musicView.setVisibility(View.GONE);
				} else {
					this.musicView.setVisibility(View.VISIBLE);
				}
				this.widgetsView=contentView.findViewById(R.id.rl_widgets);
				this.themesView=contentView.findViewById(R.id.rl_themes);
				this.feedbackView=contentView.findViewById(R.id.rl_feedback);
				this.advanceVersionView=contentView.findViewById(R.id.rl_advance_version);
				this.setDefaultView=contentView.findViewById(R.id.rl_set_default);
				this.advertLayout=contentView.findViewById(R.id.advert_layout);
				this.settingView=contentView.findViewById(R.id.rl_setting);
				if(this.advertLayout!=null){
					// Ads on and not bought is the only case where the preference is read; with
					// ads off or after a purchase, visibility keeps its layout value.
					if(AppConfig.adsEnabled&&(!AppConfig.haveBuy)){
						AppConfig.showLauncherMenuAdvertNative=EasyController.getInstance().preferences
					    		.getBoolean("show_launcher_menu_advert_native", AppConfig.showLauncherMenuAdvertNative);
						if(AppConfig.showLauncherMenuAdvertNative){
							this.advertLayout.setVisibility(View.VISIBLE);
						}else{
							this.advertLayout.setVisibility(View.GONE);
						}
					}					
				}
				if(launcherSettingView!=null){
					this.launcherSettingView.setOnClickListener(this);
				}
				if(systemSettingView!=null){
					this.systemSettingView.setOnClickListener(this);
				}
				if(wallpaperView!=null){
					this.wallpaperView.setOnClickListener(this);
				}
				if(liveWallpaperView!=null){
					this.liveWallpaperView.setOnClickListener(this);
				}
				if(ringView!=null){
					this.ringView.setOnClickListener(this);
				}
				if(widgetsView!=null){
					this.widgetsView.setOnClickListener(this);
				}
				if(themesView!=null){
					this.themesView.setOnClickListener(this);
				}
				if(feedbackView!=null){
					this.feedbackView.setOnClickListener(this);
				}
				if(advanceVersionView!=null){
					this.advanceVersionView.setOnClickListener(this);
				}
				if(setDefaultView!=null){
					this.setDefaultView.setOnClickListener(this);
				}
				if (settingView != null) {
					// The label joins two string resources with a space, for example "System" and
					// "Settings" give "System Settings".
					this.settingView.setText(context.getString(R.string.system)+" "+context.getString(R.string.settings_label));
					this.settingView.setOnClickListener(this);
				}
				if(musicView!=null){
					this.musicView.setOnClickListener(this);
				}
				// Runs last so setDefaultView has already been looked up.
				updateSetDefaultVisibility();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Drops the panel's references to the rows; the views themselves and their listeners are not
	 * changed.
	 */
	public void releaseViews(){
		try {
			feedbackView=null;
			launcherSettingView=null;
			systemSettingView=null;
			themesView=null;
			wallpaperView=null;
			liveWallpaperView=null;
			ringView=null;
			widgetsView=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Hides the row when this app is already the home app and shows it otherwise; it is public so
	 * it can be re-run after the user changes the default.
	 */
	public void updateSetDefaultVisibility() {
		try {
			if (setDefaultView != null) {
				if (isDefaultLauncher()) {
					setDefaultView.setVisibility(View.GONE);
				} else {
					setDefaultView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resolves a MAIN/HOME intent with MATCH_DEFAULT_ONLY and returns the package of the chosen
	 * activity. If nothing resolves, the null access is caught and "" is returned; when no default
	 * is set, the result may be the system chooser rather than a launcher.
	 */
	public String getHomePackageName() {
		try {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			return context.getPackageManager()
					.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Returns true only when this app's package equals the resolved home package; an empty result
	 * or an exception gives false, which keeps the set-default row visible.
	 */
	public boolean isDefaultLauncher() {
		try{
			return context.getPackageName().equals(getHomePackageName());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
