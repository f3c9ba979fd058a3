package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvilin.edge8.MainActivityEdge;
import com.smart.edge_screen_song.R;

import com.smart.my3dlauncher6.control.AppIconWidget;
import com.smart.my3dlauncher6.control.Carousel;
import com.smart.my3dlauncher6.control.ClockWidget;
import com.smart.my3dlauncher6.control.HomeView;
import com.smart.my3dlauncher6.control.RingRenderer;
import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.model.AppIcon;
import com.smart.my3dlauncher6.popup.GestureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import host.Await;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers pkg/.Main with a MAIN/LAUNCHER filter and the package as its label, so launcher
     * queries list it.
     */
    static void installApp(String pkg) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cn.getClassName();
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ai.nonLocalizedLabel = pkg;
        shadowOf(app().getPackageManager()).addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /** Starts the home screen on a fresh launcher model (its state is static, as on a phone). */
    static MainActivity startHome() {
        // isReady false makes the start rebuild the static model instead of reusing the last
        // test's.
        HomeResources.isReady = false;
        HomeResources.currentMode = HomeResources.modeHome;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the posted loading finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A tap is a DOWN and an UP at the same point, 50 ms apart.
     */
    static void tap(MainActivity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean listed(String pkg) {
        for (ResolveInfo ri : HomeResources.appList) {
            if (ri.activityInfo.packageName.equals(pkg)) return true;
        }
        return false;
    }

    @Before
    public void setUp() {
        installApp("com.whatsapp");
        installApp("com.example.camera");
        installApp("com.example.notes");
    }

    @Test
    public void homeScreenBuildsGridAndCategoryFoldersFromInstalledApps() {
        startHome();
        assertEquals("com.example.camera", HomeResources.gridApps[0].activityInfo.packageName);
        // Social is category row 13 in the database and index 12 here.
        AppIconWidget social = HomeResources.widgetList.get(12);
        assertEquals("Social", social.title);
        assertEquals("com.whatsapp", social.resolveInfos.get(0).activityInfo.packageName);
        assertTrue(HomeResources.homeView.folders.contains(social));
    }

    @Test
    public void tappingAnIconLaunchesItsAppAndTappingAFolderOpensIt() {
        MainActivity activity = startHome();
        AppIcon icon = HomeResources.homeView.boardIcons.get(0);
        // Board y grows upward from the centre, so the screen y is centerY minus the cell's y.
        tap(activity, icon.cellX + HomeResources.centerX, HomeResources.centerY - icon.cellY);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(icon.resolveInfo.activityInfo.name, started.getComponent().getClassName());

        // Folder 1 must open the carousel on page 1 in grid mode.
        AppIconWidget folder = HomeResources.homeView.folders.get(1);
        tap(activity, folder.offsetX + HomeResources.centerX, HomeResources.centerY - folder.offsetY);
        assertEquals(HomeResources.modeGrid, HomeResources.currentMode);
        assertEquals(1, Carousel.selected);
    }

    @Test
    public void addedAndRemovedPackagesRebuildTheAppList() {
        MainActivity activity = startHome();
        installApp("com.example.game");
        // The broadcast names the package in a package: URI.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed("com.example.game"));

        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // Both the filter and the activity go, so the launcher query no longer returns the game.
        shadowOf(app().getPackageManager()).clearIntentFilterForActivity(game);
        shadowOf(app().getPackageManager()).removeActivity(game);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listed("com.example.game"));
    }

    @Test
    public void homeKeyStopsARunningAnimation() {
        MainActivity activity = startHome();
        // A non-zero velocity and a slide animation stand for an animation in progress.
        HomeResources.homeView.renderer.velocity = 8f;
        HomeResources.animType = HomeResources.animTypeSlide;
        // The "homekey" reason is what marks this broadcast as the home key.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeResources.animTypeNone, HomeResources.animType);
        assertEquals(0f, HomeResources.homeView.renderer.velocity, 0f);
    }

    @Test
    public void edgePopupOpensFromTheEdgeAndClosesWithBack() {
        MainActivity activity = startHome();
        openEdgePopup(activity);
        assertTrue(HomeResources.edgePopupMode);
        assertNotNull(activity.gestureView);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(HomeResources.edgePopupMode);
        assertNull(activity.gestureView);
    }

    @Test
    public void everyGridAppIsOnTheBoardWhateverTheNumberOfFolders() {
        // With the three apps from setUp these give more folders than the board shows.
        for (String pkg : new String[] {"com.microsoft.office.word", "com.paypal.android.p2pmobile", "com.duolingo",
                "com.google.android.apps.fitness", "com.example.a", "com.example.b", "com.example.c"}) {
            installApp(pkg);
        }
        startHome();
        HomeView home = HomeResources.homeView;
        assertTrue(home.folders.size() > home.boardFolders.size());
        // Every occupied cell goes into one set; add returns false on a duplicate, so any overlap
        // fails.
        java.util.Set<Integer> cells = new java.util.HashSet<>();
        for (AppIconWidget folder : home.boardFolders) {
            assertTrue(cells.add(folder.index));
        }
        // The first widget, if any, takes four cells from its index onward.
        for (int i = 0; i < 4 && !home.widgets.isEmpty(); i++) {
            assertTrue(cells.add(home.widgets.get(0).index + i));
        }
        for (ResolveInfo grid : HomeResources.gridApps) {
            assertNotNull(grid);
            AppIcon onBoard = null;
            for (AppIcon icon : home.boardIcons) {
                if (icon.resolveInfo == grid) onBoard = icon;
            }
            // Every grid app must be on the board, in its own cell among the 16.
            assertTrue(onBoard.position < 16 && cells.add(onBoard.position));
        }
    }

    /** Opens the edge popup with a swipe from the screen's edge. */
    static void openEdgePopup(MainActivity activity) {
        // A swipe from x = 2 at the left edge to half of centerX.
        long t = SystemClock.uptimeMillis();
        float y = HomeResources.centerY;
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, HomeResources.centerX / 2, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, HomeResources.centerX / 2, y, 0));
    }

    /** Touches the popup's pages from the centre of one of the shown page's rows, moving dx to the side. */
    static void touchRow(GestureView pages, int row, float dx) {
        // A 1080 × 1920 layout gives the rows real positions to touch.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        // Only one of the two pages is visible; the touch goes to that one.
        ViewGroup page = (ViewGroup) pages.getChildAt(pages.getChildAt(0).getVisibility() == View.VISIBLE ? 0 : 1);
        View target = page.getChildAt(row);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of dx / 4 over 400 ms, then UP at dx after 500 ms; dx = -300 gives 75 px
        // steps, dx = 0 a plain tap.
        for (int step = 1; step <= 4; step++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSwipeOnTheEdgePopupTurnsThePageWithoutClickingTheRowUnderTheFinger() {
        MainActivity activity = startHome();
        openEdgePopup(activity);
        // A 300 px swipe to the left must turn to the apps-edge page and start nothing.
        touchRow(activity.gestureView, 0, -300);
        assertEquals(activity.getString(R.string.settings_apps_edge), activity.edgeTitle.getText().toString());
        assertTrue(activity.advanceLayout.getVisibility() != View.VISIBLE);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A tap without movement on row 0 must launch the first dock app.
        touchRow(activity.gestureView, 0, 0);
        ResolveInfo first = null;
        // Takes the first element in the order the dock apps are iterated.
        for (ResolveInfo ri : HomeResources.dockApps) {
            if (first == null) first = ri;
        }
        assertEquals(first.activityInfo.name, shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEdgePopupOpensOnTheSideChosenInTheEdgeSettings() {
        MainActivity activity = startHome();
        // The edge settings screen writes the handedness that the popup reads when it opens.
        MainActivityEdge settings = Robolectric.setupActivity(MainActivityEdge.class);
        int[] radios = {R.id.left_radio, R.id.right_radio};
        // The left side shows edge_title and the right side edge_title_right.
        int[] titles = {R.id.edge_title, R.id.edge_title_right};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.handedness_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(radios[i]).performClick();
            openEdgePopup(activity);
            assertEquals(titles[i], activity.edgeTitle.getId());
            // Back closes the popup before the next side is tried.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void theClocksItemKeepsALiveBitmapAfterAMinuteTick() throws Exception {
        MainActivity activity = startHome();
        ClockWidget clock = activity.clockWidget;
        // The first bitmap arrives asynchronously.
        Await.until(() -> clock.timeBitmap != null);
        // Rebuilds the items, so timeItem holds the current bitmap.
        HomeResources.homeView.initLauncher();
        Bitmap shown = clock.timeItem.icon;
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The tick must produce a new bitmap while the item's old one stays unrecycled.
        Await.until(() -> clock.timeBitmap != shown);
        // the renderer reads the item's bitmap under the home view's monitor
        synchronized (HomeResources.homeView) {
            assertFalse(clock.timeItem.icon.isRecycled());
        }
    }

    @Test
    public void theRingEffectDrawsEveryItemOfFewerThanFourGroups() {
        // Six items for the ring to draw.
        HomeResources.items = new AppIcon[6];
        for (int i = 0; i < 6; i++) {
            HomeResources.items[i] = new AppIcon(null, null, -1, -1, null, 50, false);
        }
        HomeResources.isSearching = false;
        HomeResources.isSorting = false;
        final int[] depth = {0};
        final int[] draws = {0};
        // Counts matrix pushes and pops and draw calls; every GL call returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glPushMatrix")) depth[0]++;
            if (method.getName().equals("glPopMatrix")) depth[0]--;
            if (method.getName().equals("glDrawArrays")) draws[0]++;
            return null;
        });
        new RingRenderer().draw(gl, null, 0f);
        // Pushes and pops must balance, with one draw for each of the six items.
        assertEquals(0, depth[0]);
        assertEquals(6, draws[0]);
    }

    @Test
    public void anIconWithoutAPositionTakesTheFirstFreeSlotOfItsFolder() {
        AppIconWidget folder = new AppIconWidget("Tools");
        AppIcon placed = new AppIcon(null, null, -1, -1, null, 50, false);
        // One icon takes slot 0; the other has no position and must take slot 1.
        placed.setPosition(0);
        AppIcon added = new AppIcon(null, null, -1, -1, null, 50, false);
        folder.addItem(placed);
        folder.addItem(added);
        Carousel carousel = new Carousel();
        carousel.pages.add(folder);
        carousel.layout();
        assertEquals(0, placed.position);
        assertEquals(1, added.position);
    }

    @Test
    public void settingsIconOpensTheControlCentre() {
        MainActivity activity = startHome();
        // Installed after the home screen starts; launching its icon must open the control centre
        // instead of starting the app.
        installApp("com.android.settings");
        ResolveInfo settings = app().getPackageManager().resolveActivity(new Intent().setClassName("com.android.settings", "com.android.settings.Main"), 0);
        new AppIcon(null, null, -1, -1, settings, 50, false).launch();
        assertTrue(HomeResources.menuShowing);
        assertTrue(activity.rightMenu.contentView instanceof com.common.ControlCenterEdge);
    }
}
