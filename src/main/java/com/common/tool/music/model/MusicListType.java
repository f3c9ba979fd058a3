package com.common.tool.music.model;

import java.io.Serializable;

/**
 * A kind of online playlists (for example hot or new ones); the music server lists the
 * playlists of each kind under its id.
 */
public class MusicListType implements Serializable {
    /**
     * Names the server file <id>.json that lists the playlists of this kind.
     */
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
