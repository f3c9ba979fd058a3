package midevia.com.shipin.utils;

import com.fenvilin.encrypt.jnitest.JniUtils;

/**
 * Ids and URLs of the content server as the app stores them, and the URLs of live-wallpaper items.
 * No decoder is held here: testDecrypt hands its input on unchanged, so the content server's data
 * holds plain ids and URLs. The URL bases and suffixes come from JniUtils.
 */
public class AesEncodeUtil {

    /**
     * Returns its input as is, null included.
     */
    public static String testDecrypt(String text) {
        return text;
    }

    /** The full image of a live-wallpaper item. */
    public static String getUrlFromId(String id) {
        // Nothing is inserted between the base, the id and the suffix.
        return JniUtils.getSERVERIMAGEDETAILS() + testDecrypt(id) + JniUtils.getMiniUrlEnd();
    }

    /** The video of a live-wallpaper item. */
    public static String getVideoUrlFromId(String id) {
        // Unlike the two image URLs, this uses the live-wallpaper base and the mp4 suffix.
        return JniUtils.getLiveWallpaperLocal() + testDecrypt(id) + JniUtils.getMp4UrlEnd();
    }

    /** The thumbnail of a live-wallpaper item. */
    public static String getThumbUrl(String id) {
        return JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + testDecrypt(id) + JniUtils.getMiniUrlEnd();
    }
}
