package com.common.tool.ringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class RingtoneDownloaderTest {
    /**
     * Local content server started once for the class.
     */
    private static final String BASE = "http://127.0.0.1:8765/shipin/";

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void savesIntoSmartMusicSetsTheDefaultSoundAndTogglesPlayback() throws Exception {
        RingtoneDownloader downloader = new RingtoneDownloader(RuntimeEnvironment.getApplication());
        // The URL carries '#' escaped as %23 so it is not taken as a fragment; the saved file name
        // uses '_' in its place.
        File saved = downloader.download("n1_800_Short_Ping.mp3", BASE + "n1%23800%23Short_Ping.mp3", true);
        assertEquals(RingtoneDownloader.fileOf("n1_800_Short_Ping.mp3"), saved);
        assertEquals("SmartMusic", saved.getParentFile().getName());
        // 417 bytes is the length the server sends; a shorter file would mean a partial save.
        assertEquals(417, saved.length());

        // Setting a ring not saved yet saves it first.
        downloader.setAsRingtone(RingtoneManager.TYPE_NOTIFICATION, "n2_4300_Double_Tap.mp3", BASE + "n2%234300%23Double_Tap.mp3");
        // setAsRingtone must have written this file even though download was never called for it.
        File second = RingtoneDownloader.fileOf("n2_4300_Double_Tap.mp3");
        assertEquals(417, second.length());
        // The default notification sound points at the saved file itself.
        assertEquals(Uri.fromFile(second), RingtoneManager.getActualDefaultRingtoneUri(
                RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION));

        // Without media info for this path the shadow player cannot prepare it, and play would
        // never reach the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView button = new ImageView(RuntimeEnvironment.getApplication());
        // The first call on a stopped song starts it and shows the pause icon.
        downloader.play(button, "n1_800_Short_Ping.mp3", BASE + "n1%23800%23Short_Ping.mp3", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The same call again on the playing song stops it and shows the play icon.
        downloader.play(button, "n1_800_Short_Ping.mp3", BASE + "n1%23800%23Short_Ping.mp3", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.R.drawable.ic_media_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
