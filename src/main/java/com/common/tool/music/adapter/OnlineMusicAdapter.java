package com.common.tool.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.tool.music.model.Song;
import com.smart.edge_screen_song.R;

import java.util.List;

/**
 * The songs of an online playlist: cover, title, artist and a "more" button per row.
 */
public class OnlineMusicAdapter extends BaseAdapter {
    private final List<Song> songs;
    private OnMoreClickListener listener;
    /**
     * Null until setCoverUrl is called.
     */
    private String coverUrl;

    public OnlineMusicAdapter(List<Song> songs) {
        this.songs = songs;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * The cover shown on rows whose song has no picture of its own.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set again and no earlier song shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_music, parent, false);
        }
        Song song = songs.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(song.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_artist)).setText(song.getArtist());
        String picUrl = song.getPicUrl() != null ? song.getPicUrl() : coverUrl;
        // A new load into a recycled ImageView replaces the load Glide had running for it.
        Glide.with(parent.getContext()).load(picUrl)
                .apply(new RequestOptions().placeholder(R.drawable.default_cover))
                .into((ImageView) convertView.findViewById(R.id.iv_cover));
        // A fresh listener on each bind keeps position tied to the current row, not the recycled
        // view's old one.
        convertView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnMoreClickListener is called do nothing.
                if (listener != null) {
                    listener.onMoreClick(position);
                }
            }
        });
        return convertView;
    }
}
