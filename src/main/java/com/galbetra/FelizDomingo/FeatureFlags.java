/*
 * Holds one compile-time switch; as the constant stands, isWallpaperDisabled() always returns
 * false.
 */
package com.galbetra.FelizDomingo;

/**
 * Features that the app turns on or off as a whole.
 */
public final class FeatureFlags {

    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
