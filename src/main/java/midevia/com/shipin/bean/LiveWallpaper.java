package midevia.com.shipin.bean;

import java.util.List;

/** A live-wallpaper group: title, cover icon, type ("live" videos or "static" images) and item ids. */
public class LiveWallpaper {
    private String title;
    private String icon;
    private String type;
    private List<String> items;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public List<String> getItems() {
        return items;
    }
}
