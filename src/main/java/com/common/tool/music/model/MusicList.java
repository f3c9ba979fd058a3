package com.common.tool.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * One online playlist: its info (title, cover) and its songs.
 */
public class MusicList implements Serializable {
    /**
     * Filled by Gson from the server's JSON. A field absent there stays null.
     */
    private Info info;
    private List<Song> songs;

    public Info getInfo() {
        return info;
    }

    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Serializable like its outer class, so a whole playlist can travel in an Intent extra.
     */
    public static class Info implements Serializable {
        private String title;
        private String coverUrl;

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
