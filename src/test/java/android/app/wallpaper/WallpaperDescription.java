package android.app.wallpaper;

/**
 * Empty stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names
 * in its method signatures: without it, that shadow can't load on SDK 35 and any use of
 * WallpaperManager fails. Nothing calls it here.
 */
public final class WallpaperDescription {
}
