/*
 * Launches the gallery through GalleryTest.launch, which also waits for the thumbnail loads. It
 * then counts the cells whose thumbnail holds a decoded BitmapDrawable and draws the whole decor
 * view into an ARGB bitmap. Native graphics mode makes that drawing produce real pixels, which are
 * then saved and summarized.
 */
package com.galbetra.FelizDomingo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not a test: starts the app in Robolectric from its launcher
 * intent, lets the thumbnails load, writes target/gallery.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Gallery82393 gallery = GalleryTest.launch();

        // Only laid-out cells are visited, while getItemCount below counts all entries, so the two
        // numbers differ when some cells are off screen.
        int shown = 0;
        for (int i = 0; i < gallery.recyclerView.getChildCount(); i++) {
            ImageView thumbnail = gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            // instanceof is false for a null drawable, so a cell whose load failed is not counted.
            if (thumbnail.getDrawable() instanceof BitmapDrawable) {
                shown++;
            }
        }
        View screen = gallery.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        try (OutputStream png = new FileOutputStream("target/gallery.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Title: " + ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Thumbnails shown: " + shown + " of " + gallery.adapter.getItemCount());
        System.out.println("Screen: target/gallery.png");
    }
}
