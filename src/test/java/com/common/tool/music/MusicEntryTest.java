package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.music.model.MusicList;
import com.common.tool.music.model.MusicListType;
import com.common.tool.music.service.PlayService;
import com.fenvilin.edge8.notification.EdgeNotificationManager;
import com.smart.edge_screen_song.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import host.Await;
import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MusicEntryTest {
    private Application app;
    private ServiceController<PlayService> service;

    @Before
    public void setUp() throws Exception {
        // Start the local content server before any screen fetches from it.
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Not every test creates the service; destroy it only when one did.
        if (service != null) {
            service.destroy();
        }
    }

    /** The caller's kind "which" reaches the playlists through the splash, which starts the play service. */
    @Test
    public void musicEntryOpensThePlaylists() throws Exception {
        // This screen does not list playlists itself: it forwards to the splash, whose intent is
        // read back next.
        MusicActivity caller = Robolectric.buildActivity(MusicActivity.class, new Intent().putExtra("which", 1)).setup().get();
        Robolectric.buildActivity(SplashActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // The splash asks for the play service; Robolectric only records the start, so the test
        // creates the service below from that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PlayService.class, started).create();
        // 200 ms of looper time lets the music screen be started once the service is up.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Intent music = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), music.getComponent().getClassName());

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, music).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_music_list);
        // The adapter is set only after the playlists arrive, so wait rather than read it at once.
        Await.until(() -> list.getAdapter() != null);
        assertEquals("New playlists", activity.getTitle().toString());
        // The stub content holds two new playlists.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Position 1 is the row expected to be "Quiet tones" with "Calm" as its first song.
        list.performItemClick(null, 1, 1);
        Intent playlist = shadowOf(app).getNextStartedActivity();
        assertEquals("com.common.tool.music.activity.PlaylistActivity", playlist.getComponent().getClassName());
        MusicList tapped = (MusicList) playlist.getSerializableExtra("music_list");
        assertEquals("Quiet tones", tapped.getInfo().getTitle());
        assertEquals("Calm", tapped.getSongs().get(0).getTitle());
        assertEquals("new", ((MusicListType) playlist.getSerializableExtra("music_list_type")).getId());
    }

    /** The play service runs under the music notification, whose click opens the music entry. */
    @Test
    public void notificationOpensTheMusicEntry() throws Exception {
        // The manager is a process singleton: its click receiver went to an earlier test's app.
        Field receiver = EdgeNotificationManager.class.getDeclaredField("receiver");
        // The field is private; only it is cleared, the singleton itself is kept.
        receiver.setAccessible(true);
        receiver.set(EdgeNotificationManager.getInstance(), null);
        service = Robolectric.buildService(PlayService.class).create();
        // Creating the service must already put it in the foreground with the music notification.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);

        // Inflate the big remote view into a real view so its click can be performed.
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.notificationView).performClick();
        // The click reaches the app through the main looper, so run it before reading the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }
}
