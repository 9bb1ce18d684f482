/*
 * Test helpers that start the app the way the launcher does and then read its screens.
 * startGallery registers the in-memory media store under authority "media" and resolves the
 * package's launch intent to its activity class. It builds that activity through setup, then runs
 * the main looper until each thumbnail shows, so callers get finished images. The other helpers
 * find a thumbnail or a long-press menu item by adapter position. They also read a photo's raw
 * bytes or its sample pixel straight from the assets, for tests to compare against.
 */
package com.dranoto.wallpapers.sea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android would and reads its screens, for the start and the tests. */
final class Screens {
  private Screens() {
  }

  /** The MAIN/LAUNCHER activity of the manifest, created, started and resumed, thumbnails in. */
  static Gallery81100 startGallery() throws Exception {
    // Registered before the activity is built, so resolver calls to authority "media" from then on
    // reach these in-memory rows.
    Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.dranoto.wallpapers.sea");
    Activity activity = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();
    // The cast throws ClassCastException if the launcher activity is anything but Gallery81100.
    Gallery81100 gallery = (Gallery81100) activity;
    for (int i = 0; i < gallery.adapter.getItemCount(); i++) {
      waitForPhoto(thumbnail(gallery, i));
    }
    return gallery;
  }

  static ImageView thumbnail(Gallery81100 gallery, int position) {
    RecyclerView.ViewHolder holder = gallery.recyclerView.findViewHolderForAdapterPosition(position);
    // Null when no view holder is bound at that position.
    return holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.thumbnail);
  }

  /** Runs the main looper until the view shows a photo, for 5 s at the most. */
  static Bitmap waitForPhoto(ImageView view) throws InterruptedException {
    // Each round sleeps 10 ms for the background decode, then idles the main looper to run the
    // posted callback; 500 rounds give the 5 s limit. If no bitmap arrives, the return line
    // throws.
    for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  /** The long-press menu item of the given group that the thumbnail at position offers. */
  static MenuItem menuItem(Gallery81100 gallery, int position, int group) {
    ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
    // createContextMenu lets the item view's own listener fill the builder, as a long press would.
    gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == group) {
        return menu.getItem(i);
      }
    }
    // Null when the menu has no item in that group.
    return null;
  }

  static byte[] photoBytes(int position) throws IOException {
    String file = RuntimeEnvironment.getApplication().getResources()
        .getStringArray(R.array.Gallery81100_photo_files)[position];
    // The same folder and file list the app uses, so the bytes are exactly what the app reads.
    return readAll(RuntimeEnvironment.getApplication().getAssets()
        .open("Gallery81100/gallery_0/" + file));
  }

  static int photoColour(int position) throws IOException {
    byte[] bytes = photoBytes(position);
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(8, 8);
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // read returns -1 at end of stream; only the bytes actually read are copied.
    for (int read; (read = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, read);
    }
    // The stream is closed here, so callers can pass a freshly opened stream inline.
    in.close();
    return out.toByteArray();
  }
}
