package com.common.tool.music.model;

import java.io.Serializable;

/**
 * One online song of a playlist, as the music server lists it.
 */
public class Song implements Serializable {
    /**
     * Filled by Gson, so fields missing from the JSON stay null.
     */
    private String title;
    private String artist;
    // The audio file: played by the play service and fetched by the ringtone downloader.
    private String url;
    // The song file offered for download.
    private String link;
    /**
     * Null when the song has no picture of its own; the adapter then shows the playlist cover.
     */
    private String picUrl;
    private String fileName;
    // The title of the playlist the song was opened from.
    public String listTitle;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
