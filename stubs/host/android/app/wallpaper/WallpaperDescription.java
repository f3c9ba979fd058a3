package android.app.wallpaper;

/**
 * Host stand-in: Robolectric's ShadowWallpaperManager names this Android 16 class in a method
 * signature; SDK 35 does not hold it, so WallpaperManager failed to load without it.
 */
public final class WallpaperDescription {
}
