package com.common.data.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import com.common.AppConfig;
import com.common.GlobalConfig;
import com.common.data.contact.ContactInfo;
import com.common.data.contact.ContactStore;
import com.smart.my3dlauncher6.db.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The application: holds the one preferences file every screen reads and writes, the storage folders,
 * and fills the shared app model (AppConfig screen size and contacts, AppState's dock apps) at start.
 */
public class EasyController extends Application {

    /**
     * Set in onCreate, so both static getters return null before the application is created.
     */
    private static EasyController instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private boolean initialized;

    public static EasyController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor serves every screen; a write lands only when someone commits it.
        editor = preferences.edit();
        initialize();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        // getIdentifier returns 0 when the platform has no such dimen. navigationBarHeight then
        // keeps its prior value.
        int navigationBar = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBar != 0) {
            AppConfig.navigationBarHeight = getResources().getDimensionPixelSize(navigationBar);
        }
        // A stored pref overrides the current flag only when its key exists.
        GlobalConfig.edgeOnRight = preferences.getBoolean("right", GlobalConfig.edgeOnRight);
        AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
        loadDockApps();
        reloadPosition(false);
        reloadTheme(true);
        // Set last, so isInitialized is true only after every load above has run.
        initialized = true;
    }

    /**
     * Dock ids 0..3: the default dialer, contacts, messaging and browser apps, as the system resolves
     * them; an id stays empty when nothing handles its intent.
     */
    private void loadDockApps() {
        Intent[] intents = {
                new Intent(Intent.ACTION_DIAL),
                new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://"))};
        // Fresh collections are made on each call, so initializing again replaces the dock apps
        // instead of appending.
        AppState.apps = new ArrayList<AppComponent>();
        AppState.appsById = new ConcurrentSkipListMap<Integer, AppComponent>();
        AppState.appsByPosition = new ConcurrentSkipListMap<Integer, AppComponent>();
        for (int i = 0; i < intents.length; i++) {
            // With several handlers and no default, the system may resolve to its chooser
            // activity.
            ResolveInfo info = getPackageManager().resolveActivity(intents[i], 0);
            if (info == null || info.activityInfo == null) {
                continue;
            }
            ActivityInfo activity = info.activityInfo;
            AppComponent app = new AppComponent(new ComponentName(activity.packageName, activity.name));
            AppState.apps.add(app);
            // A skipped intent leaves a gap: with no messaging app, only ids 0, 1 and 3 exist.
            AppState.appsById.put(i, app);
            AppState.appsByPosition.put(i, app);
        }
    }

    /**
     * Puts the stored contacts into their slots of AppConfig.contactInfos (the array itself is kept,
     * GlobalConfig.people is the same array); with clear, slots no longer stored are emptied first.
     */
    public void reloadPosition(boolean clear) {
        // Without clear, a slot whose row is gone keeps its old contact.
        if (clear) {
            Arrays.fill(AppConfig.contactInfos, null);
        }
        ArrayList<ContactInfo> list = new ContactStore(this).loadAll();
        for (ContactInfo info : list) {
            // Rows with a position outside the array are ignored but still counted in
            // contactCount.
            if (info.position >= 0 && info.position < AppConfig.contactInfos.length) {
                AppConfig.contactInfos[info.position] = info;
            }
        }
        AppConfig.contactCount = list.size();
    }

    /** Re-reads the theme settings; with wallpaper, also the wallpaper choice. */
    public void reloadTheme(boolean wallpaper) {
        // This pref is re-read on every call; the wallpaper prefs only when wallpaper is true.
        AppConfig.showLiveWallpaper = preferences.getBoolean("show_live_wallpaper", AppConfig.showLiveWallpaper);
        if (wallpaper) {
            AppConfig.supportWallpaper = preferences.getBoolean("support_wallpaper", AppConfig.supportWallpaper);
            AppConfig.wallpaperId = preferences.getInt("wallpaper_id", AppConfig.wallpaperId);
            AppConfig.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppConfig.localWallpaperEnabled);
            AppConfig.localWallpaperPath = preferences.getString("local_wallpaper", AppConfig.localWallpaperPath);
        }
    }

    /** App files that other apps (media scanner, ringtone picker) may read. */
    public File getStorageDir() {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used.
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    public File getWallpaperDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // The fallback keeps the same Pictures subfolder name.
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }
}
