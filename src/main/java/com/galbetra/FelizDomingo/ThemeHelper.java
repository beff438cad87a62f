/*
 * Reads the theme resource id from the application's ApplicationInfo, which is where the
 * manifest's application element declares it.
 */
package com.galbetra.FelizDomingo;

import android.content.Context;

/**
 * Resolves the theme the app's screens use.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The application theme's resource id, as the manifest declares it.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
