/*
 * Detail screen: super.onCreate inflates photo_detail and skips the toolbar, because
 * isToolbarEnabled() is false. The chosen photo is then read from the assets on the main thread
 * and set on R.id.photo. Its other answers mark it as a detail screen with no reachable parent.
 */
package com.galbetra.FelizDomingo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of the gallery at full size: the index_position extra indexes
 * R.array.Gallery82393_photo_files.
 */
public class Gallery82393_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives index 0, the first photo; an index outside the array throws
        // ArrayIndexOutOfBoundsException, which nothing here catches.
        int index = getIntent().getIntExtra("index_position", 0);
        // For index 1 this is the gallery folder plus the second entry of
        // Gallery82393_photo_files, the same path GalleryTest decodes for comparison.
        String assetLoc = "Gallery82393/gallery_0/"
            + getResources().getStringArray(R.array.Gallery82393_photo_files)[index];
        try {
            InputStream inputStream = getAssets().open(assetLoc);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageDrawable(
                    Drawable.createFromStream(inputStream, assetLoc));
            } finally {
                // Closed in finally so the stream is released even when decoding throws.
                inputStream.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the screen stays open and the photo
            // view keeps whatever the layout gives it.
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery82393_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty, so ParentNavigator.isReachable reports false for this screen.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // False makes AndromoActivity.onCreate skip the toolbar setup, so photo_detail need not
        // contain a toolbar.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }
}
