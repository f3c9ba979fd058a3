package com.common.tool.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.tool.music.enums.LoadState;
import com.common.tool.music.model.MusicList;
import com.common.tool.music.model.MusicListType;
import com.common.tool.music.util.ViewUtil;
import com.common.tool.music.util.annotation.BindView;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.google.gson.Gson;
import com.smart.edge_screen_song.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * The online playlists of one kind: extra "which" is the index of the kind in the music
 * server's types.json, whose playlists are listed in <id>.json. A tapped playlist opens in
 * PlaylistActivity.
 */
public class MusicActivity extends MusicBaseActivity implements AdapterView.OnItemClickListener {
    @BindView(id = R.id.lv_music_list)
    private ListView musicListView;
    @BindView(id = R.id.ll_loading)
    private LinearLayout loadingLayout;
    @BindView(id = R.id.ll_load_fail)
    private LinearLayout loadFailLayout;

    private MusicListType listType;
    private MusicList[] musicLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // Without the service this screen has already finished and been replaced by the splash
        // screen, so nothing is loaded.
        if (!isServiceReady()) {
            return;
        }
        // Falls back to index 0 when the extra is missing.
        final int which = getIntent().getIntExtra("which", 0);
        ViewUtil.changeViewState(musicListView, loadingLayout, loadFailLayout, LoadState.LOADING);
        // The network reads run off the main thread, and their results come back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(which);
            }
        }).start();
    }

    @Override
    protected void setListener() {
        musicListView.setOnItemClickListener(this);
    }

    private void load(int which) {
        try {
            MusicListType[] types = fetch(JniUtils.getMusicURL() + "types.json", MusicListType[].class);
            // An index past the end falls back to the last kind. For example, which 5 with three
            // kinds gives index 2. A negative index throws and ends in the failure view.
            final MusicListType type = types[Math.min(which, types.length - 1)];
            final MusicList[] lists = fetch(JniUtils.getMusicURL() + type.getId() + ".json", MusicList[].class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(type, lists);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.changeViewState(musicListView, loadingLayout, loadFailLayout, LoadState.LOAD_FAIL);
                }
            });
        }
    }

    private static <T> T fetch(String url, Class<T> type) throws Exception {
        // The body is read as UTF-8, and the stream closes whether or not parsing succeeds.
        try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        }
    }

    /**
     * Runs on the main thread. It keeps type and lists so that later taps can pass them on.
     */
    private void show(MusicListType type, MusicList[] lists) {
        listType = type;
        musicLists = lists;
        setTitle(type.getTitle());
        String[] titles = new String[lists.length];
        for (int i = 0; i < lists.length; i++) {
            titles[i] = lists[i].getInfo().getTitle();
        }
        musicListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        ViewUtil.changeViewState(musicListView, loadingLayout, loadFailLayout, LoadState.LOAD_SUCCESS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PlaylistActivity.class);
        intent.putExtra("music_list_type", listType);
        // position indexes musicLists because the adapter holds the titles in the same order.
        intent.putExtra("music_list", musicLists[position]);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
