package midevia.com.shipin.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.common.data.app.EasyController;

import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.utils.AesEncodeUtil;

/**
 * The live wallpaper: loops the video of the LiveWallpaperUrl preference on the home screen's
 * background, with sound when LiveWallpaperRing is set. The launcher pauses and resumes it.
 */
public class VideoWallpaper extends WallpaperService {
    /**
     * Engines whose surface exists. The list is static so that resume and pause reach every
     * engine. Every access locks the list.
     */
    private static final List<VideoEngine> engines = new ArrayList<>();

    /** Plays the wallpaper video again, the newly chosen one if it changed. */
    public static void resume(Context context) {
        synchronized (engines) {
            for (VideoEngine engine : engines) engine.play(context);
        }
    }

    public static void pause(Context context) {
        synchronized (engines) {
            for (VideoEngine engine : engines) engine.pause();
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private SurfaceHolder holder;
        private MediaPlayer player;
        private String playing;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The holder is stored before play, because play returns without doing anything while
            // the holder is null.
            this.holder = holder;
            synchronized (engines) {
                engines.add(this);
            }
            play(getApplicationContext());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) play(getApplicationContext());
            else pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The engine is removed before release, so resume and pause can no longer reach it.
            synchronized (engines) {
                engines.remove(this);
            }
            release();
            super.onSurfaceDestroyed(holder);
        }

        synchronized void play(Context context) {
            SharedPreferences preferences = EasyController.getInstance().preferences;
            // With no stored URL, the empty default makes play return without a player.
            String url = AesEncodeUtil.testDecrypt(preferences.getString("LiveWallpaperUrl", ""));
            if (holder == null || TextUtils.isEmpty(url)) return;
            // For the same URL, the existing player only restarts. A changed URL gets a fresh
            // player.
            if (player != null && url.equals(playing)) {
                if (!player.isPlaying()) player.start();
                return;
            }
            release();
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(context, Uri.parse(url));
                player.setLooping(true);
                // Silent unless LiveWallpaperRing is set.
                float volume = preferences.getBoolean("LiveWallpaperRing", false) ? 1f : 0f;
                player.setVolume(volume, volume);
                // Playback starts only once asynchronous preparation ends, so the caller never
                // waits on the network.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
                // This is set only after setup succeeded. On failure, release clears it, so the
                // next play tries again.
                playing = url;
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
        }

        synchronized void pause() {
            if (player != null && player.isPlaying()) player.pause();
        }

        private synchronized void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            // playing is cleared with the player, so the next play always builds a new one.
            playing = null;
        }
    }
}
