package com.common.tool.music.util;

import android.os.Environment;
import android.text.TextUtils;

public class FileUtil {

    /**
     * The folder downloaded songs are saved in, with a trailing slash.
     */
    public static String getMusicDir() {
        // Lives on shared external storage, under SmartMusic/Music.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmartMusic/Music/";
    }

    /**
     * "artist - title.mp3", or "title.mp3" without an artist.
     */
    public static String getMp3FileName(String artist, String title) {
        // For example, ("A", "B") gives "A - B.mp3" and (null, "B") gives "B.mp3".
        return (TextUtils.isEmpty(artist) ? "" : artist + " - ") + title + ".mp3";
    }
}
