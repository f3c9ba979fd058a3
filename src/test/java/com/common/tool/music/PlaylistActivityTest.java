package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.model.MusicList;
import com.common.tool.music.model.MusicListType;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.util.FileUtil;
import com.common.tool.music.widget.AutoLoadListView;
import com.google.gson.Gson;
import com.smart.edge_screen_song.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.util.concurrent.Callable;

import host.Await;
import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    private Application app;
    private ServiceController<PlayService> service;
    private ActivityController<PlaylistActivity> controller;
    private PlaylistActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // haveBuy is static and shared across tests; each test starts unpaid so the purchase offer
        // and its outcome are known.
        AppConfig.haveBuy = false;
        // The service must exist before the screen, since tapping a song plays through
        // PlayService.getInstance().
        service = Robolectric.buildService(PlayService.class).create();
        Gson gson = new Gson();
        // Paths are relative to the test run's working directory; the first entry of each stub
        // file is used.
        MusicListType type = gson.fromJson(new FileReader("stubs/content/music/types.json"), MusicListType[].class)[0];
        MusicList playlist = gson.fromJson(new FileReader("stubs/content/music/hot.json"), MusicList[].class)[0];
        Intent intent = new Intent(app, PlaylistActivity.class)
                .putExtra("music_list_type", type).putExtra("music_list", playlist).putExtra("position", 0);
        controller = Robolectric.buildActivity(PlaylistActivity.class, intent).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.lv_online_music_list);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void playlistOpensWithItsHeaderAndSongs() {
        // One header row sits above the songs.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("Morning hits", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.recent),
                ((TextView) activity.findViewById(R.id.tv_update_date)).getText().toString());
        // The count includes the header: 1 header plus 3 songs gives 4.
        assertEquals(4, list.getAdapter().getCount());
        // Scrolled to the end, the list asks for more rows: the playlist is not added twice.
        ((AutoLoadListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Still 4: a load-more request at the end must not append the same playlist again.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Hot playlists", activity.getTitle().toString());
    }

    @Test
    public void tappingASongPlaysThatSong() {
        // Position 1 is the first song because position 0 is the header.
        list.performItemClick(null, 1, 1);
        assertEquals("First light", PlayService.getInstance().getPlayingSong().getTitle());
        list.performItemClick(null, 3, 3);
        assertEquals("Third time", PlayService.getInstance().getPlayingSong().getTitle());
    }

    @Test
    public void moreDownloadsTheSong() throws Exception {
        // Song 1 is "Second wind"; item 0 of the menu downloads it.
        chooseMore(1, 0);
        final File song = new File(FileUtil.getMusicDir(), "Second wind.mp3");
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                // Done only when the whole stub audio has been written, not merely when the file
                // exists.
                return song.length() == new File("stubs/content/music/tone.wav").length();
            }
        });
    }

    @Test
    public void moreSetsTheSongAsRingtone() throws Exception {
        // Storage permissions first, so the ring dialog is reached rather than a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Song 0, menu item 2: set as ringtone.
        chooseMore(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ringDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ringDialog.isShowing());
        ringDialog.findViewById(R.id.all_ring_bnt).performClick();
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null;
            }
        });
    }

    @Test
    public void theSongChosenBeforeTheWriteSettingsGrantIsTheOneOfferedOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denying the write-settings op makes the app send the user to the system's write-settings
        // screen instead of the dialog.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        chooseMore(1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Grant it, then pause and resume as if coming back from that screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The song picked before leaving (song 1) must be kept across the trip, not lost or
        // replaced by another row.
        assertEquals("second.wav", activity.ringName);
        assertTrue(activity.ringPath.endsWith("?second"));
    }

    @Test
    public void moreOffersThePurchaseWhichStaysUnpaid() {
        // Menu item 3 is the purchase offer.
        chooseMore(0, 3);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.time_limit_text)).getText().toString().contains("Remove Advert"));
        offer.findViewById(R.id.time_limit_bnt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the offer's button closes the dialog, yet haveBuy stays false because no payment
        // is made.
        assertFalse(offer.isShowing());
        assertFalse(AppConfig.haveBuy);
    }

    /** Taps "more" on the song row and picks the item of R.array.online_music_dialog. */
    private void chooseMore(int song, int item) {
        // song + 1 skips the header row; a fresh row view is enough to reach its "more" button.
        list.getAdapter().getView(song + 1, null, list).findViewById(R.id.tv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // The menu is the support-library AlertDialog, not android.app.AlertDialog.
        ListView items = ((android.support.v7.app.AlertDialog) menu).getListView();
        items.performItemClick(null, item, item);
    }
}
