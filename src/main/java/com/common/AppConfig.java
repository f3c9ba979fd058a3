package com.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.common.data.contact.ContactInfo;
import com.smart.edge_screen_song.R;

/**
 * The app's shared settings and state, read by every screen. Values kept across starts are mirrored
 * in EasyController.preferences under the keys the screens use (have_buy_static, start_time, ...).
 */
public class AppConfig {

    // Screen, filled at start (EasyController) and by the launcher screens.
    public static int screenWidth;
    public static int screenHeight;
    public static int realScreenHeight;
    public static boolean hasNavigationBar;
    public static int navigationBarHeight;
    public static int indicatorCount = 8;
    public static float baseUnit = 1f;
    public static int textColor = Color.WHITE;

    // Quick toggle panel: its size in px, and the style switches for its grid.
    public static int CI_SIZE = 1000;
    public static boolean SPARSE = false;
    public static int SPARSE_MARGIN = 40;
    public static boolean STYLE = false;
    public static int OTA = 0;
    public static boolean MINI_TOOLBOX = false;

    /** Quick toggle icons by grid position; column 0 is off, column 1 on (ringer: normal, silent, vibrate). */
    public static int[][] imageArray = {
            {R.drawable.toggle_bluetooth_off, R.drawable.toggle_bluetooth_on},
            {R.drawable.toggle_wifi_off, R.drawable.toggle_wifi_on},
            {R.drawable.toggle_rotate_off, R.drawable.toggle_rotate_on},
            {R.drawable.toggle_brightness_off, R.drawable.toggle_brightness_on},
            {R.drawable.toggle_sync_off, R.drawable.toggle_sync_on},
            {R.drawable.toggle_ringer_normal, R.drawable.toggle_ringer_silent, R.drawable.toggle_ringer_vibrate},
            {R.drawable.toggle_home, R.drawable.toggle_home},
            {R.drawable.toggle_torch_off, R.drawable.toggle_torch_on},
            {R.drawable.toggle_capture, R.drawable.toggle_capture},
            {R.drawable.toggle_lock, R.drawable.toggle_lock}};

    // Wallpaper
    public static int[] R_edge_wallpaper = {R.drawable.edge_wallpaper_s8};
    public static int[] wallpaperResIds = {R.drawable.edge_wallpaper_s8};
    public static int wallpaperId = 0;
    public static boolean isFirstForWallpaper = true;
    public static boolean supportWallpaper = true;
    public static boolean edgeWallpaperWebEnabled = false;
    public static String edgeWallpaperWebUrl = "";
    public static boolean localWallpaperEnabled = false;
    public static String localWallpaperPath = "";
    public static boolean showLiveWallpaper = true;
    public static int skinTemp = -1;

    /** Themed dock and grid icons (layout mode 0): people, message / phone, picture / internet, email / setting, camera / myfile, calendar. */
    public static int[][] iconIds = {
            {R.drawable.theme_people, R.drawable.theme_message},
            {R.drawable.theme_phone, R.drawable.theme_picture},
            {R.drawable.theme_internet, R.drawable.theme_email},
            {R.drawable.theme_setting, R.drawable.theme_camera},
            {R.drawable.theme_myfile, R.drawable.theme_calendar}};

    /** Themed icons by app keyword; the order is the one MainActivity.getAppIcon looks up. */
    public static int[][] iconIdsByCategory = {{
            R.drawable.theme_app, R.drawable.theme_video, R.drawable.theme_computer, R.drawable.theme_health,
            R.drawable.theme_record, R.drawable.theme_clock, R.drawable.theme_market, R.drawable.theme_svoice,
            R.drawable.theme_theme, R.drawable.theme_music, R.drawable.theme_facebook, R.drawable.theme_whatsapp,
            R.drawable.theme_twitter, R.drawable.theme_maps, R.drawable.theme_chrome, R.drawable.theme_youtube,
            R.drawable.theme_search, R.drawable.theme_plus, R.drawable.theme_gmail, R.drawable.theme_play_store,
            R.drawable.theme_play_store, R.drawable.theme_linkedin}};

    // Purchase, trial and adverts
    public static String productId = "remove_ads";
    public static boolean haveBuy = false;
    public static boolean billingReady = false;
    public static boolean checkBuyStatic = false;
    public static int dayInPreferenceForCheckBuy = 0;
    public static boolean isFirst = true;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    public static long trialDurationMs = 30 * 60 * 1000L;
    /** "yyyy-MM-dd"; an empty date counts as passed, so the reminder shows after the trial. */
    public static String next10DayTimeStr = "";
    /** "yyyy-MM-dd"; empty: no review period. */
    public static String newVersionTime = "";
    public static boolean adsEnabled = true;
    public static boolean helperDisabled = false;
    public static int advertCounter = 0;
    public static int advertInterval = 3;
    public static int fullAdvertFrequency = 2;
    public static int advertClickLimit = 3;
    public static int advertShowCounter = 0;
    public static int todayAdvClickCount = 0;
    public static int dayInPreference = 0;
    public static boolean advSuccess = false;
    public static boolean justShowAdvert = false;
    public static int showAppRateCount = 3;
    public static boolean showDialogWhenAdding = true;
    public static boolean showLauncherMenuAdvertNative = true;
    public static boolean showNativeAdmobFeed = true;

    // Contacts of the people edge, by slot
    public static ContactInfo[] contactInfos = new ContactInfo[5];
    public static int contactCount = 0;

    public static Bitmap loadBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Always a new bitmap, so callers may recycle the source and the result separately. */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean filter) {
        // ARGB_8888 takes 4 bytes per pixel, so 1080 x 1920 needs about 8.3 MB.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setFilterBitmap(filter);
        // A null source rectangle stretches the whole source to width x height, so the aspect
        // ratio is not kept.
        new Canvas(out).drawBitmap(src, null, new Rect(0, 0, width, height), paint);
        return out;
    }

    /** The largest power of two that keeps both sides at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Needs outWidth and outHeight from a bounds-only decode, and positive requested sizes.
        // With both sizes zero the condition never turns false. For example, 4000x3000 requested
        // at 1000x700 gives 4 (1000x750), because 8 would give 500x375.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void scanFile(Context context, String path) {
        // With null MIME types the type is taken from the file extension. No callback means no
        // notice when scanning ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void rateApp(Context context) {
        gotoPackage(context, context.getPackageName());
    }

    /** Opens the package's store page, in the store app if there is one, else on the web. */
    public static void gotoPackage(Context context, String packageName) {
        openStore(context, "details?id=" + packageName);
    }

    /** A suggestion id is looked up in the store. */
    public static void openSuggestion(Context context, String id) {
        // Encoded so that spaces or '&' in the id stay inside the query.
        openStore(context, "search?q=" + Uri.encode(id));
    }

    private static void openStore(Context context, String query) {
        try {
            openWebUrl(context, "market://" + query);
        } catch (ActivityNotFoundException e) {
            openWebUrl(context, "https://play.google.com/store/apps/" + query);
        }
    }

    public static void openWebUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be an application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
