package com.common.tool.music.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.common.tool.music.model.Song;
import com.fenvilin.edge8.notification.EdgeNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays online songs with MediaPlayer, in the foreground under the music notification. The
 * splash screen starts it; the music screens reach the running instance through getInstance().
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    /**
     * Set in onCreate and cleared in onDestroy; the screens check it to tell whether the service
     * runs.
     */
    private static PlayService instance;

    /**
     * One player for the whole service life, reset for each song and released in onDestroy.
     */
    private final MediaPlayer player = new MediaPlayer();
    private final List<Song> playlist = new ArrayList<Song>();
    /**
     * -1 until the first song is picked, otherwise an index into playlist.
     */
    private int position = -1;

    /**
     * The running service, or null when it is not running.
     */
    public static PlayService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        EdgeNotificationManager.getInstance().init(this);
        EdgeNotificationManager.getInstance().showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service after killing it; a music screen then sends the
        // user through the splash screen, which starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Plays the list from startPos on; each song that ends is followed by the next one.
     */
    public void play(List<Song> list, int startPos) {
        // The songs are copied, so later changes to the caller's list leave playback alone.
        playlist.clear();
        playlist.addAll(list);
        play(startPos);
    }

    private void play(int pos) {
        // An out-of-range position does nothing and keeps the previous position.
        if (pos < 0 || pos >= playlist.size()) {
            return;
        }
        position = pos;
        try {
            player.reset();
            player.setDataSource(playlist.get(pos).getUrl());
            // Prepares in the background; onPrepared starts playback once it is ready.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The song being played, or null before anything was played.
     */
    public Song getPlayingSong() {
        return position < 0 ? null : playlist.get(position);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last song, position + 1 is out of range, so playback simply stops.
        play(position + 1);
    }

    @Override
    public void onDestroy() {
        player.release();
        instance = null;
        stopForeground(true);
        super.onDestroy();
    }
}
