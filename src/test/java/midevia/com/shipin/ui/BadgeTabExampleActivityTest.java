package midevia.com.shipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.AppConfig;
import com.common.data.app.EasyController;
import com.common.tool.search.ExtendedEditText;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.common.tool.wallpaper.ThemeState;
import com.smart.edge_screen_song.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Await;
import host.ContentServer;

/** The media browser's jobs, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BadgeTabExampleActivityTest {
    /**
     * Kept so tests can pause, resume, recreate or send a new intent to the same activity.
     */
    private ActivityController<BadgeTabExampleActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @Before
    public void grant() {
        // Granted before every build because the activity reads storage and contacts as it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private BadgeTabExampleActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(BadgeTabExampleActivity.class, intent).setup();
        // Runs the loads posted during setup, so tabs and grids exist before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String tabs(BadgeTabExampleActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles.toString();
    }

    /**
     * RecyclerView binds view holders only after measure and layout, so
     * findViewHolderForAdapterPosition returns null otherwise. The 4000 px height limit bounds how
     * many rows get bound.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static void clickChip(BadgeTabExampleActivity activity, int position) {
        RecyclerView chips = (RecyclerView) activity.findViewById(R.id.recyclerview_desired);
        layout(chips);
        chips.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tile grid of tab i, laid out. */
    private static RecyclerView page(BadgeTabExampleActivity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // getView() is non-null only for a fragment whose view exists, so the page is made current
        // and idled before it is fetched.
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
        layout(grid);
        return grid;
    }

    private static View tile(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Intent started(BadgeTabExampleActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOnTheDefaultTypeWithItsTabs() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        // With no extras the type is 2 and tab 1 is selected, tab 0 being "Categories".
        assertEquals(2, activity.videoSourceType);
        assertEquals("[Categories, Funny, Nature, Nature, Calm]", tabs(activity));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void chipsSwitchTheType() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        clickChip(activity, 1);
        assertEquals("[Categories, All, Classical]", tabs(activity));
        clickChip(activity, 2);
        assertEquals("[Categories, All, Message Tones]", tabs(activity));
        clickChip(activity, 3);
        assertEquals("[Categories, Abstract, Nature]", tabs(activity));
        // Chip 0 restores type 2 and its tabs.
        clickChip(activity, 0);
        assertEquals(2, activity.videoSourceType);
        assertEquals("[Categories, Funny, Nature, Nature, Calm]", tabs(activity));
    }

    @Test
    public void aTabsTilesLoadAndAVideoTileOpensThePlayerWithItsCategory() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        RecyclerView grid = page(activity, 1);
        assertEquals(2, grid.getAdapter().getItemCount());
        tile(grid, 1, R.id.content_container).performClick();
        Intent player = started(activity);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Tile 1 plays v2.mp4 with POSITION_ID 1. URLS_ARRAY holds the whole tab in tile order, so
        // index equals position.
        assertEquals(activity.serverUrl + "v2.mp4", player.getStringExtra("url"));
        assertEquals(1, player.getIntExtra("POSITION_ID", -1));
        assertEquals("[" + activity.serverUrl + "v1.mp4, " + activity.serverUrl + "v2.mp4]",
                Arrays.toString(player.getStringArrayExtra("URLS_ARRAY")));
        // An entry given by its thumbnail plays the video beside it and shows that thumbnail.
        tile(page(activity, 2), 2, R.id.content_container).performClick();
        Intent third = started(activity);
        // Index 2 of both arrays matches the clicked position 2.
        assertEquals(activity.serverUrl + "v4.mp4", third.getStringArrayExtra("URLS_ARRAY")[2]);
        assertEquals(activity.serverUrl + "v4.jpg", third.getStringArrayExtra("IMAGE_ARRAY")[2]);
    }

    @Test
    public void liveWallpaperTilesOpenThePlayerAndStaticOnesTheSlideshow() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        // Tab 3 holds live wallpapers, which go to the player; tab 4 holds static ones, which go
        // to the slideshow.
        tile(page(activity, 3), 0, R.id.content_container).performClick();
        Intent player = started(activity);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("url").endsWith("/live/l1.mp4"));
        tile(page(activity, 4), 1, R.id.content_container).performClick();
        Intent slides = started(activity);
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), slides.getComponent().getClassName());
        assertTrue(slides.getStringArrayExtra("IMAGE_ARRAY")[1].endsWith("/live/image/s2.png"));
    }

    @Test
    public void aUhdTileOpensTheSlideshow() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent().putExtra("is4KWallpaper", true));
        tile(page(activity, 2), 1, R.id.content_container).performClick();
        Intent slides = started(activity);
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), slides.getComponent().getClassName());
        assertTrue(slides.getStringArrayExtra("IMAGE_UHD")[1].endsWith("/uhd/full/w4.png"));
        // IMAGE_UHD and IMAGE_CATNAME are indexed by tile position too.
        assertEquals("4K Nature", slides.getStringArrayExtra("IMAGE_CATNAME")[1]);
    }

    /** The phone's contacts: one contact, whose ringtone the app may set. */
    public static class Contacts extends ContentProvider {
        static ContentValues updated;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the query, this returns one contact with id 7, matching the picked URI
            // below.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            cursor.addRow(new Object[]{"7"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Keeps the last values written. The field is static, so it holds the value from the
            // last update.
            updated = values;
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private static void writeSettings(Context context, int mode) {
        // Write-settings access is read from this app op. MODE_ERRORED makes setting a ring ask
        // for the permission.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void aRingRowPlaysDownloadsAndSetsAlarmAndContactRingtone() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent().putExtra("isEdgeRing", true));
        View row = page(activity, 1).findViewHolderForAdapterPosition(1).itemView;
        // Media info is matched by the exact URL, with "#" encoded as %23. The row must play this
        // string or the player has no info. The duration is 1000 ms and preparation is immediate.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.serverUrl + "r2%232500000%23Soft_Chime.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ImageView play = (ImageView) row.findViewById(R.id.iv_play);
        play.performClick();
        // The icon changes through the main looper from the app's threads, hence the wait.
        Await.until(() -> play.getDrawable() != null && shadowOf(play.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause);
        // The middle part of the name, 2500000, shows as "2 M".
        assertEquals("2 M", ((android.widget.TextView) row.findViewById(R.id.downloads)).getText().toString());

        // The saved name turns each "#" of the URL into "_".
        final File saved = new File(EasyController.getInstance().getStorageDir(), "SmartMusic/r2_2500000_Soft_Chime.mp3");
        row.findViewById(R.id.down_rl).performClick();
        Await.until(() -> saved.length() == 417);

        // Setting asks for the write-settings permission first, then offers the row's own ring.
        View first = page(activity, 1).findViewHolderForAdapterPosition(0).itemView;
        final File firstSaved = new File(EasyController.getInstance().getStorageDir(), "SmartMusic/r1_1200_Morning_Bell.mp3");
        writeSettings(activity, AppOpsManager.MODE_ERRORED);
        first.findViewById(R.id.set_rl).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started(activity).getAction());
        writeSettings(activity, AppOpsManager.MODE_ALLOWED);
        // The dialog is read right after resume, when the permission is allowed again.
        controller.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.alarm_bnt).performClick();
        // The alarm is set to the first row's file, since that row's set button was clicked.
        Await.until(() -> Uri.fromFile(firstSaved).equals(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM)));

        activity.showSetRingDialog("r1_1200_Morning_Bell.mp3", activity.serverUrl + "r1%231200%23Morning_Bell.mp3");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.contact_bnt).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pick = started(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Must be registered before the result arrives, since handling the result updates the
        // contact.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(activity).receiveResult(pick, BadgeTabExampleActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals(Uri.fromFile(firstSaved).toString(), Contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void searchSuggestsRingsAndShowsTheirRows() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent().putExtra("isNotificationRing", true));
        activity.findViewById(R.id.search_image).performClick();
        // The search sheet's root is reached from a view inside the latest dialog.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.serach_bar).getRootView();
        ((ExtendedEditText) sheet.findViewById(R.id.search_box_input)).setText("double");
        RecyclerView suggestions = (RecyclerView) sheet.findViewById(R.id.recyclerview_search);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(1, suggestions.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) sheet.findViewById(R.id.search_button).performClick();
        RecyclerView results = (RecyclerView) sheet.findViewById(R.id.recyclerview_donesearch);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(1, results.getItemDecorationCount());
    }

    @Test
    public void drawerItemsSwitchTheTypeOrOpenTheThemeBrowser() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        // Drawer position 2 sets type 4 and position 5 sets type 2. Position 1 instead opens the
        // theme browser on tab 2.
        drawer.performItemClick(null, 2, 2);
        assertEquals(4, activity.videoSourceType);
        drawer.performItemClick(null, 5, 5);
        assertEquals(2, activity.videoSourceType);
        drawer.performItemClick(null, 1, 1);
        assertEquals(NavigationDrawerMain.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(ThemeState.isThemeTab);
        assertEquals(2, ThemeState.tabIndex);
    }

    @Test
    public void backStepsToTheFirstTabThenTheDefaultTypeThenLeaves() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent().putExtra("isEdgeRing", true));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Back first moves from tab 1 to tab 0, then from a non-default type to type 2, and only
        // at tab 0 of type 2 does it finish.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(2, activity.videoSourceType);
        pager.setCurrentItem(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPushIntentRoutesToItsScreen() throws Exception {
        // A "video" push opens the player on its id URL straight away. A "ring" push sent later
        // opens the theme browser on its ring tab.
        BadgeTabExampleActivity activity = open(new Intent().putExtra("type", "video").putExtra("id", "http://127.0.0.1:8765/shipin/v1.mp4"));
        Intent player = started(activity);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/shipin/v1.mp4", player.getStringExtra("url"));
        controller.newIntent(new Intent().putExtra("type", "ring"));
        assertEquals(NavigationDrawerMain.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(ThemeState.isRingTab);
    }

    @Test
    public void thePurchaseOfferStaysUnpaid() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        activity.onNavigationItemSelected(4);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.time_limit_bnt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertFalse(AppConfig.haveBuy);
        // A default of true makes a missing key fail, so this proves false was stored.
        assertFalse(activity.preferences.getBoolean("have_buy_static", true));
    }

    @Test
    public void tilesStillOpenAfterTheScreenTurns() throws Exception {
        BadgeTabExampleActivity activity = open(new Intent());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the activity, so the reference must be fetched again.
        activity = controller.get();
        tile(page(activity, 1), 1, R.id.content_container).performClick();
        Intent player = started(activity);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
