package com.galbetra.FelizDomingo;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad network, which is not part of this build: it is handed the ad slot
 * and shows no ad in it.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }
}
