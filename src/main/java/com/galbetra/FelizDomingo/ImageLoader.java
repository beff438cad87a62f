/*
 * Image cache for the process. getInstance gives one loader per application object. getDrawable
 * answers from the LruCache or starts the caller's ImageTask. load, which that task runs in the
 * background, decodes the asset and fills the cache, so the next getDrawable for the same path
 * hits. On a miss, the image reaches the view only through ImageTask and never through
 * getDrawable's return value.
 */
package com.galbetra.FelizDomingo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the app's asset images and keeps them in an in-memory cache keyed by asset path.
 */
public final class ImageLoader {

    /**
     * Replaced when a context of another application object arrives; getInstance's synchronization
     * guards it.
     */
    private static ImageLoader instance;

    /**
     * Always the application context, so the shared loader holds no activity.
     */
    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Must use the same unit as the maximum size. A 1000×1000 ARGB_8888 bitmap counts
                // 4000000 / 1024 = 3906 KB; integer division makes a bitmap under 1 KB count as 0.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * The loader of the application that the context belongs to.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Compared by identity, so a different application object, as each Robolectric test gets,
        // yields a fresh loader with an empty cache.
        if ((instance == null) || (instance.context != application)) {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * Returns the cached image of the path; when there is none, starts the task that loads it
     * and returns null.
     */
    public BitmapDrawable getDrawable(String path, ImageTask task) {
        BitmapDrawable drawable = cache.get(path);
        // A null task only looks in the cache, as GalleryTest does. Each miss that comes with a
        // task starts that task, so two misses on one path decode it twice.
        if ((drawable == null) && (task != null)) {
            // AsyncTask.execute must be called on the main thread; the image arrives later through
            // ImageTask.onPostExecute.
            task.execute();
        }
        return drawable;
    }

    /**
     * Decodes the asset and caches it; null when it can't be read or decoded.
     */
    BitmapDrawable load(String path) {
        // Runs on an AsyncTask worker thread; LruCache synchronizes its own get and put, so that
        // thread and the main thread can share the cache.
        Bitmap bitmap;
        try {
            InputStream inputStream = context.getAssets().open(path);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures are not cached, so a later getDrawable with a task tries again.
            return null;
        }
        // decodeStream returns null for data it can't decode; that is not cached either.
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // put may evict the least recently used entries once the summed sizes pass the maximum.
        cache.put(path, drawable);
        return drawable;
    }
}
