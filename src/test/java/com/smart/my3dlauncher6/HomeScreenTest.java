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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.smart.my3dlauncher6.control.AppIconWidget;
import com.smart.my3dlauncher6.control.Carousel;
import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.model.AppIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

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
        HomeResources.isReady = false;
        HomeResources.currentMode = HomeResources.modeHome;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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
        AppIconWidget social = HomeResources.widgetList.get(12);
        assertEquals("Social", social.title);
        assertEquals("com.whatsapp", social.resolveInfos.get(0).activityInfo.packageName);
        assertTrue(HomeResources.homeView.folders.contains(social));
    }

    @Test
    public void tappingAnIconLaunchesItsAppAndTappingAFolderOpensIt() {
        MainActivity activity = startHome();
        AppIcon icon = HomeResources.homeView.boardIcons.get(0);
        tap(activity, icon.cellX + HomeResources.centerX, HomeResources.centerY - icon.cellY);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(icon.resolveInfo.activityInfo.name, started.getComponent().getClassName());

        AppIconWidget folder = HomeResources.homeView.folders.get(1);
        tap(activity, folder.offsetX + HomeResources.centerX, HomeResources.centerY - folder.offsetY);
        assertEquals(HomeResources.modeGrid, HomeResources.currentMode);
        assertEquals(1, Carousel.selected);
    }

    @Test
    public void addedAndRemovedPackagesRebuildTheAppList() {
        MainActivity activity = startHome();
        installApp("com.example.game");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed("com.example.game"));

        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app().getPackageManager()).clearIntentFilterForActivity(game);
        shadowOf(app().getPackageManager()).removeActivity(game);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listed("com.example.game"));
    }

    @Test
    public void homeKeyStopsARunningAnimation() {
        MainActivity activity = startHome();
        HomeResources.homeView.renderer.velocity = 8f;
        HomeResources.animType = HomeResources.animTypeSlide;
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeResources.animTypeNone, HomeResources.animType);
        assertEquals(0f, HomeResources.homeView.renderer.velocity, 0f);
    }

    @Test
    public void edgePopupOpensFromTheEdgeAndClosesWithBack() {
        MainActivity activity = startHome();
        long t = SystemClock.uptimeMillis();
        float y = HomeResources.centerY;
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, HomeResources.centerX / 2, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, HomeResources.centerX / 2, y, 0));
        assertTrue(HomeResources.edgePopupMode);
        assertNotNull(activity.gestureView);

        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(HomeResources.edgePopupMode);
        assertNull(activity.gestureView);
    }

    @Test
    public void settingsIconOpensTheControlCentre() {
        MainActivity activity = startHome();
        installApp("com.android.settings");
        ResolveInfo settings = app().getPackageManager().resolveActivity(new Intent().setClassName("com.android.settings", "com.android.settings.Main"), 0);
        new AppIcon(null, null, -1, -1, settings, 50, false).launch();
        assertTrue(HomeResources.menuShowing);
        assertTrue(activity.rightMenu.contentView instanceof com.common.ControlCenterEdge);
    }
}
