/*
 * Robolectric tests of sharing. The share entry of the long-press menu must start a chooser around
 * ACTION_SEND with a FileAssetProvider URI. That URI must resolve through the content resolver to
 * image/jpeg and to the exact bytes of the asset. A missing asset name must surface as
 * FileNotFoundException.
 */
package com.galbetra.FelizDomingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The trailing slash supplies the path's first character, which the provider strips, so the
     * asset path follows it directly.
     */
    static final String PROVIDER = "content://com.galbetra.FelizDomingo.provider.FileAssetProvider/";
    /**
     * Position of share in the two-entry menu, whose order WallpaperTest checks.
     */
    static final int SHARE_ENTRY = 1;

    @Test
    public void shareHandsThePhotoBytesToTheReceivingApp() throws Exception {
        Gallery82393 gallery = GalleryTest.launch();
        // Position 0 maps to photo_1.jpg, which is checked below.
        WallpaperTest.chooseFromContextMenu(gallery, 0, SHARE_ENTRY);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + GalleryTest.ASSETS + "photo_1.jpg"), stream);

        ContentResolver resolver = gallery.getContentResolver();
        // Answered by FileAssetProvider.getType from the .jpg name.
        assertEquals("image/jpeg", resolver.getType(stream));
        // Opens through openAssetFile, so this exercises the provider end to end.
        try (InputStream photo = resolver.openInputStream(stream)) {
            // Compared as bytes, not pixels: the file is handed over unchanged.
            assertArrayEquals(WallpaperTest.asset(0), photo.readAllBytes());
        }
    }

    @Test
    public void missingAssetIsNotFound() {
        // The provider turns openFd's IOException into FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> RuntimeEnvironment.getApplication().getContentResolver()
            .openInputStream(Uri.parse(PROVIDER + GalleryTest.ASSETS + "missing.jpg")));
    }
}
