package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric's wallpaper shadow names in its methods; the
 * SDK 35 framework lacks it, and without it WallpaperManager can't load under Robolectric.
 */
public final class WallpaperDescription {
}
