package com.smart.my3dlauncher6;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.media.HomeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import host.Await;

@RunWith(RobolectricTestRunner.class)
public class HideAppTest {

    /**
     * Slots in shortcutList can be null and are skipped.
     */
    private static boolean onHome(String pkg) {
        for (ResolveInfo ri : HomeResources.shortcutList) {
            if (ri != null && ri.activityInfo.packageName.equals(pkg)) return true;
        }
        return false;
    }

    /** Ticks or clears the app's box in the hide-apps screen, then leaves the screen. */
    private static void setHidden(String pkg, boolean hidden) throws Exception {
        HideApp screen = Robolectric.buildActivity(HideApp.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.list_hide);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The adapter's group i is taken to be appList's entry i.
        for (int i = 0; i < HomeResources.appList.size(); i++) {
            if (HomeResources.appList.get(i).activityInfo.packageName.equals(pkg)) {
                ((CheckBox) adapter.getGroupView(i, false, null, list).findViewById(R.id.group_state_checkbox)).setChecked(hidden);
            }
        }
        // Closing starts the save; the home screen is checked only after the screen has finished.
        screen.closeActivity();
        // its own thread clears the home screen's cache, then finishes the screen
        Await.until(screen::isFinishing);
    }

    /** A new process: the launcher's static lists start empty and the home screen starts again. */
    private static void restart() {
        // Clears the in-memory hidden list, so after a restart the hidden state can only come from
        // storage.
        HomeResources.hiddenApps = new ArrayList<String>();
        HomeScreenTest.startHome();
    }

    @Test
    public void hiddenAppStaysHiddenAfterARestartUntilShownAgain() throws Exception {
        HomeScreenTest.installApp("com.example.notes");
        HomeScreenTest.startHome();
        assertTrue(onHome("com.example.notes"));

        setHidden("com.example.notes", true);
        assertFalse(onHome("com.example.notes"));
        // Still hidden after the restart, so the choice was stored.
        restart();
        assertFalse(onHome("com.example.notes"));

        setHidden("com.example.notes", false);
        // Showing the app again must also be stored, or it would stay hidden after this restart.
        restart();
        assertTrue(onHome("com.example.notes"));
    }
}
