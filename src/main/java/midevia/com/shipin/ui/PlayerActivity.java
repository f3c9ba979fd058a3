package midevia.com.shipin.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.common.data.app.EasyController;
import com.smart.edge_screen_song.R;

/**
 * Plays the video "url"; with a playlist (URLS_ARRAY, from POSITION_ID, turned by LANDSCAPE_ARRAY)
 * previous/next step through it. "Set as live wallpaper" makes the video playing the home screen's
 * video wallpaper (the LiveWallpaper* preferences) and offers the VideoWallpaper service.
 */
public class PlayerActivity extends Activity {
    private VideoView videoView;
    private String[] urls;
    private boolean[] landscape;
    private int position;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.player_video);
        // Each video loops until another is chosen.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        ((TextView) findViewById(R.id.player_title)).setText(getIntent().getStringExtra("category"));
        urls = getIntent().getStringArrayExtra("URLS_ARRAY");
        landscape = getIntent().getBooleanArrayExtra("LANDSCAPE_ARRAY");
        position = getIntent().getIntExtra("POSITION_ID", 0);
        // The step buttons show only with two or more URLs. So step never runs on a null or empty
        // array, where the modulo would fail.
        int stepVisibility = urls != null && urls.length > 1 ? View.VISIBLE : View.GONE;
        findViewById(R.id.player_previous).setVisibility(stepVisibility);
        findViewById(R.id.player_next).setVisibility(stepVisibility);
        findViewById(R.id.player_previous).setOnClickListener(clicked -> step(-1));
        findViewById(R.id.player_next).setOnClickListener(clicked -> step(1));
        findViewById(R.id.player_wallpaper).setOnClickListener(clicked -> setAsLiveWallpaper());
        // The first video comes from "url" and "needShowLandscape", not from URLS_ARRAY. position
        // only matters from the first step on.
        play(getIntent().getStringExtra("url"), getIntent().getBooleanExtra("needShowLandscape", false));
    }

    private void step(int by) {
        // Adding urls.length keeps the result non-negative. For example, with 5 URLs, stepping
        // back from 0 gives (0 − 1 + 5) % 5 = 4.
        position = (position + by + urls.length) % urls.length;
        // A missing or short LANDSCAPE_ARRAY counts as portrait.
        play(urls[position], landscape != null && position < landscape.length && landscape[position]);
    }

    private void play(String url, boolean inLandscape) {
        this.url = url;
        // Unspecified lets the system choose the orientation. Landscape is forced only for flagged
        // videos.
        setRequestedOrientation(inLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // A null URL still sets the orientation. It also sets the url field to null, so "Set as
        // live wallpaper" then does nothing.
        if (url == null) return;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void setAsLiveWallpaper() {
        if (url == null) return;
        // commit writes synchronously, so an engine that plays right after reads the new URL.
        // VideoWallpaper passes it through testDecrypt, which returns it unchanged.
        EasyController.getInstance().editor.putString("LiveWallpaperUrl", url)
                .putBoolean("LiveWallpaperEnable", true)
                .putBoolean("LiveWallpaperChange", true).commit();
        Toast.makeText(this, R.string.live_wallpaper_set, Toast.LENGTH_SHORT).show();
        try {
            // Asks the system to offer this app's VideoWallpaper. Where no activity handles that,
            // the error is only logged, and the preferences are already written.
            startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, VideoWallpaper.class)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
