package com.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.data.contact.ContactInfo;

/**
 * The edge settings screen's settings and state. Shared values start from AppConfig and are kept
 * under the same preference keys (have_buy_static, day_in_preference, start_time, ...).
 */
public class GlobalConfig {

    // Edge look and behaviour
    public static boolean edgeOnRight = true;
    public static int iconType = 0;
    public static boolean support3dContact = true;
    public static boolean supportAppEdge = true;
    public static boolean showAppScreenSetting = false;
    public static boolean showName = true;
    public static boolean isS6Effect = false;
    public static boolean rocketOpen = false;
    public static boolean haveSoundEffect = true;
    public static int colorNotificationPosition = 0;
    public static int notificationWidth = 0;
    public static boolean supportAlpha = false;
    public static boolean supportWave = false;
    public static boolean supportInOut = false;

    // Hot keys of the people edge
    public static boolean phoneHot = true;
    public static boolean messageHot = true;
    public static boolean emailHot = true;
    public static boolean whatsappHot = false;
    public static boolean skypeHot = false;
    public static boolean viberHot = false;
    public static boolean telegramHot = false;

    // People edge: the same slots as AppConfig.contactInfos
    public static ContactInfo[] people = AppConfig.contactInfos;
    public static int peopleCount = 0;
    public static boolean peopleLoaded = false;

    // Screen
    public static int screenWidth;
    public static int screenHeight;
    public static int realScreenHeight;
    public static boolean hasNavigationBar;

    // Wallpaper
    public static String localWallpaper = AppConfig.localWallpaperPath;
    public static boolean localWallpaperEnabled = AppConfig.localWallpaperEnabled;
    public static boolean supportWallpaper = AppConfig.supportWallpaper;
    public static int wallpaperId = AppConfig.wallpaperId;

    // Purchase, trial and adverts
    public static String productId = AppConfig.productId;
    public static boolean haveBuy = false;
    public static boolean iabReady = false;
    public static boolean checkBuy = false;
    public static int checkBuyDay = 0;
    public static boolean isFirst = true;
    /**
     * 30 minutes unless changed.
     */
    public static long freeUseTime = AppConfig.trialDurationMs;
    /** "yyyy-MM-dd"; an empty date counts as passed. */
    public static String nextCheckDate = "";
    public static boolean advertEnabled = AppConfig.adsEnabled;
    public static boolean advertSuccess = false;
    public static int advertCounter = 0;
    public static int advertInterval = AppConfig.advertInterval;
    public static int savedDay = 0;
    public static int todayAdvertClicks = 0;

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0: only whether the package is installed matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the package's store page (a new version, or the app named by the server). */
    public static void openApp(Context context, String packageName) {
        AppConfig.gotoPackage(context, packageName);
    }
}
