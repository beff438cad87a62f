/*
 * Robolectric tests of the set-as-wallpaper entry in the long-press menu. Each test launches the
 * gallery, picks the entry through chooseFromContextMenu and checks what follows. The outcomes
 * covered are a numbered copy in the public pictures folder offered to a chooser as a MediaStore
 * row, and a direct wallpaper set with a single toast when no set-as app exists. The storage
 * permission flow is covered too, with its rationale dialog and request code 2. asset supplies the
 * original bytes that every outcome is compared with.
 */
package com.galbetra.FelizDomingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * While this permission is not granted, choosing the entry requests it instead of copying.
     */
    static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * First of the two menu entries; share is entry 1.
     */
    static final int WALLPAPER_ENTRY = 0;

    private Gallery82393 gallery;
    private File folder;

    @Before
    public void setUp() throws Exception {
        gallery = GalleryTest.launch();
        // The tests check this folder's contents directly, so they don't depend on any path the
        // app reports.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Feliz Domingo Bendiciones");
    }

    /** Long-presses the thumbnail and picks the menu entry, as a user does. */
    static AlertDialog chooseFromContextMenu(Gallery82393 gallery, int position, int entry) {
        View cell = gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // True means a listener handled the long press.
        assertTrue(cell.performLongClick());
        // Lets the menu dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the menu just shown; the cast fails if a dialog of another kind
        // came last.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The click runs the menu's handler, and the following idle runs any work that handler
        // posted.
        shadowOf(menu).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    static byte[] asset(int index) throws Exception {
        try (InputStream inputStream = RuntimeEnvironment.getApplication().getAssets().open(GalleryTest.ASSETS
                + RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery82393_photo_files)[index])) {
            return inputStream.readAllBytes();
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        // Granted up front so the copy happens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        AlertDialog menu = chooseFromContextMenu(gallery, 1, WALLPAPER_ENTRY);

        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        Adapter entries = shadowOf(menu).getAdapter();
        // Exactly two entries, wallpaper first and share second.
        assertEquals(2, entries.getCount());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), ((MenuItem) entries.getItem(0)).getTitle());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), ((MenuItem) entries.getItem(1)).getTitle());
        // The first copy into an empty folder takes the plain name.
        File copy = new File(folder, "wallpaper.jpg");
        // Byte-identical, so the photo is copied, not re-encoded.
        assertArrayEquals(asset(1), Files.readAllBytes(copy.toPath()));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Without this flag the receiving app could not read the MediaStore row.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The copy is offered as a row under external images, not as a file URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Reading the row gives the same bytes, so the row points at the copy.
        try (InputStream row = gallery.getContentResolver().openInputStream(attach.getData())) {
            assertArrayEquals(asset(1), row.readAllBytes());
        }
    }

    @Test
    public void repeatedCopiesAreNumberedAndNothingIsOverwritten() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // mkdirs returns false when the folder already exists, so this also asserts that the test
        // starts without it.
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "wallpaper.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "wallpaper1.jpg").toPath(), new byte[]{2});
        // With wallpaper.jpg and wallpaper1.jpg taken, the next free name is wallpaper2.jpg.
        chooseFromContextMenu(gallery, 0, WALLPAPER_ENTRY);

        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertArrayEquals(asset(0), Files.readAllBytes(new File(folder, "wallpaper2.jpg").toPath()));
    }

    @Test
    public void withNoSetAsHandlerTheWallpaperIsSetAndItsChangeToastedOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // With activity checking on, no installed app handles set-as, and the test then expects
        // the wallpaper to be set directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseFromContextMenu(gallery, 3, WALLPAPER_ENTRY);

        // The shadow keeps the bitmap set on the system wallpaper; non-null means it was set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast yet, because the confirmation waits for the change broadcast.
        assertNull(ShadowToast.getLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two broadcasts but only one toast is expected below, so only the first change is
        // acknowledged.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered through the main looper, so it must idle before the toasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantApplies() throws Exception {
        chooseFromContextMenu(gallery, 2, WALLPAPER_ENTRY);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 2 is the code the results below must carry to resume the copy.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        // Drops anything started so far, so the null check below sees only what the results start.
        shadowOf(gallery).clearNextStartedActivities();

        // A denial starts nothing and creates no folder.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(folder.exists());

        // The same request granted: the pending copy of photo 2 now runs.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
        assertArrayEquals(asset(2), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
    }

    @Test
    public void rationaleComesFirstAndOnlyOkRequests() throws Exception {
        // Makes the app show its explanation before it requests the permission.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        chooseFromContextMenu(gallery, 0, WALLPAPER_ENTRY);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
            ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the explanation without requesting.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        chooseFromContextMenu(gallery, 0, WALLPAPER_ENTRY);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }
}
