/*
 * Shared onCreate for the app's screens, with abstract hooks that each subclass answers: its
 * layout, whether it has a toolbar, whether Up is shown, and labels for analytics. The toolbar
 * steps run only after the subclass's layout is in place. ParentNavigator works apart from
 * onCreate and tests by reflection whether any named parent class exists.
 */
package com.galbetra.FelizDomingo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's screens. onCreate inflates the subclass's layout through
 * setContentView() before the subclass looks its views up, and sets up the toolbar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // When isToolbarEnabled() is true, the subclass's layout must contain R.id.toolbar;
            // once it is set as the support action bar, getSupportActionBar() on the next line
            // returns it.
            setSupportActionBar(findViewById(R.id.toolbar));
            // Up is offered only when a parent activity can be reached.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Each screen supplies its labels here, such as its title string and a type like "Photo
     * Detail" for the detail screen.
     */
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Called when ads are to be loaded after the screen is shown; screens with an ad slot
     * override it.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Inflates the screen's layout.
     */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Tells whether an activity can navigate up to a parent screen.
     */
    public static class ParentNavigator {

        /**
         * True when one of the classes that the activity's getParentClassNamesArray() names
         * exists. The style names the navigation style and does not change the answer.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            // An empty array, as Gallery82393_Content returns, gives false without any lookup.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    // Class.forName also initializes the class it finds; the first name that loads
                    // ends the loop with true.
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Not part of this app; try the next name.
                }
            }
            return false;
        }
    }
}
