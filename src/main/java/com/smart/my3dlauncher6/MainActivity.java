/*
 * Drives the launcher's home screen. onCreate installs the skin inflater factory, prepares the
 * app-category database and the static HomeResources state, writes first-run wallpaper copies,
 * registers the package, close-dialog, wallpaper and clock receivers, and sets up billing, adverts
 * and the video wallpaper view. Each onResume chooses between the native GL view and a video or
 * system live wallpaper, runs the trial, reminder and interstitial counters kept in AppConfig and
 * SharedPreferences, and then handles any notification extras, clearing the intent so they act
 * once. Touches flow from onTouchEvent to HomeResources.homeView, the GL view and a
 * GestureDetector whose FlingListener opens the entertainment dialog or the blurred left menu.
 * loadAppList fills the static dock, grid, shortcut and category lists in HomeResources, while the
 * edge popup, menus, dialogs and billing callbacks share static flags and the purchase state
 * stored under have_buy_static.
 */
package com.smart.my3dlauncher6;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.cloud.www.GL2JNILib;
import com.cloud.www.GL2JNIView;
import com.common.AppConfig;
import com.common.GlobalConfig;
import com.common.BaseActivity;
import com.common.ControlCenterEdge;
import com.common.data.app.EasyController;
import com.common.data.contact.ContactInfo;
import com.common.data.contact.ContactStore;
import com.common.ui.BitmapScaler;
import com.common.ui.BitmapUtils;
import com.common.ui.DateUtil;
import com.common.ui.DeviceCheck;
import com.common.ui.DialogUtils;
import com.common.tool.BillingHelper;
import com.common.tool.GsonUtil;
import com.common.tool.advert.ContextHelper;
import com.common.tool.analytics.EventTracker;
import com.common.tool.facebook.MyFacebookNativeAdvert;
import com.common.tool.fullscreen.FullScreenAdvert;
import com.common.tool.gift.MainActivityGift;
import com.common.tool.message.MessageSender;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.util.DeviceUtil;
import com.common.tool.setdefault.DefaultLauncherHelper;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.ThemeState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.tool.weather.WidgetWeather;
import com.common.ui.DraggableFlagView;
import com.common.ui.dialog.BottomDialog;
import com.google.gson.reflect.TypeToken;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.control.AppIconWidget;
import com.smart.my3dlauncher6.control.ClockWidget;
import com.smart.my3dlauncher6.control.HomeView;
import com.smart.my3dlauncher6.db.AppState;
import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.media.ResolveInfoComparator;
import com.smart.my3dlauncher6.media.ResolveInfoUtils;
import com.smart.my3dlauncher6.menu.MenuPanel;
import com.smart.my3dlauncher6.popup.DismissListenerPopupWindow;
import com.smart.my3dlauncher6.popup.GestureView;
import com.fenvilin.edge8.EdgeHelper;
import com.fenvilin.edge8.MainActivityEdge;
import com.universalvideoview.UniversalVideoView;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.ui.VideoWallpaper;
import midevia.com.shipin.utils.AesEncodeUtil;

import fr.nicolaspomepuy.discreetapprate.AppRate;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.IDynamicNewView;
import solid.ren.skinlibrary.ISkinUpdate;
import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.attr.base.DynamicAttr;
import solid.ren.skinlibrary.loader.SkinInflaterFactory;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Besides being the activity, it receives its own click events, the billing callbacks from
 * BillingHelper, weather refresh requests, popup dismissals and skin updates through the
 * interfaces it implements. The public static flags below belong to the class rather than to one
 * instance, so they keep their values when the activity is recreated; onResume reads them to
 * decide whether the delayed default-launcher and rating prompt may be scheduled.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements View.OnClickListener, GoogleIABListener, BaseActivity.WeatherRefreshListener, DraggableFlagView.FlagDragListener, DismissListenerPopupWindow.DismissListener, IDynamicNewView, ISkinUpdate {
    /**
     * Advert helper taken from ContextHelper with the application context. onPickContactClick asks
     * it whether the advert for a request code is loaded or ready, and onRemoveAdsClicked asks it
     * to show advert 1 when nothing has been bought.
     */
    ContextHelper adManager;
    /**
     * Created and registered by registerWallpaperReceiver from onCreate and unregistered in
     * onDestroy; all it does on a broadcast is raise HomeResources.wallpaperChanged.
     */
    WallpaperChangeReceiver wallpaperReceiver;
    public WidgetWeather weatherWidget;
    /**
     * Native GL view, created lazily on the onResume path that allows it and added to rootLayout.
     * The video or live-wallpaper path frees its native side, removes it from the layout and sets
     * it back to null, so a later resume builds a new one. onPause and onTouchEvent use it only
     * while it is non-null.
     */
    public GL2JNIView glView;
    public FrameLayout rootLayout;
    public ClockWidget clockWidget;
    /**
     * Time of the latest ACTION_DOWN handled by onTouchEvent in home, grid or sphere mode, in
     * milliseconds since the epoch.
     */
    public long lastTouchTime;
    public GestureDetector gestureDetector;
    /**
     * When any of isPopupShowing, isSettingsOpen, isDialogShowing, isGiftShowing, isEdgeOpen,
     * isEdgeSettingsLaunched or isRatingShowing, or HomeResources.menuShowing, is true at
     * onResume, the delayed default-launcher and rating prompt is not scheduled. In this class
     * isGiftShowing is set before the gift screen or the contact picker starts, and
     * isEdgeSettingsLaunched when the edge settings screen is opened from the popup's settings
     * button.
     */
    public static boolean isPopupShowing;
    public static boolean isHomeShowing;
    public static boolean isSettingsOpen;
    public static boolean isDialogShowing;
    public static boolean isGiftShowing;
    public static boolean isEdgeOpen;
    public static boolean isEdgeSettingsLaunched;
    public static boolean isRatingShowing;
    /**
     * One-shot request consumed by onResume, which clears it and then opens the edge popup menu.
     */
    public static boolean previewMode;
    /**
     * Advert view inside the edge popup, looked up again by each buildEdgeMenu;
     * updateRemoveAdButton switches it between visible and gone.
     */
    MyFacebookNativeAdvert nativeAdvert;
    /**
     * Interstitial advert created last in onCreate and released in onDestroy; maybeShowFullAdvert
     * and onRemoveAdsClicked show it.
     */
    private FullScreenAdvert interstitialAd;
    /**
     * Skin-aware inflater factory. The dynamicAddView methods, dynamicAddFontView, removeSkinView
     * and onThemeUpdate all go through it, and onDestroy cleans it after detaching from
     * SkinManager.
     */
    private SkinInflaterFactory skinFactory;
    private UniversalVideoView videoView;
    /**
     * Playback position in milliseconds, saved by onPause only while the video is playing;
     * onResume seeks back to it when it is above 0 and the video did not change.
     */
    private int videoPosition;
    public TextView edgeTitle;
    private TextView removeAdButton;
    /**
     * Built in onCreate over the shared AppConfig.contactInfos array, the same slots that
     * readContactFromCursor fills; released and nulled in onDestroy.
     */
    private EdgeHelper edgeHelper;
    /**
     * Created on first use in readContactFromCursor. It persists each picked ContactInfo, and
     * showPhoneChooser saves the same record through it again after a number is chosen.
     */
    private ContactStore contactStore;
    private ActivityManager activityManager;
    /**
     * Device configuration read once in onCreate. Its reqGlEsVersion is compared with 131072
     * before the GL view is built in onResume and before touches are passed to that view in
     * onTouchEvent.
     */
    private ConfigurationInfo configInfo;
    /**
     * Opened in onCreate; loadAppList reads category names and per-package class types from it and
     * closes it at the end of each build.
     */
    private ClassificationDbHelper appDbHelper;
    /**
     * Edge popup built by buildEdgeMenu. It stays null while no popup exists, and both
     * dismissPopupMenu and showSmallMenu drop it, so every show works on a freshly built popup.
     */
    private DismissListenerPopupWindow popupWindow;

    /**
     * Gesture panel inside the edge popup, created with it. onKeyDown collapses it when expanded
     * and otherwise dismisses the whole popup; dismissPopupMenu releases it and sets it back to
     * null.
     */
    public GestureView gestureView = null;
    private ImageView blurView;

    /**
     * Bottom settings bar of the current edge popup, taken from the left- or right-edge variant of
     * the layout; buildEdgeMenu sizes it to a tenth of the screen height plus any navigation bar.
     */
    public LinearLayout bottomLayout;
    /**
     * Lazily built by getLeftMenu and getMenuForView. dismissMenus hides, releases and nulls both,
     * so the next request builds a new panel.
     */
    public MenuPanel leftMenu;
    public MenuPanel rightMenu;
    /**
     * Dialog area inside the edge popup, shown and hidden with 250 ms fades by showDialogLayout
     * and hideDialogLayout.
     */
    public RelativeLayout dialogLayout;
    /**
     * Overlay inside the edge popup offering purchase or advert. Its tag holds the view whose pick
     * was blocked in onPickContactClick, and the time-limit click shows that view again.
     */
    public RelativeLayout advanceLayout;
    /**
     * Loaded once by showAdvanceLayout and reused for the advert icon on later shows.
     */
    public Animation bounceAnimation;
    private MessageSender messageSender;

    /**
     * Created in onCreate for the single product in productIds, disposed and nulled in onDestroy.
     * Its results come back through queryProductsCall, buyProductCall and destroyOrderCall, which
     * keep AppConfig.haveBuy and the have_buy_static preference in step.
     */
    public BillingHelper billingHelper = null;
    public ArrayList<String> productIds = null;
    LinearLayout timeLimitLayout;
    ImageView timeLimitIcon;
    TextView timeLimitText;
    LinearLayout advertLayout;
    TextView advertText;
    LinearLayout advertTimeLayout;
    ImageView advertIcon;
    TextView advertTimeText;
    TextView suggestText;
    /**
     * buildEdgeMenu writes indices 0 to 7 into this array, so AppConfig.indicatorCount must be at
     * least 8; a smaller array throws inside that method and its catch leaves the popup only
     * partly wired.
     */
    public ImageView[] indicators;
    /**
     * Set when the time-limit row of the advance overlay is tapped.
     */
    public boolean isTimeLimitClicked = false;
    /**
     * Root view of the current edge popup, set by buildEdgeMenu and cleared by dismissPopupMenu.
     */
    FrameLayout popupContent = null;
    /**
     * Background bitmap of the edge popup, owned by this field: loadWallpaperBackground recycles
     * the previous one before decoding the next. The local variable of the same name in
     * captureBlurBackground is a separate bitmap.
     */
    Bitmap wallpaperBitmap = null;
    /**
     * Counter persisted under show_time_limit_time; showBuyReminderDialog reads it, increments it
     * and writes it back on each call.
     */
    public static int timeLimitCount;
    /**
     * Main-thread handler used only to post clearFullscreenTask.
     */
    Handler uiHandler = new Handler();
    /**
     * Together with AppConfig.adsEnabled it gates the daily advert click reset in onCreate and the
     * interstitial counting in onResume.
     */
    boolean canShowAdvert = true;
    /**
     * Must be true, together with an expired trial period, before onResume counts interstitials
     * and shows the buy reminder.
     */
    boolean canCheckBuy = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The skin factory has to be in place before super.onCreate and setContentView: a
        // LayoutInflater accepts only one factory, a second setFactory throws, and only views
        // inflated after this point pass through it.
        skinFactory = new SkinInflaterFactory();
        skinFactory.setAppCompatActivity(this);
        LayoutInflaterCompat.setFactory(getLayoutInflater(), skinFactory);
        super.onCreate(savedInstanceState);
        applyStatusBarColor();

        weatherWidget = new WidgetWeather(this);
        DeviceCheck.initSettings(preferences, editor);
        // Static back-reference that HomeResources code uses to reach this activity; it is set
        // before initLauncher below runs.
        HomeResources.mainActivity = this;
        // An IOException from createDatabase is turned into an Error so that it escapes the inner
        // catch, and the outer catch then logs it; any other exception is dropped silently. Either
        // way onCreate continues, and appDbHelper stays set even when the database was not
        // created.
        try {
            appDbHelper = new ClassificationDbHelper(this);
            try {
                appDbHelper.createDatabase();
            } catch (IOException e) {
                throw new Error("Unable to create database");
            } catch (Exception e) {
            }
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            // HomeResources.isReady is static, so initLauncher runs once per process and is
            // skipped when the activity is recreated; if it throws, the flag stays false and the
            // next onCreate tries again.
            if (!HomeResources.isReady) {
                HomeResources.initLauncher();
                HomeResources.isReady = true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // One-time setup keyed by is_first_for_wallpaper: the built-in wallpaper at
        // AppConfig.wallpaperId becomes the system wallpaper, and two derived copies are saved, a
        // 60-pixel-wide blur source named blur_pro and a copy rotated by 270 degrees named
        // for_jni_wallpaper_pro. The flag is written false after the try, so a failed attempt is
        // not repeated.
        AppConfig.isFirstForWallpaper = preferences.getBoolean("is_first_for_wallpaper", AppConfig.isFirstForWallpaper);

        if(AppConfig.isFirstForWallpaper) {
            try {
                Bitmap wallpaper =  AppConfig.loadBitmap(getResources(), AppConfig.wallpaperResIds[AppConfig.wallpaperId]);
                // On screens narrower than 720 pixels the bitmap is first scaled to the screen
                // size, before it is set and copied.
                if(AppConfig.screenWidth < 720){
                    wallpaper = AppConfig.scaleBitmap(wallpaper,
                            AppConfig.screenWidth, AppConfig.screenHeight, true);
                }
                WallpaperManager.getInstance(getApplication()).setBitmap(wallpaper);
                // The blur copy keeps the aspect ratio: a 1080 by 1920 wallpaper gives 60 by
                // (int)(1920 × 60 / 1080) = 106. loadBlurBitmap's default file is named
                // blur_pro.jpg.
                Bitmap blur = AppConfig.scaleBitmap(wallpaper,
                        60, (int)(wallpaper.getHeight() * 60f / wallpaper.getWidth()), true);

                HomeResources.saveWallpaperToSdCard(blur, "blur_pro");
                blur.recycle();

                // The source wallpaper is recycled only after the rotated copy exists, because the
                // rotation reads it; each derived bitmap is recycled right after it has been
                // saved.
                Bitmap rotated = GL2JNIView.adjustPhotoRotation(wallpaper, 270);
                wallpaper.recycle();
                HomeResources.saveWallpaperToSdCard(rotated, "for_jni_wallpaper_pro");
                rotated.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putBoolean("is_first_for_wallpaper", false);
            editor.commit();
        }
        setContentView(R.layout.activity_main);
        View statusBar = findViewById(R.id.status_bar);
        // The status bar placeholder view is shown only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
        }

        // Container that onResume adds the GL view to and removes it from.
        rootLayout = findViewById(android.support.design.R.id.container);
        try {
            // The home view is stored statically in HomeResources, where touch routing, rendering,
            // back-key handling and the blur capture reach it.
            HomeResources.homeView = findViewById(R.id.homeview);
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        String deviceModel = Build.MODEL;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        configInfo = activityManager.getDeviceConfigurationInfo();
        HomeResources.homeView.setFocusableInTouchMode(false);

        HomeResources.sensorManager =  (SensorManager) getSystemService(SENSOR_SERVICE);

        // One receiver, HomeResources.packageReceiver, gets package add, remove and change events
        // and, through the second filter, the missed-call broadcast; the single unregisterReceiver
        // call in onDestroy drops both registrations.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction("com.android.phone.NotificationMgr.MissedCall_intent");
        // With a "package" data scheme, the missed-call action added above can only match intents
        // that carry a package: URI; the missed-call broadcast, which carries none, has a filter
        // of its own. The phone app sends it, so from Android 13 on both are registered exported.
        intentFilter.addDataScheme("package");
        IntentFilter missedCallFilter = new IntentFilter("com.android.phone.NotificationMgr.MissedCall_intent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(HomeResources.packageReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            this.registerReceiver(HomeResources.packageReceiver, missedCallFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(HomeResources.packageReceiver, intentFilter);
            this.registerReceiver(HomeResources.packageReceiver, missedCallFilter);
        }

        // These registrations are undone in onDestroy; the clock widget keeps its own
        // receiverRegistered flag, which onDestroy checks before unregistering it.
        registerCloseReceiver(this);
        registerWallpaperReceiver();

        clockWidget = new ClockWidget(this);
        clockWidget.registerReceiver();

        edgeHelper = new EdgeHelper(this, AppConfig.contactInfos);

        EasyController app = ((EasyController)getApplicationContext());
        // Only on a restore from saved state is the application object checked, and initialised
        // here if it reports that it is not yet; on a fresh start the check is skipped.
        if (savedInstanceState != null) {
            if (app.isInitialized() == false) {
                app.initialize();
            }
        }

        adManager = ContextHelper.getInstance(this.getApplicationContext());

        // Billing is set up for a single product, AppConfig.productId, and every purchase check
        // below goes through that id.
        productIds = new ArrayList<String>();
        productIds.add(AppConfig.productId);
        billingHelper = new BillingHelper(this, productIds);

        if (!AppConfig.haveBuy) {
            adManager = ContextHelper.getInstance(getApplicationContext());
        }
        // The persisted purchase flag overrides the in-memory default before any advert decision
        // is made.
        AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);

        // Daily reset of the advert click counter: when DateUtil.getToday differs from
        // day_in_preference, todayAdvClickCount goes back to 0 and both values are stored, so
        // updateRemoveAdButton compares today's clicks only. Nothing here runs once the product is
        // bought, or while adverts are disabled.
        if (AppConfig.adsEnabled && canShowAdvert) {
            if (!AppConfig.haveBuy) {
                int today = DateUtil.getToday();

                AppConfig.dayInPreference = preferences.getInt("day_in_preference", AppConfig.dayInPreference);
                AppConfig.todayAdvClickCount = preferences.getInt("today_adv_click_in_time", AppConfig.todayAdvClickCount);
                if (today !=AppConfig.dayInPreference) {
                    AppConfig.dayInPreference = today;
                    AppConfig.todayAdvClickCount = 0;
                    editor.putInt("today_adv_click_in_time", AppConfig.todayAdvClickCount);
                    editor.commit();
                    editor.putInt("day_in_preference", AppConfig.dayInPreference);
                    editor.commit();
                }
            }
        }
        messageSender = new MessageSender(this);
        DeviceCheck.setupPreferences(this.getApplicationContext(), preferences, editor);

        videoView = findViewById(R.id.videoView);
        videoView.setup();
        // Of these callbacks only onStart acts: each time playback starts, the sound follows
        // LiveWallpaperRing, which defaults to muted here.
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onPause(MediaPlayer mp) {

            }

            @Override
            public void onStart(MediaPlayer mp) {
                if (preferences.getBoolean("LiveWallpaperRing", false)) {
                    videoView.setMute(false);
                } else {
                    videoView.setMute(true);
                }
            }

            @Override
            public void onScaleChange(boolean isFullscreen) {

            }

            @Override
            public void onBufferingStart(MediaPlayer mp) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mp) {

            }
        });

        scheduleWeatherRefresh();
        try {
            // The listener turns long vertical flings into menus; onTouchEvent returns the
            // detector's answer for every event, so a failed construction here leaves it null.
            gestureDetector = new GestureDetector(this, new FlingListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

        interstitialAd = new FullScreenAdvert(this, "MainActivity");
    }

    /**
     * Unless cancelEdgeRefreshLocation is already true, registers this activity for weather
     * refresh callbacks and, one second later and only while still resumed, asks BaseActivity to
     * refresh the location. The runnable passed along writes cancelEdgeRefreshLocation as true
     * when it is run, after which later calls return at once.
     */
    public void scheduleWeatherRefresh() {
        try {
            if (preferences.getBoolean("cancelEdgeRefreshLocation", false)) {
                return;
            }
            setRefreshWeatherListener(this);
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isResumed) {
                        return;
                    }
                    refreshLocation(false, new Runnable() {
                        @Override
                        public void run() {
                            editor.putBoolean("cancelEdgeRefreshLocation", true);
                            editor.commit();
                        }
                    });
                }
            }, 1000);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True between onResume and onPause. Every delayed runnable posted to baseHandler in this
     * class checks it first, so a post that fires after the activity paused does nothing.
     */
    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        VideoWallpaper.resume(EasyController.getInstance());
        isResumed = true;

        // Registers this activity with SkinManager on every resume; the matching detach happens in
        // onDestroy.
        SkinManager.getInstance().attach(this);
        // unless another screen is in front, ask to become the default launcher, otherwise offer the rating
        if (!HomeResources.menuShowing && !isGiftShowing && !isSettingsOpen
                && !isPopupShowing && !isEdgeSettingsLaunched && !isDialogShowing && !isRatingShowing
                && !isEdgeOpen) {
            try {
                // 600 ms later, and only if still resumed: when this app is not the default home
                // app the helper prompts for it, and if it then reports the app as set default the
                // rating dialog is skipped. Otherwise the rating dialog is offered with the launch
                // count stored under show_apprate_main.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResumed) {
                            return;
                        }
                        boolean canShow = true;
                        try {
                            if (!isDefaultLauncher()) {
                                DefaultLauncherHelper.promptDefault(MainActivity.this);
                                if (DefaultLauncherHelper.isSetAsDefault(MainActivity.this)) {
                                    canShow = false;
                                }
                            }
                        } catch (Exception e) {
                            try {
                                EventTracker.logEvent("DefaultLauncher", "Exception", "Happen Exception");
                            } catch (Exception e2) {
                            }
                        }

                        if (canShow) {
                            try {
                                AppConfig.showAppRateCount = preferences.getInt("show_apprate_main", AppConfig.showAppRateCount);
                                showRateDialog(AppConfig.showAppRateCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, 600);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Once per day, keyed by day_in_preference_for_check_buy, the stored day is updated and
        // the purchase flag is read again from have_buy_static.
        try {
            AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
            int today = DateUtil.getToday();
            AppConfig.dayInPreferenceForCheckBuy = preferences.getInt("day_in_preference_for_check_buy", AppConfig.dayInPreferenceForCheckBuy);
            if (today != AppConfig.dayInPreferenceForCheckBuy) {
                editor.putInt("day_in_preference_for_check_buy", today);
                editor.commit();
                AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppConfig.checkBuyStatic = preferences.getBoolean("check_buy_static", AppConfig.checkBuyStatic);
        AppConfig.advSuccess =  preferences.getBoolean("adv_success", AppConfig.advSuccess);
        // is_first marks the very first resume, which records start_time, the base of the trial
        // clock used below and in updateRemoveAdButton; later resumes measure the time since that
        // moment.
        AppConfig.isFirst = preferences.getBoolean("is_first", AppConfig.isFirst);
        try {
            if (AppConfig.isFirst) {
                AppConfig.isFirst = false;
                editor.putBoolean("is_first", AppConfig.isFirst);
                editor.commit();

                Long time = System.currentTimeMillis();
                editor.putLong("start_time", time);
                editor.commit();

            } else {
                long currentTime = System.currentTimeMillis();
                long startTime = preferences.getLong("start_time", currentTime);
                long time = currentTime - startTime;
                // After the trial period, AppConfig.trialDurationMs since start_time, and without
                // a purchase, a resume can show an interstitial and the buy reminder.
                if (canCheckBuy && time > AppConfig.trialDurationMs) {
                    AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
                    if (!AppConfig.haveBuy) {
                        if (AppConfig.adsEnabled && canShowAdvert) {
                            if (!AppConfig.haveBuy) {
                                // Two counters gate the interstitial: the static advertCounter
                                // must be a multiple of advertInterval here, and
                                // maybeShowFullAdvert also needs it to be a multiple of
                                // fullAdvertFrequency. With interval 2 and frequency 3, counter 0
                                // shows an advert, 2 and 4 pass only the first test, and 6 shows
                                // again. The counter rises on every resume that reaches this
                                // point.
                                if (AppConfig.advertCounter%
                                        AppConfig.advertInterval == 0) {
                                    maybeShowFullAdvert(AppConfig.advertCounter);
                                }
                                AppConfig.advertCounter++;
                            }
                        }

                        // The date string is stored per package name and parsed as yyyy-MM-dd,
                        // giving midnight of that day in the default time zone. The reminder
                        // appears once the current time is past that midnight, or when the string
                        // does not parse.
                        AppConfig.next10DayTimeStr =  preferences.getString("next_10_day_time_str" + getPackageName(), AppConfig.next10DayTimeStr);
                        if (!AppConfig.advSuccess) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date d = null;
                            try {
                                d = sdf.parse(AppConfig.next10DayTimeStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Long t1 = d!=null?d.getTime():null;
                            if (d!=null && currentTime > t1) {
                                showBuyReminderDialog();
                            } else if (d ==null) {
                                showBuyReminderDialog();
                            }
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date d = null;
                            try {
                                d = sdf.parse(AppConfig.next10DayTimeStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Long t1 = d!=null?d.getTime():null;
                            if (d!=null && currentTime > t1) {
                                showBuyReminderDialog();
                            } else if (d ==null) {
                                showBuyReminderDialog();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The weather widget resumes only after a location lookup has succeeded, as recorded
            // under locate_success.
            locate_success = preferences.getBoolean("locate_success", locate_success);
            if (locate_success) {
                weatherWidget.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getWallpaperInfo is non-null only while a live wallpaper is the system wallpaper; in
            // that case the cached blur is refreshed.
            WallpaperInfo wpInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
            if (wpInfo != null) {
                HomeResources.updateWallpaperBlur();
            }

            // Every resume starts with popups and menus closed and with the home and GL touch
            // flags off; onTouchEvent then passes events only to the gesture detector until these
            // HomeResources flags are set true again.
            dismissPopupMenu();
            dismissMenus();
            HomeResources.glTouchEnabled = false;
            HomeResources.touchLocked = false;
            HomeResources.touchEnabled = false;

            String modelId = Build.MODEL;

            Boolean havewater = preferences.getBoolean("have_water", true);

            // The GL view is skipped on blocked models, when reqGlEsVersion is below 131072, when
            // have_water is false, or while a system live wallpaper is set; in those cases the
            // video wallpaper may play instead and any existing GL view is torn down.
            if (DeviceCheck.isBlockedModel(modelId) || configInfo.reqGlEsVersion < 131072 || havewater == false
                    || WallpaperManager.getInstance(this).getWallpaperInfo() != null) {
                // The stored address goes through AesEncodeUtil.testDecrypt; playback needs both
                // LiveWallpaperEnable and a non-empty result.
                String videoUrl=  AesEncodeUtil.testDecrypt(preferences.getString("LiveWallpaperUrl", ""));
                Boolean video = preferences.getBoolean("LiveWallpaperEnable", false);
                Boolean videoChange = preferences.getBoolean("LiveWallpaperChange", false);
                if (video&& !TextUtils.isEmpty(videoUrl)) {
                    videoView.setVideoURI(Uri.parse(videoUrl));
                    // After a change of video, flagged by LiveWallpaperChange, playback starts
                    // from the beginning and the flag is cleared; otherwise it starts and, 300 ms
                    // later, jumps to the position onPause saved.
                    if (videoChange) {
                        videoView.start();
                        editor.putBoolean("LiveWallpaperChange", false);
                        editor.commit();
                    } else {
                        videoView.start();
                        if (videoView != null) {
                            videoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(videoPosition > 0) {
                                        videoView.seekTo(videoPosition);
                                    }
                                }
                            }, 300);
                        }
                    }
                    videoView.setVisibility(View.VISIBLE);
                }

                // The native side is freed before the view leaves the layout, and the field is
                // nulled so that a later resume on the GL path creates a fresh view.
                if(glView != null && !DeviceCheck.isBlockedModel(modelId)) {
                    GL2JNILib.free();
                    glView.setVisibility(View.GONE);
                    rootLayout.removeView(glView);
                    glView = null;
                }

                // Delay used by the home view's auto scroll: 3000 on this path, 4000 on the GL
                // path.
                HomeResources.autoScrollDelay = 3000;
            } else {
                // first counts resumes that reach the GL path, and before_is_ok turns true only at
                // the end of this branch. If a resume past the first finds before_is_ok still
                // false, because an earlier attempt never reached the end, the GL view is skipped
                // this time; the flag is then set, so the resume after that tries GL again.
                // Example: first=1 tries GL and throws; first=2 finds the flag false and skips GL.
                int times =  preferences.getInt("first", 1);
                editor.putInt("first", times + 1);
                editor.commit();
                boolean beforeIs = preferences.getBoolean("before_is_ok", false);
                if (!beforeIs) {
                    editor.putBoolean("before_is_ok", false);
                    editor.commit();
                }

                if (times != 1 && !beforeIs) {
                    havewater = false;
                }

                if (havewater) {
                    if (glView == null) {
                        // Built once and reused by later resumes; it fills the container, and the
                        // home view is brought to the front so that it stays above the GL surface.
                        glView = new GL2JNIView(this, getResources());

                        glView.setFocusableInTouchMode(false);

                        glView.setVisibility(View.VISIBLE);
                        glView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        rootLayout.addView(glView);
                        glView.requestLayout();

                        HomeResources.homeView.bringToFront();
                        rootLayout.requestLayout();
                        rootLayout.invalidate();
                    }

                    HomeResources.autoScrollDelay = 4000;
                    // Resumes the GL view; onPause pauses it under the matching conditions,
                    // keeping the two calls paired.
                    glView.onResume();

                    if (glView != null) {
                        glView.setVisibility(View.VISIBLE);
                    }

                    // The video wallpaper is stopped and hidden while the GL view is in use.
                    if (videoView != null) {
                        try {
                            videoView.stopPlayback();
                        } catch (Exception e) {e.printStackTrace();}
                        videoView.setVisibility(View.GONE);
                    }
                }

                if (!beforeIs) {
                    editor.putBoolean("before_is_ok", true);
                    editor.commit();

                }
            }

            HomeResources.homeView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // skinTemp is reset to -1 and, only when neither the web nor the local edge wallpaper is
        // active and wallpapers are supported, replaced by the int stored under the current custom
        // skin path.
        AppConfig.skinTemp = -1;
        if (!AppConfig.edgeWallpaperWebEnabled && !AppConfig.localWallpaperEnabled && AppConfig.supportWallpaper) {
            try {
                String currentPath = SkinConfig.getCustomSkinPath(this);
                AppConfig.skinTemp = preferences.getInt(currentPath, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (previewMode) {
            previewMode = false;
            showPopupMenu();
        }
        // Extras are checked on every resume; handleIntentExtras clears the intent once it acts,
        // so a later resume finds nothing to repeat.
        handleIntentExtras();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleIntentExtras reads its extras
        // here; the onResume that follows finds the intent already cleared if it was handled.
        setIntent(intent);
        handleIntentExtras();
    }

    @Override
    protected void onPause() {
        // With LiveWallpaperRing on, the default here, the video wallpaper is paused when the home
        // screen leaves; with it off, it is resumed instead.
        if (preferences.getBoolean("LiveWallpaperRing", true)) {
            VideoWallpaper.pause(EasyController.getInstance());
        } else {
            VideoWallpaper.resume(EasyController.getInstance());
        }
        super.onPause();
        isResumed = false;
        // The position is saved only while playing, so onResume restores the last playing point
        // rather than a stopped one.
        if(videoView != null && videoView.isPlaying()) {
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

        try {
            dismissPopupMenu();
            dismissMenus();

            String deviceModel = Build.MODEL;
            // Mirrors onResume: the GL view is paused only when it exists, is not gone and the
            // model is not blocked.
            if (!DeviceCheck.isBlockedModel(deviceModel) && glView != null && glView.getVisibility() != View.GONE) {
                glView.onPause();
            }

            HomeResources.touchEnabled = false;
            HomeResources.glTouchEnabled = false;
            HomeResources.homeView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: video, clock receiver, package receiver, close and wallpaper receivers,
        // edge helper and billing, then the skin hooks and the interstitial. The receiver and
        // helper steps sit in their own try blocks, so one failure does not skip the others.
        if (videoView != null) {
            videoView.stopPlayback();
        }

        try {
            if (clockWidget != null && clockWidget.receiverRegistered) {
                clockWidget.unregisterReceiver();
            }
            clockWidget = null;
        }  catch (Exception e) {e.printStackTrace();}

        try {
            unregisterReceiver(HomeResources.packageReceiver);
        } catch (Exception e) {e.printStackTrace();}

        try {
            unregisterCloseReceiver(this);
            unregisterWallpaperReceiver();
        } catch (Exception e) {e.printStackTrace();}

        try {
            if (edgeHelper != null) {
                edgeHelper.release();
            }
            edgeHelper = null;
            if (billingHelper != null) {
                billingHelper.dispose();
                billingHelper = null;
            }

        } catch (Exception e) {e.printStackTrace();}

        SkinManager.getInstance().detach(this);
        skinFactory.clean();
        interstitialAd.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never leaves the activity, since every path here returns true. It first
        // collapses the gesture panel or dismisses the popup; otherwise, outside edge popup mode,
        // it returns sphere or grid mode to home mode on page 0 or closes the drawer in home mode,
        // and inside edge popup mode it settles pending contact and app-centre states to 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (gestureView != null && GestureView.isExpanded) {
                        gestureView.collapse();
                        return true;
                    } else if (gestureView != null && !GestureView.isExpanded) {
                        dismissPopupMenu();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!HomeResources.edgePopupMode) {
                    if (HomeResources.currentMode == HomeResources.modeSphere
                            || HomeResources.currentMode == HomeResources.modeGrid) {
                        HomeResources.modeChanged = true;

                        HomeResources.currentMode = HomeResources.modeHome;
                        HomeResources.homeView.requestRender();
                        HomeResources.pageIndex = 0;
                        HomeResources.pageReset = true;
                    } else {
                        HomeResources.homeView.contactsState = 1;
                        HomeResources.homeView.closeDrawer();
                    }
                } else {
                    if(HomeResources.homeView.contactsState == 1 || HomeResources.homeView.contactsPending == 1)
                    {
                        HomeResources.homeView.contactsState = 1;
                        HomeResources.homeView.contactsPending = 0;
                    }
                    if(HomeResources.homeView.appCenterState == 1 || HomeResources.homeView.appCenterPending == 1) {
                        HomeResources.homeView.appCenterState = 1;
                        HomeResources.homeView.appCenterPending = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 100 comes back from an edit screen, 10001 is the billing flow, and every
        // other code is a contact pick started by onPickContactClick with slot + 1, so slot =
        // requestCode - 1 and request 3 fills slot 2. Slot numbers must stay below 99 so that
        // their codes never reach 100.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // An EditPosition of -1, or no extra at all, means nothing was edited, and no
                    // reload happens.
                    int position = data.getIntExtra("EditPosition", -1);
                    if (position == -1) {
                        return;
                    }
                    ((EasyController) getApplication()).reloadPosition(true);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        } else if (requestCode==10001) {
            try {
                // The result goes to the billing helper's handleActivityResult; while that helper
                // does not exist the result is dropped.
                if (billingHelper.getIabHelper() == null) return;
                if (billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("iab", "onActivityResult handled by IABUtil.");
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        /** handle pick contact */
        else {
            if (resultCode == RESULT_OK && data!=null) {
                try {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        // Only a non-empty, open cursor is read, and only from its first row.
                        Cursor c = managedQuery(contactData, null, null, null, null);
                        if (c != null && !c.isClosed() && c.getCount() > 0) {
                            c.moveToFirst();
                            readContactFromCursor(c, requestCode - 1);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the widget refresh on a new thread per call, off the main thread, so refreshWeather in
     * the widget must not touch views directly.
     */
    @Override
    public void refreshWeather() {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (weatherWidget != null) {
                        weatherWidget.refreshWeather();
                    }
                }
            };
            new Thread(runnable).start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the left panel on first use and returns the same instance until dismissMenus drops
     * it; returns null if construction throws.
     */
    public MenuPanel getLeftMenu() {
        try {
            if (leftMenu == null) {
                leftMenu = new MenuPanel(this);
            }
            return leftMenu;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The anchor view is used only when the panel is first built; while rightMenu exists, later
     * calls return it unchanged and ignore the new anchor. showControlCenter runs dismissMenus
     * first, so it normally gets a panel built around its own view.
     */
    public  MenuPanel getMenuForView(View anchorView) {
        try {
            if (rightMenu == null) {
                rightMenu = new MenuPanel(this, anchorView);
            }
            return rightMenu;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The blur needs the panel's measured size, so the capture runs from a pre-draw listener on
     * the first drawing pass after show. blurPending makes the capture happen once, and returning
     * false after an error cancels that drawing pass.
     */
    public void captureBlurOnDraw() {
        try {
            blurPending = true;
            getLeftMenu().contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        if (blurPending) {
                            int height = getLeftMenu().contentView.getMeasuredHeight();
                            int width = getLeftMenu().contentView.getMeasuredWidth();
                            captureBlurBackground(getLeftMenu().contentView, width, height);
                            blurPending = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
            });
            getLeftMenu().show();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showEntertainmentDialog() {
        try {
            new BottomDialog.Builder(this)
                    .setLayout(R.layout.entertrainment_layout)
                    .setAnimation(R.style.TopToBottomAnim)
                    .build().show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void openBottomMenu(View contentView) {
        if (contentView != null) {
            try {
                MenuPanel menu = getMenuForView(contentView);
                menu.show();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the control centre inside the bottom panel unless touch is locked, edit mode is on, or
     * a menu or overlay is already up. menuShowing is set first, and dismissMenus, which also runs
     * on entry and from the close arrow, sets it false again.
     */
    public void showControlCenter() {
        dismissMenus();
        if (!HomeResources.touchLocked && !HomeResources.editMode && !HomeResources.menuShowing && !HomeResources.overlayShowing) {
            HomeResources.menuShowing = true;
            try {
                // The view is inflated without a parent so getMenuForView can build rightMenu
                // around it; its blur is taken on the first pre-draw, as in captureBlurOnDraw.
                final ControlCenterEdge controlCenter = (ControlCenterEdge) LayoutInflater.from(MainActivity.this).inflate(R.layout.control_layout, null, false);
                controlCenter.expanded = true;
                controlCenter.setIsMainScreen(true);
                View close = controlCenter.findViewById(R.id.arrow_down);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(view -> {
                    onArrowDownClicked(view);
                });
                blurPending = true;
                controlCenter.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            if (blurPending) {
                                int height = controlCenter.getMeasuredHeight();
                                int width = controlCenter.getMeasuredWidth();
                                captureBlurBackground(controlCenter, width, height);
                                blurPending = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                });
                openBottomMenu(controlCenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onArrowDownClicked(View v) {
        MainActivity.this.dismissMenus();

    }

    /**
     * Each hide has its own try, so release and nulling still happen when hide throws; menuShowing
     * ends false even when only one panel, or none, existed.
     */
    public void dismissMenus() {
        try {
            if (leftMenu != null) {
                try {
                    leftMenu.hide();
                }catch (Exception e) {e.printStackTrace();}
                leftMenu.release();
                leftMenu = null;
            }
            if (rightMenu != null) {
                try {
                    rightMenu.hide();
                } catch (Exception e) {e.printStackTrace();}
                rightMenu.release();
                rightMenu = null;
            }
            HomeResources.menuShowing = false;
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float px = event.getX();
            float py = event.getY();

            // Touches reach the home view only while HomeResources.touchEnabled is true, handled
            // per mode. In home and grid mode every event is forwarded, and on ACTION_DOWN the
            // menu and lock flags are cleared and any screenshot left by a blur capture is
            // recycled.
            if (HomeResources.touchEnabled) {
                if(HomeResources.currentMode == HomeResources.modeHome) {
                    try {HomeResources.homeView.handleTouchEvent(event);} catch (Exception e) {e.printStackTrace();}
                    try {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            lastTouchTime = System.currentTimeMillis();

                            HomeResources.menuShowing = false;
                            HomeResources.touchLocked = false;
                            HomeResources.editMode =  HomeResources.editMode;

                            HomeResources.menuShowing = false;

                            try {
                                // Recycling here frees a capture that captureBlurBackground never
                                // consumed, since that method nulls the bitmap itself after using
                                // it.
                                if (HomeResources.homeView.renderer.capturedBitmap != null) {
                                    HomeResources.homeView.renderer.capturedBitmap.recycle();
                                    HomeResources.homeView.renderer.capturedBitmap = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                else if (HomeResources.currentMode == HomeResources.modeGrid) {
                    try {HomeResources.homeView.handleTouchEvent(event);} catch (Exception e) {e.printStackTrace();}
                    try {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            lastTouchTime = System.currentTimeMillis();

                            HomeResources.menuShowing = false;
                            HomeResources.touchLocked = false;
                            HomeResources.editMode =  HomeResources.editMode;

                            HomeResources.menuShowing = false;

                            try {
                                if (HomeResources.homeView.renderer.capturedBitmap != null) {
                                    HomeResources.homeView.renderer.capturedBitmap.recycle();
                                    HomeResources.homeView.renderer.capturedBitmap = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {e2.printStackTrace();}
                }
                else if (HomeResources.currentMode == HomeResources.modeSphere) {
                    try {
                        // Events are forwarded for touch styles 0 to 6 alike; any other style
                        // value leaves the home view without the event.
                        if(HomeResources.touchStyle == 0) {
                            HomeResources.homeView.handleTouchEvent(event);
                        } else if(HomeResources.touchStyle == 1) {
                            HomeResources.homeView.handleTouchEvent(event);
                        } else if(HomeResources.touchStyle == 2) {
                            HomeResources.homeView.handleTouchEvent(event);
                        } else if(HomeResources.touchStyle == 4) {
                            HomeResources.homeView.handleTouchEvent(event);
                        }else if(HomeResources.touchStyle == 3) {
                            HomeResources.homeView.handleTouchEvent(event);
                        }else if(HomeResources.touchStyle == 5) {
                            HomeResources.homeView.handleTouchEvent(event);
                        }else if(HomeResources.touchStyle == 6) {
                            HomeResources.homeView.handleTouchEvent(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // In sphere mode only ACTION_DOWN and ACTION_UP are acted on; the down
                    // handling matches home and grid mode.
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                lastTouchTime = System.currentTimeMillis();

                                HomeResources.menuShowing = false;
                                HomeResources.touchLocked = false;
                                HomeResources.editMode =  HomeResources.editMode;

                                HomeResources.menuShowing = false;
                                try {
                                    if (HomeResources.homeView.renderer.capturedBitmap != null) {
                                        HomeResources.homeView.renderer.capturedBitmap.recycle();
                                        HomeResources.homeView.renderer.capturedBitmap = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } break;
                            case MotionEvent.ACTION_UP: {
                                // The bounds are fractions of 1440 applied to screenWidth on both
                                // axes. With a width of 1080 the box spans x 946 to 1051 and y 75
                                // to 180, in integer arithmetic.
                                try {
                                    // tap in the top-right corner opens the left menu
                                    if (px >= AppConfig.screenWidth * 1262 / 1440 && px <= AppConfig.screenWidth * 1402 / 1440
                                            && py >= AppConfig.screenWidth * 100 / 1440 && py <= AppConfig.screenWidth * 240 / 1440) {
                                        // Same guard as showControlCenter: no menu opens while
                                        // touch is locked, edit mode is on, or a menu or overlay
                                        // is already showing.
                                        if (!HomeResources.touchLocked && !HomeResources.editMode
                                                && !HomeResources.menuShowing && !HomeResources.overlayShowing) {
                                            HomeResources.menuShowing = true;
                                            captureBlurOnDraw();
                                        }
                                    }
                                } catch (Exception e) {e.printStackTrace();}
                            } break;
                        }
                    } catch (Exception e2) {e2.printStackTrace();}
                }
            }

            String modelId = Build.MODEL;
            // Events reach the GL view only when glTouchEnabled and waterEnabled are set, the
            // model is not blocked and reqGlEsVersion is at least 131072.
            if (HomeResources.glTouchEnabled && !DeviceCheck.isBlockedModel(modelId) && configInfo.reqGlEsVersion >= 131072) {
                if (HomeResources.waterEnabled) {
                    if (glView != null) {
                        try {glView.processEvent(event);} catch (Exception e) {e.printStackTrace();}
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}

        // Every event also goes through the gesture detector, whatever the home or GL view did
        // with it, and the detector's answer is the return value.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Maps a keyword to a built-in icon and decodes a new bitmap on each call. The first ten
     * keywords index the two-column table AppConfig.iconIds, which layout mode 0 selects (people
     * [0][0], message [0][1], phone [1][0] and so on); the others index row 0 of
     * AppConfig.iconIdsByCategory from column 1 on. Layout mode 5 returns null, as do an unknown
     * keyword and any exception.
     */
    public Bitmap getAppIcon(int layoutMode, String packageSubstring) {
        try {
            int[][] iconIds = null;
            if (layoutMode == 0) {
                iconIds = AppConfig.iconIds;
            } else if (layoutMode == 5) {
                return null;
            }

            return
                    packageSubstring.equals("people") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[0][0]) :
                    packageSubstring.equals("message") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[0][1]) :
                    packageSubstring.equals("phone") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[1][0]) :
                    packageSubstring.equals("picture") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[1][1]) :
                    packageSubstring.equals("internet") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[2][0]) :
                    packageSubstring.equals("email") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[2][1]) :
                    packageSubstring.equals("setting") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[3][0]) :
                    packageSubstring.equals("camera") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[3][1]) :
                    packageSubstring.equals("myfile") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[4][0]) :
                    packageSubstring.equals("calendar") ? HomeResources.loadBitmapFromResources(getResources(), iconIds[4][1]) :
                    packageSubstring.equals("video") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][1]) :
                    packageSubstring.equals("computer") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][2]) :
                    packageSubstring.equals("health") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][3]) :
                    packageSubstring.equals("record") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][4]) :
                    packageSubstring.equals("clock") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][5]) :
                    packageSubstring.equals("market") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][6]) :
                    packageSubstring.equals("svoice") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][7]) :
                    packageSubstring.equals("theme") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][8]) :
                    packageSubstring.equals("music") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][9]) :
                    packageSubstring.equals("facebook") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][10]) :
                    packageSubstring.equals("whatsapp") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][11]) :
                    packageSubstring.equals("twitter") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][12]) :
                    packageSubstring.equals("maps") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][13]) :
                    packageSubstring.equals("com.android.chrome") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][14]) :
                    packageSubstring.equals("com.google.android.youtube") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][15]) :
                    packageSubstring.equals("com.google.android.googlequicksearchbox") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][16]) :
                    packageSubstring.equals("com.google.android.apps.plus") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][17]) :
                    packageSubstring.equals("com.google.android.gm") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][18]) :
                    packageSubstring.equals("com.android.vending") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][19]) :
                    packageSubstring.equals("com.android.vending") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][20]) :
                    packageSubstring.equals("com.linkedin.android") ? HomeResources.loadBitmapFromResources(getResources(), AppConfig.iconIdsByCategory[0][21]) :
                    null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the static launcher lists in HomeResources from the launchable activities: four
     * dock slots in dockApps, whose picks are recorded in allApps; eight grid slots in gridApps,
     * recorded in pendingApps; the ordered shortcutList; and the category widgets in widgetList.
     * Hidden apps are skipped when slots and shortcuts are chosen. The build runs under the
     * activity's monitor, and widgetList is locked while it is refilled.
     */
    public void loadAppList() {
        // HideAppsList holds a JSON list of component names; when the preference is empty, the
        // list already in HomeResources.hiddenApps is kept.
        try {
            // load the names of hidden apps
            if (!TextUtils.isEmpty(preferences.getString("HideAppsList", ""))) {
                HomeResources.hiddenApps = (List<String>) GsonUtil.fromJson(preferences.getString("HideAppsList", ""), new TypeToken<List<String>>() {
                }.getType());
            }
            synchronized (this) {
                final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = this.getPackageManager();
                // MAIN plus LAUNCHER lists every launchable activity; the result becomes
                // HomeResources.appList, which every pass below reads.
                HomeResources.appList = pm.queryIntentActivities(mainIntent, 0);

                List<android.content.pm.ResolveInfo> appsWithoutIcons = new ArrayList<android.content.pm.ResolveInfo>();
                List<android.content.pm.ResolveInfo> systemAppsWithoutIcon = new ArrayList<android.content.pm.ResolveInfo>();

                String[] appNames = null;
                AppConfig.showLiveWallpaper =  EasyController.getInstance().preferences.getBoolean("show_live_wallpaper", AppConfig.showLiveWallpaper);
                if (AppConfig.showLiveWallpaper) {
                    appNames = new String[]{"twitter", "theme", "picture", "camera", "facebook", "whatsapp", "video", "setting"};
                } else {
                    appNames = new String[]{"twitter", "theme", "picture", "camera", "facebook", "whatsapp", "myfile", "setting"};
                }

                // add dock apps
                for (int i = 0; i < HomeResources.appList.size(); i++) {
                    // First pass: dock slots 0 to 3 take the apps that match AppState.appsById
                    // entries 0 to 3, with the phone, people, message and internet icons.
                    if (HomeResources.hiddenApps.contains(HomeResources.getComponentName(HomeResources.appList.get(i)))) {
                        continue;
                    }
                    if (ResolveInfoUtils.matchesAppInfo(HomeResources.appList.get(i), AppState.appsById.get(0))) {
                        HomeResources.dockApps[0] = HomeResources.appList.get(i);
                        HomeResources.allApps.add(HomeResources.dockApps[0]);
                        HomeResources.dockIcons[0] = this.getAppIcon(HomeResources.layoutMode, "phone");
                    }
                    if (ResolveInfoUtils.matchesAppInfo(HomeResources.appList.get(i), AppState.appsById.get(1))) {
                        HomeResources.dockApps[1] = HomeResources.appList.get(i);
                        HomeResources.allApps.add(HomeResources.dockApps[1]);
                        HomeResources.dockIcons[1] = this.getAppIcon(HomeResources.layoutMode, "people");
                    }
                    if (ResolveInfoUtils.matchesAppInfo(HomeResources.appList.get(i), AppState.appsById.get(2))) {
                        HomeResources.dockApps[2] = HomeResources.appList.get(i);
                        HomeResources.allApps.add(HomeResources.dockApps[2]);
                        HomeResources.dockIcons[2] = this.getAppIcon(HomeResources.layoutMode, "message");
                    }
                    if (ResolveInfoUtils.matchesAppInfo(HomeResources.appList.get(i), AppState.appsById.get(3))) {
                        HomeResources.dockApps[3] = HomeResources.appList.get(i);
                        HomeResources.allApps.add(HomeResources.dockApps[3]);
                        HomeResources.dockIcons[3] = this.getAppIcon(HomeResources.layoutMode, "internet");
                    }
                }

                // Second pass: system apps are matched by fragments of their package name, or of
                // the activity name in the gallery and camera cases, to the first free slot, and
                // the else-if chain lets one app fill at most one slot. Fragments that drop the
                // first letter, such as rowser or etting, match both capitalisations.
                for (ResolveInfo rI : HomeResources.appList) {
                    if (ResolveInfoUtils.isSystemApp(rI) && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))) {
                        systemAppsWithoutIcon.add(rI);

                        if (rI != null && rI.activityInfo != null && rI.activityInfo.packageName != null) {
                            // The first package containing contacts takes dock slot 0; a second
                            // one, met while slot 0 is taken, goes to slot 1.
                            if (rI.activityInfo.packageName.contains("contacts") && HomeResources.dockApps[0] == null) {
                                HomeResources.dockApps[0] = rI;
                                HomeResources.allApps.add(rI);
                                HomeResources.dockIcons[0] = this.getAppIcon(HomeResources.layoutMode, "people");
                            } else if (rI.activityInfo.packageName.contains("contacts") && HomeResources.dockApps[1] == null) {
                                HomeResources.dockApps[1] = rI;
                                HomeResources.allApps.add(rI);
                                HomeResources.dockIcons[1] = this.getAppIcon(HomeResources.layoutMode, "phone");
                            } else if (rI.activityInfo.packageName.contains("mms") && HomeResources.dockApps[2] == null) {
                                HomeResources.dockApps[2] = rI;
                                HomeResources.allApps.add(rI);
                                HomeResources.dockIcons[2] = this.getAppIcon(HomeResources.layoutMode, "message");
                            } else if (rI.activityInfo.packageName.contains("rowser") && HomeResources.dockApps[3] == null) {
                                HomeResources.dockApps[3] = rI;
                                HomeResources.allApps.add(rI);
                                HomeResources.dockIcons[3] = this.getAppIcon(HomeResources.layoutMode, "internet");
                            } else if (rI.activityInfo.packageName.contains("com.tencent.mobileqq") && HomeResources.gridApps[0] == null) {
                                HomeResources.gridApps[0] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[0] = AppConfig.loadBitmap(getResources(), R.drawable.i_com_tencent_mobileqq);
                            } else if (rI.activityInfo.packageName.contains("com.facebook.katana") && HomeResources.gridApps[0] == null) {
                                HomeResources.gridApps[0] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[0] = AppConfig.loadBitmap(getResources(), R.drawable.ic_facebook);
                            } else if (rI.activityInfo.packageName.contains("jp.naver.line.android") && HomeResources.gridApps[0] == null) {
                                HomeResources.gridApps[0] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[0] = HomeResources.loadBitmapFromResources(getResources(), R.drawable.ic_line);
                            } else if (rI.activityInfo.packageName.contains("com.tencent.mm") && HomeResources.gridApps[1] == null) {
                                HomeResources.gridApps[1] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[1] = AppConfig.loadBitmap(getResources(), R.drawable.i_com_tencent_mm);
                            } else if (rI.activityInfo.packageName.contains("com.whatsapp") && HomeResources.gridApps[1] == null) {
                                HomeResources.gridApps[1] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[1] = AppConfig.loadBitmap(getResources(), R.drawable.ic_whatsapp);
                            } else if (rI.activityInfo.packageName.contains("com.twitter.android") && HomeResources.gridApps[1] == null) {
                                HomeResources.gridApps[1] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[1] = AppConfig.loadBitmap(getResources(), R.drawable.ic_twitter);

                            } else if (rI.activityInfo.name.contains("allery") && HomeResources.gridApps[2] == null) {
                                HomeResources.gridApps[2] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[2] = this.getAppIcon(HomeResources.layoutMode, "picture");
                            } else if (rI.activityInfo.name.contains("amera") && HomeResources.gridApps[3] == null) {
                                HomeResources.gridApps[3] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[3] = this.getAppIcon(HomeResources.layoutMode, "camera");
                            } else if (rI.activityInfo.packageName.contains("ile") && HomeResources.gridApps[4] == null) {
                                HomeResources.gridApps[4] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[4] = this.getAppIcon(HomeResources.layoutMode, "myfile");
                            } else if (rI.activityInfo.packageName.contains("usic") && HomeResources.gridApps[5] == null) {
                                HomeResources.gridApps[5] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[5] = this.getAppIcon(HomeResources.layoutMode, "music");
                            } else if (rI.activityInfo.packageName.contains("mail") && HomeResources.gridApps[6] == null) {
                                HomeResources.gridApps[6] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[6] = this.getAppIcon(HomeResources.layoutMode, "email");
                            } else if (rI.activityInfo.packageName.contains("etting") && HomeResources.gridApps[7] == null) {
                                HomeResources.gridApps[7] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[7] = this.getAppIcon(HomeResources.layoutMode, "setting");
                            }
                        }
                    } else if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))) {
                        appsWithoutIcons.add(rI);

                        if (rI != null && rI.activityInfo != null && rI.activityInfo.packageName != null) {
                            if (rI.activityInfo.packageName.contains("com.tencent.mobileqq") && HomeResources.gridApps[0] == null) {
                                HomeResources.gridApps[0] = rI;
                                HomeResources.pendingApps.add(rI);
                                if (HomeResources.layoutMode == HomeResources.layoutModeDefault) {
                                    HomeResources.gridIcons[0] = HomeResources.loadBitmapFromResources(getResources(), R.drawable.i_com_tencent_mobileqq);
                                } else {
                                    HomeResources.gridIcons[0] = AppConfig.loadBitmap(getResources(), R.drawable.i_com_tencent_mobileqq);
                                }
                            } else if (rI.activityInfo.packageName.contains("com.tencent.mm") && HomeResources.gridApps[1] == null) {
                                HomeResources.gridApps[1] = rI;
                                HomeResources.pendingApps.add(rI);
                                if (HomeResources.layoutMode == HomeResources.layoutModeDefault) {
                                    HomeResources.gridIcons[1] = HomeResources.loadBitmapFromResources(getResources(), R.drawable.i_com_tencent_mm);
                                } else {

                                    HomeResources.gridIcons[1] = AppConfig.loadBitmap(getResources(), R.drawable.i_com_tencent_mm);
                                }
                            } else if (rI.activityInfo.packageName.contains("usic") && HomeResources.gridApps[5] == null) {
                                HomeResources.gridApps[5] = rI;
                                HomeResources.pendingApps.add(rI);
                                HomeResources.gridIcons[5] = this.getAppIcon(HomeResources.layoutMode, "music");
                            }
                        }
                    }
                }

                // Third pass, for slots still empty: dock slots 0 to 3 and grid slots 0 to 3 take
                // the first unused app whose package contains one of the listed fragments. Adding
                // each pick to allApps or pendingApps keeps it out of later slots, the break
                // limits each slot to one app, and no icon is set for these picks.
                for (int g = 0; g < 4; g++) // fill empty slots with the first matching keyword app
                {
                    if (HomeResources.dockApps[g] == null) {
                        for (ResolveInfo resolveInfo : HomeResources.appList) {
                            if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(resolveInfo))
                                    && !HomeResources.allApps.contains(resolveInfo)
                                    && !HomeResources.pendingApps.contains(resolveInfo)
                                    && resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null
                                    && (resolveInfo.activityInfo.packageName.contains("mail") || resolveInfo.activityInfo.packageName.contains("alcu")
                                    || resolveInfo.activityInfo.packageName.contains("oice") || resolveInfo.activityInfo.packageName.contains("clock")
                                    || resolveInfo.activityInfo.packageName.contains("samsungapps") || resolveInfo.activityInfo.packageName.contains("vlingo")
                                    || resolveInfo.activityInfo.packageName.contains("themechooser"))
                            ) {
                                HomeResources.dockApps[g] = resolveInfo;
                                HomeResources.allApps.add(resolveInfo);
                                break;
                            }
                        }
                    }

                    if (HomeResources.gridApps[g] == null) {
                        for (ResolveInfo resolveInfo : HomeResources.appList) {
                            if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(resolveInfo))
                                    && !HomeResources.allApps.contains(resolveInfo)
                                    && !HomeResources.pendingApps.contains(resolveInfo)
                                    && resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null
                                    && (resolveInfo.activityInfo.packageName.contains("mail") || resolveInfo.activityInfo.packageName.contains("alcu")
                                    || resolveInfo.activityInfo.packageName.contains("oice") || resolveInfo.activityInfo.packageName.contains("clock")
                                    || resolveInfo.activityInfo.packageName.contains("samsungapps") || resolveInfo.activityInfo.packageName.contains("vlingo")
                                    || resolveInfo.activityInfo.packageName.contains("themechooser"))
                            ) {
                                HomeResources.gridApps[g] = resolveInfo;
                                HomeResources.pendingApps.add(resolveInfo);
                                break;
                            }
                        }
                    }
                }

                // Grid slots 4 to 7 accept the same fragments but only from non-system apps.
                for (int g = 4; g < 8; g++)
                {
                    if (HomeResources.gridApps[g] == null) {
                        for (ResolveInfo resolveInfo : HomeResources.appList) {
                            if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(resolveInfo))
                                    && !ResolveInfoUtils.isSystemApp(resolveInfo)
                                    && !HomeResources.allApps.contains(resolveInfo)
                                    && !HomeResources.pendingApps.contains(resolveInfo)
                                    && resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null
                                    && (resolveInfo.activityInfo.packageName.contains("mail") || resolveInfo.activityInfo.packageName.contains("alcu")
                                    || resolveInfo.activityInfo.packageName.contains("oice") || resolveInfo.activityInfo.packageName.contains("clock")
                                    || resolveInfo.activityInfo.packageName.contains("samsungapps") || resolveInfo.activityInfo.packageName.contains("vlingo")
                                    || resolveInfo.activityInfo.packageName.contains("themechooser"))
                            ) {
                                HomeResources.gridApps[g] = resolveInfo;
                                HomeResources.pendingApps.add(resolveInfo);
                                break;
                            }
                        }
                    }
                }

                // Last resort: empty dock slots take any unused system app and empty grid slots
                // any unused non-system app. When the device has too few apps, slots stay null.
                for (int g = 0; g < 4; g++) // fill what is still empty: dock with system apps, grid with others
                {
                    if (HomeResources.dockApps[g] == null) {
                        for (ResolveInfo resolveInfo : HomeResources.appList) {
                            if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(resolveInfo))
                                    && ResolveInfoUtils.isSystemApp(resolveInfo) && !HomeResources.allApps.contains(resolveInfo)
                                    && !HomeResources.pendingApps.contains(resolveInfo)
                            ) {
                                HomeResources.dockApps[g] = resolveInfo;
                                HomeResources.allApps.add(resolveInfo);
                                break;
                            }
                        }
                    }

                    if (HomeResources.gridApps[g] == null) {
                        for (ResolveInfo resolveInfo : HomeResources.appList) {
                            if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(resolveInfo))
                                    && !ResolveInfoUtils.isSystemApp(resolveInfo) && !HomeResources.allApps.contains(resolveInfo)
                                    && !HomeResources.pendingApps.contains(resolveInfo)
                            ) {
                                HomeResources.gridApps[g] = resolveInfo;
                                HomeResources.pendingApps.add(resolveInfo);
                                break;
                            }
                        }
                    }
                }

                for (int g = 4; g < 8; g++)
                {
                    if (HomeResources.gridApps[g] == null) {
                        for (ResolveInfo resolveInfo : HomeResources.appList) {
                            if (!HomeResources.hiddenApps.contains(HomeResources.getComponentName(resolveInfo))
                                    && !ResolveInfoUtils.isSystemApp(resolveInfo) && !HomeResources.allApps.contains(resolveInfo)
                                    && !HomeResources.pendingApps.contains(resolveInfo)
                            ) {
                                HomeResources.gridApps[g] = resolveInfo;
                                HomeResources.pendingApps.add(resolveInfo);
                                break;
                            }
                        }
                    }
                }
                // The non-system apps are sorted by ResolveInfoComparator because they close the
                // shortcut list.
                Collections.sort(appsWithoutIcons, new ResolveInfoComparator());
                // shortcutList order: system dock and grid picks, then apps matching the
                // fragments, then non-system dock and grid picks, then the other system apps, then
                // the sorted non-system apps. The contains checks keep each app in the list once.
                HomeResources.shortcutList = new ArrayList<ResolveInfo>();
                for (ResolveInfo ri : HomeResources.dockApps) {
                    if (!HomeResources.shortcutList.contains(ri) && ResolveInfoUtils.isSystemApp(ri)
                            && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(ri))
                    ) {
                        HomeResources.shortcutList.add(ri);
                    }
                }
                for (ResolveInfo ri : HomeResources.gridApps) {
                    if (!HomeResources.shortcutList.contains(ri) && ResolveInfoUtils.isSystemApp(ri)
                            && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(ri))
                    ) {
                        HomeResources.shortcutList.add(ri);
                    }
                }

                for (ResolveInfo rI : HomeResources.appList) {
                    if (rI != null && rI.activityInfo != null && rI.activityInfo.packageName != null) {
                        if (rI.activityInfo.packageName.contains("mail") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        } else if (rI.activityInfo.packageName.contains("alcu") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        } else if (rI.activityInfo.packageName.contains("oice") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        } else if (rI.activityInfo.packageName.contains("clock") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        } else if (rI.activityInfo.packageName.contains("samsungapps") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        } else if (rI.activityInfo.packageName.contains("vlingo") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        } else if (rI.activityInfo.packageName.contains("themechooser") && !HomeResources.shortcutList.contains(rI)
                                && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(rI))
                        ) {
                            HomeResources.shortcutList.add(rI);
                        }
                    }
                }

                for (ResolveInfo ri : HomeResources.dockApps) {
                    if (!HomeResources.shortcutList.contains(ri) && !ResolveInfoUtils.isSystemApp(ri)
                            && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(ri))
                    ) {
                        HomeResources.shortcutList.add(ri);

                    }
                }
                for (ResolveInfo ri : HomeResources.gridApps) {
                    if (!HomeResources.shortcutList.contains(ri) && !ResolveInfoUtils.isSystemApp(ri)
                            && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(ri))
                    ) {
                        HomeResources.shortcutList.add(ri);
                    }
                }

                for (ResolveInfo ri : systemAppsWithoutIcon) {
                    if (!HomeResources.shortcutList.contains(ri)
                            && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(ri))
                    ) {
                        HomeResources.shortcutList.add(ri);

                    }
                }

                for (ResolveInfo ri : appsWithoutIcons) {
                    if (!HomeResources.shortcutList.contains(ri)
                            && !HomeResources.hiddenApps.contains(HomeResources.getComponentName(ri))
                    ) {
                        HomeResources.shortcutList.add(ri);
                    }
                }

                // Category names are read by keys 1 to size, so the database ids must be
                // contiguous from 1; category row r then sits at widgetList index r - 1, ahead of
                // the system and others entries appended after them.
                HashMap<Integer, String> allCategory = (HashMap<Integer, String>) appDbHelper.getCategoryNames();
                // The previous widgets' bitmaps are recycled before the list is replaced.
                if (HomeResources.widgetList!=null) { // recycle the old bitmaps first
                    try {
                        synchronized (HomeResources.widgetList) {
                            for (AppIconWidget widget : HomeResources.widgetList) {
                                widget.recycleBitmaps();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                HomeResources.widgetList = new ArrayList<AppIconWidget>();
                for (int i = 1; i <= allCategory.size(); i++) {
                    AppIconWidget widget = new AppIconWidget (allCategory.get(i));
                    HomeResources.widgetList.add(widget);
                }
                // add for system apps
                AppIconWidget systemCategory = new AppIconWidget (getResources().getString(R.string.header_category_system));
                HomeResources.widgetList.add(systemCategory);

                // add for others
                AppIconWidget othersCategory = new AppIconWidget (getResources().getString(R.string.nfc_others_title));
                // Unclassified non-system apps fill othersCategory until getResolveCount reaches
                // 20; the rest go to a second entry with the same title, appended on the first
                // overflow. With 25 such apps, 20 land in the first and 5 in the second.
                AppIconWidget moreOthersCategory = new AppIconWidget (getResources().getString(R.string.nfc_others_title));
                HomeResources.widgetList.add(othersCategory);

                for (ResolveInfo ri : HomeResources.shortcutList) {
                    // findTypeRowId returns -1 for packages without a category. Classified apps
                    // are added to their category even when they sit in the dock or grid, while
                    // unclassified ones are filed only when neither allApps nor pendingApps holds
                    // them.
                    int type = appDbHelper.getClassType(ResolveInfoUtils.getPackageName(ri));
                    int row = appDbHelper.findTypeRowId(type);
                    if (row!=-1) {
                        HomeResources.widgetList.get(row - 1).addResolveInfo(ri);
                    } else if (ResolveInfoUtils.isSystemApp(ri) && !HomeResources.allApps.contains(ri) && !HomeResources.pendingApps.contains(ri)) {
                        systemCategory.addResolveInfo(ri);            // system
                    }
                    else if (!HomeResources.allApps.contains(ri) && !HomeResources.pendingApps.contains(ri)) {
                        if (othersCategory.getResolveCount() < 20) {
                            othersCategory.addResolveInfo(ri);        // other
                        } else {
                            if (!HomeResources.widgetList.contains(moreOthersCategory)) {
                                HomeResources.widgetList.add(moreOthersCategory);
                            }
                            moreOthersCategory.addResolveInfo(ri);        // other
                        }
                    }
                }

                // Indices 0 to 5 select this app's own screens, and each call returns null when
                // its activity does not resolve. The group is added only when the edge, clean or
                // music screen resolves, and then all six entries are also appended to
                // shortcutList.
                ResolveInfo wallpaperScreen = getLaunchResolveInfo(0);
                ResolveInfo mediaScreen = getLaunchResolveInfo(1);
                ResolveInfo edgeScreen = getLaunchResolveInfo(2);
                ResolveInfo cleanScreen = getLaunchResolveInfo(3);
                ResolveInfo musicScreen = getLaunchResolveInfo(4);
                ResolveInfo weatherScreen = getLaunchResolveInfo(5);
                // group the app's own activities into one category
                if(edgeScreen !=null || cleanScreen!=null  || musicScreen !=null) {
                    AppIconWidget ownScreensCategory = new AppIconWidget(this.getString(R.string.theme_settings));
                    ownScreensCategory.addResolveInfo(wallpaperScreen);
                    ownScreensCategory.addResolveInfo(mediaScreen);
                    ownScreensCategory.addResolveInfo(edgeScreen);
                    ownScreensCategory.addResolveInfo(cleanScreen);
                    ownScreensCategory.addResolveInfo(musicScreen);
                    ownScreensCategory.addResolveInfo(weatherScreen);
                    HomeResources.shortcutList.add(wallpaperScreen);
                    HomeResources.shortcutList.add(mediaScreen);
                    HomeResources.shortcutList.add(edgeScreen);
                    HomeResources.shortcutList.add(cleanScreen);
                    HomeResources.shortcutList.add(musicScreen);
                    HomeResources.shortcutList.add(weatherScreen);
                    try {
                        synchronized (HomeResources.widgetList) {
                            HomeResources.widgetList.add(ownScreensCategory);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // buildIcons runs for every category while widgetList is locked, once all apps
                // have been filed.
                try {
                    synchronized (HomeResources.widgetList) {
                        for (AppIconWidget widget : HomeResources.widgetList) {
                            widget.buildIcons();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The category database is closed at the end of each build.
                appDbHelper.close();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Resolves one of this app's screens by class name: 0 NavigationDrawerMain, 1
     * BadgeTabExampleActivity, 2 MainActivityEdge, 3 CleanActivity, 4 the music SplashActivity, 5
     * CitiesWeatherActivity. Any other index leaves a null intent and an unresolved class leaves
     * an empty list; both end in the catch and return null.
     */
    public ResolveInfo getLaunchResolveInfo(int index) {
        try {
            Intent i = new Intent();
            i.setClassName(getPackageName(), "com.common.tool.wallpaper.NavigationDrawerMain");
            Intent mediaIntent = new Intent();
            mediaIntent.setClassName(getPackageName(), "midevia.com.shipin.ui.BadgeTabExampleActivity");

            Intent cleanIntent = new Intent();
            cleanIntent.setClassName(getPackageName(), "com.common.tool.clean.CleanActivity");

            Intent edgeIntent = new Intent();
            edgeIntent.setClassName(getPackageName(), "com.fenvilin.edge8.MainActivityEdge");

            Intent musicIntent = new Intent();
            musicIntent.setClassName(getPackageName(), "com.common.tool.music.activity.SplashActivity");

            Intent weatherIntent = new Intent();
            weatherIntent.setClassName(getPackageName(), "com.common.tool.weather.CitiesWeatherActivity");

            List<ResolveInfo> matches = null;
            switch (index) {
                case 0:
                    break;
                case 1:
                    i = mediaIntent;
                    break;
                case 2:
                    i = edgeIntent;
                    break;

                case 3:
                    i = cleanIntent;
                    break;
                case 4:
                    i = musicIntent;
                    break;
                case 5:
                    i = weatherIntent;
                    break;
                default:
                    i = null;
                    break;
            }
            matches = getPackageManager().queryIntentActivities(i, 0);
            return matches.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Acts on notification extras: type chooses the action, and id, when present, carries a tab
     * index for wallpaper, a theme id for theme, a video address for video, or the argument passed
     * to openWebUrl or openSuggestion. Returns true and clears the intent whenever type is
     * non-empty; a type not in the list leaves key at -1 and still starts NavigationDrawerMain as
     * first created.
     */
    public boolean handleIntentExtras() {
        try {
            if (this.getIntent() == null) return false;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String type = extras.getString("type");
                String id = extras.getString("id");
                String title = extras.getString("title");
                String body = extras.getString("body");
                if (!TextUtils.isEmpty(type)) {
                    Intent intent= new Intent(this, NavigationDrawerMain.class);
                    int key = -1;
                    switch (type) {
                        case "weather":
                            key = 0;
                            break;
                        case "wallpaper":
                            key = 1;
                            break;
                        case "theme":
                            key = 2;
                            break;
                        case "ring":
                            key = 3;
                            break;
                        case "music":
                            key = 4;
                            break;
                        case "video":
                            key = 5;
                            break;
                        case "web":
                            key = 6;
                            break;
                        case "suggest":
                            key = 7;
                            break;
                        case "rate":
                            key = 8;
                            break;
                        case "advance":
                            key = 9;
                            break;
                            default:
                                break;
                    }
                    switch (key) {
                        // The ThemeState statics are set before the activity starts, with tabIndex
                        // 2 when no id is given.
                        case 0:
                            intent = new Intent(this, CitiesWeatherActivity.class);
                            break;
                        case 1:
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, NavigationDrawerMain.class);
                                ThemeState.isThemeTab = false;
                                ThemeState.isRingTab = false;
                                ThemeState.isNotificationTab = false;
                                ThemeState.isVideoTab = false;
                                ThemeState.tabIndex = 2;
                            } else {
                                intent = new Intent(this, NavigationDrawerMain.class);
                                ThemeState.isThemeTab = false;
                                ThemeState.isRingTab = false;
                                ThemeState.isNotificationTab = false;
                                ThemeState.isVideoTab = false;
                                // A non-numeric id throws here. The outer catch then clears the
                                // intent, so it is not handled again on the next resume.
                                ThemeState.tabIndex = Integer.parseInt(id);
                            }
                            break;
                        case 2:
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, NavigationDrawerMain.class);
                                ThemeState.isThemeTab = true;
                                ThemeState.isRingTab = false;
                                ThemeState.isNotificationTab = false;
                                ThemeState.isVideoTab = false;
                                ThemeState.tabIndex = 2;
                            } else {
                                ThemeState.themeId = id;
                                intent = new Intent(this, Activity_CategoryItem_Theme.class);
                            }
                            break;
                        case 3:
                            intent = new Intent(this, NavigationDrawerMain.class);
                            ThemeState.isThemeTab = false;
                            ThemeState.isRingTab = true;
                            ThemeState.isNotificationTab = false;
                            ThemeState.isVideoTab = false;
                            ThemeState.tabIndex = 2;
                            break;
                        case 4:
                            intent = new Intent(this, MusicActivity.class);
                            intent.putExtra("which", 1);
                            break;
                        case 5:
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, BadgeTabExampleActivity.class);
                            } else {
                                // The id is passed as the address to play, and the fixed FCM
                                // values fill the category and small-address extras.
                                intent = new Intent(this, PlayerActivity.class);
                                intent.putExtra("category", "FCM");
                                intent.putExtra("url", id);
                                intent.putExtra("isLive", false);
                                intent.putExtra("smallUrl", "FCM");
                            }
                            break;
                        case 6:
                            /** open web url */
                            try {
                                // Actions 6 to 9 run one second later on baseHandler and only if
                                // the activity is still resumed; no activity is started here for
                                // them.
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isResumed) {
                                            return;
                                        }
                                        AppConfig.openWebUrl(MainActivity.this, id);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;
                            break;
                        case 7:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isResumed) {
                                            return;
                                        }
                                        AppConfig.openSuggestion(MainActivity.this, id);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;
                            break;
                        case 8:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isResumed) {
                                            return;
                                        }
                                        showRateDialog(1);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;
                            break;
                        case 9:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isResumed) {
                                            return;
                                        }
                                        onRemoveAdsClicked_legacy();
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // Clearing the intent makes the next call return false at once, so each set of
                    // extras is acted on once.
                    setIntent(null);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            setIntent(null);
        }

        return false;
    }

    /**
     * Shows the interstitial when advertCounter is a multiple of show_full_advert_frequent_main; a
     * stored frequency of 0 throws in the modulo, the catch swallows it and no advert shows.
     */
    public void maybeShowFullAdvert(int advertCounter) {
        try {
            AppConfig.fullAdvertFrequency = preferences.getInt("show_full_advert_frequent_main",
                    AppConfig.fullAdvertFrequency);
            if (advertCounter % AppConfig.fullAdvertFrequency == 0) {
                interstitialAd.showAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When bought, the popup advert and the remove-advert button are hidden. Otherwise the button
     * starts a purchase, or queues the store message while billing is not ready, and the native
     * advert shows on every third call while adverts are on and today's clicks stay under
     * advertClickLimit: counter values 0, 3 and 6 show it, 1, 2, 4 and 5 hide it.
     */
    public void updateRemoveAdButton() {
        try {
            if (AppConfig.haveBuy) {
                nativeAdvert.setVisibility(View.GONE);
                removeAdButton.setVisibility(View.GONE);
            } else {
                removeAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(billingHelper != null) {
                                if (billingHelper.isConnected() && AppConfig.billingReady) {
                                    if (!isSkuPurchased(AppConfig.productId)) {
                                        billingHelper.purchase(AppConfig.productId);
                                    }
                                } else {
                                    pendingMessage =
                                            "Please install and open " + "<font color=\"#00bf12\">" + "Google Play" + "</font>" + " and connect network, ^ _ ^";
                                    final Message msg = Message.obtain();
                                    messageHandler.sendMessage(msg);
                                }
                            } else {
                                pendingMessage =
                                        "Please install and open " + "<font color=\"#00bf12\">" + "Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                                final Message msg = Message.obtain();
                                messageHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Long t = System.currentTimeMillis();
                long oldT = preferences.getLong("start_time", t);
                Long t1 = t - oldT;
                // t1 is 0 when start_time was never stored, so the advert stays hidden until a
                // resume has recorded it.
                if (t1 > 0) {
                    AppConfig.todayAdvClickCount = preferences.getInt("today_adv_click_in_time", AppConfig.todayAdvClickCount);
                    AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
                    if (AppConfig.adsEnabled && !AppConfig.haveBuy
                            && (AppConfig.todayAdvClickCount < AppConfig.advertClickLimit)) {
                        if ( AppConfig.advertShowCounter%3== 0) {
                            ++AppConfig.advertShowCounter;
                            nativeAdvert.setVisibility(View.VISIBLE);
                        } else {
                            ++AppConfig.advertShowCounter;
                            nativeAdvert.setVisibility(View.GONE);
                        }
                    } else {
                        nativeAdvert.setVisibility(View.GONE);
                    }
                } else {
                    nativeAdvert.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With just_show_advert on, advert 1 is shown when nothing is bought, advSuccess is stored as
     * true and the interstitial follows. Otherwise the gift screen opens in contact-or-app mode,
     * and isGiftShowing keeps onResume from prompting when the user comes back.
     */
    public void onRemoveAdsClicked() {
        try {
            AppConfig.justShowAdvert = preferences.getBoolean("just_show_advert", AppConfig.justShowAdvert);
            if (AppConfig.justShowAdvert) {
                if (!AppConfig.haveBuy) {
                    adManager.showAdvert(1);
                }
                if (!AppConfig.advSuccess) {
                    AppConfig.advSuccess = true;
                    editor.putBoolean("adv_success",AppConfig.advSuccess);
                    editor.commit();
                }
                try {
                    interstitialAd.showAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isGiftShowing = true;
                Intent intent = new Intent(MainActivity.this, MainActivityGift.class);
                intent.putExtra("contactOrApp", true);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the new-version reminder, replacing any dialog held in alertDialog; its button,
     * handled in onClick, opens the package stored under whenCloseGoto_ plus this package name, or
     * this package when none is stored.
     */
    public void showBuyReminderDialog() {
        try {
            timeLimitCount = preferences.getInt("show_time_limit_time", timeLimitCount);
            if (timeLimitCount % 1 == 0) {
                timeLimitCount++;
                editor.putInt("show_time_limit_time", timeLimitCount);
                editor.commit();
            } else {
                timeLimitCount++;
                editor.putInt("show_time_limit_time", timeLimitCount);
                editor.commit();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialog = getLayoutInflater().inflate(R.layout.activity_time_limit_adv, null);
            builder.setView(dialog);
            if (alertDialog!=null && alertDialog.isShowing()) {
                try {alertDialog.dismiss();} catch (Exception e) {e.printStackTrace();}
            }
            alertDialog = builder.create();
            DialogUtils.showDialog(this, alertDialog);
            TextView textView = dialog.findViewById(R.id.time_limit_text);
            textView.setText(Html.fromHtml("<font color=\"#00bf12\">"
                    + "Dear friends , "
                    + "</font>"
                    + "<font color=\"#00bf12\">"
                    + " please download New Version from Google Play, "
                    + "</font>"
                    + " thank you ^ _ ^"
            ));
            TextView storeButton = dialog.findViewById(R.id.time_limit_bnt_191011);
            storeButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows the purchase dialog listing the paid features, replacing any open alertDialog; its buy
     * button is handled by onClick as time_limit_bnt.
     */
    public void showTimeLimitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialog = getLayoutInflater().inflate(R.layout.activity_time_limit, null);
            builder.setView(dialog);
            if (alertDialog!=null && alertDialog.isShowing()) {
                try {alertDialog.dismiss();} catch (Exception e) {e.printStackTrace();}
            }
            alertDialog = builder.create();
            DialogUtils.showDialog(this, alertDialog);
            TextView limitText = dialog.findViewById(R.id.time_limit_text);

            String peopleEdgeLine = "  " + getString(R.string.more_settings_title) + " " +getString(R.string.settings_people_stripe);
            String appsEdgeLine = "  " + getString(R.string.more_settings_title) + " " +getString(R.string.settings_apps_edge);
            String colorLine = "  " + getString(R.string.more_settings_title) + " " +getString(R.string.color_title);
            String themeLine = "  " + getString(R.string.more_settings_title) + " " +getString(R.string.theme_settings);
            String wallpaperLine = "  " + getString(R.string.more_settings_title) + " " +getString(R.string.wallpaper);

            limitText.setText(Html.fromHtml("<font color=\"#484848\"> "
                    + peopleEdgeLine
                    + "       ^ _ ^" +"<br/> "
                    + appsEdgeLine
                    + "       ^ _ ^" +"<br/> "
                    + colorLine
                    + "       ^ _ ^" +"<br/> "
                    + themeLine
                    + "       ^ _ ^" +"<br/> "
                    + wallpaperLine
                    + "       ^ _ ^" +"<br/>"
                    + "   Remove Advert        ^ _ ^"
                    + "</font>"
            ));

            TextView buyButton = dialog.findViewById(R.id.time_limit_bnt);
            buyButton.setOnClickListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * CloseDialog Receiver
     */
    private SystemDialogReceiver  closeDialogReceiver = null;
    /**
     * Shared by captureBlurOnDraw and showControlCenter: true from the request until the first
     * pre-draw has captured the blur.
     */
    private boolean blurPending = false;
    /**
     * The one dialog slot shared by both purchase dialogs; each show dismisses the previous
     * dialog, and a product query that finds a purchase dismisses it.
     */
    private AlertDialog alertDialog= null;

    /**
     * Registers closeDialogReceiver for ACTION_CLOSE_SYSTEM_DIALOGS; unregisterCloseReceiver
     * undoes it in onDestroy, and only when the receiver was created.
     */
    private void registerCloseReceiver(Context context) {
        try {
            closeDialogReceiver = new SystemDialogReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(closeDialogReceiver, filter);
        } catch (Exception e) {e.printStackTrace();}
    }
    private void unregisterCloseReceiver(Context context) {
        try {
            if(closeDialogReceiver != null) {
                context.unregisterReceiver(closeDialogReceiver);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Text for messageHandler. Callers set it and send an empty Message, and the handler, bound to
     * the main looper because the field is created with the activity, shows the text and clears
     * it. With one slot, two posts before handling show only the later text once, and the second
     * message finds the slot empty.
     */
    private String pendingMessage = "";
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            try {
                if (pendingMessage !=null && messageSender!=null
                        && !TextUtils.isEmpty(pendingMessage)) {
                    messageSender.showMessage(pendingMessage);
                    pendingMessage = "";
                }
            } catch (Exception e) {e.printStackTrace();}
        }
    };

    /**
     * Asks the package manager which activity answers the home intent by default and returns its
     * package, or an empty string on failure. While no default home app is chosen the answer is
     * the system chooser, whose package is not this one.
     */
    public String getHomePackageName() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            final String packageName = resolveInfo.activityInfo.packageName;
            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when this package is the default home app; any failure counts as not default.
     */
    public boolean isDefaultLauncher() {
        try {
            return (getPackageName().equals(getHomePackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void onFlagDrag(DraggableFlagView flagView) {
    }

    public void onIabReady() {}

    /**
     * False when billing is not set up or the check throws.
     */
    public boolean isSkuPurchased(String sku) {
        try {
            if (billingHelper != null) {
                return billingHelper.isPurchased(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Product query result. On success billing is marked ready, the purchase flag is recomputed
     * through BillingHelper and persisted, and when bought with a dialog open, the dialog and the
     * advance overlay are closed. On failure billingReady turns false, and the purchase buttons
     * then show the store message instead of buying.
     */
    @Override
    public void queryProductsCall(boolean success, String error) {
        try {
            if (success) {
                AppConfig.billingReady = true;
                AppConfig.haveBuy = isSkuPurchased(AppConfig.productId);
                if (editor != null) {
                    editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                    editor.commit();
                }
                if (AppConfig.haveBuy) {
                    if (alertDialog!=null && alertDialog.isShowing()) {
                        try {
                            alertDialog.dismiss();
                        } catch (Exception e) {e.printStackTrace();}
                        hideAdvanceLayout();
                    }
                }
            } else {
                AppConfig.billingReady = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.billingReady = false;
        }
    }
    @Override
    public void initIABCall(boolean success) {
    }
    /**
     * Purchase result: the flag is persisted either way and a success or failure message is queued
     * for the main thread; a success is also logged as an event.
     */
    @Override
    public void buyProductCall(boolean success, String error) {
        try {
            if (success) {
                AppConfig.haveBuy = true;
                if (editor != null) {
                    editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                    editor.commit();
                }
                pendingMessage =
                        "<font color=\"#00bf12\">" + "Buy Success" + "</font>"
                                + "  , "
                                + " ^ _ ^";
                final Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
                try {
                    EventTracker.logEvent("Advance", "success", "MainActivity");
                } catch (Exception e) {e.printStackTrace();}
            } else {
                AppConfig.haveBuy = false;
                if (editor != null) {
                    editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                    editor.commit();
                }
                pendingMessage =
                        "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>"
                                + "  , "
                                + " ^ _ ^";
                final Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
    /**
     * A successful order removal clears the purchase flag and its stored copy.
     */
    @Override
    public void destroyOrderCall(boolean success, String error) {
        if (success) {
            try {
                AppConfig.haveBuy = false;
                if (editor != null) {
                    editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * buy_layout opens the purchase dialog or reports an earlier purchase, time_limit_bnt_191011
     * opens the stored package from the reminder dialog, and time_limit_bnt starts the purchase
     * from the purchase dialog and then closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_layout:
                try {
                    AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
                    if (!AppConfig.haveBuy) {
                        // billingReady is reset before initBilling, so the purchase buttons show
                        // the store message until queryProductsCall reports success.
                        AppConfig.billingReady = false;
                        billingHelper.initBilling(getString(R.string.key));
                        showTimeLimitDialog();
                    } else {
                        pendingMessage =
                                "<font color=\"#00bf12\">" + "Have Buy" + "</font>"
                                        + " , "
                                        + " ^ _ ^";
                        final Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {e.printStackTrace();}
                break;
            case R.id.time_limit_bnt_191011: {
                try {
                    // Defaults to this app's own package when no target is stored.
                    String pkg = preferences.getString("whenCloseGoto_" + getPackageName(), getPackageName());
                    if (!TextUtils.isEmpty(pkg)) {
                        AppConfig.gotoPackage(MainActivity.this, pkg);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } break;
            case R.id.time_limit_bnt:
                try {
                    if(billingHelper != null) {
                        if (billingHelper.isConnected() && AppConfig.billingReady) {
                            if (!isSkuPurchased(AppConfig.productId)) {
                                billingHelper.purchase(AppConfig.productId);
                            }
                        } else {
                            pendingMessage =
                                    "Please install and open " + "<font color=\"#00bf12\">" + "Google Play" + "</font>" + " and connect network, ^ _ ^";
                            final Message msg = Message.obtain();
                            messageHandler.sendMessage(msg);
                        }
                    } else {
                        pendingMessage =
                                "Please install and open " + "<font color=\"#00bf12\">" + "Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                        final Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                    try {alertDialog.dismiss();} catch (Exception e) {e.printStackTrace();}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Same flow as the buy_layout click, started by the advance action of handleIntentExtras.
     */
    public void onRemoveAdsClicked_legacy() {
        try {
            AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
            if (!AppConfig.haveBuy) {
                AppConfig.billingReady = false;
                billingHelper.initBilling(getString(R.string.key));
                showTimeLimitDialog();
            } else {
                pendingMessage =
                        "<font color=\"#00bf12\">" + "Have Buy"
                                + " ,  ^ _ ^"
                                + "</font>";
                final Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    /******************* App Rate ************************/
    private void showRateDialog(int times) {
        // Hands the rating flow to AppRate: times is the launch count before it may show, a high
        // rating calls AppConfig.rateApp, a low one stops future prompts, and once the rating view
        // is shown it is placed in the bottom panel through openBottomMenu.
        try {
            AppRate.with(this).initialLaunchCount(times).starRating(true).starRatingListener(new AppRate.OnStarRatingListener() {
                @Override
                public void onGoodRating(int rating) {
                    try {
                        AppConfig.rateApp(MainActivity.this);
                        Toast.makeText(MainActivity.this,
                                R.string.toast_thanks_rate, Toast.LENGTH_LONG).show();
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLowRating(int rating, AppRate appRate) {
                    try {
                        Toast.makeText(MainActivity.this,
                                R.string.toast_thanks, Toast.LENGTH_LONG).show();
                        appRate.neverShowAgain();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).listener(new AppRate.OnShowListener() {
                @Override
                public void onRateAppShowing(AppRate caller, View view) {
                    try {
                        MainActivity.this.openBottomMenu(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRateAppDismissed() {
                }

                @Override
                public void onRateAppClicked() {
                }
            }).checkAndShow(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Skin-change callback: re-applies the skin to the tracked views, recolours the status bar and
     * has the application reload the theme.
     */
    @Override
    public void onThemeUpdate() {
        Log.i("jyl0919","onThemeUpdate");
        skinFactory.applySkin();
        applyStatusBarColor();
        try {
            ((EasyController)getApplication()).reloadTheme(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views created in code are registered here so that later skin changes reach them too.
     */
    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        skinFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        skinFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
    }

    @Override
    public void dynamicAddFontView(TextView textView) {
        skinFactory.dynamicAddFontEnableView(textView);
    }

    public final void removeSkinView(View view) {
        skinFactory.removeSkinView(view);
    }
    /**
     * Without a purchase, picking waits until the advert for this request code is loaded or ready:
     * the advance overlay shows instead and keeps the clicked view in its tag. Otherwise the
     * picker opens with requestCode + 1, which onActivityResult undoes; slot 0 uses request 1.
     */
    public void onPickContactClick(final int requestCode, View view) {
        try {
            if (!AppConfig.haveBuy && adManager!=null) {
                if (!adManager.isLoadedFlag(requestCode) && !adManager.isReadyFlag(requestCode)) {
                    showAdvanceLayout().setTag(view);
                    return;
                }
            }
            hideAdvanceLayout();
            isGiftShowing = true;
            openContactPicker(requestCode + 1);
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The picker starts from the callback handed to gotoRequestContactPermission, so it opens only
     * if that permission step runs the callback.
     */
    public void openContactPicker(final int requestCode) {
        gotoRequestContactPermission(() -> {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            try {
                startActivityForResult(contactPickerIntent, requestCode);
            } catch (Exception e){
                e.printStackTrace();
            }
        }, false, true);
    }

    /**
     * Fills AppConfig.contactInfos[order] from the picked contact and saves it. Numbers are joined
     * as type&number pairs separated by #, so two numbers of types 2 and 1 give 2&n1#1&n2 with n1
     * as selectedPhone, and email keeps the last non-empty address. With several numbers, the
     * chooser dialog lets the user replace the selected one.
     */
    private void readContactFromCursor(Cursor c, int order) {
        try {
            int hasPhone = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String id = "";
            String name = "";
            String selectedPhone = "";
            String phone="";
            String email = "";
            Bitmap photoBitmap = null;
            Uri photoUri = null;
            String iconUriString = null;
            String thumbnailUriString = null;


            // Only contacts flagged with a phone number are queried; otherwise name and phone stay
            // empty and the toast below is shown.
            if (hasPhone > 0) {
                // Query and loop for every phone number of the contact
                id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor phoneCursor = this.getContentResolver().query(
                        Phone.CONTENT_URI,
                        null,
                        Phone.CONTACT_ID + " = " + id, null, null);

                Cursor contactCursor = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.PHOTO_URI,
                                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                        ContactsContract.Contacts._ID + " = " + id, null, null);

                // Photo URI and thumbnail URI are columns 1 and 2 of the projection above; the
                // full photo URI is preferred later.
                if (contactCursor != null && contactCursor.moveToFirst()) {
                    iconUriString = contactCursor.getString(1);
                    thumbnailUriString = contactCursor.getString(2);
                }
                contactCursor.close();

                Cursor emailCur = this.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                        null, null);
                while (emailCur.moveToNext()) {
                    String tmp = emailCur.getString(
                            emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (TextUtils.isEmpty(tmp)) continue;
                    email = tmp;
                }
                emailCur.close();

                // Name, contact URI and photo are overwritten on each phone row, so the last row's
                // values win; each row's photo stream is decoded and then closed.
                if (phoneCursor.moveToFirst()) {
                    while (phoneCursor.isAfterLast() == false) {

                        name = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                        int numberColumn = phoneCursor.getColumnIndex(Phone.DATA);
                        int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.TYPE));

                        String number = phoneCursor.getString(numberColumn);
                        if (selectedPhone.isEmpty()) {
                            selectedPhone = number;
                        }
                        if (phone.isEmpty()) {
                            phone += phoneType + "&" + number;
                        } else {
                            phone += "#" + phoneType + "&" + number;
                        }

                        Long contactId = phoneCursor.getLong(phoneCursor.getColumnIndex(Phone.CONTACT_ID));

                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

                        photoUri = contactUri;
                        java.io.InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                                contactUri);
                        photoBitmap = BitmapFactory.decodeStream(photoStream);
                        if (photoStream != null) {
                            photoStream.close();
                        }
                        phoneCursor.moveToNext();
                    }

                }

                if (!phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }

            if (contactStore == null) {
                contactStore = new ContactStore(MainActivity.this);
            }

            // The slot object is created even when the contact turns out unusable, so the slot is
            // non-null after any pick.
            if (AppConfig.contactInfos[order] == null) {
                AppConfig.contactInfos[order] = new ContactInfo();
            }

            if (name != null && !name.isEmpty()
                    && phone != null && !phone.isEmpty()) {
                AppConfig.contactInfos[order].contactId = id;
                AppConfig.contactInfos[order].position = order;
                AppConfig.contactInfos[order].name = name;
                AppConfig.contactInfos[order].email = email;

                AppConfig.contactInfos[order].selectedPhone = selectedPhone;
                AppConfig.contactInfos[order].phone1 = selectedPhone;
                AppConfig.contactInfos[order].phone2 = selectedPhone;
                AppConfig.contactInfos[order].phone3 = selectedPhone;
                AppConfig.contactInfos[order].phone4 = selectedPhone;
                AppConfig.contactInfos[order].phoneList = phone;
                // The record is saved below before the chooser answers; the chooser's click saves
                // it again with the chosen number.
                if (phone.contains("#")) {
                    showPhoneChooser(order, phone);
                }
                AppConfig.contactInfos[order].photo = photoBitmap;
                if(photoBitmap != null) {
                    Log.i("0802", "photo size " + photoBitmap.getWidth());
                }
                AppConfig.contactInfos[order].photoUri = photoUri;

                if (iconUriString != null && !iconUriString.isEmpty()) {
                    AppConfig.contactInfos[order].iconUri = Uri.parse(iconUriString);
                } else if (thumbnailUriString != null && !thumbnailUriString.isEmpty()) {
                    AppConfig.contactInfos[order].iconUri = Uri.parse(thumbnailUriString);
                }

                // contactCount rises on each successful pick, also when a slot is picked again.
                AppConfig.contactCount++;
                contactStore.save(AppConfig.contactInfos[order]);
            } else {
                Toast.makeText(this, R.string.have_not_phone_number, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Labels each type&number entry: 1 as Home, 2 as Mobile, 3 as Work, any other type as Other,
     * and entries that do not split into exactly two parts as they are. The chosen number becomes
     * selectedPhone and phone1 to phone4, and the slot is saved again.
     */
    public void showPhoneChooser(final int order, String phones) {
        try {
            final String[]  entries =  phones.split("#");
            final String[]  names = new String[entries.length];
            int i = 0;
            for (String entry : entries) {
                String[] parts = entry.split("&");
                if (parts.length == 2) {
                    if(parts[0].equals("1")) {
                        names[i] = "Home           " + parts[1];
                    }
                    else if (parts[0].equals("2")) {
                        names[i] = "Mobile         " + parts[1];
                    } else if (parts[0].equals("3")) {
                        names[i] = "Work            " + parts[1];
                    } else {
                        names[i] = "Other           " + parts[1];
                    }
                    i++;
                } else {
                    names[i] = entry;
                    i++;
                }
            }

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Select Default Phone")
                    .setIcon(R.drawable.ic_launcher_little)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            try {
                                Toast.makeText(MainActivity.this, names[which], Toast.LENGTH_SHORT).show();
                                if (entries[which].contains("&")) {
                                    AppConfig.contactInfos[order].phone1 = entries[which].split("&")[1];
                                    AppConfig.contactInfos[order].phone2 = entries[which].split("&")[1];
                                    AppConfig.contactInfos[order].phone3 = entries[which].split("&")[1];
                                    AppConfig.contactInfos[order].phone4 = entries[which].split("&")[1];
                                    AppConfig.contactInfos[order].selectedPhone = entries[which].split("&")[1];
                                } else {
                                    AppConfig.contactInfos[order].selectedPhone = entries[which];
                                    AppConfig.contactInfos[order].phone1 = entries[which];
                                    AppConfig.contactInfos[order].phone2 = entries[which];
                                    AppConfig.contactInfos[order].phone3 = entries[which];
                                    AppConfig.contactInfos[order].phone4 = entries[which];
                                }
                                contactStore.save(AppConfig.contactInfos[order]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            // The dialog cannot be cancelled, and its key listener consumes only the search key.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH; //Disable searchbutton
                }
            });
            DialogUtils.showDialog(MainActivity.this, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edge menu
     */

    public void showPopupMenu() {
        // Rebuilds the popup through showSmallMenu, adds FLAG_FULLSCREEN through
        // setFullscreen(false) and shows the popup at the container's origin; the HomeResources
        // flags then put the home view in edge popup mode.
        try {
            showSmallMenu();
            if (popupWindow!=null) {
                setFullscreen(false);
                popupWindow.showAtLocation((View) findViewById(android.support.design.R.id.container), Gravity.NO_GRAVITY, 0, 0);
                HomeResources.edgePopupMode = true;
                HomeResources.popupShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses the popup if it is showing and schedules FLAG_FULLSCREEN to be cleared, then
     * resets the popup fields, the edge flags and the gesture view and asks the home view to
     * render again. A dismissal reported back through onDismiss re-enters here and, finding the
     * popup no longer showing, only repeats the resets.
     */
    public void dismissPopupMenu() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                setFullscreen(true);
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {e.printStackTrace();}
            }
            popupContent = null;
            popupWindow = null;

            HomeResources.edgePopupMode = false;
            HomeResources.popupShowing = false;
            if (gestureView != null) {
                gestureView.release();
            }
            gestureView = null;

            if (HomeResources.homeView != null) {
                HomeResources.homeView.requestRender();
            }

        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Any existing popup is dismissed and dropped first, so one popup exists at a time.
     */
    private void showSmallMenu() {
        try {
            if(popupWindow != null) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {e.printStackTrace();}
                HomeResources.popupShowing = false;
                popupWindow = null;
                buildEdgeMenu();
            } else {
                buildEdgeMenu();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new popup and wires its views; the left and right edge layouts use different view
     * ids, chosen by GlobalConfig.edgeOnRight. On the right side the indicator slots are not a
     * plain reversal: slot 2 takes indicator_4_right and slot 7 takes indicator_5_right.
     */
    protected void buildEdgeMenu() {
        try {
            popupContent = (FrameLayout) getLayoutInflater().inflate(R.layout.pop_edge_main, null, false);
            popupContent.setFocusable(true);
            popupContent.setFocusableInTouchMode(true);
            popupContent.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            nativeAdvert = popupContent.findViewById(R.id.advert_layout);
            dialogLayout = popupContent.findViewById(R.id.edge_dialog_0321);
            removeAdButton =  popupContent.findViewById(R.id.time_limit_bnt3);
            try {
                loadWallpaperBackground(popupContent);
            } catch (Exception e) {e.printStackTrace();}

            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            popupContent.startAnimation(anim);

            FrameLayout menuContainer = popupContent.findViewById(R.id.container_edge_main);

            indicators = new ImageView[AppConfig.indicatorCount];
            ImageButton settingBtn;
            if (!GlobalConfig.edgeOnRight) {
                edgeTitle = popupContent.findViewById(R.id.edge_title);
                bottomLayout = popupContent.findViewById(R.id.setting_bottom_layout);
                settingBtn = popupContent.findViewById(R.id.setting_bottom_btn);
                indicators[0] = popupContent.findViewById(R.id.indicator_0);
                indicators[1] = popupContent.findViewById(R.id.indicator_1);
                indicators[2] = popupContent.findViewById(R.id.indicator_2);
                indicators[3] = popupContent.findViewById(R.id.indicator_3);
                indicators[4] = popupContent.findViewById(R.id.indicator_4);
                indicators[5] = popupContent.findViewById(R.id.indicator_5);
                indicators[6] = popupContent.findViewById(R.id.indicator_6);
                indicators[7] = popupContent.findViewById(R.id.indicator_7);
            } else {
                edgeTitle = popupContent.findViewById(R.id.edge_title_right);
                bottomLayout = popupContent.findViewById(R.id.setting_bottom_layout_right);
                settingBtn = popupContent.findViewById(R.id.setting_bottom_btn_right);

                indicators[0] = popupContent.findViewById(R.id.indicator_7_right);
                indicators[1] = popupContent.findViewById(R.id.indicator_6_right);
                indicators[2] = popupContent.findViewById(R.id.indicator_4_right);
                indicators[3] = popupContent.findViewById(R.id.indicator_3_right);
                indicators[4] = popupContent.findViewById(R.id.indicator_2_right);
                indicators[5] = popupContent.findViewById(R.id.indicator_1_right);
                indicators[6] = popupContent.findViewById(R.id.indicator_0_right);
                indicators[7] = popupContent.findViewById(R.id.indicator_5_right);
            }

            edgeTitle.setVisibility(View.VISIBLE);
            edgeTitle.getLayoutParams();

            bottomLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            if (AppConfig.hasNavigationBar) {
                // The bar height is 10% of the screen height plus the navigation bar, which is
                // then padded off: 1920 pixels with a 126-pixel bar give 192 + 126 = 318, with 126
                // of bottom padding.
                params.height = (int) (AppConfig.screenHeight * 0.1f)+AppConfig.navigationBarHeight;
            } else {
                params.height = (int) (AppConfig.screenHeight * 0.1f);
            }
            bottomLayout.setLayoutParams(params);
            if (AppConfig.hasNavigationBar) {
                bottomLayout.setPadding(0,0,0,AppConfig.navigationBarHeight);
            }
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        isEdgeSettingsLaunched = true;
                        Intent intent = new Intent(MainActivity.this, MainActivityEdge.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            gestureView = new GestureView(MainActivity.this, menuContainer);

            // On devices whose brand and system property report a display notch, the popup height
            // is reduced, by 85 pixels or by the reported notch height, and setFullscreen leaves
            // the window flags alone; elsewhere the popup covers the whole screen.
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) &&  DeviceUtil.getSystemProperty("ro.miui.notch").equals("1") ) {
                int h = 85;
                popupWindow = new DismissListenerPopupWindow(popupContent, AppConfig.screenWidth,
                        AppConfig.screenHeight - h, false);
            } else if (("HONOR".equalsIgnoreCase(Build.BRAND)
                    || "huawei".equalsIgnoreCase(Build.BRAND)) && DeviceUtil.hasNotch(this)) {
                int differentH = DeviceUtil.getNotchSize(this)[1];
                popupWindow = new DismissListenerPopupWindow(popupContent,AppConfig.screenWidth,
                        AppConfig.screenHeight- differentH, false);
            } else {
                // full screen
                popupWindow = new DismissListenerPopupWindow(popupContent,AppConfig.screenWidth,
                        AppConfig.screenHeight, false);
            }
            popupWindow.setDismissListener(MainActivity.this);

            if (!GlobalConfig.edgeOnRight) {
                popupWindow.setAnimationStyle(R.style.AnimationFade);
            } else {
                popupWindow.setAnimationStyle(R.style.AnimationFadeLeft);
            }
            advanceLayout = popupContent.findViewById(R.id.advance_suggest_or_advert);
            advanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideAdvanceLayout();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            suggestText = popupContent.findViewById(R.id.suggest_tv_2);
            timeLimitLayout = popupContent.findViewById(R.id.time_limit_ll_2);
            timeLimitIcon = popupContent.findViewById(R.id.time_limit_iv_2);
            timeLimitText = popupContent.findViewById(R.id.time_limit_tv_2);

            advertLayout = popupContent.findViewById(R.id.ll_advert_2);
            advertText = popupContent.findViewById(R.id.suggest_tv_advert_2);

            advertTimeLayout = popupContent.findViewById(R.id.time_limit_ll_advert_2);
            advertIcon = popupContent.findViewById(R.id.time_limit_iv_advert_2);
            advertTimeText = popupContent.findViewById(R.id.time_limit_tv_advert_2);

            // Tapping the time-limit row starts the purchase or queues the store message, then
            // shows the view that onPickContactClick stored in the overlay's tag with a 500 ms
            // bouncing scale.
            timeLimitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        isTimeLimitClicked = true;
                        hideAdvanceLayout();
                        if(billingHelper != null) {
                            if (billingHelper.isConnected() && AppConfig.billingReady) {
                                if (!isSkuPurchased(AppConfig.productId)) {
                                    billingHelper.purchase(AppConfig.productId);
                                }
                            } else {
                                pendingMessage =
                                        "Please install and open " + "<font color=\"#00bf12\">" + "Google Play" + "</font>" + " and connect network, ^ _ ^";
                                final Message msg = Message.obtain();
                                messageHandler.sendMessage(msg);
                            }
                        } else {
                            pendingMessage =
                                    "Please install and open " + "<font color=\"#00bf12\">" + "Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                            final Message msg = Message.obtain();
                            messageHandler.sendMessage(msg);
                        }
                        try {
                            View contentView = (View) advanceLayout.getTag();
                            contentView.setVisibility(View.VISIBLE);
                            Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
                            animation.setDuration(500);
                            animation.setInterpolator(new BounceInterpolator());
                            contentView.startAnimation(animation);
                        } catch (Exception e) {e.printStackTrace();}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            advanceLayout = popupContent.findViewById(R.id.advance_suggest_or_advert);
            // The advert row runs the advert or gift flow of onRemoveAdsClicked and closes the
            // overlay.
            advertLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onRemoveAdsClicked();
                        hideAdvanceLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            String peopleEdgeLine = "  " + getString(R.string.more_settings_title) + " > 6 " +getString(R.string.settings_people_stripe);
            String appsEdgeLine = "  " + getString(R.string.more_settings_title) + " > 10 " +getString(R.string.settings_apps_edge);
            String suggestHtml = "<font color=\"#00bf12\"> "
                    + peopleEdgeLine
                    + "       ^ _ ^" +"  <br/> "
                    + appsEdgeLine
                    + "       ^ _ ^" +"  <br/>"
                    + "   Remove Advert ,  Go to buy       ^ _ ^" + "  "
                    + "</font>";
            suggestText.setText(Html.fromHtml(suggestHtml));

            String advertHtml = "<font color=\"#00bf12\"> "
                    + this.getString(R.string.sview_led_cover_caller_id_type_gift)
                    + "       ^ _ ^" + "  "
                    + "</font>";
            advertText.setText(Html.fromHtml(advertHtml));

            advanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideAdvanceLayout();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called when the popup reports its dismissal; it goes through dismissPopupMenu so the flags
     * and fields are reset.
     */
    @Override
    public void onDismiss() {
        dismissPopupMenu();
    }

    /**
     * Does nothing on the notch devices handled in buildEdgeMenu. false adds FLAG_FULLSCREEN at
     * once and, on Android P and later, lets the window extend into short-edge cutouts; true
     * clears the flag 200 ms later through clearFullscreenTask.
     */
    protected void setFullscreen(boolean fullscreen) {
        try {
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) && DeviceUtil.getSystemProperty("ro.miui.notch").equals("1")) {
                return;
            }
            if (("HONOR".equalsIgnoreCase(Build.BRAND)
                    || "huawei".equalsIgnoreCase(Build.BRAND)) && DeviceUtil.hasNotch(this))  {
                return;
            }
            if (fullscreen) {
                uiHandler.removeCallbacks(clearFullscreenTask);
                uiHandler.postDelayed(clearFullscreenTask, 200);
            } else {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getWindow().setAttributes(lp);
                    }catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Posted by setFullscreen(true); the removeCallbacks call there keeps at most one clear
     * pending, so repeated calls collapse into one.
     */
    private final Runnable clearFullscreenTask = new Runnable() {
        @Override
        public void run() {
            try {
                MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    };


    /**
     * Colours the status bar with the skin's primary dark colour on Lollipop and later, when the
     * skin config allows it and the colour is not -1.
     */
    public void applyStatusBarColor() {
        try {
            if (!SkinConfig.isCanChangeStatusColor()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (SkinManager.getInstance().getColorPrimaryDark()!=-1) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(SkinManager.getInstance().getColorPrimaryDark());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only marks the wallpaper as changed in HomeResources for the code that reads that flag.
     */
    class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            HomeResources.wallpaperChanged = true;
        }
    }
    /**
     *
     * Registers the wallpaper change receiver
     *
     */
    private void registerWallpaperReceiver() {
        try {
            wallpaperReceiver = new WallpaperChangeReceiver();

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            this.registerReceiver(wallpaperReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     *
     * Unregisters the wallpaper change receiver
     *
     */
    private void unregisterWallpaperReceiver() {
        try {
            this.unregisterReceiver(wallpaperReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns long vertical flings into gestures for handleGesture; horizontal flings, downs and
     * taps are not consumed.
     */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        private int flingThreshold = 166;
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Vertical flings open the entertainment dialog (down) or the left menu (up).
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // The distance threshold is a quarter of the screen height but at least 166
                // pixels: 1920 gives 480, 600 gives 166. The speed must also exceed 35 pixels per
                // second on the same axis.
                flingThreshold = (int) (0.25f * AppConfig.screenHeight) >= 166 ? (int) (0.25f * AppConfig.screenHeight) : 166;

                float xAxis = 0;
                float yAxis = 0;

                // The dominant axis decides; a null first event ends in the empty catch and
                // returns false.
                if (e2!= null) {
                    yAxis = e2.getY() - e1.getY();
                    xAxis = e2.getX() - e1.getX();
                    if (Math.abs(xAxis) > Math.abs(yAxis)) {
                        if ((Math.abs(xAxis) > flingThreshold && Math.abs(velocityX) > 35)) {
                            int direction = xAxis > 0 ? 1 : xAxis == 0 ? 0 : -1;
                        }
                    } else {
                        if ((Math.abs(yAxis) > flingThreshold  && Math.abs(velocityY) > 35)) {
                            if (yAxis > 0) {
                                return handleGesture(2);
                            }
                            return handleGesture(3);
                        }
                    }
                }
            } catch (Exception e) {
            }

            return false;
        }
    }
    /**
     * Returns false once BadgeTabExampleActivity.isVersionExpired is true. Gesture 3 sets
     * menuShowing before the blurred panel opens, gestures 2 and 3 are logged with their number,
     * and any other value returns true without action.
     */
    private boolean handleGesture(final int gesture) {
        try {
            if (BadgeTabExampleActivity.isVersionExpired()) {
                return false;
            }
            if (gesture == 2 || gesture == 3) {
                if (gesture == 2) {
                    showEntertainmentDialog();
                } else {
                    HomeResources.menuShowing = true;
                    captureBlurOnDraw();
                }
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("gesture", "" + gesture);
                    EventTracker.logEvent("gestureAction", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reloads the edge wallpaper settings from preferences and puts the chosen bitmap into the
     * popup's blur view. Priority: the web file, then the local path, then the built-in wallpaper
     * at wallpaperId, which also serves when a file fails to decode. A web file that no longer
     * exists is switched off and the switch persisted; without supportWallpaper no bitmap loads
     * and the view is hidden.
     */
    public void loadWallpaperBackground(final FrameLayout popupLayout) {
        try {
            AppConfig.edgeWallpaperWebUrl = preferences.getString("edge_wallpaper_web", "");
            AppConfig.edgeWallpaperWebEnabled = preferences.getBoolean("edge_wallpaper_web_enable", AppConfig.edgeWallpaperWebEnabled);

            AppConfig.supportWallpaper  = preferences.getBoolean("support_wallpaper", AppConfig.supportWallpaper);
            AppConfig.wallpaperId = preferences.getInt("wallpaper_id", AppConfig.wallpaperId);
            AppConfig.localWallpaperPath = preferences.getString("local_wallpaper", AppConfig.localWallpaperPath);
            AppConfig.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppConfig.localWallpaperEnabled);

            if (AppConfig.edgeWallpaperWebEnabled) {
                if (!new File(AppConfig.edgeWallpaperWebUrl).exists()) {
                    AppConfig.edgeWallpaperWebEnabled = false;
                    editor.putBoolean("edge_wallpaper_web_enable", AppConfig.edgeWallpaperWebEnabled);
                    editor.commit();
                }
            }

            final boolean isSupport = AppConfig.supportWallpaper;
            if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
                wallpaperBitmap.recycle();
                wallpaperBitmap = null;

            }
            if (AppConfig.supportWallpaper) {
                if (AppConfig.edgeWallpaperWebEnabled && AppConfig.edgeWallpaperWebUrl !=null
                        && !AppConfig.edgeWallpaperWebUrl.isEmpty()) {
                    // load edge web wallpaper
                    try {
                        wallpaperBitmap = HomeResources.decodeSampledBitmap(AppConfig.edgeWallpaperWebUrl,800);
                        if (wallpaperBitmap == null) {
                            wallpaperBitmap = AppConfig.loadBitmap(getResources(),
                                    AppConfig.wallpaperResIds[AppConfig.wallpaperId]);
                        }
                    } catch (Exception e) {e.printStackTrace();}
                } else if (AppConfig.localWallpaperEnabled && AppConfig.localWallpaperPath!=null
                        && !AppConfig.localWallpaperPath.isEmpty()) {
                    // load local wallpaper path
                    try {
                        wallpaperBitmap = HomeResources.decodeSampledBitmap(AppConfig.localWallpaperPath, 800);
                        if (wallpaperBitmap == null) {
                            wallpaperBitmap = AppConfig.loadBitmap(getResources(),
                                    AppConfig.wallpaperResIds[AppConfig.wallpaperId]);
                        }
                    } catch (Exception e) {e.printStackTrace();}
                } else {
                    wallpaperBitmap = AppConfig.loadBitmap(getResources(),
                            AppConfig.wallpaperResIds[AppConfig.wallpaperId]);
                }
            }

            blurView = popupLayout.findViewById(R.id.wallpaper_blur);
            if(wallpaperBitmap != null) {
                blurView.setVisibility(View.VISIBLE);
                blurView.setImageDrawable(new BitmapDrawable(getResources(), wallpaperBitmap));
            } else {
                blurView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns dialogLayout, which is null before the first popup build; showing it also refreshes
     * the remove-advert button.
     */
    public RelativeLayout showDialogLayout() {
        try {
            if (dialogLayout != null) {
                dialogLayout.setVisibility(View.VISIBLE);
                try {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f,1 );
                    alphaAnimation.setDuration(250);
                    dialogLayout.startAnimation(alphaAnimation);

                    updateRemoveAdButton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dialogLayout;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The layout turns GONE only when the fade ends; if the animation setup throws, it is hidden
     * at once.
     */
    public void hideDialogLayout() {
        if (dialogLayout!=null) {
            try {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(250);
                dialogLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialogLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            } catch (Exception e) {
                dialogLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }
    /**
     * Composes a blurred backdrop for contentView from two layers, the stored blurred wallpaper
     * and a fresh capture of the home view, each cropped from the view's vertical screen position
     * downward. The result is shrunk to 100 pixels wide, scaled again by BitmapScaler and set as
     * the view's background.
     */
    private void captureBlurBackground(View contentView, int width, int height) {
        try {
            HomeResources.homeView.renderer.captureRequested = true;
            HomeResources.homeView.requestRender();
            int loop = 0;
            // wait up to ~300ms for the renderer to deliver a screenshot
            while (HomeResources.homeView.renderer.capturedBitmap == null) {
                // This thread waits on the activity's monitor 10 ms at a time, at most 31 times;
                // wait releases the monitor meanwhile, and the loop also ends as soon as the
                // capture arrives.
                synchronized (this) {
                    loop++;
                    try {
                        wait(10);
                        if (loop >30)
                            break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    notifyAll();
                }
            }

            Bitmap screenBitmap = null;
            if (HomeResources.homeView.renderer.capturedBitmap!=null) {
                // The capture is reduced to 60 pixels wide at the screen's aspect ratio, 60 by 106
                // for a 1080 by 1920 screen, and the full-size capture is recycled. If none
                // arrived, the capture request is withdrawn.
                screenBitmap = Bitmap.createBitmap(60, (int) (60 * ((float) AppConfig.screenHeight / (float) AppConfig.screenWidth)),
                        Bitmap.Config.ARGB_8888);
                Canvas canvasBitmap = new Canvas(screenBitmap);
                Paint p = new Paint();
                p.setAntiAlias(true);

                canvasBitmap.drawBitmap(HomeResources.homeView.renderer.capturedBitmap,
                        new Rect(0, 0, HomeResources.homeView.renderer.capturedBitmap.getWidth(), HomeResources.homeView.renderer.capturedBitmap.getHeight()),
                        new Rect(0, 0, 60, (int) (60 * ((float) AppConfig.screenHeight / (float) AppConfig.screenWidth))), p);
                HomeResources.homeView.renderer.capturedBitmap.recycle();
                HomeResources.homeView.renderer.capturedBitmap = null;
            } else {
                HomeResources.homeView.renderer.captureRequested = false;
            }

            Bitmap backdrop = null;
            // An unmeasured view, with width or height 0, gets a 200 by 300 backdrop.
            if (width > 0 && height > 0) {
                backdrop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                backdrop = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            }
            Canvas convCanvasBitmap = new Canvas(backdrop);
            convCanvasBitmap.translate(-contentView.getLeft(), -contentView.getTop());
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            int[] location = new int[2];
            contentView.getLocationOnScreen(location);

            Bitmap wallpaperBitmap = loadBlurBitmap();
            if (wallpaperBitmap!=null) {
                Rect sRect = new Rect(0, 0,
                        wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());
                Rect dRect = new Rect(0, 0, width, height);
                // Cropping starts at the same fraction of the source height as the view's top is
                // of the screen height: a view at y 960 on a 1920 screen, with a 106-pixel-high
                // blur, takes rows 53 to 106.
                sRect.top = (int) ((float) (wallpaperBitmap.getHeight() * location[1]) / AppConfig.screenHeight);
                convCanvasBitmap.drawBitmap(wallpaperBitmap, sRect, dRect, paint);
            }
            if (screenBitmap != null) {
                Rect sRect1 = new Rect(0, 0,
                        screenBitmap.getWidth(), screenBitmap.getHeight());
                Rect dRect1 = new Rect(0, 0, width, height);
                sRect1.top = (int) ((float) (screenBitmap.getHeight() * location[1]) / AppConfig.screenHeight);

                convCanvasBitmap.drawBitmap(screenBitmap, sRect1, dRect1, paint);
            }
            Bitmap blurred = BitmapUtils.scaleToWidth(backdrop, 100);
            if (blurred==null) return;
            blurred = BitmapScaler.scale(blurred, 6, true);
            if (blurred!=null) {
                contentView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
            }
            if (screenBitmap!=null) {
                screenBitmap.recycle();
            }
            // The copy from loadBlurBitmap belongs to this method and is recycled here, as is the
            // reduced capture.
            if (wallpaperBitmap!=null) {
                wallpaperBitmap.recycle();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /** loads the blurred wallpaper, falling back to a freshly blurred system wallpaper
     */
    private Bitmap loadBlurBitmap() {
        // Reads the file named by blur_pro_path, by default blur_pro.jpg under the app's wallpaper
        // directory, sampled with 400, and otherwise asks BitmapUtils.getBlurredWallpaper. The
        // result is a mutable ARGB_8888 copy whose source is recycled, and the caller owns it.
        try {
            String path = EasyController.getInstance().getWallpaperDir().getAbsolutePath() + "/3D_Launcher_wallpaper";
            String defaultPath = path + "/blur_pro.jpg";
            Bitmap bitmap = HomeResources.decodeSampledBitmap(preferences.getString("blur_pro_path", defaultPath), 400);
            if (bitmap==null) {
                bitmap = BitmapUtils.getBlurredWallpaper(this);
            }

            if (bitmap!=null) {
                Bitmap copy=bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap=copy;
            }
            return bitmap;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when it started a fade-out of a visible overlay; the view becomes GONE
     * when the fade ends, or at once if the animation throws.
     */
    public boolean hideAdvanceLayout() {
        if (advanceLayout!=null) {
            try {
                if (advanceLayout.getVisibility() == View.VISIBLE) {
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(250);
                    advanceLayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            advanceLayout.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    return true;
                }
            } catch (Exception e) {
                advanceLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * With contact_app_show_dialog_when_adding on, billing is started again when nothing is
     * bought, and a GONE overlay fades in; after a purchase it shows without the time-limit row,
     * otherwise with that row, the advert row and the bouncing icon. An overlay that is already
     * visible or invisible is left as it is. With the preference off, only a buy message is
     * queued; the overlay is returned either way, null before the first popup build.
     */
    public RelativeLayout showAdvanceLayout() {
        AppConfig.showDialogWhenAdding = preferences.getBoolean("contact_app_show_dialog_when_adding", AppConfig.showDialogWhenAdding);

        if (AppConfig.showDialogWhenAdding) {
            try {
                AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
                if (!AppConfig.haveBuy) {
                    AppConfig.billingReady = false;
                    billingHelper.initBilling(getString(R.string.key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (advanceLayout != null && advanceLayout.getVisibility() == View.GONE) {
                advanceLayout.setVisibility(View.VISIBLE);
                try {
                    AlphaAnimation animation = new AlphaAnimation(0.3f, 1);
                    animation.setDuration(250);
                    advanceLayout.startAnimation(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (AppConfig.haveBuy) {
                        timeLimitLayout.setVisibility(View.GONE);
                    } else {
                        timeLimitLayout.setVisibility(View.VISIBLE);
                        if (bounceAnimation == null) {
                            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.weather_grid_view_cell_scale);
                        }
                        if (bounceAnimation != null) {
                            advertIcon.startAnimation(bounceAnimation);
                        }

                        advertLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                String msg = "Please buy " + getString(R.string.allshare_category_advanced) + " version :\uff09";
                pendingMessage = "<font color=\"#00bf12\">" + msg + "</font>";
                final Message msg1 = Message.obtain();
                messageHandler.sendMessage(msg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return advanceLayout;
    }
}
