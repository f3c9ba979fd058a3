package com.common.tool.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.smart.edge_screen_song.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Await;

@RunWith(RobolectricTestRunner.class)
public class LuckyMonkeyPanelViewTest {

    /** Lets real time pass while the main looper runs what the panel's threads post. */
    static void runFor(long millis) throws InterruptedException {
        // Real time must pass because the panel's own threads move on their own clock; the paused
        // main looper only runs what they post when idled.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // A 5 ms nap between idles lets those threads post their next step, so one
            // runFor(1500) covers about 300 rounds.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void spinStopsOnThePrizeAskedFor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckyMonkeyPanelView panel = new LuckyMonkeyPanelView(activity);
        activity.setContentView(panel);

        panel.startSpin();
        // Spin for a while first, so that stopAt is asked of a panel that is already mid-spin.
        runFor(1500);
        // index 4 of the focus order is item6
        panel.stopAt(4);
        Await.until(() -> !panel.isSpinning());

        // item5 is absent from the focus order, so only these eight tiles carry an overlay to
        // check.
        int[] ids = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item6, R.id.item7, R.id.item8, R.id.item9};
        for (int id : ids) {
            View overlay = panel.findViewById(id).findViewById(R.id.overlay);
            // Exactly the stopped-on tile has its overlay hidden; the other seven must stay
            // visible.
            assertEquals(id == R.id.item6 ? View.INVISIBLE : View.VISIBLE, overlay.getVisibility());
        }
        ((ViewGroup) panel.getParent()).removeView(panel);
    }
}
