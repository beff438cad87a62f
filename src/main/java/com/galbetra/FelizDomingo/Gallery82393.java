/*
 * Shows the bundled asset photos as a thumbnail grid, opens a detail screen on tap, and offers a
 * long-press menu to set a photo as wallpaper or share it. onCreate sizes the thumbnails from the
 * screen and hands them to PhotoAdapter, which binds each cell through a shared image loader. Each
 * PhotoViewHolder forwards taps to openPhotoDetail and builds the context menu that
 * onContextItemSelected handles. Wallpaper requests pass a storage permission check, then either
 * stream the asset straight to WallpaperManager or copy it to Pictures, resolve a MediaStore Uri
 * and offer it through an attach chooser. The wallpaperPending flag links a direct wallpaper write
 * to the receiver registered in onCreate, which shows a success toast when the system reports the
 * change.
 */
package com.galbetra.FelizDomingo;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class Gallery82393 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read them; wallpaperAllowed is computed
     * once, when the class loads, from FeatureFlags.
     */
    private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareAllowed = true;

    /**
     * Shared across instances; consulted only by isParentReachable.
     */
    private static ParentNavigator navigator = new ParentNavigator();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before the permission request so the answer lands in case 2 of
     * onRequestPermissionsResult; pendingPhotoIndex keeps the photo to apply once permission is
     * granted.
     */
    int pendingPermissionRequestCode;
    private int pendingPhotoIndex;
    /**
     * -1 means the theme has not been looked up yet; onCreate fills it from ThemeHelper.
     */
    int themeId = -1;

    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by
     * WallpaperReceiver, so only writes made here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are zero until onCreate derives them from the display size; layoutType 1 selects the
     * grid and 0 a single-column list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    private Uri saveAssetToPictures(int index, boolean wallpaper) {
        Uri result = null;
        String assetLoc = getPhotoAssetPath(index);

        if (assetLoc == "") {
            return null;
        }

        Uri imageUri = Uri.parse(assetLoc);

        if (imageUri != null) {
            String imageName = imageUri.getLastPathSegment();
            // The extension keeps its dot and comes from the last dot, so a.b.jpg gives .jpg.
            String imageExt = imageName.substring(imageName.lastIndexOf("."));

            if (wallpaper) {
                if ((imageName != null) && (!"".equals(imageName))) {
                    imageExt = imageName.substring(imageName.lastIndexOf("."));
                    imageName = "wallpaper";
                } else {
                    imageName = "wallpaper";
                    imageExt = ".jpg";
                }
            } else {
                if ((imageName != null) && (!"".equals(imageName))) {
                    // nothing special, just does what it already is doing
                } else {
                    imageName = "image";
                    imageExt = ".jpg";
                }
            }

            File storagePath;

            // FROYO and newer ask the platform for the public Pictures directory; older releases
            // build the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storagePath = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), File.separator +
                        "Feliz Domingo Bendiciones");
            } else  {
                storagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Feliz Domingo Bendiciones");
            }

            // create a targetLocation directory if it does not exist
            if (!storagePath.exists()) {
                // mkdirs also creates any missing parent folders.
                storagePath.mkdirs();
            }

            // Create a unique file name and URI in using our selected targetLocation
            String targetLocation = storagePath.getAbsolutePath();
            if (targetLocation != null) {
                targetLocation = uniqueFilePath(targetLocation, imageName, imageExt);
            }

            if (targetLocation != null) {
                result = Uri.parse(targetLocation);
                File targetFile = null;
                if (result != null) {
                    targetFile = new File(result.getPath());
                    if (targetFile != null) {
                        try {
                            // If opening or copying the asset fails, the partial copy is removed
                            // and null is returned.
                            AssetFileDescriptor asset = this.getResources().getAssets().openFd(assetLoc);
                            copyAssetToFile(asset, targetFile);
                            // Notify the media scanner of the new image
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result);
                            sendBroadcast(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            targetFile.delete();
                            result = null;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up the MediaStore row whose _data column equals the file's absolute path. If none
     * exists, it inserts one, but only when the file is on disk; otherwise, or when the file
     * can't be written into the row, it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        // The query matches on the exact absolute path, so the same file saved under another path
        // is not found.
        final String imagePath = imageFile.getAbsolutePath();
        Cursor existingImages = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                "_data=? ",
                new String[]{imagePath},
                null);
        try {
            if ((existingImages != null) && existingImages.moveToFirst()) {
                int id = existingImages.getInt(existingImages.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            if (existingImages != null) {
                // The cursor is closed in finally, which also runs on the early return with an
                // existing row.
                existingImages.close();
            }
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            // Before Android 10 the row can point at the existing file through its _data column,
            // so no bytes are copied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // From Android 10 MediaStore refuses _data and names the row's file itself, so the row
            // is inserted by name and folder and the file's bytes are written into it.
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.getName());
            // RELATIVE_PATH becomes Pictures plus the name of the file's parent folder, which
            // places the new row's file in a folder with the same name.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + imageFile.getParentFile().getName());
            Uri rowUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outputStream = context.getContentResolver().openOutputStream(rowUri);
                try {
                    // Files.copy needs java.nio.file, which this branch can rely on because it
                    // only runs on Android 10 and later.
                    Files.copy(imageFile.toPath(), outputStream);
                } finally {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return rowUri;
        }
        return null;
    }

    private static String uniqueFilePath(String loc, String name, String ext) {
        int i = 0;

        String uniqueName = name + ext;

        File targetFile = new File(loc, uniqueName);

        while (targetFile.exists()) {
            i++;
            uniqueName = name + i + ext;
            targetFile = new File(loc, uniqueName);
        }
        return "file://" + loc + File.separator + uniqueName;
    }

    /**
     * Copies the asset in 8 KiB chunks and rethrows any IOException, so saveAssetToPictures can
     * delete the partial file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            final byte[] buffer = new byte[(8 * 1024)];
            int bytesRead = 0;
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes, so a failure here is
            // rethrown like a copy failure.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the full-size file list on every call. index must lie inside that array, and the
     * adapter's thumbnail list is assumed to use the same positions. Files sit under
     * Gallery82393/gallery_0/ in the assets.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery82393_photo_files);

        if (photoFiles[index] != "") {
            return "Gallery82393/gallery_0/" + photoFiles[index];
        }
        else {
            return "";
        }
    }

    private void applyWallpaper(int index) {
        if (!wallpaperAllowed) {
            // Nothing to do here, just return.
            return;
        }

        // Below API 9, unless the helper prefers the chooser, set the wallpaper straight from the asset
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserPreferred()) {
            String assetLoc = getPhotoAssetPath(index);

            if (assetLoc != "") {
                try {
                    // Raised before setStream so the wallpaper-changed broadcast that follows is
                    // recognised as this app's write.
                    wallpaperPending = true;
                    InputStream inputStream = this.getResources().getAssets().open(assetLoc);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Otherwise offer the image through the "set as" chooser
            attachAsWallpaper(index);
        }
    }

    /**
     * Saves a copy of the photo, converts it to a MediaStore content Uri that other apps can read
     * with the granted flags, and offers it through a set-as chooser. If no app can handle the
     * chooser, it falls back to WallpaperHelper's handler or, failing that, to a direct
     * WallpaperManager write.
     */
    private void attachAsWallpaper(int index) {
        if (!wallpaperAllowed) {
            // Nothing to do here, just return
            return;
        }

        String assetLoc = getPhotoAssetPath(index);

        if (assetLoc != "") {
            // Save asset as targetLocation file
            Uri imageFileUri = saveAssetToPictures(index, wallpaperAllowed);
            if (imageFileUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            // targetLocation file needs to be checked against (or inserted/saved to) MediaStore for image attach flow
            imageFileUri = findOrInsertMediaUri(this, new File(imageFileUri.getPath()));
            // Attach targetLocation as wallpaper
            if (imageFileUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(imageFileUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The grant flags let the chosen app open the MediaStore Uri without its own
                // storage permission.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in a task of its own.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch(ActivityNotFoundException ex) {
                    // This path is reached only when startActivity finds no activity for the
                    // chooser.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.openFallbackHandler(this);
                    } else {
                        try {
                            if (assetLoc != "") {
                                wallpaperPending = true;
                                InputStream inputStream = this.getResources().getAssets().open(assetLoc);
                                try {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }
                                getActivityTitleForAnalytics();
                            }
                        } catch (NullPointerException exc) {
                            // ignored
                        } catch (IOException ex1) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int index) {
        try {
            Class<?> detailActivity = Class.forName("com.galbetra.FelizDomingo.Gallery82393_Content");
            Intent detailIntent = new Intent(this, detailActivity);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", index);
            ActivityLauncher.start(this, detailIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery82393_activity_title); }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray () {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        Intent shareIntent = null;
        String assetLoc = "";

        // NO_POSITION (-1) appears when the cell was no longer bound when its menu was built.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if (!wallpaperAllowed) {
                    return true;
                } else {
                    // Both values are stored first because the permission answer arrives later in
                    // onRequestPermissionsResult, which needs the code and the photo.
                    pendingPermissionRequestCode = 2;
                    pendingPhotoIndex = index;
                    if (ContextCompat.checkSelfPermission(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier refusal a rationale dialog is shown first. Both buttons
                        // share one listener, and only the positive button goes on to request the
                        // permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener onClickListener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == AlertDialog.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery82393.this,
                                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                pendingPermissionRequestCode);
                                        }
                                    }
                                };
                            new AlertDialog.Builder(this).setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingPermissionRequestCode);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is applied straight away
                        // and no callback follows.
                        applyWallpaper(pendingPhotoIndex);
                    }
                }
                return true;
            }
            // Group 2 is consumed without doing anything.
            case 2: {
                return true;
            }
            case 3: {
                if (shareAllowed) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    assetLoc = getPhotoAssetPath(index);
                    if (assetLoc != "") {
                        // The stream Uri appends the asset path to the app's asset provider
                        // authority, so the receiving app reads the bytes from the provider and no
                        // file is copied.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                            "content://com.galbetra.FelizDomingo.provider.FileAssetProvider/"
                                .concat(assetLoc)));
                        shareIntent = Intent.createChooser(shareIntent,
                            getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
            default: {
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so it lives for the whole
        // life of the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery82393_activity_title);

        // Pre-calculate grid layout parameters
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Example: 1080x1920 gives min(360, 640)=360, 3 columns and thumbnails of 360. For
            // 1000x1920, 333 gives 1000/333=3 columns, but 3 < 3.003, so there are 4 columns of
            // 250. Landscape 1920x1080 gives 360, then 5 < 5.33, so 6 columns of 320.
            thumbnailSize = Math.min(screenWidth / 3, screenHeight / 3);
            columnCount = screenWidth / thumbnailSize;
            // Integer division rounds down, so a leftover part of a column adds one more column,
            // and the cells are then shrunk to fill the width exactly.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            thumbnailSize = screenWidth / columnCount;

            // Fixed size tells RecyclerView that item changes never resize the list itself.
            recyclerView.setHasFixedSize(true);
            switch(layoutType){
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutType == 1) {
                // Spacing between cells is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Ads are placed in the contentAdLayout container from the layout set in setContentView.
        AdManager.loadAds(this,
            findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Fills the same ad container again when the superclass signals a delayed load.
        AdManager.loadAds(this,
            findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPhotoIndex);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout is expected to hold R.id.recycler and R.id.contentAdLayout; onCreate skips
        // the grid setup if the recycler is absent.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending. Any wallpaper
     * change while the flag is set shows the toast, even one made by another app.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter for the photo thumbnail grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private ImageLoader imageLoader = null;
        Resources resources;
        String[] photoFiles;

        /**
         * Thumbnails come from the index file list, while getPhotoAssetPath reads the full-size
         * list for the same position.
         */
        int photoIndexResId = R.array.Gallery82393_photo_index_files;

        private int thumbnailSize;
        private PhotoClickListener listener;

        /**
         * Constructor.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            // The loader is a shared instance, so its in-memory cache survives across adapters.
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexResId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    String assetLoc = "Gallery82393/gallery_0/" + photoFiles[position];
                    ImageTask task = new ImageTask(holder.thumbnail, assetLoc);
                    holder.thumbnail.setTag(assetLoc);
                    BitmapDrawable drawable = imageLoader.getDrawable(assetLoc, task);
                    if (drawable != null) {
                        // Use the image already held in the in-memory cache.
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView attach the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        /**
         * ViewHolder for a grid cell.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            /**
             * The context menu listener is attached only when at least one menu action is enabled,
             * so a long press offers nothing otherwise.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Every thumbnail is made a thumbnailSize square; LinearLayout params assume
                    // the thumbnail's parent in index_grid_entry is a LinearLayout.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position may be NO_POSITION (-1) if the cell is being removed, and it is
                    // passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the item id and the action as the group id;
                // onContextItemSelected decodes both.
                final int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareAllowed) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
