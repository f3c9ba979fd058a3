/*
 * Runs a tabbed browser over six media sources chosen by videoSourceType: values 0 to 2 are video
 * and live-wallpaper sources, 3 is 4K wallpapers, 4 is ringtones and 5 is notification tones.
 * loadSourceType removes the current pages and reads that source's cached JSON from preferences,
 * or a built-in default. It builds a summary page plus one page per category into the shared
 * fragments list, which refreshPager binds to the ViewPager and TabLayout. Network fetches only
 * rewrite the cache and its timestamp, so new data appears on the next load. Ringtone actions pass
 * through a permission request and pending fields to weak-referenced worker threads.
 */
package midevia.com.shipin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.AppConfig;
import com.common.BaseActivity;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.GsonUtil;
import com.common.tool.fullscreen.FullScreenAdvert;
import com.common.tool.analytics.EventTracker;
import com.common.tool.glide.GlideImageLoader;
import com.common.tool.message.MessageSender;
import com.common.tool.music.activity.MusicActivity;
import com.common.ui.ScreenUtil;
import com.common.tool.ringtone.RingtoneDownloader;
import com.common.tool.ringtone.RingtoneSetter;
import com.common.tool.search.ExtendedEditText;
import com.common.tool.search.SearchHelper;
import com.common.tool.search.SearchManager;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.NavigationListener;
import com.common.tool.wallpaper.NetworkUtil;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.common.tool.wallpaper.ThemeState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.ui.FlowLayout;
import com.common.ui.dialog.BottomDialog;
import com.common.ui.DateUtil;
import com.common.ui.DialogUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.MainActivity;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.tools.recyclerview.RecyclerAdapterCallback;
import com.fenvilin.tools.recyclerview.RecyclerViewHelper;
import com.fenvilin.tools.recyclerview.RecyclerViewHolder;
import com.fenvilin.tools.recyclerview.SimpleRecyclerAdapter;

import midevia.com.shipin.adapter.VideoListAdapter;
import midevia.com.shipin.bean.BaseSearchBean;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.LiveWallpaper;
import midevia.com.shipin.bean.SearchBean;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.data.DataCallback;
import midevia.com.shipin.data.RemoteDataSource;
import midevia.com.shipin.fragment.CategoryFragmentFactory;
import midevia.com.shipin.fragment.CategoryPagerAdapter;
import midevia.com.shipin.fragment.UhdFragmentFactory;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class BadgeTabExampleActivity extends BaseActivity implements
        TextWatcher, TextView.OnEditorActionListener, GoogleIABListener,
        ExtendedEditText.OnBackKeyListener,
        NavigationListener {

    /**
     * Nine gradient backgrounds for ringtone rows and search results. Each bind picks one by
     * reducing a random int modulo this length, so a recycled row can change color between binds.
     */
    public static final int[] ringGradientDrawables = new int[]{

            R.drawable.ring_shape_gradient1
            , R.drawable.ring_shape_gradient2
            , R.drawable.ring_shape_gradient3
            , R.drawable.ring_shape_gradient4
            , R.drawable.ring_shape_gradient5
            , R.drawable.ring_shape_gradient6
            , R.drawable.ring_shape_gradient7
            , R.drawable.ring_shape_gradient8
            , R.drawable.ring_shape_gradient9
    };

    public static final int[] ringHeaderDrawables = new int[]{
            R.drawable.ring_shape_gradient_header1
            , R.drawable.ring_shape_gradient_header2
            , R.drawable.ring_shape_gradient_header3
            , R.drawable.ring_shape_gradient_header4
    };

    /**
     * Display names for ring categories, matched only by position in applyEdgeRings: category i of
     * the parsed JSON is renamed to entry i. With 29 entries, the ring data may hold at most 29
     * categories in this order. Past that the index throws, and the outer catch leaves the ring
     * tabs unbuilt.
     */
    public static final int[] ringTitleIds = new int[]{
            R.string.ringall
            ,R.string.ringclassical
            ,R.string.ringsound_effets
            ,R.string.ringcomedy
            ,R.string.ringmessgae_tones
            ,R.string.ringsayings
            ,R.string.ringregge
            ,R.string.ringother
            ,R.string.ringchildren
            ,R.string.ringalternative
            ,R.string.ringcountry
            ,R.string.ringentertainment
            ,R.string.ringrbsoul
            ,R.string.ringhip_hop
            ,R.string.ringdance
            ,R.string.ringcontact_ringtones
            ,R.string.ringworld
            ,R.string.ringelectronica
            ,R.string.ringpets__politics
            ,R.string.ringchristian__gospel
            ,R.string.ringholiday
            ,R.string.ringrock
            ,R.string.ringlatin
            ,R.string.ringgames
            ,R.string.ringpop
            ,R.string.ringjazz
            ,R.string.ringnews__politics
            ,R.string.ringblues
            ,R.string.ringbollywood
    };

    /**
     * Display names for notification categories, applied by position in applyEdgeNotifications.
     * The 28 entries cap how many categories the notification data may hold before the renaming
     * loop throws and no tabs are built.
     */
    public static final int[] notificationTitleIds = new int[]{

            R.string.notificationall
            ,R.string.notificationmessage_tones
            ,R.string.notificationcomedy
            ,R.string.notificationgames
            ,R.string.notificationsound_effects
            ,R.string.notificationentertainment
            ,R.string.notificationsayings
            ,R.string.notificationhip_hop
            ,R.string.notificationother
            ,R.string.notificationdance
            ,R.string.notificationchildren
            ,R.string.notificationpets__animals
            ,R.string.notificationrock
            ,R.string.notificationcountry
            ,R.string.notificationlatin
            ,R.string.notificationworld
            ,R.string.notificationalternative
            ,R.string.notificationelectronica
            ,R.string.notificationclassical
            ,R.string.notificationrbsoul
            ,R.string.notificationjazz
            ,R.string.notificationpop
            ,R.string.notificationblues
            ,R.string.notificationchristian__gospel
            ,R.string.notificationholiday
            ,R.string.notificationbollywood
            ,R.string.notificationreggae
            ,R.string.notificationnews__politics
    };

    /**
     * Display names for 4K wallpaper categories, applied by position in applyUhdWallpapers. The 23
     * entries cap the number of categories that data may contain; category 0 gets the first entry,
     * category 1 the second, and so on.
     */
    public static final int[] wallpaperTitleIds = new int[]{
            R.string.wallpaperabstract
            ,R.string.wallpapernature
            ,R.string.wallpaperocean
            ,R.string.wallpaperanimals
            ,R.string.wallpapers10
            ,R.string.wallpapers10plus
            ,R.string.wallpapervehicles
            ,R.string.wallpaperwomen
            ,R.string.wallpaperarchitecture
            ,R.string.wallpaperminimalist
            ,R.string.wallpapergalaxy
            ,R.string.wallpaperflowers
            ,R.string.wallpapermusic
            ,R.string.wallpapermacro
            ,R.string.wallpaperbokeh
            ,R.string.wallpaperaircrafts
            ,R.string.wallpapermen
            ,R.string.wallpaperwinter
            ,R.string.wallpaperavenue
            ,R.string.wallpapermaterial_designs
            ,R.string.wallpaperfood
            ,R.string.wallpaperwatercrafts
            ,R.string.wallpaperbirds_eye_view
    };


    /**
     * Set in initSearchLayout only on the source 4 and 5 path. hideKeyboard dereferences it, so
     * hiding the keyboard assumes that setup ran.
     */
    protected InputMethodManager inputMethodManager;

    /**
     * Used by trimText, which replaces the whole match with group 1, dropping leading whitespace.
     * An input of three blanks is consumed entirely by the first class and becomes the empty
     * string, which is what onBackKey tests for. The bracket classes also contain a literal '|'.
     */
    private static final Pattern trimPattern = Pattern
            .compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    /**
     * Drawer fragment found in onCreate. onBackPressed closes it before any other back handling.
     */
    private NavigationDrawerFragmentWallpaper navigationDrawer;

    /**
     * Static flag, refreshed from the ShowDialogWhenBack preference each time a back press reaches
     * the quit step.
     */
    public static boolean showQuitDialog = false;

    /**
     * Single slot shared by the time-limit, upgrade and set-ring dialogs. Each of them dismisses a
     * still-showing previous dialog before storing its own.
     */
    private AlertDialog alertDialog = null;
    /**
     * Base URL for media files, set by refreshServerUrl. addCategoryTabs and addLiveTabs return
     * without adding pages while it is empty, so it must be resolved before a loader runs.
     */
    public String serverUrl = "";
    /**
     * Picks the loader in loadSourceType: 0 loadVideoCategorys, 1 loadLiveWallpapers, 2
     * loadVideoCategoryList, 3 loadUhdWallpapers, 4 loadEdgeRings, 5 loadEdgeNotifications.
     * Branches throughout the class test these same values, so a new source needs a case in each.
     */
    public int videoSourceType = 2;
    /**
     * Ring categories parsed in applyEdgeRings. setSearchData reads them for search entries and
     * hot tags when the source is 4.
     */
    protected Categorys ringCategorys;
    protected View searchBar;
    /**
     * Notification categories parsed in applyEdgeNotifications. They feed search and hot tags when
     * the source is 5.
     */
    protected Categorys notificationCategorys;
    /**
     * 4K wallpaper categories parsed in applyUhdWallpapers. They feed the hot tags when the source
     * is 3.
     */
    protected Categorys wallpaperCategorys;
    protected ExtendedEditText searchEditText;
    protected FlowLayout hotTagContainer;
    protected LinearLayout searchLayout;
    protected ImageView searchImage;
    protected RecyclerView searchResultRecycler;
    protected SimpleRecyclerAdapter<BaseSearchBean> searchAdapter;
    /**
     * Latest result list from the search callback. It is cleared and nulled whenever the search
     * layout is rebuilt, and each caller checks it is non-empty before showSearchResults runs.
     */
    protected ArrayList<BaseSearchBean> searchResults;
    protected String searchText;
    protected SearchHelper.SearchCallback searchListener;
    protected SearchHelper searchHelper;
    protected BottomDialog searchDialog;
    protected TextView searchButton;

    /**
     * Three-column grid of full result rows. While it is visible, onBackKey hides it instead of
     * clearing the query.
     */
    protected RecyclerView doneSearchRecycler;
    protected SimpleRecyclerAdapter<SearchBean> doneSearchAdapter;
    /**
     * Row height for the result grid, computed on the first bind as calcItemWidth(3) times 1.8 and
     * reused so later binds skip the calculation.
     */
    protected int itemHeight;
    /**
     * Holds 0 or 1, read from the CX_ADAPTER_YU preference, which each tab build flips.
     * addLiveTabs uses it to choose which thumbnail positions get the animated image instead of
     * the still one.
     */
    public int adapterVariant = 0;

    /**
     * Intent extras in onCreate; when set, this one overrides the saved source with 3.
     */
    public boolean is4KWallpaper = false;
    public boolean isEdgeRing = false;
    public boolean isNotificationRing = false;
    public AdLoader adLoader;
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Accumulates categories for sources 0, 1 and 2. loadSourceType gives it a fresh empty list
     * before those loaders append, and setSearchData uses it for hot tags whenever the source is
     * not 3, 4 or 5.
     */
    protected Categorys videoCategorys = new Categorys();

    /**
     * Ordered pager pages. Index 0 is the summary page, so category i normally sits at i + 1.
     * Loaders append here, and refreshPager wraps the list in a new adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CategoryPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RingtoneDownloader ringtoneDownloader;

    /**
     * Handoff from UI callbacks to worker threads. A preview, download or set action stores its
     * view, name, URL and play flag here, and the thread reads them when it runs. A newer action
     * overwrites the values of one still waiting.
     */
    private boolean pendingPlay;
    private ImageView pendingView;
    private String pendingName;
    private String pendingUrl;

    private BillingHelper billingHelper = null;
    /**
     * Holds only AppConfig.productId, handed to BillingHelper in onCreate.
     */
    private ArrayList<String> productIds = null;
    /**
     * Text for messageHandler to show. The billing callbacks fill it with HTML-styled text before
     * posting a message.
     */
    private String pendingMessage;
    /**
     * Shows pendingMessage through messageSender and then blanks it, so posting twice for one text
     * shows it once. An empty or null text, or a missing sender, is skipped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingMessage != null && messageSender != null) {
                    if (!TextUtils.isEmpty(pendingMessage)) {
                        messageSender.showMessage(pendingMessage);
                        pendingMessage = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private FullScreenAdvert fullScreenAdvert;
    /**
     * Set when the write-settings screen is opened for a ringtone. onResume clears it and, if the
     * grant now exists, shows the set-ring dialog for the pending item.
     */
    private boolean pendingPermissionReturn = false;
    /**
     * Both flags stay true in the shown code; onResume needs them true before the trial and advert
     * counter checks run.
     */
    private boolean trialCheckEnabled = true;
    private boolean counterAllowed = true;
    private MessageSender messageSender;
    private Toolbar toolbar;

    private RecyclerView typeTagRecycler;
    private SimpleRecyclerAdapter tagAdapter;
    private AppBarLayout appBarLayout;
    /**
     * Last vertical offset reported by the app bar listener registered in onCreate.
     */
    public int appBarOffset;


    public fr.nicolaspomepuy.discreetapprate.AppRate appRate;

    /**
     * Receives native ads while holding the activity only weakly, so a slow ad request does not
     * keep a finished activity reachable; ads arriving after collection are dropped.
     */
    public static class NativeAdLoadedListener
            implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {


        private WeakReference<BadgeTabExampleActivity> activityRef;

        public NativeAdLoadedListener(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onUnifiedNativeAdLoaded(
                UnifiedNativeAd unifiedNativeAd) {
            try {

                if (activityRef == null) return;
                BadgeTabExampleActivity activity = activityRef.get();
                if (activity != null) {
                    // Appends to the list that onDestroy destroys. After onDestroy the list is
                    // null, and the resulting exception is caught below.
                    activity.nativeAds.add(unifiedNativeAd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Returns true while the configured new-version date has not been passed yet.
    public static boolean isVersionExpired() {
        // Reloads AppConfig.newVersionTime from the new_versiontime_str preference, keeping the
        // current value as default. The string is parsed as yyyy-MM-dd, which gives midnight of
        // that day in the default time zone.
        try {
            long currentCalendar = System.currentTimeMillis();

            Date date = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            AppConfig.newVersionTime = EasyController.getInstance().preferences.getString("new_versiontime_str", AppConfig.newVersionTime);
            try {
                date = simpleDateFormat.parse(AppConfig.newVersionTime);
            } catch (ParseException e) {
                e.printStackTrace();
                // A string that does not parse counts as already passed, so the result is false.
                // Any other exception also ends in the false at the bottom.
                return false;
            }

            if (date != null) {
                // Compares now against that midnight: a stored day still ahead gives true, and any
                // later instant falls through to false.
                if (currentCalendar <= date.getTime()) {
                    return true;
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; every view field used by
        // loadSourceType comes from it.
        setContentView(R.layout.activity_badge_tab_example_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigationDrawer = (NavigationDrawerFragmentWallpaper)
                getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);

        // Set up the drawer.
        navigationDrawer.setUp(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);

        // Resolves serverUrl before loading, because the category and live tab builders return
        // early while it is empty.
        refreshServerUrl();

        View statusBarUnderlay = findViewById(R.id.status_bar);



        // The status bar underlay is shown only from API 19 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            statusBarUnderlay.setVisibility(View.VISIBLE);
        }
        viewPager = findViewById(R.id.view_pager);

        tabLayout = findViewById(R.id.tabs);

        typeTagRecycler = findViewById(R.id.recyclerview_desired);
        appBarLayout = findViewById(R.id.app_bar_layout);

        searchImage = findViewById(R.id.search_image);
        searchImage.setOnClickListener(clicked -> onSearchImageClick(clicked));

        // Records the app bar's collapse offset in appBarOffset on every change.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                appBarOffset = i;
            }
        });


        // Starts from the saved VideoFromType preference, then lets the intent flags override it
        // in priority order. For example, with both is4KWallpaper and isEdgeRing true, the first
        // test wins and the source is 3.
        videoSourceType = preferences.getInt("VideoFromType", videoSourceType);
        is4KWallpaper = getIntent().getBooleanExtra("is4KWallpaper", is4KWallpaper);
        isEdgeRing = getIntent().getBooleanExtra("isEdgeRing", isEdgeRing);
        isNotificationRing = getIntent().getBooleanExtra("isNotificationRing", isNotificationRing);
        if (is4KWallpaper) {
            videoSourceType = 3;
        } else if (isEdgeRing) {
            videoSourceType = 4;
        } else if (isNotificationRing) {
            videoSourceType = 5;
        }
        // loadSourceType builds the initial pages and the tag strip for the chosen source.
        loadSourceType(videoSourceType);
        // Only video sources 0 and 2 schedule a location refresh, one second later on the base
        // handler. When locationSuccess is called it recomputes serverUrl.
        if (videoSourceType == 0 || videoSourceType == 2) {
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLocation(false, null);
                }
            }, 1000);

        }

        // Created after the first load; onResume calls showAd on it, so it must exist before the
        // activity resumes.
        fullScreenAdvert = new FullScreenAdvert(this, "BadgeTabExampleActivity");

        productIds = new ArrayList<String>();
        productIds.add(AppConfig.productId);
        billingHelper = new BillingHelper(this, productIds);
        messageSender = new MessageSender(this);
        // Starts the native ad request once billing and messaging objects exist.
        loadAdmobNative();
    }

    /**
     * Chooses the media base URL. When useCdn is set it uses the default pro server. Otherwise it
     * looks up the stored COUNTRY in the SLMap JSON, or the built-in map, and falls back to the
     * default server when no entry matches.
     */
    public void refreshServerUrl() {

        if (preferences.getBoolean("useCdn", false)) {
            serverUrl = JniUtils.getDefaultServerPro();
        } else {
            Gson gson = new Gson();
            // A malformed SLMap string makes Gson throw here, and this method has no catch for it.
            CountryServers countryServers = gson.fromJson(preferences.getString("SLMap", JniUtils.getCountryServer()), CountryServers.class);

            serverUrl = findServerForCountry(preferences.getString("COUNTRY", ""), countryServers);

            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }

    /**
     * Decrypts each entry name and compares it to country ignoring case. It returns the decrypted
     * server of the first match that has a non-empty server; a match with an empty server keeps
     * the search going. An empty country, a null map or list, or no match returns an empty string,
     * which refreshServerUrl treats as use the default.
     */
    public String findServerForCountry(String country, CountryServers countryServers) {
        if (!TextUtils.isEmpty(country) && countryServers != null) {
            List<CountryServer> list = countryServers.getItems();
            if (list != null) {
                for (CountryServer item : list) {
                    if (!TextUtils.isEmpty(item.getName()) && AesEncodeUtil.testDecrypt(item.getName()).equalsIgnoreCase(country)) {
                        if (!TextUtils.isEmpty(item.getServer())) {
                            return AesEncodeUtil.testDecrypt(item.getServer());
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Switches the pager to a source. It logs the choice, removes every old fragment in one
     * committed transaction and clears tabs, pager views, adapter and list. It then runs the
     * source's loader, which appends pages and usually calls refreshPager, and rebuilds the tag
     * strip.
     */
    public void loadSourceType(int videoSourceType) {

        try {
            EventTracker.logEvent("VideoFromType", "w", "" + videoSourceType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (fragments != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    ft.remove(fragment);
                }
                ft.commit();
                // Flushes the removals now, so pages added by the loader are not mixed with
                // removals still queued.
                getSupportFragmentManager().executePendingTransactions();
            }
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            // On the first call no adapter exists yet. The throw lands in the catch below and
            // skips fragments.clear(), which does no harm because the list is still empty at that
            // point.
            pagerAdapter.clearFragments();
            fragments.clear();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        searchImage.setVisibility(View.VISIBLE);

        // Sources 0, 1 and 2 each start from an empty videoCategorys, so categories from an
        // earlier load are not kept, and each releases the ringtone downloader.
        if (videoSourceType == 0) {

            videoCategorys = new Categorys();
            List<Category> categorysList = new ArrayList<>();
            videoCategorys.setItems(categorysList);

            loadVideoCategorys();

            releaseDownloader();

        } else if (videoSourceType == 1) {

            videoCategorys = new Categorys();
            List<Category> categorysList = new ArrayList<>();
            videoCategorys.setItems(categorysList);

            loadLiveWallpapers();

            releaseDownloader();

        } else if (videoSourceType == 2) {

            videoCategorys = new Categorys();
            List<Category> categorysList = new ArrayList<>();
            videoCategorys.setItems(categorysList);

            loadVideoCategoryList();

            releaseDownloader();

        } else if (videoSourceType == 3) {
            // Source 3 builds its categories in wallpaperCategorys, not videoCategorys, so the
            // video list is left as it was.
            loadUhdWallpapers();
            releaseDownloader();
        } else if (videoSourceType == 4) {
            searchImage.setVisibility(View.VISIBLE);
            loadEdgeRings();
            try {
                releaseDownloader();
                ringtoneDownloader = new RingtoneDownloader(this.getApplicationContext());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (videoSourceType == 5) {
            searchImage.setVisibility(View.VISIBLE);
            loadEdgeNotifications();
            try {
                releaseDownloader();
                ringtoneDownloader = new RingtoneDownloader(this.getApplicationContext());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Refreshes the adapter, which the loader may already have replaced through refreshPager.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Rebuilt each time so the highlighted tag follows the new source.
        setupTypeTags(videoSourceType);
    }

    /**
     * Builds the horizontal strip of four source tags. Positions 0 to 3 map to the saved video
     * source, ring source 4, notification source 5 and wallpaper source 3.
     */
    private void setupTypeTags(int sourceType) {
        tagAdapter = new SimpleRecyclerAdapter<String>();

        tagAdapter.setCallback(new RecyclerAdapterCallback<String>() {
            // Tracks the highlighted tag; the initializer block below sets it from the current
            // source when the callback is created.
            private int selectedPosition = 0;

            @Override
            public long getItemId(String title, int position) {

                return position;
            }

            {
                // Maps the source to its tag: 3 selects tag 3, 4 tag 1, 5 tag 2, and any other
                // source keeps tag 0.
                if (videoSourceType == 3) {
                    selectedPosition = 3;
                } else if (videoSourceType == 4) {
                    selectedPosition = 1;
                } else if (videoSourceType == 5) {
                    selectedPosition = 2;
                }
            }

            @Override
            public boolean areItemsTheSame(String left, String right) {
                // A null left item throws inside the try and is reported as not the same.
                try {
                    return left.equals(right);
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                try {
                    return oldItem.equals(newItem);
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getLayoutId(int i) {
                return R.layout.item_desired_job_title;
            }

            @Override
            public void onBind(RecyclerViewHolder holder, int position, String item) {

                TextView nameTxt = (TextView) holder.getView(R.id.tv_item_name);
                nameTxt.setText(item);
                nameTxt.setTextColor(Color.WHITE);

                // Only the selected tag gets the first header background with white text; the
                // others get the second background with dark grey text.
                if (selectedPosition == position) {

                    nameTxt.setBackgroundResource(R.drawable.media_header1);
                    nameTxt.setTextColor(Color.WHITE);

                } else {

                    nameTxt.setBackgroundResource(R.drawable.media_header2);
                    nameTxt.setTextColor(0xFF484848);
                }

                holder.itemView.setOnClickListener( view -> onTagClick(position, view));
            }

            // Rebinds the old and the new tag so only one stays highlighted, maps the tag to a
            // source and reloads. For example, tapping tag 2 sets source 5 and calls
            // loadSourceType(5), which runs setupTypeTags again and replaces this adapter.
            private void onTagClick(int position, View view) {

                tagAdapter.notifyItemChanged(selectedPosition);

                selectedPosition = position;

                tagAdapter.notifyItemChanged(selectedPosition);


                // Positions 0 to 3 all override this read; it only decides the source for any
                // other position.
                videoSourceType = preferences.getInt("VideoFromType", videoSourceType);

                if (selectedPosition == 3) {
                    videoSourceType = 3;
                } else if (selectedPosition == 1) {
                    videoSourceType = 4;
                } else if (selectedPosition == 2) {
                    videoSourceType = 5;
                } else if (selectedPosition == 0) {
                    // Tag 0 returns to the saved video source, defaulting to 2 when nothing is
                    // stored.
                    videoSourceType = preferences.getInt("VideoFromType", 2);
                }

                loadSourceType(videoSourceType);

                typeTagRecycler.smoothScrollToPosition(position);
            }
        });

        // The label order must match the position-to-source mapping in onTagClick and the
        // initializer.
        List<String> taglists = new ArrayList<String>();
        taglists.add(getString(R.string.a4f));
        taglists.add(getString(R.string.ringtone_title));
        taglists.add(getString(R.string.quick_settings_notifications_label));
        taglists.add(getString(R.string.wallpaper));
        tagAdapter.setData(taglists);

        // setupTypeTags runs on every source switch, so the spacing decoration is added only when
        // none exists; otherwise the gaps would add up.
        if (typeTagRecycler.getItemDecorationCount() == 0) {
            GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(0,
                    20, 5, 5);
            typeTagRecycler.addItemDecoration(spacingDecoration);

        }

        CenterLayoutManager layoutManager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        typeTagRecycler.setLayoutManager(layoutManager);

        typeTagRecycler.setAdapter(tagAdapter);

        // Source 3's tag is the last one, so it is scrolled into view.
        if (videoSourceType == 3) {
            typeTagRecycler.scrollToPosition(3);
        }

    }

    private void onSearchImageClick(View view) {

        Log.i("StrogMedia", "search_image onClick");
        showSearchDialog();
    }

    /**
     * Loader for source 0. With no cache it applies the built-in category JSON and fetches when
     * online. Otherwise it applies the cache and fetches only when the videoTime stamp is more
     * than 86,400,000 ms (one day) old. The fetch only rewrites the cache, so new data shows on
     * the next load.
     */
    public void loadVideoCategorys() {
        try {
            String categorys = preferences.getString("VideoCategorys", "");
            if (TextUtils.isEmpty(categorys)) {
                categorys = JniUtils.getCategory();
                applyVideoCategorys(categorys);
                if (NetworkUtil.isNetworkAvailable(this)) {
                    fetchVideoCategorys();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                applyVideoCategorys(categorys);
                // A missing videoTime defaults to now, so the age is zero and no fetch happens
                // until a fetch has stored a stamp. A stamp 90,000,000 ms old does trigger one.
                long videoTime = EasyController.getInstance().preferences.getLong("videoTime", System.currentTimeMillis());
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (System.currentTimeMillis() - videoTime > 24 * 60 * 60 * 1000) {
                        fetchVideoCategorys();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses category JSON, using the built-in default for an empty string, and writes it back to
     * the VideoCategorys cache. It then appends every category to videoCategorys and builds
     * live-style pages for all of them.
     */
    public void applyVideoCategorys(String categorys) {
        try {
            if (TextUtils.isEmpty(categorys)) {
                categorys = JniUtils.getCategory();
            }
            editor.putString("VideoCategorys", categorys);
            editor.commit();

            Gson gson = new Gson();
            Categorys categorysObj = gson.fromJson(categorys, Categorys.class);
            // Null items or unparsable JSON throw here; the Throwable catch then leaves the pages
            // unbuilt.
            videoCategorys.getItems().addAll(categorysObj.getItems());

            addLiveTabs(categorysObj);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Loader for source 1, with the same cache, default and one-day rules as loadVideoCategorys.
     * It shares the videoTime stamp with the video categories, so a recent video fetch also delays
     * this one.
     */
    public void loadLiveWallpapers() {
        try {
            String liveWallpapers = preferences.getString("LiveWallpapers", "");
            if (TextUtils.isEmpty(liveWallpapers)) {
                liveWallpapers = RemoteDataSource.defaultLiveWallpapers;
                applyLiveWallpapers(liveWallpapers);
                if (NetworkUtil.isNetworkAvailable(this)) {
                    fetchLiveWallpapers();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long videoTime = EasyController.getInstance().preferences.getLong("videoTime", System.currentTimeMillis());
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (System.currentTimeMillis() - videoTime > 24 * 60 * 60 * 1000) {
                        fetchLiveWallpapers();
                    }
                }
                applyLiveWallpapers(liveWallpapers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON list of live wallpapers and saves it back to the cache. It converts the list
     * with toCategorys and builds its pages. An empty list makes toCategorys return null, and
     * addLiveWallpaperTabs then adds nothing.
     */
    public void applyLiveWallpapers(String liveWallpapers) {

        try {
            if (TextUtils.isEmpty(liveWallpapers)) {
                liveWallpapers = RemoteDataSource.defaultLiveWallpapers;
            }

            editor.putString("LiveWallpapers", liveWallpapers);
            editor.commit();

            Gson gson = new Gson();
            List<LiveWallpaper> liveWallpaperList = gson.fromJson(liveWallpapers, new TypeToken<List<LiveWallpaper>>() {
            }.getType());

            Categorys categorysObj = toCategorys(liveWallpaperList);

            try {
                addLiveWallpaperTabs(liveWallpaperList, categorysObj, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 3, following the cache, default and one-day fetch pattern, but with its
     * own UHDTime stamp.
     */
    public void loadUhdWallpapers() {
        try {
            String uhdCategorys = preferences.getString("UHDWallpapers", "");
            if (TextUtils.isEmpty(uhdCategorys)) {
                uhdCategorys = RemoteDataSource.defaultUhdWallpapers;
                applyUhdWallpapers(uhdCategorys);
                if (NetworkUtil.isNetworkAvailable(this)) {

                    fetchUhdWallpapers();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long uhdTime = EasyController.getInstance().preferences.getLong("UHDTime", System.currentTimeMillis());
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (System.currentTimeMillis() - uhdTime > 24 * 60 * 60 * 1000) {
                        fetchUhdWallpapers();

                    }
                }
                applyUhdWallpapers(uhdCategorys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the 4K category JSON, saves it back and renames category i to wallpaperTitleIds[i],
     * so the third category shows the third title. It then builds the pages, passing the literal
     * none where other builders pass serverUrl.
     */
    public void applyUhdWallpapers(String uhdCategorys) {
        try {
            if (TextUtils.isEmpty(uhdCategorys)) {
                uhdCategorys = RemoteDataSource.defaultUhdWallpapers;
            }
            editor.putString("UHDWallpapers", uhdCategorys);
            editor.commit();
            Gson gson = new Gson();
            wallpaperCategorys = gson.fromJson(uhdCategorys, Categorys.class);
            int i = 0;
            for (Category category : wallpaperCategorys.getItems()) {
                category.setName(getString(wallpaperTitleIds[i]));
                i++;
            }

            try {
                addUhdTabs(wallpaperCategorys, "none");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 4 with its own EdgeRingTime stamp; when a cache exists, the stale check
     * and fetch run before the cache is applied.
     */
    public void loadEdgeRings() {
        try {
            String edgeRings = preferences.getString("EdgeRings", "");
            if (TextUtils.isEmpty(edgeRings)) {
                edgeRings = RemoteDataSource.defaultEdgeRings;
                applyEdgeRings(edgeRings);
                if (NetworkUtil.isNetworkAvailable(this)) {
                    fetchEdgeRings();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long ringTime = EasyController.getInstance().preferences.getLong("EdgeRingTime", System.currentTimeMillis());
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (System.currentTimeMillis() - ringTime > 24 * 60 * 60 * 1000) {
                        fetchEdgeRings();
                    }
                }
                applyEdgeRings(edgeRings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses ring categories, saves them back and renames each by position from ringTitleIds. It
     * then builds the ringtone pages under the media type ring.
     */
    public void applyEdgeRings(String edgeRings) {
        try {
            if (TextUtils.isEmpty(edgeRings)) {
                edgeRings = RemoteDataSource.defaultEdgeRings;
            }
            editor.putString("EdgeRings", edgeRings);
            editor.commit();
            Gson gson = new Gson();
            ringCategorys = gson.fromJson(edgeRings, Categorys.class);

            int i = 0;
            for (Category category : ringCategorys.getItems()) {
                category.setName(getString(ringTitleIds[i]));
                i++;
            }

            try {
                addCategoryTabs(ringCategorys, "ring");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 5 with its own EdgeNotificationTime stamp, following the same pattern as
     * loadEdgeRings.
     */
    public void loadEdgeNotifications() {
        try {
            String edgeNotifications = preferences.getString("EdgeNotifications", "");
            if (TextUtils.isEmpty(edgeNotifications)) {
                edgeNotifications = RemoteDataSource.defaultEdgeNotifications;
                applyEdgeNotifications(edgeNotifications);
                if (NetworkUtil.isNetworkAvailable(this)) {
                    fetchEdgeNotifications();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long notificationTime = EasyController.getInstance().preferences.getLong("EdgeNotificationTime", System.currentTimeMillis());
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (System.currentTimeMillis() - notificationTime > 24 * 60 * 60 * 1000) {
                        fetchEdgeNotifications();
                    }
                }
                applyEdgeNotifications(edgeNotifications);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses notification categories, saves them back and renames each by position from
     * notificationTitleIds. It then builds the ringtone-style pages under the media type
     * notification.
     */
    public void applyEdgeNotifications(String edgeNotifications) {
        try {
            if (TextUtils.isEmpty(edgeNotifications)) {
                edgeNotifications = RemoteDataSource.defaultEdgeNotifications;
            }
            editor.putString("EdgeNotifications", edgeNotifications);
            editor.commit();

            Gson gson = new Gson();

            notificationCategorys = gson.fromJson(edgeNotifications, Categorys.class);

            int i = 0;
            for (Category category : notificationCategorys.getItems()) {
                category.setName(getString(notificationTitleIds[i]));
                i++;
            }
            try {
                addCategoryTabs(notificationCategorys, "notification");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 2. It uses the same VideoCategorys cache and videoTime stamp as source 0,
     * but applies them through applyVideoCategoryList.
     */
    private void loadVideoCategoryList() {
        try {
            String categorys = preferences.getString("VideoCategorys", "");
            if (TextUtils.isEmpty(categorys)) {
                categorys = JniUtils.getCategory();
                applyVideoCategoryList(categorys);
                if (NetworkUtil.isNetworkAvailable(this)) {

                    fetchVideoCategorys();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                applyVideoCategoryList(categorys);
                long videoTime = EasyController.getInstance().preferences.getLong("videoTime", System.currentTimeMillis());
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (System.currentTimeMillis() - videoTime > 24 * 60 * 60 * 1000) {
                        fetchVideoCategorys();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the category JSON into videoCategorys, dropping film and All. Top and Gril are added
     * only when isVersionExpired returns false, that is once the stored date has passed or failed
     * to parse. Every other category is added.
     */
    public void applyVideoCategoryList(String categorys) {
        try {

            if (TextUtils.isEmpty(categorys)) {
                categorys = JniUtils.getCategory();
            }

            editor.putString("VideoCategorys", categorys);
            editor.commit();

            Gson gson = new Gson();
            Categorys categorysObj = gson.fromJson(categorys, Categorys.class);

            for (Category category : categorysObj.getItems()) {

                if (category.getName().equals("film") || category.getName().equals("All")) {

                } else if (category.getName().equals("Top") || category.getName().equals("Gril")) {
                    if (!isVersionExpired()) {
                        videoCategorys.getItems().add(category);
                    }
                } else {
                    videoCategorys.getItems().add(category);
                }
            }

            // Receives the unfiltered object; addLiveTabs applies the same name filters itself
            // when the source is 2.
            populateLiveWallpapers(categorysObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes source 2 by adding the video pages, then live wallpaper pages from the cache or
     * the built-in default. On first use it stores the default and stamps videoTime with now, so
     * the one-day check counts from this moment.
     */
    public void populateLiveWallpapers(Categorys categorysObj) {

        addLiveTabs(categorysObj);

        String liveWallpapers = preferences.getString("LiveWallpapers", "");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(liveWallpapers)) {

            liveWallpapers = RemoteDataSource.defaultLiveWallpapers;
            editor.putString("LiveWallpapers", liveWallpapers);
            editor.commit();
            editor.putLong("videoTime", System.currentTimeMillis());
            editor.commit();
            List<LiveWallpaper> liveWallpaperList = gson.fromJson(liveWallpapers, new TypeToken<List<LiveWallpaper>>() {
            }.getType());

            Categorys liveCategorys = toCategorys(liveWallpaperList);
            try {
                addLiveWallpaperTabs(liveWallpaperList, liveCategorys, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (NetworkUtil.isNetworkAvailable(this)) {
                fetchLiveWallpapers();
            } else {
                Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            }
        } else {

            long videoTime = EasyController.getInstance().preferences.getLong("videoTime", System.currentTimeMillis());
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (System.currentTimeMillis() - videoTime > 24 * 60 * 60 * 1000) {
                    fetchLiveWallpapers();
                }
            }

            List<LiveWallpaper> liveWallpaperList = gson.fromJson(liveWallpapers, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys liveCategorys = toCategorys(liveWallpaperList);
            try {
                addLiveWallpaperTabs(liveWallpaperList, liveCategorys, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores a non-empty fetched list as JSON together with a videoTime stamp. Null, empty and
     * failed results leave the cache as it is, and no pages are rebuilt here.
     */
    public void fetchLiveWallpapers() {
        RemoteDataSource.fetchLiveWallpapers(new DataCallback<List<LiveWallpaper>>() {
            @Override
            public void onSuccess(List<LiveWallpaper> obj) {
                Gson gson = new Gson();
                if (obj != null && obj.size() > 0) {
                    try {

                        if (editor != null) {

                            editor.putString("LiveWallpapers", gson.toJson(obj));
                            editor.commit();
                            editor.putLong("videoTime", System.currentTimeMillis());
                            editor.commit();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {


            }
        });
    }

    /**
     * Stores the fetched 4K categories and stamps UHDTime. Failures are silent, and the pages
     * refresh only on the next load of source 3.
     */
    public void fetchUhdWallpapers() {

        RemoteDataSource.fetchUhdWallpapers(new DataCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys obj) {

                if (obj == null) {

                    return;
                }
                Gson gson = new Gson();
                try {

                    if (editor != null) {

                        editor.putString("UHDWallpapers", gson.toJson(obj));
                        editor.commit();
                        editor.putLong("UHDTime", System.currentTimeMillis());
                        editor.commit();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {


            }
        });

    }

    /**
     * Stores fetched ring categories and stamps EdgeRingTime. A null result or a failure keeps the
     * old cache.
     */
    public void fetchEdgeRings() {
        RemoteDataSource.fetchEdgeRings(new DataCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys obj) {

                if (obj == null) return;
                Gson gson = new Gson();
                try {
                    if (editor != null) {

                        editor.putString("EdgeRings", gson.toJson(obj));
                        editor.commit();
                        editor.putLong("EdgeRingTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {


            }
        });
    }

    /**
     * Stores fetched notification categories and stamps EdgeNotificationTime. A null result or a
     * failure keeps the old cache.
     */
    public void fetchEdgeNotifications() {
        RemoteDataSource.fetchEdgeNotifications(new DataCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys obj) {
                if (obj == null) return;
                Gson gson = new Gson();
                try {
                    if (editor != null) {

                        editor.putString("EdgeNotifications", gson.toJson(obj));
                        editor.commit();
                        editor.putLong("EdgeNotificationTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {


            }
        });
    }

    /**
     * Stores fetched video categories and stamps videoTime. Sources 0, 1 and 2 read this stamp, so
     * one successful fetch here postpones the daily check for all three.
     */
    public void fetchVideoCategorys() {
        RemoteDataSource.fetchVideoCategorys(new DataCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys obj) {

                if (obj == null) return;
                try {
                    Gson gson = new Gson();
                    if (editor != null) {

                        editor.putString("VideoCategorys", gson.toJson(obj));
                        editor.commit();
                        editor.putLong("videoTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();

            }
        });

    }

    /**
     * Builds the ring or notification pages: a summary page at index 0, then one page per category
     * whose rows have play, download, set and favorite buttons. It returns at once for a null
     * object or an empty serverUrl. For every source except 2 it finishes by binding the pages
     * through refreshPager.
     */
    private void addCategoryTabs(Categorys categorysObj, String mediaType) {
        if (categorysObj == null || TextUtils.isEmpty(serverUrl)) return;


        // Reads the stored variant and stores its complement, so consecutive builds alternate:
        // stored 1 gives adapterVariant 1 and stores 0.
        adapterVariant = EasyController.getInstance().preferences.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().editor.putInt("CX_ADAPTER_YU", (adapterVariant + 1) % 2);
        Category summary = buildSummaryCategory(categorysObj);
        fragments.add(CategoryFragmentFactory.newInstance(mediaType,
                summary, serverUrl, 1, new VideoListAdapter.ItemCallback() {
                    @Override
                    public void onItemClick(View itemView, List<String> items, int position, String itemData) {

                        // position mod the category count, plus 1, skips the summary page. With 29
                        // categories, position 30 opens page 2.
                        viewPager.setCurrentItem((position % categorysObj.getItems().size()) + 1);

                    }

                    @Override
                    public String getImageUrl(int position, String itemData) {
                        return JniUtils.getUhdCover() + itemData;
                    }

                    @Override
                    public int computeHeight(float width) {
                        // Summary tiles are half as tall as wide, so a width of 300 gives 150.
                        return (int) (width * 0.5f);
                    }

                    @Override
                    public void bindTitle(TextView textView, int position, String itemData) {
                        try {
                            // Wraps the position the same way as the click, so the title matches
                            // the page the tile opens.
                            String title = categorysObj.getItems().get(position % categorysObj.getItems().size()).getName();
                            textView.setText(title.replace("_", " "));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        textView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean tryLoadImage(String imageUrl, ImageView imageView) {

                        imageView.setImageResource(ringGradientDrawables[Math.abs(new Random().nextInt()) % ringGradientDrawables.length]);

                        return true;
                    }
                }));

        for (Category category : categorysObj.getItems()) {
            // Film and All are left out only when the source is 2; ring and notification data keep
            // every category.
            if (videoSourceType == 2 && (category.getName().equals("film") || category.getName().equals("All"))) {
                continue;
            } else {
                fragments.add(UhdFragmentFactory.newInstance(mediaType, category, serverUrl, 3, new VideoListAdapter.ExtendedItemCallback() {
                    @Override
                    public void onItemClick(View itemView, List<String> items, int position, String itemData) {

                    }

                    @Override
                    public void onItemBound(View itemView, List<String> items, int position, String itemData) {

                        // Item data is '#'-separated. The URL encodes each '#' as %23 so it is not
                        // read as a fragment, while the names passed on below swap '#' for '_' to
                        // form a file name.
                        String audioUrl = serverUrl + itemData.replace("#", "%23");

                        ImageView play = itemView.findViewById(R.id.iv_play);
                        View down = itemView.findViewById(R.id.down_rl);
                        View favoriteView = itemView.findViewById(R.id.favorite_rl);
                        // Buyers do not see the favorite button, which otherwise opens the
                        // time-limit dialog.
                        if (AppConfig.haveBuy) {
                            favoriteView.setVisibility(View.GONE);
                        }
                        favoriteView.setOnClickListener(clicked -> onFavoriteClick(clicked));

                        TextView downNum = itemView.findViewById(R.id.downloads);
                        try {
                            // Field 1 holds the download count. After removing .mp3 or .aac and
                            // turning '_' into a space it must be a bare integer; otherwise
                            // parseInt throws and the count text is left as it was.
                            String downString = itemData.split("#")[1];
                            downString = downString.replace(".mp3", "").replace(".aac", "").replace("_", " ");


                            int downloads = Integer.parseInt(downString);
                            // Above a million the count shows in M and above a thousand in K,
                            // using integer division. For example 1,234,567 shows 1 M, 2,500 shows
                            // 2 K, 999 shows 999, and exactly 1,000,000 shows 1000 K.
                            String countText = downloads > 1000000 ? downloads / 1000000 + " M" : downloads > 1000 ? downloads / 1000 + " K" : downloads + "";
                            downNum.setText(countText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        View set = itemView.findViewById(R.id.set_rl);

                        play.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The type argument, media type plus $ plus category name, only
                                // goes into the analytics event.
                                previewRingtone(play, itemData.replace("#", "_"), audioUrl, true, mediaType + "$" + category.getName());
                            }
                        });

                        down.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                downloadRingtone(play, itemData.replace("#", "_"), audioUrl);
                            }
                        });

                        set.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setRingtone(play, itemData.replace("#", "_"), audioUrl);
                            }
                        });
                    }

                    private void onFavoriteClick(View clicked) {
                        showTimeLimitDialog();
                    }

                    @Override
                    public String getImageUrl(int position, String itemData) {
                        return JniUtils.getUhdSmall() + itemData;
                    }

                    @Override
                    public int computeHeight(float width) {
                        // Row tiles are 1.8 times as tall as wide, so a width of 300 gives 540.
                        return (int) (width * 1.8f);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.zedge_ringtone_item_pro;
                    }

                    @Override
                    public void bindTitle(TextView textView, int position, String itemData) {

                        try {
                            // Field 2 is the title: a#2500#Happy_Song.mp3 displays as Happy Song.
                            // Items with fewer than three fields throw, and the text is left as it
                            // was.
                            String title = itemData.split("#")[2];
                            title = title.replace(".mp3", "").replace(".aac", "");
                            textView.setText(title.replace("_", " "));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        textView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean tryLoadImage(String imageUrl, ImageView imageView) {

                        imageView.setImageResource(ringGradientDrawables[Math.abs(new Random().nextInt()) % ringGradientDrawables.length]);

                        return true;
                    }
                }));
            }
        }

        // Source 2 binds the pager later, in addLiveWallpaperTabs, after the live pages are added.
        if (videoSourceType != 2) {
            refreshPager();
        }
    }

    /**
     * Builds the 4K wallpaper pages: a summary page, then one page per category that opens a slide
     * viewer. It returns early only for a null object or an empty type.
     */
    private void addUhdTabs(Categorys categorysObj, String type) {
        if (categorysObj == null || TextUtils.isEmpty(type)) return;

        adapterVariant = EasyController.getInstance().preferences.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().editor.putInt("CX_ADAPTER_YU", (adapterVariant + 1) % 2);
        Category summary = buildSummaryCategory(categorysObj);
        fragments.add(UhdFragmentFactory.newInstance("UHD", summary, type, 1, new VideoListAdapter.ItemCallback() {
            @Override
            public void onItemClick(View itemView, List<String> items, int position, String itemData) {
                viewPager.setCurrentItem((position % categorysObj.getItems().size()) + 1);
            }

            @Override
            public String getImageUrl(int position, String itemData) {
                // Absolute http items are used as they are; others get the cover prefix.
                if (itemData.startsWith("http")) {
                    return itemData;
                }
                return JniUtils.getUhdCover() + itemData;
            }

            @Override
            public boolean tryLoadImage(String imageUrl, ImageView imageView) {
                if (imageUrl.startsWith("http")) {
                    GlideImageLoader.getInstance().load(imageUrl, imageView);
                    return true;
                }
                // A relative path is handed to the image loader together with the server list,
                // split on spaces.
                String[] servers = JniUtils.getUhdServer().split(" ");
                GlideImageLoader.getInstance().load(servers, imageUrl, imageView);
                return true;
            }

            @Override
            public void bindTitle(TextView textView, int position, String itemData) {
                textView.setText(categorysObj.getItems().get(position % categorysObj.getItems().size()).getName());
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public int computeHeight(float width) {
                return (int) (width * 0.5f);
            }
        }));

        for (Category category : categorysObj.getItems()) {
            if (videoSourceType == 2 && (category.getName().equals("film") || category.getName().equals("All"))) {
                continue;
            }
            fragments.add(UhdFragmentFactory.newInstance("UHD", category, type, 3, new VideoListAdapter.ItemCallback() {
                @Override
                public void onItemClick(View itemView, List<String> items, int position, String itemData) {
                    try {
                        // The viewer receives three arrays aligned by index: thumbnail URLs, the
                        // category name repeated, and full-size URLs, plus the tapped position.
                        Intent intent = new Intent(BadgeTabExampleActivity.this, SlideImageActivityJustForEntertainment.class);
                        intent.putExtra("IMAGE_ARRAY", toUhdThumbUrls(items));
                        intent.putExtra("IMAGE_CATNAME", fillNameArray(items, "4K " + category.getName()));
                        intent.putExtra("IMAGE_UHD", toUhdUrls(items));
                        intent.putExtra("POSITION_ID", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public String getImageUrl(int position, String itemData) {
                    // Tiles on the category pages use the small-image prefix, while the summary
                    // page uses the cover prefix.
                    if (itemData.startsWith("http")) {
                        return itemData;
                    }
                    return JniUtils.getUhdSmall() + itemData;
                }

                @Override
                public boolean tryLoadImage(String imageUrl, ImageView imageView) {
                    if (imageUrl.startsWith("http")) {
                        GlideImageLoader.getInstance().load(imageUrl, imageView);
                    } else {
                        String[] servers = JniUtils.getUhdServer().split(" ");
                        GlideImageLoader.getInstance().load(servers, imageUrl, imageView);
                    }
                    return true;
                }

                @Override
                public int computeHeight(float width) {
                    return (int) (width * 1.8f);
                }

                @Override
                public void bindTitle(TextView textView, int position, String itemData) {

                }
            }));
        }

        if (videoSourceType != 2) {
            refreshPager();
        }
    }

    /**
     * Logs the play event with the file name, which is the part of the URL after the last '/':
     * .../dir/a%23b.mp3 gives a%23b.mp3. Playback starts only through the storage-permission
     * request.
     */
    public void previewRingtone(ImageView player, String item, String url, boolean play, String type) {


        try {
            HashMap map = new HashMap<>();

            map.put("url", url.substring(url.lastIndexOf("/") + 1));
            map.put("type", type);
            map.put("allInfo", type + " " + url.substring(url.lastIndexOf("/") + 1));
            EventTracker.logEvent("playRing", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first callback starts playback; the other two are empty methods.
        requestStoragePermission(() -> startRingPreviewThread(player, item, url, play), () -> onPreviewDenied(), () -> onPreviewOther(), false, true);
    }

    /**
     * Stores the target in the pending fields before starting the thread, because the thread reads
     * them rather than taking arguments.
     */
    private void startRingPreviewThread( ImageView player, String item, String url, boolean play) {

        pendingView = player;
        pendingName = item;
        pendingUrl = url;
        pendingPlay = play;
        new PlayRingThread(BadgeTabExampleActivity.this).start();
    }

    private static void onPreviewDenied() {
    }

    private static void onPreviewOther() {

    }

    /**
     * Runs playPendingRing off the UI thread while holding the activity weakly. It uses whatever
     * pending values are current when it runs.
     */
    public static class PlayRingThread extends Thread {

        WeakReference<BadgeTabExampleActivity> activityRef;

        public PlayRingThread(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            if (activityRef == null) return;
            try {
                BadgeTabExampleActivity activity = activityRef.get();
                if (activity != null) {
                    activity.playPendingRing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Needs a downloader, which only sources 4 and 5 create, and all three pending values.
     * Replacing '#' with '_' again leaves names the callers already converted unchanged.
     */
    public void playPendingRing() {
        try {
            if (ringtoneDownloader != null) {
                if (pendingView != null && pendingName != null && pendingUrl != null) {
                    ringtoneDownloader.play(pendingView, pendingName.replace("#", "_"), pendingUrl, pendingPlay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as previewRingtone without the analytics event. The search result grid uses it.
     */
    public void playRingtone(ImageView player, String item, String url, boolean play) {


        requestStoragePermission(() -> startPreviewThread(player, item, url, play), () -> onPlayDenied(), () -> onPlayOther(), false, true);
    }

    private void startPreviewThread( ImageView player, String item, String url, boolean play) {
        pendingView = player;
        pendingName = item;
        pendingUrl = url;
        pendingPlay = play;
        new PlayRingThread(BadgeTabExampleActivity.this).start();
    }

    private static void onPlayDenied() {

    }

    private static void onPlayOther() {
    }

    /**
     * Always wraps the shared fragments list in a new adapter and links the tabs to it. Sources 2,
     * 4 and 5 open page 1, the first page after the summary. Source 3 restores
     * ThemeState.tabIndex, and source 0 stays on page 0.
     */
    public void refreshPager() {
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        if (videoSourceType == 2) {
            viewPager.setCurrentItem(1);
        } else if (videoSourceType == 4) {
            viewPager.setCurrentItem(1);
        } else if (videoSourceType == 5) {
            viewPager.setCurrentItem(1);
        }
        if (videoSourceType == 3) {
            viewPager.setCurrentItem(ThemeState.tabIndex);
        }
    }

    /**
     * Logs the download with the file name after the last '/', then runs the download through the
     * storage-permission request.
     */
    public void downloadRingtone(ImageView player, String item, String url) {

        try {
            EventTracker.logEvent("downRing", "url", url.substring(url.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestStoragePermission(() -> downloadRingtoneNow(player, item, url), () -> onDownloadDenied(), () -> onDownloadOther(), false, true);
    }

    private void downloadRingtoneNow( ImageView player, String item, String url) {
        startDownloadThread(player, item, url);
    }

    private static void onDownloadDenied() {

    }

    private static void onDownloadOther() {

    }

    /**
     * Sets every pending field except pendingPlay, starts the worker and shows the full-screen
     * advert while the download runs.
     */
    public void startDownloadThread( ImageView player, String item, String url) {

        pendingView = player;
        pendingName = item;
        pendingUrl = url;
        new DownloadRingThread(BadgeTabExampleActivity.this).start();
        showFullScreenAdvert();
    }

    /**
     * Downloads the pending item off the UI thread, holding the activity weakly. It needs the
     * downloader and all three pending values.
     */
    public static class DownloadRingThread extends Thread {
        WeakReference<BadgeTabExampleActivity> activityRef;

        public DownloadRingThread(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            if (activityRef == null) return;

            BadgeTabExampleActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    if (activity.ringtoneDownloader != null) {
                        if (activity.pendingView != null && activity.pendingName != null && activity.pendingUrl != null) {
                            activity.ringtoneDownloader.download(activity.pendingName.replace("#", "_"), activity.pendingUrl, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Logs the set event, then continues through the storage-permission request to
     * setRingtoneApply.
     */
    public void setRingtone(ImageView player, String item, String url) {

        try {
            EventTracker.logEvent("setRing", "url", url.substring(url.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestStoragePermission(() -> setRingtoneNow(player, item, url), () -> onSetRingtoneDenied(), () -> onSetRingtoneOther(), false, true);



    }

    private void setRingtoneNow(ImageView player, String item, String url) {
        setRingtoneApply(player, item, url);
    }

    private static void onSetRingtoneDenied() {
    }

    private static void onSetRingtoneOther() {

    }

    /**
     * From API 23 on, changing system sounds needs the write-settings grant. With the grant the
     * choice dialog opens at once. Without it, the app's settings screen opens with request code
     * 1234 and pendingPermissionReturn lets onResume continue. Every branch fills the pending
     * fields, because RingTypeThread reads them.
     */
    public void setRingtoneApply(ImageView player, String item, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean canWrite = Settings.System.canWrite(this);
            if (canWrite) {
                pendingView = player;
                pendingName = item;
                pendingUrl = url;
                showSetRingDialog(item, url);
            } else {
                pendingView = player;
                pendingName = item;
                pendingUrl = url;
                try {
                    Intent intentModifySettings = new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI opens the settings page for this app.
                    intentModifySettings.setData(Uri.parse("package:"
                            + getPackageName()));
                    startActivityForResult(intentModifySettings, 1234);

                    pendingPermissionReturn = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            pendingView = player;
            pendingName = item;
            pendingUrl = url;
            showSetRingDialog(item, url);
        }
    }

    /**
     * Back first hides the result grid. Otherwise it clears the search and consumes the key only
     * when the trimmed query was non-empty, letting back close the dialog on an empty query.
     */
    @Override
    public boolean onBackKey() {
        if (doneSearchRecycler != null && doneSearchRecycler.getVisibility() == View.VISIBLE) {
            doneSearchRecycler.setVisibility(View.GONE);
            return true;
        } else {

            if (!trimText(searchEditText.getEditableText().toString())
                    .isEmpty()) {
                clearSearch();
                return true;
            } else {
                clearSearch();
                return false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * An empty query hides the result list and tells the helper and listener it is empty; any
     * other text runs a search that reports to searchListener.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();

        if (searchText.isEmpty()) {
            searchResultRecycler.setVisibility(View.GONE);
            searchHelper.setEmptyQuery(true);
            searchListener.onClear();
        } else {
            searchHelper.setEmptyQuery(false);
            searchHelper.search(searchText, searchListener);
        }
    }

    /**
     * Done with text and existing results opens the full result grid and consumes the action.
     * Every other case returns false, so the default IME handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                if (!TextUtils.isEmpty(v.getText().toString())) {
                    if (searchResults != null && searchResults.size() > 0) {
                        showSearchResults(searchResults, null);
                        return true;
                    }

                }
                break;

            default:
                return false;
        }
        return false;
    }

    /**
     * Null stays null. Other text goes through trimPattern; see its note for what is kept.
     */
    public String trimText(CharSequence str) {
        if (str == null)
            return null;

        return trimPattern.matcher(str).replaceAll("$1");
    }

    /**
     * Each resume shows the advert, offers app rating and routes any push intent. It then finishes
     * a pending write-settings request and reloads purchase state. Finally it runs the
     * trial-period check that may show the upgrade dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();

        fullScreenAdvert.showAd();

        initAppRate();

        // handlePushIntent clears the intent after routing it, so this repeated call acts only on
        // new extras.
        handlePushIntent();

        // The user has come back from the write-settings screen. The dialog opens only if the
        // grant now exists, using the item stored in setRingtoneApply.
        if (pendingPermissionReturn) {
            pendingPermissionReturn = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean canWrite = Settings.System.canWrite(this);
                if (canWrite) {
                    showSetRingDialog(pendingName, pendingUrl);
                }
            }
        }

        try {
            // On the first resume of a new day it stores the day and rereads have_buy_static.
            AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
            int day = DateUtil.getToday();
            AppConfig.dayInPreferenceForCheckBuy = preferences.getInt("day_in_preference_for_check_buy", AppConfig.dayInPreferenceForCheckBuy);
            if (day != AppConfig.dayInPreferenceForCheckBuy) {
                editor.putInt("day_in_preference_for_check_buy", day);
                editor.commit();
                AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppConfig.checkBuyStatic = preferences.getBoolean("check_buy_static", AppConfig.checkBuyStatic);
        AppConfig.advSuccess = preferences.getBoolean("adv_success", AppConfig.advSuccess);
        AppConfig.isFirst = preferences.getBoolean("is_first", AppConfig.isFirst);

        try {
            // The first run records start_time, from which the trial period is measured.
            if (AppConfig.isFirst) {

                AppConfig.isFirst = false;
                editor.putBoolean("is_first", AppConfig.isFirst);
                editor.commit();
                long currentTime = System.currentTimeMillis();
                editor.putLong("start_time", currentTime);
                editor.commit();
            } else {
                long currentTime = System.currentTimeMillis();
                long start_time = preferences.getLong("start_time",
                        currentTime);
                // Beyond AppConfig.trialDurationMs since start_time, and without a purchase, the
                // upgrade check below runs.
                if (trialCheckEnabled
                        && (currentTime - start_time) > AppConfig.trialDurationMs) {
                    AppConfig.haveBuy = preferences.getBoolean("have_buy_static", AppConfig.haveBuy);
                    if (!AppConfig.haveBuy) {

                        if (AppConfig.adsEnabled && counterAllowed
                                && !AppConfig.haveBuy) {
                            int tmp = (AppConfig.advertCounter) % AppConfig.advertInterval;

                            // advertCounter grows by one on each resume that gets this far while
                            // ads are enabled.
                            AppConfig.advertCounter++;

                        }

                        // The date key carries the package name, so each package keeps its own
                        // deadline.
                        AppConfig.next10DayTimeStr = preferences.getString("next_10_day_time_str"+getPackageName(), AppConfig.next10DayTimeStr);


                        // Both branches parse the stored yyyy-MM-dd deadline and show the upgrade
                        // dialog when it does not parse or has already passed.
                        if (!AppConfig.advSuccess) {

                            java.util.Date date = null;
                            java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
                            try {
                                date = simpleDateFormat.parse(AppConfig.next10DayTimeStr);
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            if (date == null) {
                                showUpgradeDialog();
                            } else if (currentTime > date.getTime()) {
                                showUpgradeDialog();
                            }
                        } else {
                            java.util.Date date = null;
                            java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
                            try {
                                date = simpleDateFormat.parse(AppConfig.next10DayTimeStr);
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            if (date == null) {
                                showUpgradeDialog();
                            } else if (currentTime > date.getTime()) {
                                showUpgradeDialog();
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Back first closes the drawer, then returns the pager to page 0, then switches back to source
     * 2. Only after that does it show the optional quit dialog or leave.
     */
    @Override
    public void onBackPressed() {

        try {
            if (navigationDrawer.isDrawerOpen()) {
                navigationDrawer.closeDrawer();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewPager != null) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return;
            } else {

                // From page 0 of any source other than 2, back reloads source 2 instead of
                // leaving.
                if (videoSourceType != 2) {
                    videoSourceType = 2;
                    loadSourceType(videoSourceType);
                    return;
                }
            }
        }
        // The dialog offers quit, a link to more apps and rating. If building it fails, the
        // default back action runs.
        showQuitDialog = preferences.getBoolean("ShowDialogWhenBack", showQuitDialog);
        if (showQuitDialog) {
            try {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.a_0);
                builder.setMessage("Are you sure want to quit?");
                builder.setPositiveButton(R.string.Yes,
                        new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });

                builder.setNegativeButton(R.string.more_button,
                        new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(getString(R.string.play_more_apps))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                builder.setNeutralButton(R.string.settings_rate,
                        new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                AppConfig.rateApp(BadgeTabExampleActivity.this);
                            }

                        });

                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request code 10001 forwards the result to the billing helper. Code 100 handles the contact
     * picked in the set-ring dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 10001) {
            try {
                if (billingHelper == null) return;
                if (billingHelper.getIabHelper() == null) return;

                billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        // The first row of the picked contact gives its _ID, which becomes the
                        // contact for the ringtone.
                        Cursor c = managedQuery(contactData, null, null, null, null);
                        if (c != null && !c.isClosed() && c.getCount() > 0) {
                            c.moveToFirst();
                            String rowid = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                            // The path was stored when the contact button was tapped, as storage
                            // dir plus /SmartMusic/ plus the item name.
                            String path = ThemeState.ringtonePath;
                            if (rowid != null && !rowid.isEmpty() && path != null && !path.isEmpty()) {
                                File file = new File(path);
                                if (file.exists()) {
                                    // An existing file is assigned to the contact right away.
                                    RingtoneSetter.setContactRingtone(this, -1, path, path, rowid);
                                    Toast.makeText(this,
                                            R.string.legacy_ringtone_added,
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    // A missing file is downloaded first. The raw URL is the ring
                                    // or notification base plus the file name, and the first two
                                    // underscores become %23 again: a_2500_Happy_Song.mp3 becomes
                                    // a%232500%23Happy_Song.mp3, which matches the '#' form of the
                                    // item.
                                    String downloadLink = (videoSourceType == 4 ? (JniUtils.getRingRawURL()) : (JniUtils.getNotificationRawURL())) + file.getName();

                                    downloadFile(downloadLink.replaceFirst("_", "%23").replaceFirst("_", "%23"), path, rowid);
                                }
                                showFullScreenAdvert();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void locationSuccess() {
        // A new location can change the stored country, so the server URL is resolved again.
        refreshServerUrl();
    }

    public void onPurchased() {

    }

    /**
     * A failed billing setup queues a message asking the user to install and open the store app
     * and connect.
     */
    @Override
    public void initIABCall(boolean success) {
        if (!success) {


            pendingMessage = "Please " + "<font color=\"#00bf12\">"
                    + "install and open Google Play" + "</font>"
                    + " and connect network ,  ^ _ ^";
            Message msg = Message.obtain();
            if (messageHandler != null)
                messageHandler.sendMessage(msg);
        }

    }

    /**
     * On success it marks billing ready and stores whether the product was bought. When connected
     * and not bought, it starts the purchase flow at once. Any other outcome queues the connect
     * message, and an exception clears billingReady.
     */
    @Override
    public void queryProductsCall(boolean success, String errorMsg) {
        try {
            if (success) {
                AppConfig.billingReady = true;
                boolean result = hasPurchased(AppConfig.productId);
                AppConfig.haveBuy = result;
                editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                editor.commit();
                if (result) {
                    onPurchased();
                }

                if (billingHelper != null) {
                    boolean available = billingHelper.isConnected();
                    if (available && AppConfig.billingReady) {
                        if (!hasPurchased(AppConfig.productId)) {
                            billingHelper.purchase(AppConfig.productId);
                        }
                    } else {

                        pendingMessage = "Please " + "<font color=\"#00bf12\">"
                                + "install and open Google Play" + "</font>"
                                + " and connect network, ^ _ ^";
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                } else {

                    pendingMessage = "Please " + "<font color=\"#00bf12\">"
                            + "install and open Google Play" + "</font>"
                            + " and connect network ,  ^ _ ^";
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
            } else {
                AppConfig.billingReady = false;
                pendingMessage = "Please " + "<font color=\"#00bf12\">"
                        + "install and open Google Play" + "</font>"
                        + " and connect network ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.billingReady = false;
        }
    }

    /**
     * Stores the purchase result in have_buy_static, queues a success or failure message and logs
     * successful purchases.
     */
    @Override
    public void buyProductCall(boolean success, String errorMsg) {
        try {
            if (success) {
                AppConfig.haveBuy = true;
                editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                editor.commit();

                pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>"
                        + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
                try {
                    EventTracker.logEvent("Advance", "success", "BadgeTabExampleActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppConfig.haveBuy = false;
                editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again"
                        + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful order removal clears the stored purchase flag.
     */
    @Override
    public void destroyOrderCall(boolean success, String errorMsg) {
        if (success) {
            AppConfig.haveBuy = false;
            if (editor != null) {
                editor.putBoolean("have_buy_static", AppConfig.haveBuy);
                editor.commit();
            }
        }
    }

    /**
     * Returns false when there is no helper or when the check throws.
     */
    public boolean hasPurchased(String productId) {
        try {
            if (billingHelper != null) {
                return billingHelper.isPurchased(productId);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the feature list dialog. The views are found from the inflated layout, so filling them
     * after show still works.
     */
    public void showTimeLimitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(
                    R.layout.activity_time_limit, null);
            builder.setView(dialogView);

            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            alertDialog = builder.create();
            if (!isFinishing())
                alertDialog.show();

            TextView title = (TextView) dialogView
                    .findViewById(R.id.time_limit_text);
            String support = "  "
                    + getString(R.string.action_support_the_development);
            String people = "  " + getString(R.string.more_settings_title)
                    + " " + getString(R.string.settings_people_stripe);
            String bubble = "  " + getString(R.string.more_settings_title)
                    + " " + getString(R.string.settings_apps_edge);
            String colors = "  " + getString(R.string.more_settings_title)
                    + " " + getString(R.string.color_title);
            String theme = "  " + getString(R.string.more_settings_title) + " "
                    + getString(R.string.theme_settings);
            String wallpaper = "  " + getString(R.string.more_settings_title)
                    + " " + getString(R.string.wallpaper);

            String ringtone = "  " + getString(R.string.more_settings_title)
                    + " " + getString(R.string.ringtone_title);

            title.setText(Html
                    .fromHtml("<font color=\"#484848\"> " + support
                            + "       ^ _ ^<br/> " + people + "       ^ _ ^<br/> "
                            + bubble + "       ^ _ ^<br/> " + colors
                            + "       ^ _ ^<br/> " + theme + "       ^ _ ^<br/> "
                            + wallpaper + "       ^ _ ^<br/> " + ringtone + "       ^ _ ^<br/>" + "   Remove Advert        ^ _ ^" + "</font>"));

            TextView buyButton = (TextView) dialogView
                    .findViewById(R.id.time_limit_bnt);
            buyButton.setOnClickListener(clicked -> onAdvanceBuy(clicked));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears billingReady and starts billing with the key resource; in the shown code,
     * queryProductsCall is what sets billingReady again.
     */
    private void onAdvanceBuy(View clicked) {
        try {
            EventTracker.logEvent("Advance", "click", "BadgeTabExampleActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            AppConfig.billingReady = false;

            billingHelper.initBilling(getString(R.string.key));
            onPurchased();

        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.dismiss();
    }

    /**
     * Counts each showing in show_time_limit_time, then shows the upgrade dialog, whose button
     * leads to another package.
     */
    public void showUpgradeDialog() {
        try {

            MainActivity.timeLimitCount = preferences.getInt("show_time_limit_time", MainActivity.timeLimitCount);
            if (MainActivity.timeLimitCount % 1 != 0) {
                MainActivity.timeLimitCount++;
                editor.putInt("show_time_limit_time",
                        MainActivity.timeLimitCount);
                editor.commit();
                return;
            }


            MainActivity.timeLimitCount++;
            editor.putInt("show_time_limit_time",
                    MainActivity.timeLimitCount);
            editor.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(
                    R.layout.activity_time_limit_adv, null);
            builder.setView(dialogView);

            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            alertDialog = builder.create();
            DialogUtils.showDialog(this, alertDialog);

            TextView title = (TextView) dialogView
                    .findViewById(R.id.time_limit_text);
            String greeting = "<font color=\"#00bf12\">" + "Dear friends , " + "</font>";
            String message = "<font color=\"#00bf12\">" + " please download New Version from Google Play, </font>" + " thank you ^ _ ^";
            title.setText(Html
                    .fromHtml(greeting + message));

            TextView upgradeButton = (TextView) dialogView
                    .findViewById(R.id.time_limit_bnt_191011);
            upgradeButton.setOnClickListener(clicked -> onCloseGoto(clicked));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target package comes from the whenCloseGoto_ preference for this package and defaults to
     * this package itself.
     */
    private void onCloseGoto(View clicked) {
        try {
            String packagename = preferences.getString("whenCloseGoto_" + getPackageName(), getPackageName());
            if (!TextUtils.isEmpty(packagename)) {

                AppConfig.gotoPackage(this, packagename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses ringtone playback when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (ringtoneDownloader != null) {
                ringtoneDownloader.pause(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Destroys each native ad and drops the ad list and loader. It also releases the advert and
     * the downloader, and clears queued messages before nulling the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            for (UnifiedNativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            nativeAds = null;
            adLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        fullScreenAdvert.release();
        releaseDownloader();
        try {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i("StrogMedia", "finalize");
    }

    /**
     * Applies the pending ringtone as the given RingtoneManager type off the UI thread, holding
     * the activity weakly. It needs a downloader plus a pending name and URL.
     */
    public static class RingTypeThread extends Thread {

        int ringType = -1;

        WeakReference<BadgeTabExampleActivity> activityRef;

        public RingTypeThread(BadgeTabExampleActivity activity, int ringType) {
            activityRef = new WeakReference<>(activity);
            this.ringType = ringType;
        }

        @Override
        public void run() {

            if (activityRef == null) return;

            BadgeTabExampleActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    if (activity.ringtoneDownloader != null) {
                        if (activity.pendingName != null && activity.pendingUrl != null) {
                            activity.ringtoneDownloader.setAsRingtone(
                                    this.ringType,
                                    activity.pendingName,
                                    activity.pendingUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases and nulls the downloader. The final assignment also runs when release throws.
     */
    public void releaseDownloader() {
        try {

            if (ringtoneDownloader != null) {
                ringtoneDownloader.release();
                ringtoneDownloader = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ringtoneDownloader = null;
    }

    /**
     * Width of one column when spancount columns share the screen with 1 dp gaps on both sides.
     * For a 1080 px screen at density 3 and 3 columns: (1080 - 3 × 4) / 3 = 356 px.
     */
    public int calcItemWidth(int spancount) {

        float spacingInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        int itemWidth = (int) ((ScreenUtil.getScreenWidth() - spacingInPixels
                * (spancount + 1)) / spancount);

        return itemWidth;
    }

    /**
     * Converts a preview image URL into its video URL. Two hosts have their own rules, one image
     * host has every image extension replaced, and all others only swap .jpg for .mp4.
     */
    public String toMp4Url(String source) {
        if (source.contains("dwstatic.com")) {
            source = dwstaticToMp4(source);
        } else if (source.contains("bizhijingling.com")) {
            source = bizhiToMp4(source);
        } else if (source.contains("https://i.imgur.com/")) {
            source = imgurToMp4(source);
        } else {
            source = source.replace(".jpg", ".mp4");
        }
        return source;
    }


    /**
     * URLs under the v2 prefix lose pic/; the v1 prefix swaps pic/ for video/ and returns at once.
     * The other paths then need a '?', because everything from it onward is cut and substring
     * throws when there is none. Finally .jpg becomes .mp4.
     */
    public String dwstaticToMp4(String source) {
        if (source.startsWith("http://v2.dwstatic.com/")) {
            source = source.replace("pic/", "");
        } else if (source.startsWith("http://v2.dwstatic.com/n2/")) {

        } else if (source.startsWith("http://v1.dwstatic.com/")) {
            source = source.replace("pic/", "video/");
            return source;
        }
        source = source.substring(0, source.indexOf("?"));
        return source.replace(".jpg", ".mp4");
    }

    /**
     * Inserts vedio/ after uploadfile/, whose 11 characters baseLen counts, or after
     * uploadfile/userload/ (9 more) when userload/ appears. For example .../uploadfile/x.jpg
     * becomes .../uploadfile/vedio/x.mp4.
     */
    public String bizhiToMp4(String source) {
        source = source.replace(".jpg", ".mp4");
        int pos = source.indexOf("uploadfile/");
        int baseLen = 11;
        if (source.contains("userload/")) {
            baseLen += 9;
        }
        String before = source.substring(0, pos + baseLen);
        String after = source.substring(pos + baseLen);
        return before + "vedio/" + after;
    }

    /**
     * l.mp4 is rewritten first, before the image extensions are turned into .mp4, so only URLs
     * that already ended in l.mp4 lose the l.
     */
    public String imgurToMp4(String source) {
        source = source.replace("l.mp4", ".mp4");
        source = source.replace(".jpg", ".mp4");
        source = source.replace(".png", ".mp4");
        source = source.replace(".jpeg", ".mp4");
        source = source.replace(".gif", ".mp4");
        return source;
    }

    /**
     * Joins with single spaces and no trailing space: [a, b, c] gives a b c, and an empty list
     * gives an empty string.
     */
    public String joinStrings(List<String> items) {
        String res = "";
        for (int i = 0; i < items.size(); i++) {
            if (i != items.size() - 1) {
                res += items.get(i) + " ";
            } else {
                res += items.get(i);
            }

        }
        return res;
    }

    /**
     * Two nulls count as different, which also makes areItemsTheSame false for items without data.
     */
    public boolean isSameString(String item1, String item2) {
        if (item1 == null || item2 == null) return false;
        return item1.equals(item2);
    }



    /**
     * Builds the summary page's category from every category's icon. items joins them with spaces,
     * and itemsName gets the same list with a trailing space: icons x and y give x y and x y
     * followed by a space. Null or empty input returns null.
     */
    public Category buildSummaryCategory(Categorys categorysObj) {
        if (categorysObj != null) {
            if (categorysObj.getItems() != null) {
                if (categorysObj.getItems().size() > 0) {
                    Category summary = new Category();
                    String name = "";
                    String names = "";
                    summary.setName(getString(R.string.tab_tag_categories));
                    for (int i = 0; i < categorysObj.getItems().size(); i++) {
                        if (i != categorysObj.getItems().size() - 1) {
                            name += categorysObj.getItems().get(i).getIcon() + " ";
                            names += (categorysObj.getItems().get(i).getIcon() + " ");
                        } else {
                            name += categorysObj.getItems().get(i).getIcon();
                            names += (categorysObj.getItems().get(i).getIcon() + " ");
                        }
                    }
                    summary.setItems(name);
                    summary.setItemsName(names);
                    return summary;
                }
            }

        }
        return null;
    }

    /**
     * Runs on every resume. A good rating opens rating and thanks the user; a low rating thanks
     * the user and stops further prompts.
     */
    public void initAppRate() {
        try {


            appRate = fr.nicolaspomepuy.discreetapprate.AppRate.with(this);
            appRate.starRating(true)
                    .starRatingListener(new fr.nicolaspomepuy.discreetapprate.AppRate.OnStarRatingListener() {
                        @Override
                        public void onGoodRating(int rating) {
                            try {
                                AppConfig.rateApp(BadgeTabExampleActivity.this);
                                Toast.makeText(BadgeTabExampleActivity.this, R.string.toast_thanks_rate, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLowRating(int rating, fr.nicolaspomepuy.discreetapprate.AppRate rate) {
                            try {
                                Toast.makeText(BadgeTabExampleActivity.this, R.string.toast_thanks, Toast.LENGTH_LONG).show();
                                rate.neverShowAgain();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    })
                    .checkAndShow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Relative items get the full-size prefix; absolute ones have every mini substring removed. It
     * returns null if anything throws.
     */
    public String[] toUhdUrls(List<String> items) {

        try {
            String[] arrays = new String[items.size()];
            int index = 0;
            for (String item : items) {
                String url = null;
                if (!item.startsWith("http")) {
                    url = JniUtils.getUhd()+item;
                } else {
                    url = item.replace("mini","");
                }
                arrays[index] = url;
                index++;
            }
            return arrays;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as toUhdUrls but with the thumbnail prefix for relative items.
     */
    public String[] toUhdThumbUrls(List<String> items) {

        try {
            String[] arrays = new String[items.size()];
            int index = 0;
            for (String item : items) {
                String url = null;
                if (!item.startsWith("http")) {
                    url = JniUtils.getUhdThumb() + item;
                } else {
                    url = item.replace("mini","");
                }
                arrays[index] = url;
                index++;
            }
            return arrays;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts every id into an image URL, keeping the list order.
     */
    public String[] toUrlsFromIds(List<String> items) {

        try {
            String[] arrays = new String[items.size()];
            int index = 0;
            for (String item : items) {
                arrays[index] = AesEncodeUtil.getUrlFromId(item);
                index++;
            }
            return arrays;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an array of the same length as items, with the category name in every slot, so the
     * viewer has one caption per image.
     */
    public String[] fillNameArray(List<String> items, String categoryName) {

        try {
            String[] arrays = new String[items.size()];
            int index = 0;
            for (String item : items) {

                arrays[index] = categoryName;
                index++;
            }
            return arrays;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns each live wallpaper into a category with its title as the name and its items joined by
     * spaces. It returns null for a null or empty list.
     */
    public Categorys toCategorys(List<LiveWallpaper> liveWallpapers) {
        if (liveWallpapers != null) {
            if (liveWallpapers.size() > 0) {
                Categorys categorys = new Categorys();
                List<Category> categoryList = new ArrayList<Category>();
                for (LiveWallpaper item : liveWallpapers) {
                    Category category = new Category();

                    category.setName(item.getTitle());
                    List<String> items = item.getItems();

                    category.setItems(joinStrings(items));
                    categoryList.add(category);
                }

                categorys.setItems(categoryList);
                return categorys;
            }
        }
        return null;
    }

    /**
     * Like buildSummaryCategory, but itemsName holds the titles: icons i1, i2 and titles A, B give
     * i1 i2 and A B followed by a space.
     */
    public Category toSummaryCategory(List<LiveWallpaper> liveWallpapers) {
        if (liveWallpapers != null) {
            if (liveWallpapers.size() > 0) {
                Category summary = new Category();
                String name = "";
                String names = "";
                summary.setName(getString(R.string.tab_tag_categories));
                for (int i = 0; i < liveWallpapers.size(); i++) {
                    if (i != liveWallpapers.size() - 1) {
                        name += liveWallpapers.get(i).getIcon() + " ";
                        names += liveWallpapers.get(i).getTitle() + " ";
                    } else {
                        name += liveWallpapers.get(i).getIcon();
                        names += liveWallpapers.get(i).getTitle() + " ";
                    }
                }
                summary.setItems(name);
                summary.setItemsName(names);
                return summary;
            }
        }
        return null;
    }

    /**
     * Adds one video page per category, with no summary page of its own. It returns for a null
     * object or an empty serverUrl, and binds the pager unless the source is 2.
     */
    private void addLiveTabs(Categorys categorysObj) {
        if (categorysObj == null || TextUtils.isEmpty(serverUrl)) return;

        adapterVariant = EasyController.getInstance().preferences.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().editor.putInt("CX_ADAPTER_YU", (adapterVariant + 1) % 2);


        for (Category category : categorysObj.getItems()) {
            // For source 2 it leaves out film and All, and also Top and Gril while
            // isVersionExpired is true, matching applyVideoCategoryList.
            if (videoSourceType == 2 && (category.getName().equals("film") || category.getName().equals("All") || ((category.getName().equals("Top") || category.getName().equals("Gril")) && isVersionExpired()))) {

            } else {

                fragments.add(UhdFragmentFactory.newInstance("livewallpaper", category, serverUrl, 3, new VideoListAdapter.ItemCallback() {
                    @Override
                    public void onItemClick(View itemView, List<String> items, int position, String itemData) {
                        // Items come in three forms: absolute URLs, JSON objects starting with
                        // '{', and encrypted ids. Each branch builds the tapped video's URL and
                        // the whole list's video and image arrays before opening the player.
                        if (itemData.startsWith("http://") || itemData.startsWith("https://")) {

                            Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                            intent.putExtra("url", toMp4Url(itemData));
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", category.getName());
                            intent.putExtra("smallUrl", getImageUrl(position, itemData));
                            intent.putExtra("POSITION_ID", position);

                            // The three arrays stay aligned by index, so the player can page
                            // through the same list the grid shows.
                            String[] imageUrls = new String[items.size()];
                            String[] urls = new String[items.size()];
                            boolean[] landscape = new boolean[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                imageUrls[i] = getImageUrl(i, items.get(i));
                                if (items.get(i).startsWith("http://") || items.get(i).startsWith("https://")) {
                                    urls[i] = toMp4Url(items.get(i));
                                    landscape[i] = false;
                                } else if(items.get(i).startsWith("{")){
                                    VideoItemBean videoItemBean = GsonUtil.fromJson(items.get(i), VideoItemBean.class);
                                    switch (videoItemBean.getType()){
                                        case 0:
                                            urls[i] = serverUrl + AesEncodeUtil.testDecrypt(videoItemBean.getVideoId()) + JniUtils.getMp4UrlEnd();
                                            landscape[i] = videoItemBean.isLandscape();
                                            break;
                                        case 1:
                                            urls[i] = toMp4Url(videoItemBean.getThumb());
                                            landscape[i] = videoItemBean.isLandscape();
                                            break;
                                        case 2:
                                            urls[i] = videoItemBean.getVideo();
                                            landscape[i] = videoItemBean.isLandscape();
                                            break;
                                    }
                                } else {
                                    String realUrl = AesEncodeUtil.testDecrypt(items.get(i));
                                    urls[i] = serverUrl + realUrl + JniUtils.getMp4UrlEnd();
                                    landscape[i] = false;
                                }
                            }
                            intent.putExtra("LANDSCAPE_ARRAY", landscape);
                            intent.putExtra("IMAGE_ARRAY", imageUrls);
                            intent.putExtra("URLS_ARRAY", urls);
                            // URL and id items always open in portrait; a JSON item uses its own
                            // landscape flag instead.
                            intent.putExtra("needShowLandscape", false);
                            startActivity(intent);
                        } else if(itemData.startsWith("{")){

                            VideoItemBean videoItemBean = GsonUtil.fromJson(itemData, VideoItemBean.class);
                            Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                            switch (videoItemBean.getType()){
                                case 0:
                                    String realUrl = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                    intent.putExtra("url", serverUrl + realUrl + JniUtils.getMp4UrlEnd());
                                    break;
                                case 1:
                                    intent.putExtra("url", toMp4Url(videoItemBean.getThumb()));
                                    break;
                                case 2:
                                    intent.putExtra("url", videoItemBean.getVideo());
                                    break;
                            }
                            intent.putExtra("needShowLandscape", videoItemBean.isLandscape());
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", category.getName());
                            intent.putExtra("smallUrl", getImageUrl(position, itemData));
                            intent.putExtra("POSITION_ID", position);
                            String[] imageUrls = new String[items.size()];
                            String[] urls = new String[items.size()];
                            boolean[] landscape = new boolean[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                imageUrls[i] = getImageUrl(i, items.get(i));
                                if (items.get(i).startsWith("http://") || items.get(i).startsWith("https://")) {
                                    urls[i] = toMp4Url(items.get(i));
                                    landscape[i] = false;
                                } else if(items.get(i).startsWith("{")){
                                    VideoItemBean itemBean = GsonUtil.fromJson(items.get(i), VideoItemBean.class);
                                    switch (itemBean.getType()){
                                        case 0:
                                            String realUrl = AesEncodeUtil.testDecrypt(itemBean.getVideoId());
                                            urls[i] = serverUrl + realUrl + JniUtils.getMp4UrlEnd();
                                            landscape[i] = itemBean.isLandscape();
                                            break;
                                        case 1:
                                            urls[i] = toMp4Url(itemBean.getThumb());
                                            landscape[i] = itemBean.isLandscape();
                                            break;
                                        case 2:
                                            urls[i] = itemBean.getVideo();
                                            landscape[i] = itemBean.isLandscape();
                                            break;
                                    }
                                } else {
                                    String realUrl = AesEncodeUtil.testDecrypt(items.get(i));
                                    urls[i] = serverUrl + realUrl + JniUtils.getMp4UrlEnd();
                                }
                            }
                            intent.putExtra("LANDSCAPE_ARRAY", landscape);
                            intent.putExtra("IMAGE_ARRAY", imageUrls);
                            intent.putExtra("URLS_ARRAY", urls);
                            startActivity(intent);
                        } else {
                            String realUrl = AesEncodeUtil.testDecrypt(itemData);
                            Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                            intent.putExtra("url", serverUrl + realUrl + JniUtils.getMp4UrlEnd());
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", category.getName());
                            intent.putExtra("smallUrl", getImageUrl(position, itemData));
                            intent.putExtra("POSITION_ID", position);
                            String[] imageUrls = new String[items.size()];
                            String[] urls = new String[items.size()];
                            boolean[] landscape = new boolean[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                imageUrls[i] = getImageUrl(i, items.get(i));
                                if (items.get(i).startsWith("http://") || items.get(i).startsWith("https://")) {
                                    urls[i] = toMp4Url(items.get(i));
                                    landscape[i] = false;
                                } else if(items.get(i).startsWith("{")){
                                    VideoItemBean videoItemBean = GsonUtil.fromJson(items.get(i), VideoItemBean.class);
                                    switch (videoItemBean.getType()){
                                        case 0:
                                            String itemUrl = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                            urls[i] = serverUrl + itemUrl + JniUtils.getMp4UrlEnd();
                                            landscape[i] = videoItemBean.isLandscape();
                                            break;
                                        case 1:
                                            urls[i] = toMp4Url(videoItemBean.getThumb());
                                            landscape[i] = videoItemBean.isLandscape();
                                            break;
                                        case 2:
                                            urls[i] = videoItemBean.getVideo();
                                            landscape[i] = videoItemBean.isLandscape();
                                            break;
                                    }
                                } else {
                                    String itemUrl = AesEncodeUtil.testDecrypt(items.get(i));
                                    urls[i] = serverUrl + itemUrl + JniUtils.getMp4UrlEnd();
                                }
                            }
                            intent.putExtra("LANDSCAPE_ARRAY", landscape);
                            intent.putExtra("IMAGE_ARRAY", imageUrls);
                            intent.putExtra("URLS_ARRAY", urls);
                            intent.putExtra("needShowLandscape", false);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public String getImageUrl(int position, String itemData) {
                        if (itemData.startsWith("http://") || itemData.startsWith("https://")) {
                            return itemData;
                        } else if(itemData.startsWith("{")) {
                            VideoItemBean videoItemBean = GsonUtil.fromJson(itemData, VideoItemBean.class);
                            switch (videoItemBean.getType()){
                                case 0:
                                    String realUrl = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                    String mini = serverUrl + JniUtils.getMiniUrlBegin() + realUrl + JniUtils.getMiniUrlEnd();
                                    String gif = serverUrl + realUrl + JniUtils.getGifUrlEnd();
                                    if (position % 8 != adapterVariant) {
                                        return mini;
                                    } else {
                                        return gif;
                                    }
                                case 1:
                                    return videoItemBean.getThumb();
                                case 2:
                                    return videoItemBean.getThumb();
                                default:
                                    return videoItemBean.getThumb();
                            }
                        } else {
                            String realUrl = AesEncodeUtil.testDecrypt(itemData);
                            String mini = serverUrl + JniUtils.getMiniUrlBegin() + realUrl + JniUtils.getMiniUrlEnd();
                            String gif = serverUrl + realUrl + JniUtils.getGifUrlEnd();
                            if (position % 8 != adapterVariant) {
                                return mini;
                            } else {
                                return gif;
                            }
                        }
                    }

                    @Override
                    public int computeHeight(float width) {
                        return (int) (width * 1.8f);
                    }


                    @Override
                    public void bindTitle(TextView textView, int position, String itemData) {

                    }

                    @Override
                    public boolean tryLoadImage(String imageUrl, ImageView imageView) {
                        return false;
                    }
                }));
            }
        }

        if (videoSourceType != 2) {
            refreshPager();
        }
    }

    /**
     * Adds live wallpaper pages: a summary page, then one page per wallpaper in list order. For
     * source 2 the summary goes to the front ahead of the video pages added earlier, and the pager
     * is bound at the end for every source.
     */
    private void addLiveWallpaperTabs(List<LiveWallpaper> liveWallpapers, Categorys categorys, String type) {
        if (liveWallpapers != null && categorys != null) {

            videoCategorys.getItems().addAll(categorys.getItems());
            // The local variable hides the field, so only the stored toggle advances; the
            // adapterVariant used by addLiveTabs is not changed here.
            int adapterVariant = EasyController.getInstance().preferences.getInt("CX_ADAPTER_YU", 0);
            EasyController.getInstance().editor.putInt("CX_ADAPTER_YU", (adapterVariant + 1) % 2);

            Category summary = toSummaryCategory(liveWallpapers);
            if (videoSourceType != 2) {
                fragments.add(UhdFragmentFactory.newInstance("livewallpaper", summary, type, 1, new VideoListAdapter.ItemCallback() {
                    @Override
                    public void onItemClick(View itemView, List<String> items, int position, String itemData) {
                        viewPager.setCurrentItem((position % liveWallpapers.size()) + 1);
                    }

                    @Override
                    public String getImageUrl(int position, String itemData) {
                        return AesEncodeUtil.getUrlFromId(itemData);
                    }

                    @Override
                    public int computeHeight(float width) {
                        return (int) (width * 0.5f);
                    }

                    @Override
                    public void bindTitle(TextView textView, int position, String itemData) {

                    }

                    @Override
                    public boolean tryLoadImage(String imageUrl, ImageView imageView) {
                        return false;
                    }
                }));
            } else {
                // offset is the count of pages already present. After inserting at 0 the video
                // pages sit at 1 to offset, so with 5 video pages, summary position 0 opens page 0
                // + 1 + 5 = 6, the first live wallpaper page.
                final int offset = fragments.size();
                fragments.add(0, UhdFragmentFactory.newInstance("livewallpaper", summary, type, 1, new VideoListAdapter.ItemCallback() {
                    @Override
                    public void onItemClick(View itemView, List<String> items, int position, String itemData) {
                        viewPager.setCurrentItem((position % liveWallpapers.size()) + 1 + offset);
                    }

                    @Override
                    public String getImageUrl(int position, String itemData) {
                        return AesEncodeUtil.getUrlFromId(itemData);
                    }

                    @Override
                    public int computeHeight(float width) {
                        return (int) (width * 0.5f);
                    }

                    @Override
                    public void bindTitle(TextView textView, int position, String itemData) {

                    }

                    @Override
                    public boolean tryLoadImage(String imageUrl, ImageView imageView) {
                        return false;
                    }
                }));
            }

            for (int i = 0; i < liveWallpapers.size(); i++) {
                final int index = i;
                // Page i uses category i and wallpaper i, so categorys must list its entries in
                // the same order as liveWallpapers.
                fragments.add(UhdFragmentFactory.newInstance("livewallpaper", categorys.getItems().get(i), type, 3, new VideoListAdapter.ItemCallback() {
                    @Override
                    public void onItemClick(View itemView, List<String> items, int position, String itemData) {
                        // A live type opens the player with video URLs; a static type opens the
                        // slide viewer. Any other type does nothing on tap.
                        if (liveWallpapers.get(index).getType().equals("live")) {
                            Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                            intent.putExtra("url", AesEncodeUtil.getVideoUrlFromId(itemData));
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", categorys.getItems().get(index).getName());
                            intent.putExtra("smallUrl", getImageUrl(position, itemData));
                            intent.putExtra("POSITION_ID", position);
                            String[] imageUrls = new String[items.size()];
                            String[] urls = new String[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                imageUrls[i] = getImageUrl(i, items.get(i));
                                urls[i] = AesEncodeUtil.getVideoUrlFromId(items.get(i));
                            }
                            intent.putExtra("IMAGE_ARRAY", imageUrls);
                            intent.putExtra("URLS_ARRAY", urls);
                            startActivity(intent);
                        } else if (liveWallpapers.get(index).getType().equals("static")) {
                            try {
                                Intent intent = new Intent(BadgeTabExampleActivity.this, SlideImageActivityJustForEntertainment.class);
                                intent.putExtra("IMAGE_ARRAY", toUrlsFromIds(items));
                                intent.putExtra("IMAGE_CATNAME", fillNameArray(items, "Walloop " + categorys.getItems().get(index).getName()));
                                intent.putExtra("POSITION_ID", position);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public String getImageUrl(int position, String itemData) {
                        return AesEncodeUtil.getThumbUrl(itemData);
                    }

                    @Override
                    public int computeHeight(float width) {
                        return (int) (width * 1.8f);
                    }

                    @Override
                    public void bindTitle(TextView textView, int position, String itemData) {

                    }

                    @Override
                    public boolean tryLoadImage(String imageUrl, ImageView imageView) {
                        return false;
                    }
                }));
            }

            refreshPager();
        }
    }

    public void showFullScreenAdvert() {
        fullScreenAdvert.showAd();
    }

    /**
     * Asks for 5 native ads only for non-buyers with the feed enabled. The listener stores them in
     * nativeAds.
     */
    public void loadAdmobNative() {
        try {
            AppConfig.showNativeAdmobFeed = EasyController.getInstance().preferences.getBoolean("show_native_admob_feed", AppConfig.showNativeAdmobFeed);
            if (!AppConfig.haveBuy && AppConfig.showNativeAdmobFeed) {
                AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_test));
                adLoader = builder.forUnifiedNativeAd(
                        new NativeAdLoadedListener(this)).build();
                adLoader.loadAds(new AdRequest.Builder().build(), 5/*NUMBER_OF_ADS*/);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new search layout and closes any open search dialog before showing a new
     * one.
     */
    protected void showSearchDialog() {


        Log.i("StrogMedia", "showSearchDialog");
        initSearchLayout();
        hideSearchLayout();

        searchDialog = new BottomDialog(this, R.style.BottomViewTheme_Defalut_transparent, searchLayout);
        searchDialog.setAnimation(R.style.BottomToTopAnim);

        searchDialog.show();
        searchDialog.setCancelable(true);

        Log.i("StrogMedia", "showSearchDialog show");

    }

    /**
     * Inflates a new search layout each time. The search bar, adapter, listeners and helper are
     * set up only for sources 4 and 5; hot tags are filled for every source.
     */
    public final void initSearchLayout() {
        Log.i("StrogMedia", "initializeSearch");
        searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_layout, null);

        searchBar = searchLayout.findViewById(R.id.serach_bar);
        searchEditText = searchLayout.findViewById(R.id.search_box_input);
        hotTagContainer = searchLayout.findViewById(R.id.hot_city_container);

        searchButton = searchLayout.findViewById(com.airbnb.lottie.R.id.search_button);

        searchResultRecycler = (RecyclerView) searchLayout
                .findViewById(R.id.recyclerview_search);
        doneSearchRecycler = (RecyclerView) searchLayout
                .findViewById(R.id.recyclerview_donesearch);

        if (videoSourceType != 4 && videoSourceType != 5) {
            searchBar.setVisibility(View.GONE);
        } else {
            searchBar.setVisibility(View.VISIBLE);

            searchAdapter = new SimpleRecyclerAdapter<BaseSearchBean>();
            searchAdapter.setCallback(new RecyclerAdapterCallback<BaseSearchBean>() {
                @Override
                public boolean areItemsTheSame(BaseSearchBean left, BaseSearchBean right) {
                    return false;
                }

                @Override
                public long getItemId(BaseSearchBean baseSearchBean, int position) {
                    return position;
                }

                @Override
                public boolean areContentsTheSame(BaseSearchBean left, BaseSearchBean right) {
                    return false;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getLayoutId(int layoutId) {
                    return R.layout.item_search;
                }


                @Override
                public void onBind(RecyclerViewHolder holder, int position, BaseSearchBean item) {

                    TextView search_name = (TextView) holder.getView(R.id.search_text);
                    try {
                        String title = item.getTitle().split("#")[2];
                        title = title.replace(".mp3", "").replace(".aac", "");
                        search_name.setText(title.replace("_", " "));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    search_name.setOnClickListener(clicked -> onSearchItemClick(item, clicked));
                }

                private void onSearchItemClick(BaseSearchBean item, View clicked) {
                    if (searchResults != null && searchResults.size() > 0) {
                        showSearchResults(searchResults, item);
                    }
                }
            });
            RecyclerViewHelper.setLinearLayout(
                    this, searchResultRecycler,
                    1, false);
            RecyclerViewHelper.addDivider(this, searchResultRecycler, 1);
            searchResultRecycler.setAdapter(searchAdapter);

            // Results from an earlier dialog are dropped, so stale hits cannot be opened.
            if (searchResults != null) {
                searchResults.clear();
                searchResults = null;
            }
            searchListener = new SearchHelper.SearchCallback<BaseSearchBean>() {

                @Override
                public void onClear() {

                }

                @Override
                public void onResult(String s, ArrayList<BaseSearchBean> baseSearchBeans) {
                    // Stores the hits for the done action and the search button, hides the full
                    // grid and lists the hits, or shows No Result.
                    searchResults = baseSearchBeans;
                    doneSearchRecycler.setVisibility(View.GONE);
                    if (baseSearchBeans != null && baseSearchBeans.size() > 0) {

                        searchResultRecycler.setVisibility(View.VISIBLE);
                        searchAdapter.setData(baseSearchBeans);
                    } else {
                        searchResultRecycler.setVisibility(View.GONE);
                        Toast.makeText(BadgeTabExampleActivity.this, "No Result", Toast.LENGTH_SHORT).show();
                    }

                }


            };

            searchEditText.addTextChangedListener(this);


            searchEditText.setOnEditorActionListener(this);
            searchEditText.setOnBackKeyListener(this);

            inputMethodManager = (InputMethodManager) searchEditText
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            searchHelper = new SearchManager<BaseSearchBean>();
            searchButton.setOnClickListener(clicked -> onSearchButtonClick(clicked));
        }
        // Runs for every source, so other sources still get hot tags even without a search bar.
        setSearchData();

    }

    private void onSearchButtonClick(View clicked) {
        if (searchResults != null && searchResults.size() > 0) {
            showSearchResults(searchResults, null);
        }
    }

    /**
     * Picks the categories of the current source. For sources 4 and 5 it splits the first
     * category's items on spaces into search entries. It then shows every category name as a hot
     * tag.
     */
    public void setSearchData() {
        Log.i("StrogMedia", "setSerachDataAndHotData");

        Categorys shownCategorys;
        if (videoSourceType == 3) {
            shownCategorys = wallpaperCategorys;
        } else if (videoSourceType == 4) {
            shownCategorys = ringCategorys;
        } else if (videoSourceType == 5) {
            shownCategorys = notificationCategorys;
        } else {
            shownCategorys = videoCategorys;
        }

        if (videoSourceType == 4 || videoSourceType == 5) {
            try {
                // For example, first-category items a#1#x.mp3 b#2#y.mp3 give two search entries.
                String[] entries = shownCategorys.getItems().get(0).getItems().split(" ");
                List<BaseSearchBean> searchList = new ArrayList<>();
                for (String name : entries) {
                    SearchBean searchBean = new SearchBean(name);
                    searchList.add(searchBean);
                }
                setSearchList(searchList);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("StrogMedia", "setSerachDataAndHotData Exception");
            }
        }

        List<String> hotList = new ArrayList<>();
        for (Category item : shownCategorys.getItems()) {
            String name = item.getName();
            hotList.add(name);
        }
        setHotTags(hotList);
    }

    /**
     * searchHelper exists only for sources 4 and 5, which are the only sources setSearchData calls
     * this for.
     */
    public void setSearchList(List<BaseSearchBean> searchList) {
        Log.i("StrogMedia", "setSerachData");
        searchHelper.setData(searchList);
    }

    /**
     * Replaces the old tags. Tag i remembers its index for the click handler.
     */
    public void setHotTags(List<String> hotList) {
        Log.i("StrogMedia", "setHotData");

        hotTagContainer.removeAllTags();
        for (int i = 0; i < hotList.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_hot_city_tag, hotTagContainer, false);
            tv.setText(hotList.get(i));
            tv.setTag(hotList.get(i));
            final int tagIndex = i;
            tv.setOnClickListener(clicked -> onHotTagClick(tagIndex, clicked));
            hotTagContainer.addView(tv);
        }

        hotTagContainer.requestLayout();
        hotTagContainer.postInvalidate();
    }

    /**
     * Closes the dialog and opens page i + 1, skipping the summary page: tag 0 opens page 1.
     */
    private void onHotTagClick(final int tagIndex, View clicked) {
        Log.i("StrogMedia", "tag onClick");
        hideSearchLayout();

        viewPager.setCurrentItem((tagIndex+1));


    }

    public void hideSearchLayout() {
        Log.i("StrogMedia", "hideSearchLayout");
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }

    }

    /**
     * Logs the query and shows the hits as full ringtone rows in a three-column grid. Source 4
     * plays from the ring base URL; every other source uses the notification base.
     */
    public void showSearchResults(ArrayList<BaseSearchBean> foundItems, BaseSearchBean selectedItem) {

        try {
            EventTracker.logEvent("doneSearch", "text", searchEditText.getEditableText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<SearchBean> results = new ArrayList<SearchBean>();
        for (BaseSearchBean item : foundItems) {
            // Every hit must be a SearchBean, the type setSearchData creates; any other type
            // throws a ClassCastException.
            results.add((SearchBean) item);
        }

        doneSearchRecycler.setVisibility(View.VISIBLE);


        hideKeyboard();

        doneSearchAdapter = new SimpleRecyclerAdapter<SearchBean>();

        final String baseUrl;
        if (videoSourceType == 4) {
            baseUrl = JniUtils.getRingRawURL();
        } else {
            baseUrl = JniUtils.getNotificationRawURL();
        }

        doneSearchAdapter.setCallback(new RecyclerAdapterCallback<SearchBean>() {
            @Override
            public boolean areItemsTheSame(SearchBean left, SearchBean right) {
                return isSameString(left.getItem(), right.getItem());
            }

            @Override
            public long getItemId(SearchBean searchBean, int position) {
                return position;
            }

            @Override
            public boolean areContentsTheSame(SearchBean left, SearchBean right) {
                return isSameString(left.getItem(), right.getItem());
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getLayoutId(int layoutId) {
                return R.layout.zedge_ringtone_item_pro;
            }

            private void onFavoriteClick(View clicked) {
                showTimeLimitDialog();
            }

            @Override
            public void onBind(RecyclerViewHolder holder, int position, SearchBean item) {
                String itemData = item.getItem();

                String audioUrl = baseUrl + itemData.replace("#", "%23");

                ImageView play = (ImageView) holder.getView(R.id.iv_play);
                View down = holder.getView(R.id.down_rl);
                TextView downNum = (TextView) holder.getView(R.id.downloads);

                ImageView image = (ImageView) holder.getView(R.id.imageView2);
                TextView name = (TextView) holder.getView(R.id.name);
                FrameLayout contentContainer = (FrameLayout) holder.getView(R.id.content_container);
                View set = holder.getView(R.id.set_rl);
                View favorite = holder.getView(R.id.favorite_rl);
                if(AppConfig.haveBuy){
                    favorite.setVisibility(View.GONE);
                }
                favorite.setOnClickListener(clicked -> onFavoriteClick(clicked));
                image.setImageResource(ringGradientDrawables[Math.abs(new Random().nextInt()) % ringGradientDrawables.length]);

                ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
                // The height is computed once, as 356 × 1.8 = 640 px on a 1080 px screen at
                // density 3, and reapplied only to rows whose height differs.
                if(params.height == 0 || params.height != itemHeight) {
                    params.height = (itemHeight != 0) ? itemHeight : (int) (calcItemWidth(3) * 1.8f);
                    itemHeight = params.height;
                    contentContainer.setLayoutParams(params);
                }
                try {
                    name.setText(itemData.split("#")[2].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                name.setVisibility(View.VISIBLE);

                try {
                    String downString = itemData.split("#")[1];
                    downString = downString.replace(".mp3", "").replace(".aac", "").replace("_", " ");


                    int downloads = Integer.parseInt(downString);
                    String countText = downloads > 1000000 ? downloads / 1000000 + " M" : downloads > 1000 ? downloads / 1000 + " K" : downloads + "";
                    downNum.setText(countText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                play.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playRingtone(play, itemData.replace("#", "_"), audioUrl, true);
                    }
                });

                down.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadRingtone(play, itemData.replace("#", "_"), audioUrl);
                    }
                });

                set.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setRingtone(play, itemData.replace("#", "_"), audioUrl);
                    }
                });
            }
        });
        doneSearchAdapter.setData(results);
        RecyclerViewHelper.setGridLayout(
                this, doneSearchRecycler,
                3,
                1, false);

        doneSearchRecycler.setNestedScrollingEnabled(true);
        float spacingInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        final int padding = (int) spacingInPixels;

        HashMap<String, Integer> decorates = new HashMap<>();

        decorates.put("top_decoration", padding);
        decorates.put("bottom_decoration", padding);
        decorates.put("left_decoration", padding);
        decorates.put("right_decoration", padding);
        // The grid keeps its decorations between searches, so padding is added only the first
        // time.
        if (doneSearchRecycler.getItemDecorationCount() == 0) doneSearchRecycler.addItemDecoration(new SpacingItemDecoration(decorates));

        doneSearchRecycler.setPadding(padding, padding, padding, padding);
        doneSearchRecycler.setAdapter(doneSearchAdapter);
    }

    /**
     * Clears focus, tells the listener, empties the field, hides the hit list and closes the
     * keyboard.
     */
    public void clearSearch() {
        clearEditFocus();
        searchListener.onClear();
        searchEditText.setText("");
        searchText = null;
        searchResultRecycler.setVisibility(View.GONE);
        hideKeyboard();

    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(
                searchEditText.getWindowToken(), 0);

    }

    /**
     * Passes focus to the next view below, so the field can actually let go of it.
     */
    public void clearEditFocus() {
        View next = searchEditText.focusSearch(View.FOCUS_DOWN);
        if (next != null) {
            next.requestFocus();
        }
        searchEditText.clearFocus();

    }

    /**
     * Drawer items: 0 opens source 3, 1 opens the theme screen at tab 2, 2 source 4, 3 source 5, 4
     * the time-limit dialog, and 5 the saved video source (default 2).
     */
    @Override
    public void onNavigationItemSelected(int i) {
        switch (i) {
            case 0:
                videoSourceType = 3;
                loadSourceType(videoSourceType);
                break;
            case 1:
                ThemeState.isThemeTab = true;
                ThemeState.isRingTab = false;
                ThemeState.isNotificationTab = false;
                ThemeState.isVideoTab = false;
                ThemeState.tabIndex = 2;
                startActivity(new Intent(BadgeTabExampleActivity.this,
                        com.common.tool.wallpaper.NavigationDrawerMain.class));
                break;
            case 2:
                videoSourceType = 4;
                loadSourceType(videoSourceType);
                break;
            case 3:
                videoSourceType = 5;
                loadSourceType(videoSourceType);
                break;
            case 4:
                showTimeLimitDialog();
                break;
            case 5:
                videoSourceType = preferences.getInt("VideoFromType", 2);
                loadSourceType(videoSourceType);
                break;
        }
    }


    /**
     * Reads the four side offsets from the map by key for every item. A missing key leaves that
     * side of the rectangle unchanged.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private HashMap<String, Integer> decorationValues;

        public SpacingItemDecoration(HashMap<String, Integer> decorationValues) {
            this.decorationValues = decorationValues;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(decorationValues.get("top_decoration") != null) outRect.top = decorationValues.get("top_decoration");
            if(decorationValues.get("left_decoration") != null) outRect.left = decorationValues.get("left_decoration");
            if(decorationValues.get("right_decoration") != null) outRect.right = decorationValues.get("right_decoration");
            if(decorationValues.get("bottom_decoration") != null) outRect.bottom = decorationValues.get("bottom_decoration");

        }
    }
    /**
     * Offers alarm, notification, contact, ringtone and upgrade choices for the pending item. Each
     * sound choice starts a RingTypeThread with the matching RingtoneManager type and then shows
     * the advert.
     */
    public void showSetRingDialog(String name, String path) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        View dialogView = getLayoutInflater().inflate(
                R.layout.set_ring_dialog, null);
        builder.setView(dialogView);

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        alertDialog = builder.create();

        if (!isFinishing())
            alertDialog.show();

        dialogView.findViewById(R.id.alarm_bnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingTypeThread t = new RingTypeThread(BadgeTabExampleActivity.this, RingtoneManager.TYPE_ALARM);
                t.start();

                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showFullScreenAdvert();

            }
        });

        dialogView.findViewById(R.id.notifcation_bnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingTypeThread t = new RingTypeThread(BadgeTabExampleActivity.this, RingtoneManager.TYPE_NOTIFICATION);
                t.start();
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showFullScreenAdvert();
            }
        });

        View contact = dialogView.findViewById(R.id.contact_bnt);
        contact.setVisibility(View.VISIBLE);

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRequestContactPermission(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the expected file path for onActivityResult before picking a
                        // contact with request code 100.
                        ThemeState.ringtonePath = EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + name;
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, true);
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialogView.findViewById(R.id.all_ring_bnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingTypeThread t = new RingTypeThread(BadgeTabExampleActivity.this, RingtoneManager.TYPE_RINGTONE);
                t.start();
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showFullScreenAdvert();
            }
        });
        dialogView.findViewById(R.id.time_limit_bnt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showTimeLimitDialog();
            }
        });

    }

    /**
     * Downloads url to path, creating missing parent folders. When done it assigns the file to the
     * contact; title receives the contact row id from onActivityResult. Failures are ignored.
     */
    protected void downloadFile(String url, String path, String title) {
        try {
            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse(path);

            File file = new File(path).getParentFile();

            if (file != null && !file.exists()) {
                file.mkdirs();
            }

            com.thin.downloadmanager.DownloadRequest downloadRequest = new com.thin.downloadmanager.DownloadRequest(downloadUri)
                    .setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(com.thin.downloadmanager.DownloadRequest.Priority.HIGH);

            downloadRequest.setStatusListener(new com.thin.downloadmanager.DownloadStatusListenerV1() {

                @Override
                public void onDownloadComplete(com.thin.downloadmanager.DownloadRequest request) {
                    try {
                        RingtoneSetter.setContactRingtone(BadgeTabExampleActivity.this, -1, path, path, title);
                        Toast.makeText(BadgeTabExampleActivity.this,
                                R.string.legacy_ringtone_added,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onProgress(com.thin.downloadmanager.DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {

                }

                @Override
                public void onDownloadFailed(com.thin.downloadmanager.DownloadRequest request, int errorCode, String message) {

                }
            });
            com.thin.downloadmanager.ThinDownloadManager downloadManager = new com.thin.downloadmanager.ThinDownloadManager();
            downloadManager.add(downloadRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new intent so handlePushIntent reads its extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushIntent();
    }


    /**
     * Routes a push intent by its type extra. Known types open a screen or run a delayed action;
     * any other type opens the drawer main screen. It returns true and clears the intent once
     * routed. Intents without a type, or whose handling throws, return false.
     */
    public boolean handlePushIntent() {
        try {
            if (getIntent() == null) return false;


            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");
                String id = bundle.getString("id");
                String title = bundle.getString("title");
                String body = bundle.getString("body");

                if (!TextUtils.isEmpty(type)) {
                    Intent intent = new Intent(this, com.common.tool.wallpaper.NavigationDrawerMain.class);
                    switch (type) {
                        case "weather":
                            intent = new Intent(this, CitiesWeatherActivity.class);
                            break;
                        case "music":
                            intent = new Intent(this, MusicActivity.class);
                            intent.putExtra("which", 1);
                            break;
                        case "wallpaper":
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, com.common.tool.wallpaper.NavigationDrawerMain.class);

                                ThemeState.isThemeTab = false;
                                ThemeState.isRingTab = false;
                                ThemeState.isNotificationTab = false;
                                ThemeState.isVideoTab = false;
                                ThemeState.tabIndex = 2;
                            } else {
                                intent = new Intent(this, com.common.tool.wallpaper.NavigationDrawerMain.class);

                                ThemeState.isThemeTab = false;
                                ThemeState.isRingTab = false;
                                ThemeState.isNotificationTab = false;
                                ThemeState.isVideoTab = false;
                                // A non-numeric id throws here. The outer catch then returns false
                                // without clearing the intent, so the next resume tries again.
                                ThemeState.tabIndex = Integer.parseInt(id);
                            }
                            break;
                        case "web":
                            try {
                                // Web, suggest and rate run their action one second later and set
                                // intent to null, so no screen is started.
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppConfig.openWebUrl(BadgeTabExampleActivity.this,id);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;

                            break;
                        case "video":
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, BadgeTabExampleActivity.class);
                            } else {
                                intent = new Intent(this, PlayerActivity.class);
                                intent.putExtra("url", id);
                                intent.putExtra("isLive", false);
                                intent.putExtra("category", "FCM");
                                intent.putExtra("smallUrl", "FCM");
                            }
                            break;
                        case "suggest":
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppConfig.openSuggestion(BadgeTabExampleActivity.this,
                                                id);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;
                            break;
                        case "rate":
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppConfig.rateApp(BadgeTabExampleActivity.this);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = null;
                            break;
                        case "advance":

                            intent = null;
                            break;
                        case "theme":
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, com.common.tool.wallpaper.NavigationDrawerMain.class);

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
                        case "ring":
                            intent = new Intent(this, com.common.tool.wallpaper.NavigationDrawerMain.class);

                            ThemeState.isThemeTab = false;
                            ThemeState.isRingTab = true;
                            ThemeState.isNotificationTab = false;
                            ThemeState.isVideoTab = false;
                            ThemeState.tabIndex = 2;
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // Clears the intent so the next onResume does not route it again.
                    setIntent(null);
                    return true;
                }

            }
        } catch (Exception ex) {

        }
        return false;
    }

}
