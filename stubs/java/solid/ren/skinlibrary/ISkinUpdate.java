package solid.ren.skinlibrary;

/** Stand-in for Android-Skin-Loader (solid.ren.skinlibrary, not served): a screen that follows skin changes. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
