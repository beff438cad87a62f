/*
 * Exposes two fixed switches, both false, through getters, plus one action that starts
 * ACTION_SET_WALLPAPER from the given activity. As the constants stand, the chooser is not
 * preferred and no fallback picker is opened. WallpaperTest accordingly expects the wallpaper to
 * be set directly when no set-as app exists.
 */
package com.galbetra.FelizDomingo;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's settings for setting a photo as wallpaper.
 */
public final class WallpaperHelper {

    /** Below API 9, offer the "set as" chooser instead of setting the wallpaper directly. */
    private static final boolean CHOOSER_PREFERRED = false;
    /** When no app handles "set as", open the system's wallpaper picker instead of setting it. */
    private static final boolean FALLBACK_HANDLER = false;

    private WallpaperHelper() {
    }

    public static boolean isChooserPreferred() {
        return CHOOSER_PREFERRED;
    }

    public static boolean hasFallbackHandler() {
        return FALLBACK_HANDLER;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void openFallbackHandler(Activity activity) {
        // startActivity is not guarded here, so ActivityNotFoundException propagates when no
        // activity handles the action.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
