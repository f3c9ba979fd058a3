package solid.ren.skinlibrary.loader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.ISkinUpdate;

/**
 * Stand-in for Android-Skin-Loader's SkinManager (not served). No skin is loaded, so there is no
 * skin colour (-1) and no skin bitmap (null: the app's own resource is used); attached screens
 * are told when the (default) skin is applied.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();
    private final List<ISkinUpdate> observers = new ArrayList<ISkinUpdate>();

    public static SkinManager getInstance() {
        return instance;
    }

    public void attach(ISkinUpdate observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    public int getColorPrimaryDark() {
        return -1;
    }

    public Bitmap getBigBitmap(int resId) {
        return null;
    }
}
