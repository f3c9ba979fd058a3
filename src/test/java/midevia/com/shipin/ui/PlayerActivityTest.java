package midevia.com.shipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.VideoView;

import com.common.data.app.EasyController;
import com.smart.edge_screen_song.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String BASE = "http://127.0.0.1:8765/shipin/";

    @Test
    public void playsTheUrlStepsThroughThePlaylistAndSetsItAsLiveWallpaper() {
        // Two entries, v1 landscape and v2 portrait; POSITION_ID 1 and url both point at v2, the
        // one expected to play first.
        Intent intent = new Intent().putExtra("url", BASE + "v2.mp4").putExtra("category", "Funny")
                .putExtra("POSITION_ID", 1).putExtra("URLS_ARRAY", new String[]{BASE + "v1.mp4", BASE + "v2.mp4"})
                .putExtra("LANDSCAPE_ARRAY", new boolean[]{true, false});
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.player_video);
        assertEquals(BASE + "v2.mp4", shadowOf(video).getVideoURIString());

        player.findViewById(R.id.player_next).performClick();
        // Next from the last entry, index 1 of 2, wraps to index 0.
        assertEquals(BASE + "v1.mp4", shadowOf(video).getVideoURIString());
        // LANDSCAPE_ARRAY gives true for v1, so the orientation must follow the entry now playing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        player.findViewById(R.id.player_wallpaper).performClick();
        // The wallpaper state is read from the shared preferences held by the app-wide
        // EasyController.
        SharedPreferences preferences = EasyController.getInstance().preferences;
        assertEquals(BASE + "v1.mp4", preferences.getString("LiveWallpaperUrl", ""));
        assertTrue(preferences.getBoolean("LiveWallpaperEnable", false));
        assertTrue(preferences.getBoolean("LiveWallpaperChange", false));
        // The chooser must preselect this app's VideoWallpaper service.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(player, VideoWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
