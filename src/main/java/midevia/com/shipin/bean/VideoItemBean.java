package midevia.com.shipin.bean;

/**
 * A video entry written as JSON: type 0 = a video id on the content server, 1 = a thumbnail URL the
 * video URL is made from, 2 = a direct video URL with its thumbnail.
 */
public class VideoItemBean {
    private int type;
    private String videoId;
    private boolean landscape;
    private String thumb;
    private String video;

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo() {
        return video;
    }
}
