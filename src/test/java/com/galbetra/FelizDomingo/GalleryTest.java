/*
 * Robolectric tests of the gallery and detail screens, run in native graphics mode so that decoded
 * bitmaps can be compared pixel for pixel. launch starts the launcher activity, and
 * finishImageTasks drains the thumbnail AsyncTasks so assertions see the final drawables.
 * thumbnail gives a cell's ImageView, and decodeAsset gives the bitmap to compare against.
 * ShareTest, WallpaperTest and StartApp reuse these helpers.
 */
package com.galbetra.FelizDomingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Folder that holds both the thumbnails and the full photos; the provider URIs in ShareTest
     * build on it too.
     */
    static final String ASSETS = "Gallery82393/gallery_0/";

    /**
     * Starts the activity that the manifest's launcher intent names, as Android does, and waits
     * for its thumbnails.
     */
    static Gallery82393 launch() throws Exception {
        // Looked up rather than named, so the test follows whichever activity the manifest marks
        // as launcher. A launcher that is not a Gallery82393 fails with ClassCastException when
        // the built activity is assigned.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Gallery82393> activity = (Class<Gallery82393>) Class.forName(launcher.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // layout has run and the bound cells have started their ImageTasks.
        Gallery82393 gallery = Robolectric.buildActivity(activity, launcher).setup().get();
        finishImageTasks();
        return gallery;
    }

    /** Waits until the image tasks started so far have run, then delivers their results. */
    static void finishImageTasks() throws InterruptedException {
        // The first idle runs pending main-thread work, such as layout passes that start more
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time, in order, so this marker runs only after
        // every task queued before it has finished doInBackground.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails rather than hangs when the loads take longer than 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The second idle delivers the onPostExecute calls posted to the main looper, which set
        // the drawables.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ImageView thumbnail(Gallery82393 gallery, int position) {
        // A position that is not laid out has no holder here, and the test then fails with
        // NullPointerException.
        return gallery.recyclerView.findViewHolderForAdapterPosition(position)
            .itemView.findViewById(R.id.thumbnail);
    }

    static Bitmap decodeAsset(String name) throws Exception {
        try (InputStream inputStream = RuntimeEnvironment.getApplication().getAssets().open(ASSETS + name)) {
            // Decoded the same way ImageLoader.load decodes, so sameAs compares like with like.
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    @Test
    public void launcherShowsTitleAndOneDecodedThumbnailPerEntry() throws Exception {
        Gallery82393 gallery = launch();

        assertEquals(gallery.getString(R.string.Gallery82393_activity_title),
            ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery82393_photo_index_files);
        // getChildCount counts laid-out cells only, so this also asserts that every entry fits on
        // the default screen.
        assertEquals(thumbnails.length, gallery.recyclerView.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            // Fails when the view holds no BitmapDrawable, which means its load never completed.
            Bitmap shown = ((BitmapDrawable) thumbnail(gallery, i).getDrawable()).getBitmap();
            // The message names the file that differs.
            assertTrue(thumbnails[i], shown.sameAs(decodeAsset(thumbnails[i])));
        }
    }

    @Test
    public void cachedThumbnailShowsAtOnceAndStaleLoadsAreDropped() throws Exception {
        Gallery82393 gallery = launch();
        ImageView view = thumbnail(gallery, 0);
        String first = ASSETS + gallery.adapter.photoFiles[0];
        String second = ASSETS + gallery.adapter.photoFiles[1];

        // Rebinding to a cached path shows it at once and clears the tag.
        view.setImageDrawable(null);
        // Binds position 1's photo into the cell that showed photo 0; launch has already cached
        // it, so no load is needed.
        gallery.adapter.onBindViewHolder(gallery.recyclerView.findViewHolderForAdapterPosition(0), 1);
        // The same object proves the bind took the image from the cache; the null task keeps
        // getDrawable from starting a load.
        assertSame(ImageLoader.getInstance(gallery).getDrawable(second, null), view.getDrawable());
        // With the tag null, any older task for this view drops its result.
        assertNull(view.getTag());

        // A load whose view was bound to another path meanwhile leaves the view alone.
        view.setImageDrawable(null);
        // The view now claims the second path, which makes a load of the first path stale.
        view.setTag(second);
        new ImageTask(view, first).execute();
        finishImageTasks();
        // Still empty because onPostExecute saw that the tag did not match.
        assertNull(view.getDrawable());
    }

    @Test
    public void columnsFillTheScreenWidth() throws Exception {
        // 1000 / 333 leaves a remainder: one more column, 4 of 250.
        RuntimeEnvironment.setQualifiers("w1000dp-h1800dp-mdpi");
        // setQualifiers applies to activities built afterwards, so each launch sees the new width.
        Gallery82393 gallery = launch();
        assertEquals(4, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        // At mdpi one dp is one pixel, so the cell width in pixels is 1000 / 4 = 250.
        assertEquals(250, thumbnail(gallery, 0).getLayoutParams().width);

        // 1080 / 360 divides evenly: 3 columns of 360.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
        gallery = launch();
        assertEquals(3, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(360, thumbnail(gallery, 0).getLayoutParams().width);
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhoto() throws Exception {
        Gallery82393 gallery = launch();
        // The click runs the cell's listener, and Robolectric records the startActivity call
        // instead of launching the new screen.
        gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery82393_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from index 0.
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Built by hand from the recorded intent, since nothing launches it on its own.
        Gallery82393_Content detail = Robolectric.buildActivity(Gallery82393_Content.class, started).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // Compared with the full-size photo file, not with the thumbnail.
        assertTrue(shown.sameAs(decodeAsset(gallery.getResources().getStringArray(R.array.Gallery82393_photo_files)[1])));
    }
}
