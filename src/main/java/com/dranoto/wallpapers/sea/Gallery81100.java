/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, share it, or set it as
 * wallpaper. The activity builds a PhotoGridAdapter whose holders send taps back through
 * onPhotoClick and build a context menu whose item ids are adapter positions;
 * onContextItemSelected reads those ids back to pick the photo. Setting a wallpaper may first ask
 * for storage permission, keeping the chosen position in selectedPosition so
 * onRequestPermissionsResult can resume. Depending on platform level, the image is either streamed
 * to WallpaperManager or copied into a public pictures folder, registered in the media store and
 * offered through a set-as chooser; wallpaperPending ties those paths to the receiver that
 * confirms the change.
 */
package com.dranoto.wallpapers.sea;

import android.Manifest;
import android.app.AlertDialog;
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

public class Gallery81100 extends AndromoActivity
    implements ItemClickListener {

  private static final int SET_WALLPAPER_PERMISSION_REQUEST_CODE = 2;

  /**
   * Read once when the class loads and shared with the static ThumbnailHolder, which uses it to
   * decide whether to attach a context menu listener and add the wallpaper entry.
   */
  private static boolean wallpaperEnabled = !WallpaperSupport.isRestricted();
  private static boolean shareEnabled = true;
  private static AndromoActivity.ActivityConfig activityConfig = new AndromoActivity.ActivityConfig();

  PhotoGridAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Filled from PhotoIndexPrefs in onCreate, but only while it still holds -1.
   */
  int initialIndex = -1;
  private int lastIndex = -1;
  /**
   * Position picked from the context menu, kept across the permission request so
   * onRequestPermissionsResult knows which photo to set.
   */
  private int selectedPosition;
  int pendingGroup;
  /**
   * Set just before a wallpaper stream is written, so the receiver shows its success toast only
   * for changes this activity started; the receiver or an IOException clears it.
   */
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
  private int columnWidth = 0;
  private int spanCount = 0;
  // 0 = list, 1 = grid
  private int layoutMode = 1;

  /**
   * Runs on every wallpaper change broadcast, but shows the success toast only while
   * wallpaperPending is set, and then clears the flag so a later outside change stays silent.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperChangeReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int index = item.getItemId();
    // An id of -1 matches RecyclerView.NO_POSITION, which getAdapterPosition returns when the
    // holder has no position, so no photo index can be used.
    if (index == -1) {
      return super.onContextItemSelected(item);
    }
    // Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 for wallpaper and 3
    // for share.
    switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          // pendingGroup holds the request code 2, which the rationale dialog's listener passes to
          // requestPermissions.
          pendingGroup = SET_WALLPAPER_PERMISSION_REQUEST_CODE;
          selectedPosition = index;
          // Check if we have permissions to save files
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the request is made only if the user presses OK; Cancel
            // closes the dialog without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(Gallery81100.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingGroup);
                  }
                }
              };

              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setMessage(message)
                  .setPositiveButton(android.R.string.ok, listener)
                  .setNegativeButton(android.R.string.cancel, listener)
                  .create()
                  .show();
            } else {
              ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  SET_WALLPAPER_PERMISSION_REQUEST_CODE);
            }
            // Without the permission the method stops here; the wallpaper is set later from
            // onRequestPermissionsResult if the user grants it.
            break;
          }
          setWallpaper(selectedPosition);
        }
        break;
      case 2:
        break;
      case 3:
        Intent intent = null;
        if (shareEnabled) {

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // The share path comes from Gallery81100_photo_files; an empty entry leaves the intent
            // null, so nothing is started.
            String path = getPhotoPath(index);
            if (path != "") {
              // The asset path is appended to the app's file asset provider authority, so the
              // receiving app reads the image through that provider rather than a file path.
              intent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.dranoto.wallpapers.sea.provider.FileAssetProvider/" + path));
              intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
              intent = null;
            }

        }
        if (intent != null) {
          startActivity(intent);
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }

    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperChangeReceiver, intentFilter);

    // Keeps a value already set before onCreate; otherwise the stored index is read.
    if (initialIndex == -1) {
      initialIndex = PhotoIndexPrefs.getIndex(this);
    }

    initializeAd();
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {

      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // aim for about three thumbnails across the shorter side of the screen
      columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // Rounds the column count up. On a 1000 by 1700 display the column width is min(333, 566) =
      // 333, and 1000 / 333 = 3; since 3 < 3.003 the count becomes 4. The width is then recomputed
      // as 1000 / 4 = 250, so the columns fill the width exactly. On 1080 by 1920 it stays at 3
      // columns of 360.
      spanCount = display.getWidth() / columnWidth;
      if (spanCount < display.getWidth() / (double) columnWidth) {
        spanCount++;
      }
      columnWidth = display.getWidth() / spanCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }

      recyclerView.setLayoutManager(layoutManager);
      // The adapter gets the computed column width as its square thumbnail size, and the activity
      // as its click listener.
      adapter = new PhotoGridAdapter(this, columnWidth, this);

      if (layoutMode == 1) {
        // Spacing is added only in grid mode; list mode has none.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }
      recyclerView.setAdapter(adapter);
    }

    AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));

  }

  /**
   * Its item count comes from Gallery81100_photo_index_files, while getPhotoPath indexes
   * Gallery81100_photo_files with the same positions, so the two arrays must keep the same order
   * and length.
   */
  public static final class PhotoGridAdapter extends RecyclerView.Adapter {
    private ImageLoader imageLoader = null;
    Resources resources;
    int photoIndexFilesId;
    String[] photoFiles;
    private final LayoutInflater inflater;

    private int thumbnailSize;
    private ItemClickListener clickListener;

    public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
      photoIndexFilesId = R.array.Gallery81100_photo_index_files;
      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoIndexFilesId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
      if (holder != null && holder.thumbnail != null) {
        // Thumbnails are read from the same gallery_0 asset folder that getPhotoPath uses for full
        // images.
        String assetPath = "Gallery81100/gallery_0/" + photoFiles[i];
        ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, assetPath);
        // The view is tagged with its asset path before loading starts; when the loader returns a
        // drawable at once, the image is shown and the tag is cleared, otherwise the tag stays
        // while the callback is pending.
        holder.thumbnail.setTag(assetPath);
        BitmapDrawable cachedDrawable = imageLoader.load(assetPath, callback);
        if (cachedDrawable != null) {
          holder.thumbnail.setImageDrawable(cachedDrawable);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      // Each holder sizes its thumbnail to thumbnailSize on both sides.
      return new ThumbnailHolder(view, thumbnailSize, clickListener);
    }


    /**
     * Tapping reports the adapter position to the listener, and a long press builds the wallpaper
     * and share menu, depending on the static flags.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener listener;

      public ThumbnailHolder(View v, int size, ItemClickListener listener) {
        super(v);
        this.listener = listener;
        v.setOnClickListener(this);
        // With both features off, no context menu listener is attached, so a long press shows no
        // menu.
        if (wallpaperEnabled || shareEnabled) {
          v.setOnCreateContextMenuListener(this);
        }
        thumbnail = v.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces a square thumbnail of the given side length inside its LinearLayout parent.
          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(size, size);
          thumbnail.setLayoutParams(params);
        }
      }

      @Override
      public final void onClick(View v) {
        if (listener != null) {
          int position = getAdapterPosition();
          listener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The item id carries the adapter position, which onContextItemSelected uses as the
          // photo index.
          menu.add(1, position, ContextMenu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, ContextMenu.NONE, R.string.photo_context_menu_share);
        }
      }
    }
  }

  @Override
  protected final boolean isHomeActivity() {
    return false;
  }

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType() {
    return "Photo Index";
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery81100_activity_title);
  }

  @Override
  protected final boolean isConfigEnabled() {
    return activityConfig.isEnabled(this, "none");
  }

  @Override
  protected final void setActivityContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void refreshAds() {
    super.refreshAds();
    AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration made in onCreate.
    unregisterReceiver(wallpaperChangeReceiver);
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
      case SET_WALLPAPER_PERMISSION_REQUEST_CODE:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          // Uses the position saved before the request; a denied or cancelled request leaves the
          // wallpaper unchanged and shows no message.
          setWallpaper(selectedPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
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
  public final void onPhotoClick(int index) {

    try {
      // The content activity is looked up by name and receives the tapped position as
      // index_position; CLEAR_TOP reuses an existing instance from the back stack. If the class
      // lookup fails, the tap does nothing.
      Intent intent =
          new Intent(this, Class.forName("com.dranoto.wallpapers.sea.Gallery81100_Content"));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      ActivityNavigator.navigate(this, intent);
    } catch (ClassNotFoundException e) {

    }

  }

  private String getPhotoPath(int index) {
    final String[] files = getResources().getStringArray(R.array.Gallery81100_photo_files);
    // An empty array entry means the position has no photo, and callers treat the empty result as
    // a signal to stop.
    if (!"".equals(files[index])) {
      return "Gallery81100/gallery_0/" + files[index];
    }
    return "";
  }

  private Uri copyAssetToGallery(int index, boolean isWallpaper) {
    String path = getPhotoPath(index);
    if (path == "") {
      return null;
    }

    Uri src_uri = Uri.parse(path);
    if (src_uri == null) {
      return null;
    }

    String src_file_name = src_uri.getLastPathSegment();
    // The extension includes its dot, so "sea_03.png" gives ".png".
    String ext = src_file_name.substring(src_file_name.lastIndexOf("."));

    String fileName = src_file_name;
    // For a wallpaper the base name becomes "wallpaper" while keeping the source extension, so
    // "sea_03.png" is saved as wallpaper.png, or as a numbered variant if that name is taken; for
    // sharing, the source name is kept.
    if (isWallpaper) {
      if (src_file_name == null || "".equals(src_file_name)) {
        fileName = "wallpaper";
        ext = ".jpg";
      } else {
        ext = src_file_name.substring(src_file_name.lastIndexOf("."));
        fileName = "wallpaper";
      }
    } else {
      if (src_file_name == null || "".equals(src_file_name)) {
        fileName = "image";
        ext = ".jpg";
      }
    }
    File folder = null;
    // On FROYO and later the public Pictures directory is used; older levels build the same folder
    // by hand under the external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      folder =
          new File(
              Environment
                  .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Sea Wallpapers");
    } else {
      folder =
          new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator
              + "Sea Wallpapers");
    }
    if (!folder.exists()) {
      folder.mkdirs();
    }
    String final_file_name = folder.getAbsolutePath();
    if (final_file_name != null) {
      final_file_name = uniqueFileUrl(final_file_name, fileName, ext);
    }
    Uri destination_uri = null;
    if (final_file_name != null) {
      destination_uri = Uri.parse(final_file_name);
    }
    File newFile = null;
    if (destination_uri != null) {
      newFile = new File(destination_uri.getPath());
    }
    if (newFile != null) {
      AssetFileDescriptor src_fs = null;
      try {
        src_fs = getResources().getAssets().openFd(path);
        copyAsset(src_fs, newFile);
        // Asks the media scanner to index the new file so it appears in galleries.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destination_uri));
      } catch (IOException e) {
        e.printStackTrace();
        // A failed copy is neither kept nor handed on.
        newFile.delete();
        return null;
      }
    }
    return destination_uri;
  }

  // Looks up the media store entry for the file, registering the file if it has none yet.
  private static Uri findOrInsertMediaUri(Context context, File file) {
    String filePath = file.getAbsolutePath();
    // Matches the _data column against the absolute path and, on a hit, appends the first row's
    // _id to the images content Uri.
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Registers the file only when it exists; otherwise null is returned, and openSetAsChooser
    // then stops without a message.
    if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put("_data", filePath);
      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    return null;
  }

  // Builds a file:// URL in the folder, numbering the name until no existing file has it.
  private static String uniqueFileUrl(String folderPath, String baseName, String ext) {
    String fileName = baseName + ext;
    File file = new File(folderPath, fileName);
    int counter = 0;
    // Counts up from 1 until the name is free: if wallpaper.jpg and wallpaper1.jpg exist, the
    // result ends in wallpaper2.jpg.
    while (file.exists()) {
      counter++;
      fileName = baseName + counter + ext;
      file = new File(folderPath, fileName);
    }
    return "file://" + folderPath + File.separator + fileName;
  }

  /**
   * Copies in 8 KB chunks; any IOException is logged and rethrown, so copyAssetToGallery can
   * delete the partial file.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(descriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Closes the input before the output; an error while closing is also rethrown.
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Does nothing when wallpaper support is off; the caller is expected to hold storage permission,
   * because the chooser path writes to external storage.
   */
  private void setWallpaper(int index) {

    if (!wallpaperEnabled) {
      return;
    }

    // Below GINGERBREAD, unless WallpaperCompat reports legacy mode, the asset is streamed
    // straight to WallpaperManager; every other case goes through the set-as chooser.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
        !WallpaperCompat.isLegacy()) {

      final String path = getPhotoPath(index);
      if (path == "") {
        return;
      }
      try {
        // Set before writing so the broadcast this triggers is recognised; reset on failure so a
        // later outside change stays silent.
        wallpaperPending = true;
        InputStream imageStream = getResources().getAssets().open(path);
        try {
          WallpaperManager.getInstance(Gallery81100.this).setStream(imageStream);
        } finally {
          imageStream.close();
        }
      } catch (IOException e) {
        wallpaperPending = false;
        Toast.makeText(Gallery81100.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }

    } else {
      openSetAsChooser(index);
    }

  }

  /**
   * Offers the photo to other apps as a set-as target, with WallpaperCompat's picker and then a
   * direct setStream as fallbacks.
   */
  private void openSetAsChooser(int index) {

    if (!wallpaperEnabled) {
      return;
    }


    final String path = getPhotoPath(index);
    if (path == "") {
      return;
    }
    // wallpaperEnabled is always true here because of the early return, so the copy is always
    // named as a wallpaper.
    Uri destination_uri = copyAssetToGallery(index, wallpaperEnabled);
    if (destination_uri == null) {
      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      return;
    }
    final File file = new File(destination_uri.getPath());
    Uri contentUri = findOrInsertMediaUri(this, file);
    if (contentUri == null) {
      return;
    }

    // ACTION_ATTACH_DATA with the media store Uri lets the user pick any app that accepts an image
    // to set as something, with read and write access granted to it.
    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    intent.setDataAndType(contentUri, "image/*");
    intent.putExtra("mimeType", "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
    // NEW_TASK lets the chooser start in its own task.
    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(chooserIntent);
    } catch (ActivityNotFoundException e) {
      // When no app handles the chooser, the platform picker is tried first; only if it cannot
      // open is the asset written directly to WallpaperManager.
      if (WallpaperCompat.canOpenPicker()) {
        WallpaperCompat.openPicker(this);
        return;
      }
      try {
        if (path == "") {
          return;
        }
        try {
          // Same direct stream write as in setWallpaper, with the same pending flag and failure
          // toast.
          wallpaperPending = true;
          InputStream imageStream = getResources().getAssets().open(path);
          try {
            WallpaperManager.getInstance(Gallery81100.this).setStream(imageStream);
          } finally {
            imageStream.close();
          }
        } catch (IOException ee) {
          wallpaperPending = false;
          Toast.makeText(Gallery81100.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }

      } catch (NullPointerException ee) {

      }
      return;
    }


  }
}
