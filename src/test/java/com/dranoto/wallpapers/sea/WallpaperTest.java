/*
 * Tests setting a photo as wallpaper from the grid's long-press menu, group 1. With write
 * permission, the photo is copied into Sea Wallpapers under Pictures and registered in the media
 * store. It is then offered through a chooser of ACTION_ATTACH_DATA with read and write URI
 * grants, and a second copy gets a numbered name. Without permission, the app either shows a
 * rationale dialog or requests at once, and only a grant goes on. With no app to handle set-as,
 * the stream goes straight to WallpaperManager; a failed copy ends in a toast. The nested provider
 * and shadow record cursors and streams, so tests can check that the app closed them.
 */
package com.dranoto.wallpapers.sea;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
  /**
   * Passed back to onRequestPermissionsResult as the permissions the app asked for.
   */
  private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE};
  /**
   * Both grant flags together, so masking with this value checks that both are set; read alone
   * would leave a different masked value.
   */
  private static final int READ_WRITE =
      Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

  /**
   * The copies land here. aCopyThatFailsIsToldAndNothingIsOffered puts a plain file at this path.
   */
  private final File folder = new File(
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sea Wallpapers");

  /** Keeps each cursor that it hands out, to check that the app closes it. */
  public static class CursorKeepingMediaStore extends MediaStoreStub {
    final List<Cursor> cursors = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
      // The in-memory rows answer the query. The cursor is kept so the test can check isClosed
      // afterwards.
      Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
      cursors.add(cursor);
      return cursor;
    }
  }

  /** Keeps the stream that the app sets as wallpaper, to check that the app closes it. */
  @Implements(WallpaperManager.class)
  public static class StreamKeepingWallpaperManager extends ShadowWallpaperManager {
    InputStream stream;

    @Implementation
    @Override
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
      // The stream is kept before delegating, so the test can later see whether the app closed it.
      stream = data;
      return super.setStream(data, visibleCropHint, allowBackup, which);
    }
  }

  /** Checks the copy's bytes and media store row, and that the set-as chooser is offered it. */
  private void assertOfferedToSetAs(Gallery81100 gallery, String name, int position) throws Exception {
    File copy = new File(folder, name);
    // The copy must match the asset byte for byte.
    assertArrayEquals(Screens.photoBytes(position), Files.readAllBytes(copy.toPath()));
    Cursor row = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{"_id"}, "_data=? ", new String[]{copy.getAbsolutePath()}, null);
    // A row for the copy's path must exist.
    assertTrue(row.moveToFirst());
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    // The data URI must be the images content URI with the row's _id appended; the first row the
    // in-memory store inserts has _id 1.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        row.getString(0)), setAs.getData());
    assertEquals(READ_WRITE, setAs.getFlags() & READ_WRITE);
  }

  @Test
  public void setAsWallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    // Registering authority "media" again replaces the store that startGallery set up, so only the
    // set-as query is counted here.
    CursorKeepingMediaStore store =
        Robolectric.setupContentProvider(CursorKeepingMediaStore.class, "media");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    assertTrue(gallery.onContextItemSelected(Screens.menuItem(gallery, 1, 1)));
    // Exactly one query for one set-as, and its cursor must be closed.
    assertEquals(1, store.cursors.size());
    assertTrue(store.cursors.get(0).isClosed());
    assertOfferedToSetAs(gallery, "wallpaper.jpg", 1);
    // The same photo again finds wallpaper.jpg taken, so the copy is named wallpaper1.jpg.
    assertTrue(gallery.onContextItemSelected(Screens.menuItem(gallery, 1, 1)));
    assertOfferedToSetAs(gallery, "wallpaper1.jpg", 1);
  }

  @Test
  public void theRationaleAsksAndOnlyAGrantSetsThePhoto() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    // With a rationale due, the app must explain before requesting.
    shadowOf(gallery.getPackageManager())
        .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
    gallery.onContextItemSelected(Screens.menuItem(gallery, 2, 1));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(gallery.getString(R.string.file_save_permission_request),
        shadowOf(dialog).getMessage().toString());
    // The request is not made until the dialog's positive button is pressed.
    assertNull(shadowOf(gallery).getLastRequestedPermission());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Set-as asks with request code 2.
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    // The recorded request is drained, so later checks see only the app's own intents.
    shadowOf(gallery).getNextStartedActivity(); // the permission request itself

    // A denial does nothing.
    gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
    // An empty result, as when the request is interrupted, does nothing as well.
    gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[0]);
    assertNull(shadowOf(gallery).getNextStartedActivity());
    // Only a grant goes on to copy and offer the photo.
    gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
    assertOfferedToSetAs(gallery, "wallpaper.jpg", 2);
  }

  @Test
  public void withoutARationaleThePermissionIsAskedAtOnceAndNoPositionActsOnNothing()
      throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    gallery.onContextItemSelected(Screens.menuItem(gallery, 0, 1));
    // No rationale is due, so no dialog appears.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    shadowOf(gallery).getNextStartedActivity(); // the permission request itself
    // Nothing beyond the request is started: no copy happens before a grant.
    assertNull(shadowOf(gallery).getNextStartedActivity());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
    // A bare item with id -1 in either the set-as or the share group must be refused and start
    // nothing.
    assertFalse(gallery.onContextItemSelected(menu.add(1, -1, 0, "")));
    assertFalse(gallery.onContextItemSelected(menu.add(3, -1, 0, "")));
    assertNull(shadowOf(gallery).getNextStartedActivity());
  }

  @Test
  @Config(shadows = StreamKeepingWallpaperManager.class)
  public void withNoAppToSetAsTheStreamIsSetAndToldOnce() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    // With activity checks on, starting an intent that no activity resolves throws. So set-as
    // finds no handler, and the stream path is taken.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    gallery.onContextItemSelected(Screens.menuItem(gallery, 3, 1));
    // Lets work the app posted to the main thread run.
    shadowOf(Looper.getMainLooper()).idle();
    // Shadow.extract reaches the custom shadow that recorded the stream.
    StreamKeepingWallpaperManager wallpaper = Shadow.extract(WallpaperManager.getInstance(gallery));
    assertThrows(IllegalStateException.class, wallpaper.stream::available); // closed by the app
    // The system wallpaper must hold the chosen photo, checked by its sample pixel.
    assertEquals(Screens.photoColour(3),
        wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(8, 8));

    // Two wallpaper-changed broadcasts must give a single toast.
    for (int i = 0; i < 2; i++) {
      gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(gallery.getString(R.string.wallpaper_set_successfully),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aCopyThatFailsIsToldAndNothingIsOffered() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    // Parent folders are made first, so createNewFile can put a plain file at the folder's path.
    folder.getParentFile().mkdirs();
    assertTrue(folder.createNewFile()); // a file where the folder should be: no copy can be written
    gallery.onContextItemSelected(Screens.menuItem(gallery, 1, 1));
    // A failed copy offers no chooser.
    assertNull(shadowOf(gallery).getNextStartedActivity());
    // The failure is shown as a toast instead.
    assertEquals(gallery.getString(R.string.failed_to_set_wallpaper),
        ShadowToast.getTextOfLatestToast());
  }
}
