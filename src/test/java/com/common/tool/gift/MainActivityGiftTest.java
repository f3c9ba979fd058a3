package com.common.tool.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.smart.edge_screen_song.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import com.smart.my3dlauncher6.MainActivity;
import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.menu.MenuPanel;

import host.Await;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGiftTest {

    @Test
    public void removeAdsInTheHomeMenuOpensTheGiftScreen() {
        // HomeResources.isReady is static and outlives a single test, so it is set before the home
        // screen is built.
        HomeResources.isReady = false;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Run the start-up work posted during setup before the menu is touched.
        shadowOf(Looper.getMainLooper()).idle();
        MenuPanel menu = home.getLeftMenu();
        menu.show();
        menu.contentView.findViewById(R.id.rl_advance_version).performClick();
        Intent gift = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityGift.class.getName(), gift.getComponent().getClassName());
        // The gift screen must be told it came from the menu through this extra.
        assertTrue(gift.getBooleanExtra("contactOrApp", false));
    }

    @Test
    public void drawStopsOnAPrizeThenOpensTheMediaBrowserWithoutAnAdvert() throws Exception {
        // Same extra the home menu sends, so this screen starts as it does from there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityGift.class).putExtra("contactOrApp", true);
        ActivityController<MainActivityGift> controller = Robolectric.buildActivity(MainActivityGift.class, intent).setup();
        MainActivityGift activity = controller.get();
        // the gift animation plays once its file is loaded (on Lottie's own thread); its end also
        // leads to the media browser
        Await.until(() -> activity.animationView.getDuration() > 0);
        // idleFor advances the looper clock, so the animation can end and start the media browser
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        assertEquals(BadgeTabExampleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LuckyMonkeyPanelView panel = activity.findViewById(R.id.lucky_panel);
        activity.findViewById(R.id.btn_action).performClick();
        // The tap alone starts the spin; no looper time is needed for that.
        assertTrue(panel.isSpinning());
        // Real time for the panel's threads, as in the panel's own test.
        LuckyMonkeyPanelViewTest.runFor(1000);
        // the prize is picked 3 s after the tap
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        Await.until(() -> !panel.isSpinning());
        // Count hidden overlays: exactly one means the spin settled on one prize, not none or
        // several.
        int focused = 0;
        for (int id : new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item6, R.id.item7, R.id.item8, R.id.item9}) {
            if (panel.findViewById(id).findViewById(R.id.overlay).getVisibility() == View.INVISIBLE) focused++;
        }
        assertEquals(1, focused);
        // Nothing starts at the moment of the stop; no advert screen comes before the browser.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A further 2300 ms of looper time brings the media browser, still with no advert screen
        // in between.
        shadowOf(Looper.getMainLooper()).idleFor(2300, TimeUnit.MILLISECONDS);
        assertEquals(BadgeTabExampleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        ((ViewGroup) panel.getParent()).removeView(panel);
    }

    @Test
    public void aSpinPausedBeforeItsPickStopsAfterResume() throws Exception {
        // No "contactOrApp" extra here; the pause and resume path must work without it.
        ActivityController<MainActivityGift> controller = Robolectric.buildActivity(MainActivityGift.class).setup();
        LuckyMonkeyPanelView panel = controller.get().findViewById(R.id.lucky_panel);
        controller.get().findViewById(R.id.btn_action).performClick();
        controller.pause();
        // The 3 s until the prize is picked pass while the activity is paused.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        controller.resume();
        // After resume another 3 s must be enough for the spin to stop; it must not stay spinning
        // forever.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        Await.until(() -> !panel.isSpinning());
        controller.pause().stop().destroy();
        ((ViewGroup) panel.getParent()).removeView(panel);
    }
}
