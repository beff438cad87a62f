/*
 * One task is made per bind, holding the view and the path. doInBackground calls ImageLoader.load
 * on a worker thread, which also caches the result. onPostExecute then runs on the main thread and
 * decides whether the view still wants that image.
 */
package com.galbetra.FelizDomingo;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one asset image off the main thread and shows it in an ImageView, unless the view has
 * been bound to another path meanwhile.
 */
public class ImageTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;
    private final ImageLoader imageLoader;

    public ImageTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Taken in the constructor, which runs on the main thread, through the view's context.
        imageLoader = ImageLoader.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        return imageLoader.load(path);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The view's tag holds the path it was last bound to; a recycled view shows only its own.
        if ((drawable != null) && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
