package solid.ren.skinlibrary;

import android.content.Context;

/**
 * Stand-in for Android-Skin-Loader's SkinConfig (not served). No skin is ever loaded: the custom
 * skin path is the default "no skin" name, and the status bar keeps the app's colour.
 */
public class SkinConfig {
    public static final String DEFAULT_SKIN = "skin_default";

    public static String getCustomSkinPath(Context context) {
        return DEFAULT_SKIN;
    }

    public static boolean isCanChangeStatusColor() {
        return false;
    }
}
