package com.common.tool.ringtone;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.data.app.EasyController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays ring sounds, saves them to <storage>/SmartMusic/<name> and makes them the phone's alarm,
 * notification or ring sound. Called on worker threads; what it shows goes to the main thread.
 */
public class RingtoneDownloader {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String playingUrl;
    private ImageView playingButton;

    public RingtoneDownloader(Context context) {
        // Keeps the application context, so the downloader holds no activity.
        this.context = context.getApplicationContext();
    }

    public static File fileOf(String name) {
        // For example, name "bell.mp3" gives <storage>/SmartMusic/bell.mp3.
        return new File(EasyController.getInstance().getStorageDir(), "SmartMusic/" + name);
    }

    /** Plays the sound (the saved file if there is one); the same sound again, or play false, stops it. */
    public synchronized void play(ImageView button, String name, String url, boolean play) throws IOException {
        // Checked before stop clears playingUrl, so tapping the sound that is playing stops it.
        boolean again = player != null && url.equals(playingUrl);
        stop();
        if (!play || again) return;
        File file = fileOf(name);
        player = new MediaPlayer();
        // A saved file plays without the network.
        player.setDataSource(file.exists() ? file.getPath() : url);
        // When the sound ends, the state is cleared and the button shows the play icon again.
        player.setOnCompletionListener(done -> stop());
        // prepare blocks until the source is ready, which is why this runs on worker threads.
        player.prepare();
        player.start();
        playingUrl = url;
        playingButton = button;
        showPlaying(button, true);
    }

    /** Saves the sound to SmartMusic/<name>. */
    public File download(String name, String url, boolean showToast) throws IOException {
        File file = fileOf(name);
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A broken download is removed so it is not later taken as a saved sound.
            file.delete();
            throw e;
        } finally {
            // Runs after the streams have closed, on success and on failure alike.
            connection.disconnect();
        }
        if (showToast) toast("Saved to SmartMusic/" + name);
        return file;
    }

    /** Makes the sound the default of RingtoneManager's type (TYPE_ALARM, TYPE_NOTIFICATION, TYPE_RINGTONE). */
    public void setAsRingtone(int type, String name, String url) throws IOException {
        File file = fileOf(name);
        // Downloads only when no saved file exists; this method shows its own toast below.
        if (!file.exists()) download(name, url, false);
        RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.fromFile(file));
        toast("Set: " + name);
    }

    /** pause true pauses the sound playing, false goes on with it. */
    public synchronized void pause(boolean pause) {
        if (player == null) return;
        // Each branch acts only on a change of state, so repeated calls do nothing.
        if (pause && player.isPlaying()) {
            player.pause();
            showPlaying(playingButton, false);
        } else if (!pause && !player.isPlaying()) {
            player.start();
            showPlaying(playingButton, true);
        }
    }

    public synchronized void release() {
        stop();
    }

    /**
     * Clears the state and resets the icon whether or not anything was playing.
     */
    private synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        showPlaying(playingButton, false);
        playingUrl = null;
        playingButton = null;
    }

    private void showPlaying(final ImageView button, final boolean playing) {
        if (button == null) return;
        // Icons are changed on the main thread because the callers run on worker threads.
        main.post(() -> button.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play));
    }

    private void toast(final String text) {
        // Toasts are shown from the main thread for the same reason.
        main.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
