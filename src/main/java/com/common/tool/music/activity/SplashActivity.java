package com.common.tool.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.common.tool.music.service.PlayService;
import com.smart.edge_screen_song.R;

/**
 * The music entry: starts the play service and, once it runs, opens the playlists with the extras
 * it was given.
 */
public class SplashActivity extends Activity {
    /**
     * Created on the main thread, so its posts run there.
     */
    private final Handler handler = new Handler();

    private final Runnable openMusic = new Runnable() {
        @Override
        public void run() {
            if (PlayService.getInstance() == null) {
                // Polls every 100 ms until the service's onCreate has set the instance.
                handler.postDelayed(this, 100);
                return;
            }
            startActivity(new Intent(SplashActivity.this, MusicActivity.class).putExtras(getIntent()));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_splash);
        startService(new Intent(this, PlayService.class));
        // The service is only created after this onCreate returns, so the first check is posted
        // rather than run now.
        handler.post(openMusic);
    }

    @Override
    protected void onDestroy() {
        // Stops the polling when this screen goes away before the service is up.
        handler.removeCallbacks(openMusic);
        super.onDestroy();
    }
}
